/*
 * Holds one city record with an isSel flag, and keeps lng and lat as strings.
 */
package com.ct.HaoHuang.bean

class CityBean {
    var isSel = false
    var id = ""
    var pid = ""
    var shortname = ""
    var name = ""
    var merger_name = ""
    var level = ""
    var pinyin = ""
    var code = ""
    var zip_code = ""
    var first = ""
    var lng = ""
    var lat = ""
    var app_id = ""
}
