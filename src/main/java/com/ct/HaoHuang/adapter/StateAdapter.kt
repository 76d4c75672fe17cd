/*
 * Lists the state names with a "服务" prefix and marks the row at mCurrentPostion with dark text and
 * a visible icon. All other rows get grey text and a hidden icon.
 */
package com.ct.HaoHuang.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.R

class StateAdapter(datas: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_state, datas) {

    /**
     * -1 matches no position, so every row starts grey with its icon hidden until an index is set
     * and the list is redrawn.
     */
    var mCurrentPostion = -1

    override fun convert(helper: BaseViewHolder, item: String) {

        helper.setText(R.id.tv_store_name, "服务"+item)
        if (helper.position== mCurrentPostion){
            helper.setTextColor(R.id.tv_store_name, Color.parseColor("#222222"))
                .setVisible(R.id.iv_service, true)
        }else{
            helper.setTextColor(R.id.tv_store_name, Color.parseColor("#999999"))
                .setVisible(R.id.iv_service, false)
        }

    }


}
