/*
 * Binds PictureBean rows with name, a numbered label and a thumbnail taken from the file_path
 * inside the thumb JSON.
 */
package com.ct.HaoHuang.adapter

import android.widget.ImageView

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.ImgLoader
import com.ct.HaoHuang.R
import com.ct.HaoHuang.bean.PictureBean

class PictureAdapter(datas: List<PictureBean>) : BaseQuickAdapter<PictureBean, BaseViewHolder>(R.layout.adapter_picture, datas) {
    var mCurrentPostion = -1
    override fun convert(helper: BaseViewHolder, item: PictureBean) {
        helper.setText(R.id.tv_name, item.name)
                .setText(R.id.tv_picture_no, "编号：" + item.picture_no)
                .addOnClickListener(R.id.tv_name)

        // A null parse result gives a null path instead of a failed getString.
        val jsonObj = JSON.parseObject(item.thumb)
        //图片设置
        ImgLoader.display(mContext, if (jsonObj != null) jsonObj.getString("file_path") else null,
                helper.getView<ImageView>(R.id.img))
    }
}
