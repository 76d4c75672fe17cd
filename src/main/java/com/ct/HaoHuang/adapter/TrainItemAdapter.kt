/*
 * Fills each adapter_train_item row with a TrainItemBean's train_name and create_time. It also
 * shows an image from file_path, which ImgLoader loads into the img view using the adapter's
 * mContext.
 */
package com.ct.HaoHuang.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.ImgLoader
import com.ct.HaoHuang.R
import com.ct.HaoHuang.bean.TrainItemBean

class TrainItemAdapter(datas: MutableList<TrainItemBean>) : BaseQuickAdapter<TrainItemBean, BaseViewHolder>(R.layout.adapter_train_item, datas) {
    override fun convert(helper: BaseViewHolder, item: TrainItemBean) {
        helper.setText(R.id.tv_train_name, item.train_name)
        helper.setText(R.id.tv_time, item.create_time)
        ImgLoader.display(mContext, item.file_path, helper.getView(R.id.img))

    }

}
