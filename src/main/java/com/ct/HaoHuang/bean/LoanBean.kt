/*
 * Six string fields, all empty by default; price too is text.
 */
package com.ct.HaoHuang.bean

class LoanBean {
    var id: String = ""
    var user_id: String = ""
    var create_time: String = ""
    var price: String = ""
    var remark: String = ""
    var status: String = ""
}
