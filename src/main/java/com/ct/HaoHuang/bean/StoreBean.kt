/*
 * Holds one store's profile: contact details, hours, region ids, address and coordinates, and
 * status flags. Every field is a String that defaults to empty.
 */
package com.ct.HaoHuang.bean

class StoreBean {
    var store_id = ""
    var store_name = ""
    var logo_image_id = ""
    var linkman = ""
    var phone = ""
    var shop_hours = ""
    var province_id = ""
    var city_id = ""
    var region_id = ""
    var address = ""
    /**
     * Longitude and latitude are text and need parsing before any numeric use.
     */
    var longitude = ""
    var latitude = ""
    var geohash = ""
    var summary = ""
    var sort = ""
    var is_check = ""
    var status = ""
    var shop_supplier_id = ""
    var store_content = ""
    var process_id = ""
    var is_process = ""
    var store_no = ""
    var logo = ""

    var region = ""
}
