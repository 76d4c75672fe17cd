/*
 * Holds one brand record as mutable String properties that default to empty, and supplies the text
 * a picker wheel shows for it.
 */
package com.ct.HaoHuang.bean

import com.contrarywind.interfaces.IPickerViewData

class azBrandBean:IPickerViewData {
    var brand_id:String=""
    var brand_name:String=""
    var app_id:String=""
    var create_time:String=""
    var update_time:String=""
    var is_delete:String=""
    var shop_supplier_id:String=""
    var sort:String=""
    var image_id:String=""
    var status:String=""
    var description:String=""
    var thumb:String=""
    var supplier:String=""
    /**
     * The picker shows brand_name, so a brand with no name set appears as a blank row.
     */
    override fun getPickerViewText(): String {
        return brand_name
    }

}
