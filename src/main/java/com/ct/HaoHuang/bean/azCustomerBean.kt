/*
 * Pairs shop_supplier_id with a name; the picker wheel displays only that name.
 */
package com.ct.HaoHuang.bean

import com.contrarywind.interfaces.IPickerViewData

class azCustomerBean:IPickerViewData {
    var shop_supplier_id: String=""
    var name: String=""
    override fun getPickerViewText(): String {
        return name
    }

}
