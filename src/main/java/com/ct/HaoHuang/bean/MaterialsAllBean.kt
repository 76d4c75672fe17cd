/*
 * Describes one material with its price and calculation type, and supplies its name as picker-view
 * text.
 */
package com.ct.HaoHuang.bean

import com.contrarywind.interfaces.IPickerViewData

class MaterialsAllBean : IPickerViewData {
    var materials_id: String = ""
    var materials_name: String = ""
    var price: String = ""
    var calc_type: String = ""
    var materials_price: String = ""
    override fun getPickerViewText(): String {
        return  materials_name

    }
}
