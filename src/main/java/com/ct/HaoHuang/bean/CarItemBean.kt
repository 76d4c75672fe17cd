/*
 * Holds one product line as empty-default strings plus an is_sel flag starting false.
 */
package com.ct.HaoHuang.bean

class CarItemBean {
    var product_id = ""
    var product_name = ""
    var product_image = ""
    var spec_sku_id = ""
    var spec_type = ""
    var total_num = ""
    var product_price = ""
    var total_price = ""
    var product_sku = ""
    @JvmField var is_sel = false
    fun is_sel() = is_sel
    fun set_sel(sel: Boolean) { is_sel = sel }
}
