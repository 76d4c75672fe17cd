/*
 * Holds one picture record as non-null string properties that default to empty and are parsed by
 * callers as needed.
 */
package com.ct.HaoHuang.bean

class PictureBean {
    var picture_id :String = ""
    var store_id :String = ""
    var supplier_id :String = ""
    var category_id :String = ""
    var name :String = ""
    var picture_no :String = ""
    var thumb :String = ""
    var image_id :String = ""
    var app_id :String = ""
    var create_time :String = ""
    var update_time :String = ""
    var is_delete :String = ""
    var status :String = ""
    var description :String = ""
    /**
     * Sorting on this text gives string order, so "10" comes before "9" unless it is parsed first.
     */
    var sort :String = ""
}
