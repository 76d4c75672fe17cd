/*
 * Binds message rows showing the order number, time, sender, remark and head image. It registers
 * four child views for click reporting, and the photo button appears only while the adapter-wide
 * mCurrentState is 0.
 */
package com.ct.HaoHuang.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.ImgLoader
import com.ct.HaoHuang.R
import com.ct.HaoHuang.bean.MessageBean

class MessageAdapter(datas: MutableList<MessageBean>) : BaseQuickAdapter<MessageBean, BaseViewHolder>(
    R.layout.adapter_message, datas
) {
    /**
     * Shared by all rows: 0 shows the photo button on every row, and any other value hides it.
     * Rebind the rows after changing it.
     */
    var mCurrentState = -1

    override fun convert(helper: BaseViewHolder, item: MessageBean) {
        helper.setText(R.id.tv_num, "订单编号：" + item.order_no)
        helper.setText(R.id.tv_time, item.create_time)
        helper.setText(R.id.tv_add_user, item.add_user)
        helper.setText(R.id.tv_con, item.remark)
        ImgLoader.display(mContext, item.headimg, helper.getView<ImageView>(R.id.img_headimg))
        // These buttons report through the adapter's item-child click listener.
        helper.addOnClickListener(R.id.img_paizhao)
        helper.addOnClickListener(R.id.img_delete)
        helper.addOnClickListener(R.id.ck_find)
        helper.addOnClickListener(R.id.ll_call)
        // The button is hidden first and shown again only when the state is 0, so a reused row
        // does not keep a stale button.
        helper.setGone(R.id.img_paizhao, false)
        if (mCurrentState == 0) {
            helper.setGone(R.id.img_paizhao, true)
        }
    }
}
