/*
 * Shows each record's picture name and completion date, plus a thumbnail whose address is nested
 * as JSON inside the picture field.
 */
package com.ct.HaoHuang.adapter

import android.widget.ImageView
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.ImgLoader
import com.ct.HaoHuang.R
import com.ct.HaoHuang.bean.LSBean

class LSAdapter(datas: MutableList<LSBean>) : BaseQuickAdapter<LSBean, BaseViewHolder>(R.layout.adapter_ls, datas) {
    override fun convert(helper: BaseViewHolder, item: LSBean) {
        helper.setText(R.id.tv_title, item.picture_name)
                .setText(R.id.tv_date, item.complete_date)
        val picture = item.picture
        // The picture field is parsed as JSON of the form {"thumb":{"file_path":...}}. The safe
        // calls let a null parse result or a missing thumb pass a null path to ImgLoader instead
        // of throwing.
        val parseObject = JSON.parseObject(picture)
        val thumb = parseObject?.getJSONObject("thumb")
        val file_path = thumb?.getString("file_path")
        ImgLoader.display(mContext, file_path, helper.getView<ImageView>(R.id.img))
    }
}
