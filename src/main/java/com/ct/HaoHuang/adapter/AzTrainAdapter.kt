/*
 * Binds titled items into a list that highlights the row at mCurrentPostion with dark text and a
 * visible marker view, and shows every other row in grey with the marker hidden.
 */
package com.ct.HaoHuang.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.R
import com.ct.HaoHuang.bean.AzTrainBean

class AzTrainAdapter(datas: List<AzTrainBean>) : BaseQuickAdapter<AzTrainBean, BaseViewHolder>
(R.layout.adapter_train, datas) {

    /**
     * Index of the highlighted row; -1 matches no position, so no row starts highlighted, and a
     * change shows only once rows are re-bound.
     */
    var mCurrentPostion = -1

    override fun convert(helper: BaseViewHolder, item: AzTrainBean) {
        helper.setText(R.id.tv_product, item.title)

        // Both branches set colour and marker so a reused holder keeps no stale highlight.
        if (helper.position == mCurrentPostion) {
            helper.setTextColor(R.id.tv_product, Color.parseColor("#222222"))
                    .setVisible(R.id.view_sign, true)
        } else {
            helper.setTextColor(R.id.tv_product, Color.parseColor("#999999"))
                    .setVisible(R.id.view_sign, false)
        }
    }
}
