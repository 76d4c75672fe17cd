/*
 * Holds one record as mutable strings, each defaulting to empty, so an unset field reads as ""
 * rather than null.
 */
package com.ct.HaoHuang.bean

class CustomerBean {
    var service_id: String = ""
    var nickname: String = ""
    var weixin: String = ""
    var qq: String = ""
    var mobile: String = ""
    var description: String = ""
    var app_id: String = ""
    var create_time: String = ""
    var update_time: String = ""
    var is_delete: String = ""
    var avatar_id: String = ""
    var avatar: String = ""
    /**
     * Each *_ids field keeps its ids in a single String, not a list.
     */
    var shop_supplier_ids: String = ""
    var area_ids: String = ""
    var brand_ids: String = ""
    var store_ids: String = ""
    var materials_category_ids: String = ""
}
