/*
 * Shows approval records: the user's name and avatar, the creation time, a colored status label
 * and, only for refused records, the refusal message. The status is read from a JSON string on
 * each bind.
 */
package com.ct.HaoHuang.adapter

import android.graphics.Color
import android.widget.ImageView
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.ImgLoader
import com.ct.HaoHuang.R
import com.ct.HaoHuang.bean.LogOrderListBean

class LogOrderListAdapter(datas: MutableList<LogOrderListBean>) : BaseQuickAdapter<LogOrderListBean, BaseViewHolder>(
    R.layout.adapter_logorderlist, datas
) {
    var mCurrentPostion = -1

    override fun convert(helper: BaseViewHolder, item: LogOrderListBean) {
        // The refusal message is hidden first; only the "-1" branch shows it again, so a reused
        // row does not keep it.
        helper.setGone(R.id.tv_refuse_msg, false)
        val status_str = JSON.parseObject(item.status)
        // item.status is JSON whose "value" maps "0", "1", "2" and "-1" to the pending,
        // in-progress, approved and refused labels. Any other value leaves the label empty and
        // keeps the text color from the row's previous binding.
        val status = status_str.getString("value")
        var status_name: String? = ""
        if ("0".equals(status)) {
            status_name = "待审批"
            helper.setTextColor(R.id.tv_status, Color.parseColor("#2784FF"))
        } else if ("1".equals(status)) {
            status_name = "审批中"
            helper.setTextColor(R.id.tv_status, Color.parseColor("#FF7627"))
        } else if ("2".equals(status)) {
            status_name = "已审批"
            helper.setTextColor(R.id.tv_status, Color.parseColor("#11C54B"))
        } else if ("-1".equals(status)) {
            status_name = "拒绝"
            helper.setGone(R.id.tv_refuse_msg, true)
            helper.setTextColor(R.id.tv_status, Color.parseColor("#B1173C"))
        }
        helper.setText(R.id.tv_status, status_name)
            .setText(R.id.tv_handle_time, item.create_time)
            .setText(R.id.tv_name, item.user_name)
            .setText(R.id.tv_refuse_msg, item.refuse_msg)

        val user = item.user
        // user is read as a JSON object. A null user passes a null avatar address to ImgLoader.
        val avatarUrl = user?.getString("avatarUrl")
        ImgLoader.display(mContext, avatarUrl, helper.getView<ImageView>(R.id.img))
    }
}
