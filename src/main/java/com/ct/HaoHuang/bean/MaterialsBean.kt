/*
 * Describes one material category, with parent, ordering and image fields, and shows it in a
 * picker view by name.
 */
package com.ct.HaoHuang.bean

import com.contrarywind.interfaces.IPickerViewData

class MaterialsBean : IPickerViewData {
    var category_id: String = ""
    var category_name: String = ""
    var parent_id: String = ""
    var app_id: String = ""
    var is_delete: String = ""
    var sort: String = ""
    var create_time: String = ""
    var update_time: String = ""
    var shop_supplier_id: String = ""
    var image_id: String = ""
    var images: String = ""

    /**
     * Returns empty text when category_name was never set.
     */
    override fun getPickerViewText(): String {
        return category_name
    }
}
