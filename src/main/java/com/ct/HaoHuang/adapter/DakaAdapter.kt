/*
 * Binds each DakaBean to a row showing its address and creation time, and loads its image into the
 * row's ImageView through ImgLoader with the adapter's context.
 */
package com.ct.HaoHuang.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.ImgLoader
import com.ct.HaoHuang.R
import com.ct.HaoHuang.bean.DakaBean

class DakaAdapter(datas: MutableList<DakaBean>) : BaseQuickAdapter<DakaBean, BaseViewHolder>(R.layout.adapter_daka, datas){

    var mCurrentState = -1
    override fun convert(helper: BaseViewHolder, item: DakaBean) {

        helper.setText(R.id.tv_daka_name,item.address)
        helper.setText(R.id.tv_time,item.create_time)
        ImgLoader.display(mContext,item.image,helper.getView<ImageView>(R.id.img))
    }
}
