/*
 * Holds one store record as mutable String properties that are all empty by default, and lets a
 * picker wheel list stores by name. Every value, including ids, counts and coordinates, is kept as
 * text, so callers must convert a value before doing arithmetic or numeric comparison on it.
 */
package com.ct.HaoHuang.bean

import com.contrarywind.interfaces.IPickerViewData

class azStoreBean:IPickerViewData {
    var store_id :String = ""
    var store_name :String = ""
    var logo_image_id :String = ""
    var linkman :String = ""
    var phone :String = ""
    var shop_hours :String = ""
    var province_id :String = ""
    var city_id :String = ""
    var region_id :String = ""
    var address :String = ""
    /**
     * Longitude and latitude are strings, so they must be parsed before numeric use, and parsing
     * the empty default as a number throws.
     */
    var longitude :String = ""
    var latitude :String = ""
    var geohash :String = ""
    var summary :String = ""
    var sort :String = ""
    var is_check :String = ""
    var status :String = ""
    var shop_supplier_id :String = ""
    var is_delete :String = ""
    var create_time :String = ""
    var store_content :String = ""
    var process_id :String = ""
    var is_process :String = ""
    var store_no :String = ""
    var pay_type :String = ""
    var brand_id :String = ""
    var area_id :String = ""
    var store_pics :String = ""
    var store_around_pics :String = ""
    var settlement_type :String = ""
    var clerk_id :String = ""
    var store_type :String = ""
    var clerkCount :String = ""
    var province :String = ""
    var city :String = ""
    var adCount :String = ""
    var detail_address :String = ""
    var logo :String = ""
    var supplier :String = ""
    var brand :String = ""
    var clerk :String = ""
    var area :String = ""
    var region :String = ""

    /**
     * Picker rows show store_name only, so two stores with the same name look identical in the
     * list.
     */
    override fun getPickerViewText(): String {
        return store_name
    }
}
