/*
 * Holds one project record as string properties and offers it to the picker library as a
 * selectable item.
 */
package com.ct.HaoHuang.bean

import com.contrarywind.interfaces.IPickerViewData

class ProjectBean : IPickerViewData {
    /**
     * The picker uses project_name as the row label, so an empty name shows a blank row.
     */
    override fun getPickerViewText(): String {
        return project_name
    }

    var project_id :String = ""
    var project_name :String = ""
    var shop_supplier_id :String = ""
    var app_id :String = ""
    var is_delete :String = ""
    var create_time :String = ""
    var update_time :String = ""
    var content :String = ""
}
