/*
 * Holds an attached file's details as strings that all start empty.
 */
package com.ct.HaoHuang.bean

class AttachFilesBean {
    var name = ""
    var file_path = ""
    var file_size = ""
    var extension = ""
    var uid = ""
    var status = ""
}
