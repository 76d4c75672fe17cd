/*
 * Holds a store's id and name, and a picker wheel labels it by name.
 */
package com.ct.HaoHuang.bean

import com.contrarywind.interfaces.IPickerViewData

class ShopBean : IPickerViewData {
    var store_id = ""
    var store_name = ""

    override fun getPickerViewText(): String {
        return store_name
    }
}
