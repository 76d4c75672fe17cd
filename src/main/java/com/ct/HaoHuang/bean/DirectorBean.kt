/*
 * Entry for a picker list: getPickerViewText returns name, while isSel starts false.
 */
package com.ct.HaoHuang.bean

import com.contrarywind.interfaces.IPickerViewData

class DirectorBean:IPickerViewData {
    var id: String = ""
    var name: String = ""
    var isSel: Boolean = false

    override fun getPickerViewText(): String {
        return name
    }
}
