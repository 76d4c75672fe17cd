/*
 * Holds one area entry for a picker wheel, which uses its name as the label.
 */
package com.ct.HaoHuang.bean

import com.contrarywind.interfaces.IPickerViewData

//省级区域 市级区域id城市，区域id区
class RegionBean : IPickerViewData{

    var id = ""
    var pid = ""
    var name = ""
    var level = ""
    var region = ""
    override fun getPickerViewText(): String {
        return name
    }
}
