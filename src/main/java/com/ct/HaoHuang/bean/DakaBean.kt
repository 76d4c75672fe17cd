/*
 * Plain mutable record of string fields, all empty by default, with no behaviour of its own.
 */
package com.ct.HaoHuang.bean

class DakaBean {
    var id: String = ""
    var address: String = ""
    var image: String = ""
    var create_time: String = ""
    var type: String = ""
    var order_id: String = ""
    var user_id: String = ""
    var daka_name: String = ""
}
