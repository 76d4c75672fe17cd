/*
 * Holds one schedule entry as string properties that all default to empty.
 */
package com.ct.HaoHuang.bean

class MakeScheduleBean {
    var status: String = ""

    var create_time: String = ""

    var title: String = ""

    var context: String = ""

    var time: String = ""

    var remark: String = ""

    var thumb: String = ""

}
