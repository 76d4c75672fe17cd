/*
 * Renders a chat-style list. Each message shows one of two layouts chosen by its sender, displays
 * either text or an image in both copies of its content views, and loads an avatar taken from the
 * service JSON.
 */
package com.ct.HaoHuang.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.ImgLoader
import com.ct.HaoHuang.R
import com.ct.HaoHuang.bean.MsgBean

class MsgAdapter(datas: MutableList<MsgBean>) : BaseQuickAdapter<MsgBean, BaseViewHolder>(R.layout.adapter_msg, datas) {
    override fun convert(helper: BaseViewHolder, item: MsgBean) {
        val from = item.from
        val service = item.service
        val file_info = item.file_info
        val parseObject = JSON.parseObject(service)
        val parseObject1 = JSON.parseObject(file_info)
        // A from value of "1" shows ll1 and hides ll2; any other value does the reverse. Both
        // views are set every time because rows are reused.
        if (from.equals("1")) {
            helper.setGone(R.id.ll1,true)
            helper.setGone(R.id.ll2,false)
        } else {
            helper.setGone(R.id.ll2,true)
            helper.setGone(R.id.ll1,false)
        }

        // Non-empty content shows the text views and hides the images. Otherwise the image views
        // are shown and file_info's file_path is loaded into them. Both copies are filled so that
        // whichever layout is visible has content.
        if (!TextUtils.isEmpty(item.content)) {
            helper.setGone(R.id.tv_content1, true)
            helper.setGone(R.id.tv_content2, true)
            helper.setGone(R.id.img_content1, false)
            helper.setGone(R.id.img_content2, false)
            helper.setText(R.id.tv_content1,item.content)
            helper.setText(R.id.tv_content2,item.content)
        } else {
            helper.setGone(R.id.tv_content1, false)
            helper.setGone(R.id.tv_content2, false)
            helper.setGone(R.id.img_content1, true)
            helper.setGone(R.id.img_content2, true)
            // file_info is optional here: when it parses to null, the image views are shown
            // without loading a new image.
            if (parseObject1 != null) {
                val string1 = parseObject1.getString("file_path")
                ImgLoader.display(mContext, string1, helper.getView<ImageView>(R.id.img_content1))
                ImgLoader.display(mContext, string1, helper.getView<ImageView>(R.id.img_content2))
            }
        }
        // service is used without a null check, so it has to hold a JSON object; its "avatar"
        // value supplies the head image.
        val string = parseObject.getString("avatar")
        ImgLoader.display(mContext, string, helper.getView<ImageView>(R.id.img_1))
    }
}
