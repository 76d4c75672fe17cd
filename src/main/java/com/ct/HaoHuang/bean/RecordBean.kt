/*
 * Holds one order record: ids, the people and store involved, contact details, status, cost
 * breakdown and payment fields. Every field is a String that defaults to empty, so a key missing
 * from the JSON reads as an empty string rather than null.
 */
package com.ct.HaoHuang.bean

import com.alibaba.fastjson.annotation.JSONField

class RecordBean {

    var order_id: String = ""
    var user_id: String = ""
    var clerk_id: String = ""
    var store_id: String = ""
    var shop_supplier_id: String = ""
    var order_no: String = ""
    var supplier_name: String = ""
    var store_name: String = ""
    var user_name: String = ""
    var clerk_name: String = ""
    var address: String = ""
    var mobile: String = ""
    var linkman: String = ""
    var is_delete: String = ""
    var create_time: String = ""//下单时间
    var status: String = ""
    var refuse_msg: String = ""
    /**
     * Prices and costs are kept as text, so callers must parse them before any arithmetic.
     */
    var total_price: String = ""
    var is_process: String = ""
    var design_cost: String = ""//设计费
    var service_cost: String = ""//服务费
    var install_cost: String = ""//安装费
    var materials_cost: String = ""//材料费
    var pay_type: String = ""
    var pay_way: String = ""
    /**
     * Pins the fastjson key to is_show_make_schedule, working together with the explicit setter
     * below.
     */
    @JSONField(name = "is_show_make_schedule")
    var is_show_make_schedule: String = ""
    var item: String = ""

    // Bean-style setter so the JSON key maps onto the "is_"-prefixed property
    fun setIs_show_make_schedule(is_show_make_schedule: String) {
        this.is_show_make_schedule = is_show_make_schedule
    }
}
