/*
 * Lists loan requests with their time, amount and review status. Status "1" also shows a withdraw
 * button that hands the adapter's context to MyYeActivity.forward.
 */
package com.ct.HaoHuang.adapter

import android.graphics.Color
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.install.MyYeActivity
import com.ct.HaoHuang.bean.LoanBean

class LoanListAdapter(datas: MutableList<LoanBean>) : BaseQuickAdapter<LoanBean, BaseViewHolder>(
        R.layout.adapter_loan, datas) {
    override fun convert(helper: BaseViewHolder, item: LoanBean) {
        helper.setText(R.id.tv_time, item.create_time)
        helper.setText(R.id.tv_price, item.price)
        // The button is hidden first because rows are reused; only the status "1" branch makes it
        // visible again.
        helper.setGone(R.id.tv_tixian, false)
        val status = item.status
        // The status values "0", "1" and "2" map to the pending, approved and rejected labels and
        // their colors. Any other value leaves the label text and color from the layout or from
        // the item this row last showed.
        if ("0".equals(status)) {
            helper.setText(R.id.tv_status, "待审核")
            helper.setTextColor(R.id.tv_status, Color.parseColor("#B1173C"))
        }
        if ("1".equals(status)) {
            helper.setText(R.id.tv_status, "审核通过")
            helper.setTextColor(R.id.tv_status, Color.parseColor("#ff11c54b"))
            helper.setGone(R.id.tv_tixian, true)
        }
        if ("2".equals(status)) {
            helper.setText(R.id.tv_status, "审核拒绝")
            helper.setTextColor(R.id.tv_status, Color.parseColor("#B1173C"))
        }
        // The listener is attached on every bind, but the button can only be tapped on rows where
        // status "1" made it visible.
        helper.setOnClickListener(R.id.tv_tixian, View.OnClickListener { MyYeActivity.forward(mContext) })

    }
}
