package com.ct.HaoHuang.adapter

import android.widget.ImageView
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.ImgLoader
import com.ct.HaoHuang.R
import com.ct.HaoHuang.bean.MakeScheduleBean

class MakeScheduleAdapter(datas: MutableList<MakeScheduleBean>) :
    BaseQuickAdapter<MakeScheduleBean, BaseViewHolder>(R.layout.adapter_make_schedule, datas) {
    var mCurrentPostion = -1

    override fun convert(helper: BaseViewHolder, item: MakeScheduleBean) {
        val status = item.status
        // status must parse to a JSON object; its "text" field is the title.
        helper.setText(R.id.tv_title, JSON.parseObject(status).getString("text"))
        helper.setText(R.id.tv_time, item.create_time)
        helper.setText(R.id.tv_con, item.remark)
        val thumb = item.thumb
        val parseObject = JSON.parseObject(thumb)
        // The attachment image is always shown. thumb must parse to a JSON object whose file_path
        // is loaded.
        helper.setGone(R.id.img_attach_files, true)
        val string = parseObject.getString("file_path")
        ImgLoader.display(
            mContext, string,
            helper.getView<ImageView>(R.id.img_attach_files)
        )

        // The first row drops its top connector and gets the checked dot. The last row drops its
        // bottom connector; a single row gets both. A reused row gets the connectors back and
        // the dot the layout gives.
        if (helper.getPosition() == 0) {
            helper.setVisible(R.id.view_top, false)
            helper.setImageResource(R.id.imgdot, R.mipmap.ic_sel_duigou)
        } else {
            helper.setVisible(R.id.view_top, true)
            helper.setImageResource(R.id.imgdot, 0)
        }
        if (helper.getPosition() == data.size - 1) {
            helper.setVisible(R.id.view_b, false)
        } else {
            helper.setVisible(R.id.view_b, true)
        }
    }

}
