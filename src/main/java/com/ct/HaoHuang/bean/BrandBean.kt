/*
 * Brand entry for a picker view, which shows brand_name as the option text.
 */
package com.ct.HaoHuang.bean

import com.contrarywind.interfaces.IPickerViewData

class BrandBean : IPickerViewData {
    var brand_id = ""
    var brand_name = ""

    override fun getPickerViewText(): String {
        return brand_name
    }
}
