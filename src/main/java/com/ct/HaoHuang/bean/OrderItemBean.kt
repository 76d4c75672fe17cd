/*
 * Describes one order line item with nullable properties. They start as empty strings, or zero for
 * picture_id, so a new instance has no nulls, but values assigned later may be null.
 */
package com.ct.HaoHuang.bean

class OrderItemBean {
    var service_name :String? = ""
    /**
     * This is the only numeric property, while sizes and prices are text.
     */
    var picture_id :Int? = 0
    var picture_name :String? = ""
    var ad_width :String? = ""
    var ad_length :String? = ""
    var ad_height :String? = ""
    var top_hidden :String? = ""
    var bottom_hidden :String? = ""
    var texture :String? = ""
    var ad_name :String? = ""
    var is_install :String? = ""
    var complete_date :String? = ""
    var price :String? = ""
    var total :String? = ""
    var total_price :String? = ""
    var attach_files :String? = ""
    var description :String? = ""
    var picture_files :String? = ""
    var picture :String? = ""

}
