/*
 * Shows nearby stores with their name, an ad-slot count label built from totalAd, and a logo. The
 * logo URL is read from the file_path key of the logo JSON string.
 */
package com.ct.HaoHuang.adapter

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.ImgLoader
import com.ct.HaoHuang.R
import com.ct.HaoHuang.bean.ServiceBean

class storeNearbyAdapter(datas: MutableList<ServiceBean>) : BaseQuickAdapter<ServiceBean, BaseViewHolder>(R.layout.adapter_store_nearby, datas) {
    override fun convert(helper: BaseViewHolder, item: ServiceBean) {
        helper.setText(R.id.tv_item, item.store_name)
                .setText(R.id.tv_ad, item.totalAd.toString() + "个广告位")

        var thumb = item.logo
        val parseObject = JSON.parseObject(thumb)
        ImgLoader.display(mContext, parseObject?.getString("file_path"), helper.getView(R.id.img))
    }

    var mCurrentPostion = -1
}
