/*
 * Mutable record of seven string fields, each empty until assigned.
 */
package com.ct.HaoHuang.bean

class JFBean {
    var log_id: String = ""
    var user_id: String = ""
    var value: String = ""
    var describe: String = ""
    var remark: String = ""
    var app_id: String = ""
    var create_time: String = ""
}
