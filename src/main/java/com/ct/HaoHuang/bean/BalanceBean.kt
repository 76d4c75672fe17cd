/*
 * Holds one balance log entry, with money and times kept as strings.
 */
package com.ct.HaoHuang.bean

class BalanceBean {
    var log_id = ""
    var user_id = ""
    var scene = ""
    var money = ""
    var describe = ""
    var remark = ""
    var create_time = ""
}
