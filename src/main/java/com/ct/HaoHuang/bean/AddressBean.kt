/*
 * Holds one address record, with each field, including default, an empty-default string.
 */
package com.ct.HaoHuang.bean

class AddressBean {
    var address_id = ""
    var name = ""
    var phone = ""
    var province_id = ""
    var city_id = ""
    var region_id = ""
    var district = ""
    var detail = ""
    var user_id = ""
    var default = ""
    var region = ""
}
