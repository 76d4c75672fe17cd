/*
 * Lists TrainBean categories by category_name. The row at mCurrentPostion gets dark text and a
 * visible v_select view, and every other row gets grey text and a hidden v_select.
 */
package com.ct.HaoHuang.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.R
import com.ct.HaoHuang.bean.TrainBean

class TrainAdapter(datas: MutableList<TrainBean>) : BaseQuickAdapter<TrainBean, BaseViewHolder>(R.layout.adapter_train, datas) {
    override fun convert(helper: BaseViewHolder, item: TrainBean) {
        helper.setText(R.id.tv_item, item.category_name)
        // Both branches set the color and the visibility, so a recycled row never keeps the
        // previous row's selection look.
        if (helper.position == mCurrentPostion) {
            helper.setTextColor(R.id.tv_item, Color.parseColor("#222222"))
                    .setVisible(R.id.v_select, true)
        } else {
            helper.setTextColor(R.id.tv_item, Color.parseColor("#999999"))
                    .setVisible(R.id.v_select, false)
        }
    }

    /**
     * The value -1 matches no position, so nothing is marked until a caller sets it.
     */
    var mCurrentPostion = -1

}
