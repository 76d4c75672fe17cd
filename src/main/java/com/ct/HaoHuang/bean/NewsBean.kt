package com.ct.HaoHuang.bean

/**
 * A notice. is_read is "1" once read.
 */
class NewsBean {
    var notice_id: String = ""
    var title: String = ""
    var create_time: String = ""
    // A public field, so fastjson fills it from the "is_read" key.
    @JvmField
    var is_read: String = ""

    fun is_read(): String = is_read
}
