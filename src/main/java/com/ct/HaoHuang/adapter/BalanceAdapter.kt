/*
 * Binds balance records into rows showing the time, a signed amount and a scene label, with the
 * sign and colour chosen by the adapter-wide mode in mCurrentState.
 */
package com.ct.HaoHuang.adapter

import android.graphics.Color
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.R
import com.ct.HaoHuang.bean.BalanceBean

class BalanceAdapter(datas: List<BalanceBean>) : BaseQuickAdapter<BalanceBean, BaseViewHolder>
(R.layout.adapter_balance, datas) {

    /**
     * Mode for every row: 1 prefixes "+" in red, 2 prefixes "-" in dark grey; with any other value
     * neither branch sets the amount text or colour.
     */
    var mCurrentState = 1

    override fun convert(helper: BaseViewHolder, item: BalanceBean) {
        helper.setText(R.id.tv_create_time,item.create_time)
        if (mCurrentState == 1){
            //资金明细
            helper.setText(R.id.tv_money,"+" + item.money)
            helper.setTextColor(R.id.tv_money, Color.parseColor("#ffb1173c"))
        }
        if (mCurrentState == 2){
            //支出明细
            helper.setText(R.id.tv_money,"-" + item.money)
            helper.setTextColor(R.id.tv_money, Color.parseColor("#222222"))
        }
        // scene is a JSON object string whose "text" entry is shown as the label, e.g.
        // {"text":"X"} shows X.
        helper.setText(R.id.tv_product, JSON.parseObject(item.scene).getString("text") )
    }
}
