/*
 * Binds categories into a list that highlights the row at mCurrentPostion with dark text and a
 * visible marker, and sends taps on the name to the adapter's child-click listener.
 */
package com.ct.HaoHuang.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.R
import com.ct.HaoHuang.bean.CategoryBean

class CategoryAdapter(datas: List<CategoryBean>) : BaseQuickAdapter<CategoryBean, BaseViewHolder>
(R.layout.adapter_category, datas) {

    /**
     * Highlighted row index; -1 highlights none, and a change shows only after rows are re-bound.
     */
    var mCurrentPostion = -1

    override fun convert(helper: BaseViewHolder, item: CategoryBean) {
        helper.setText(R.id.tv_product, item.name).addOnClickListener(R.id.tv_product)

        // Both branches restyle the row so a reused holder keeps no old highlight.
        if (helper.position == mCurrentPostion) {
            helper.setTextColor(R.id.tv_product, Color.parseColor("#222222"))
                    .setVisible(R.id.view_sign, true)
        } else {
            helper.setTextColor(R.id.tv_product, Color.parseColor("#999999"))
                    .setVisible(R.id.view_sign, false)
        }
    }
}
