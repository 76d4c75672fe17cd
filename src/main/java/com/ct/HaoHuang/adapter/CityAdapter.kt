/*
 * Binds cities into a list where the row at mCurrentPostion gets red text on the white drawable
 * background and every other row dark text on a light grey fill; taps on the name go to the
 * child-click listener.
 */
package com.ct.HaoHuang.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.R
import com.ct.HaoHuang.bean.CityBean

class CityAdapter(datas: List<CityBean>) : BaseQuickAdapter<CityBean, BaseViewHolder>
(R.layout.adapter_city, datas) {

    /**
     * Selected row index; -1 selects none, and a change shows only after rows are re-bound.
     */
    var mCurrentPostion = -1

    override fun convert(helper: BaseViewHolder, item: CityBean) {
        helper.setText(R.id.tv_city_name, item.name).addOnClickListener(R.id.tv_city_name)

        // The selected branch sets a drawable and the other a plain colour, and each replaces
        // whatever background the reused view had.
        if (helper.position == mCurrentPostion) {
            helper.setTextColor(R.id.tv_city_name, Color.parseColor("#B1173C"))
                    .setBackgroundRes(R.id.tv_city_name, R.drawable.bg_ffffff_8)
        } else {
            helper.setTextColor(R.id.tv_city_name, Color.parseColor("#222222"))
                    .setBackgroundColor(R.id.tv_city_name, Color.parseColor("#F2F2F2"))
        }
    }
}
