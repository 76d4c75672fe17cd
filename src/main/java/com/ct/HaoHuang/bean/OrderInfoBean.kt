/*
 * Holds one order's data as mutable string properties that all default to an empty string.
 * Amounts, ids, flags and times are kept as text, so callers must parse them before doing
 * arithmetic or comparing them.
 */
package com.ct.HaoHuang.bean

class OrderInfoBean {
    var order_id: String = ""
    var state_status: String = ""
    var order_no: String = ""
    var total_price: String = ""
    var order_price: String = ""
    var coupon_id: String = ""
    var coupon_money: String = ""
    var coupon_id_sys: String = ""
    var coupon_money_sys: String = ""
    var points_money: String = ""
    var points_num: String = ""
    var pay_price: String = ""
    var fullreduce_money: String = ""
    var fullreduce_remark: String = ""
    var buyer_remark: String = ""
    var pay_source: String = ""
    var pay_time: String = ""
    var pay_end_time: String = ""
    var extract_store_id: String = ""
    var extract_clerk_id: String = ""
    var express_price: String = ""
    var express_id: String = ""
    var express_company: String = ""
    var express_no: String = ""
    var points_bonus: String = ""
    /**
     * This flag is text. An unset value reads as an empty string, not false, so callers should
     * check for both.
     */
    var is_settled: String = ""
    var transaction_id: String = ""
    var is_comment: String = ""
    var order_source: String = ""
    var user_id: String = ""
    var shop_supplier_id: String = ""
    var supplier_money: String = ""
    var sys_money: String = ""
    var cancel_remark: String = ""
    var virtual_auto: String = ""
    var virtual_content: String = ""
    var is_delete: String = ""
    var create_time: String = ""

    /**
     * product and supplier are single strings, not nested objects, so callers must parse any
     * structured content in them.
     */
    var product: String = ""
    var state_text: String = ""
    var supplier: String = ""

}
