package com.ct.HaoHuang.bean

/**
 * One row of the approval list. status and order are JSON object texts, orderItems a JSON array
 * text.
 */
class LogListBean {
    var order_id: String = ""
    var status: String = ""
    var order: String = ""
    var orderItems: String = ""
    var create_time: String = ""
}
