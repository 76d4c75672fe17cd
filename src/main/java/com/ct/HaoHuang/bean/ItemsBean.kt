/*
 * Every field is nullable, so reads may see null despite the non-null defaults.
 */
package com.ct.HaoHuang.bean

class ItemsBean {
    /**
     * The one numeric field, defaulting to 0.
     */
    var picture_id: Int? = 0
    var picture_no: String? = ""
    var ad_width: String? = ""
    var ad_length: String? = ""
    var ad_height: String? = ""
    var top_hidden: String? = ""
    var bottom_hidden: String? = ""
    var ad_name: String? = ""
    var price: String? = ""
    var total: String? = ""
    var type_str: String? = ""
    var calc_type: String? = ""
    var picture_file_url: String? = ""
    var ad_id: String? = ""
    var materials_id: String? = ""
    var ad_no: String? = ""
    /**
     * Both lists hold Any and start as null, not empty.
     */
    var ad_pics: List<Any>? = null
    var attach_files: List<Any>? = null
}
