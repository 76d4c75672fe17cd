/*
 * Binds plan options into rows that show the real amount with a yuan suffix, and draws the row at
 * mCurrentPostion with the red-bordered background and red text.
 */
package com.ct.HaoHuang.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.R
import com.ct.HaoHuang.bean.BalancePlanBean

class BalancePlanAdapter(datas: List<BalancePlanBean>) : BaseQuickAdapter<BalancePlanBean, BaseViewHolder>
(R.layout.adapter_balance_plan, datas) {

    /**
     * Selected row index; -1 selects none, and a new value takes effect only when rows are
     * re-bound.
     */
    var mCurrentPostion = -1

    override fun convert(helper: BaseViewHolder, item: BalancePlanBean) {
        //实复
        helper.setText(R.id.tv_real_money, item.real_money+"元")

        // Both branches reset the background and colour, since holders are reused across
        // positions.
        if (helper.position == mCurrentPostion) {
            helper.setBackgroundRes(R.id.tv_real_money, R.drawable.bg_sk_b1173c_4)
            helper.setTextColor(R.id.tv_real_money, Color.parseColor("#ffb1173c") )

        } else {
            helper.setBackgroundRes(R.id.tv_real_money, R.drawable.bg_sk_999999_8)
            helper.setTextColor(R.id.tv_real_money, Color.parseColor("#222222") )
        }
    }
}
