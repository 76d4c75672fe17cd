/*
 * Mutable record of sizes, prices, flags and file references, all held as strings defaulting to
 * empty.
 */
package com.ct.HaoHuang.bean

class LSBean {

    var item_id: String = ""
    var order_id: String = ""
    var service_name: String = ""
    var picture_id: String = ""
    var picture_name: String = ""
    var ad_width: String = ""
    var ad_length: String = ""
    var ad_height: String = ""
    var top_hidden: String = ""
    var bottom_hidden: String = ""
    var texture: String = ""
    var update_time: String = ""
    var total_price: String = ""
    var total: String = ""
    var complete_date: String = ""
    var price: String = ""
    var description: String = ""
    /**
     * Flags are strings here, not Boolean.
     */
    var is_install: String = ""
    var is_comment: String = ""
    var ad_name: String = ""
    var ad_id: String = ""
    /**
     * picture alone is nullable; every other field is a non-null String.
     */
    var picture: String? = ""
    var attach_files: String = ""
    var picture_files: String = ""
    var design_files: String = ""
}
