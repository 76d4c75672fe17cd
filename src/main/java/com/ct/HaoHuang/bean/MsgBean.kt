/*
 * Holds a message's content, sender, file info and service as strings.
 */
package com.ct.HaoHuang.bean

class MsgBean {
    var content: String = ""
    var from: String = ""
    var file_info: String = ""
    var service: String = ""
}
