/*
 * Draws the option chips of one spec group, highlighting the chip whose item_id equals
 * mCurrentItemId. SpecAttrAdapter sets that id and triggers the redraw, so at most one chip per
 * group is highlighted.
 */
package com.ct.HaoHuang.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.R
import com.ct.HaoHuang.bean.SpecItemsBean

class SpecItemsAdapter(datas: MutableList<SpecItemsBean>) :
    BaseQuickAdapter<SpecItemsBean, BaseViewHolder>(R.layout.adapter_spec_items, datas) {

    var mCurrentItemId: String = ""

    override fun convert(helper: BaseViewHolder, item: SpecItemsBean) {

        helper.setText(R.id.tv_spec_value, item.spec_value)
        // Every other chip is reset to the neutral style, which matters because recycled holders
        // keep their last colours.
        if (item.item_id.equals(mCurrentItemId)) {
            helper.setTextColor(R.id.tv_spec_value, Color.parseColor("#ffffff"))
                .setBackgroundRes(R.id.tv_spec_value, R.drawable.bg_b1173c_4)
        } else {
            helper.setTextColor(R.id.tv_spec_value, Color.parseColor("#222222"))
                .setBackgroundRes(R.id.tv_spec_value, R.drawable.bg_f2f2f2_4)
        }

    }

}
