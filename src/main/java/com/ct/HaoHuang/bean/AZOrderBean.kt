/*
 * Holds one order record as empty-default strings, plus an isSel flag starting false.
 */
package com.ct.HaoHuang.bean

//安装工单
class AZOrderBean {
    var order_id = ""
    var project_name = ""
    var store_name = ""
    var create_time = ""
    var brand_name = ""
    var erect_status = ""
    var city = ""
    var m_name = ""
    var isSel = false
}
