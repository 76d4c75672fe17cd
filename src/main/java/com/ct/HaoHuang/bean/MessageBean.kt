/*
 * Holds one message linked to an order, with sender, service, status and timing fields, all
 * strings that start empty.
 */
package com.ct.HaoHuang.bean

class MessageBean {

    var id: String = ""
    var create_time: String = ""
    var content: String = ""
    var order_id: String = ""
    var remark: String = ""
    var user_id: String = ""
    var service_id: String = ""
    var status: String =""
    var update_time: String = ""
    var order_no: String = ""
    var add_user: String = ""
    var headimg: String = ""


}
