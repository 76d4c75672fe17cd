/*
 * Holds one service or ad entry for a picker wheel, with nested entries and a selection flag.
 */
package com.ct.HaoHuang.bean

import android.text.TextUtils

import com.contrarywind.interfaces.IPickerViewData

class ServiceBean : IPickerViewData {

    var service_id = ""//服务id
    var name = ""
    var parent_id = ""
    var app_id = ""
    var create_time = ""
    var update_time = ""
    var sort = ""

    var thumb = ""

    /**
     * Stays null unless it is set, so check it before iterating.
     */
    var child: MutableList<ServiceBean>? = null

    var ad_no = ""
    var ad_title = ""
    var totalAd = ""
    var store_name = ""//商铺名字

    var logo = ""
    var ad_id = ""//广告id

    @JvmField var is_sel = false
    fun is_sel() = is_sel
    fun set_sel(sel: Boolean) { is_sel = sel }
    override fun getPickerViewText(): String {

        // TextUtils.isEmpty treats null and empty alike, so an entry without ad_title shows name
        // instead.
        return if (TextUtils.isEmpty(ad_title)) name else ad_title
    }
}
