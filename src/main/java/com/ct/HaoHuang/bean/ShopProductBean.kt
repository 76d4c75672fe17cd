/*
 * Holds one product listing as text fields: a price with a min and max range, plus supplier and
 * store-type details.
 */
package com.ct.HaoHuang.bean

class ShopProductBean {

    var product_id: String = ""
    var product_name: String = ""
    var product_price: String = ""
    var product_image: String = ""
    var product_min_price: String = ""
    var product_max_price: String = ""
    var supplier_name: String = ""
    var store_type: String = ""
    var store_type_str: String = ""
    var supplier: String = ""
}
