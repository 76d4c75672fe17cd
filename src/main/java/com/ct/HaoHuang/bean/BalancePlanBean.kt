/*
 * Holds one balance plan, with amounts, sort and is_delete all stored as empty-default strings.
 */
package com.ct.HaoHuang.bean

class BalancePlanBean {
    var plan_id = ""
    var plan_name = ""
    var money = ""
    var give_money = ""
    var real_money = ""
    var sort = ""
    var is_delete = ""
    var app_id = ""
    var create_time = ""
    var update_time = ""
}
