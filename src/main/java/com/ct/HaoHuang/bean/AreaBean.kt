/*
 * Area entry for a picker view, which shows its name as the option text.
 */
package com.ct.HaoHuang.bean

import com.contrarywind.interfaces.IPickerViewData

class AreaBean : IPickerViewData {
    var area_id = ""
    var id = ""
    var name = ""

    override fun getPickerViewText(): String {
        return name
    }
}
