/*
 * Binds each StoreBean's store_name into a row and highlights the row at mCurrentPostion. Taps on
 * the name are reported through the adapter's child-click callback.
 */
package com.ct.HaoHuang.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.R
import com.ct.HaoHuang.bean.StoreBean

class StoreAdapter(datas: MutableList<StoreBean>) : BaseQuickAdapter<StoreBean, BaseViewHolder>(R.layout.adapter_store, datas) {
    override fun convert(helper: BaseViewHolder, item: StoreBean) {
        helper.setText(R.id.tv_name, item.store_name)
                .addOnClickListener(R.id.tv_name)
        // Only the single matching position gets the highlight. With the default of -1, no row
        // matches.
        if (helper.position == mCurrentPostion) {
            helper.setTextColor(R.id.tv_name, Color.parseColor("#B1173C"))
                    .setBackgroundRes(R.id.tv_name, R.drawable.bg_ffffff_8)
        } else {
            helper.setTextColor(R.id.tv_name, Color.parseColor("#222222"))
                    .setBackgroundColor(R.id.tv_name, Color.parseColor("#F2F2F2"))
        }
    }

    /**
     * Holds the selected adapter position. convert reads it only when a row is bound, so a new
     * value appears once rows are rebound.
     */
    var mCurrentPostion = -1
}
