/*
 * Draws each child service as a chip that is either highlighted or neutral, and forwards chip taps
 * to the owner's item-child listener. Highlighting has two modes chosen by mCurrentPostion: -1
 * follows each bean's is_sel flag, and any other value highlights only that adapter position.
 */
package com.ct.HaoHuang.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.R
import com.ct.HaoHuang.bean.ServiceBean

class ServiceChildAdapter(datas: MutableList<ServiceBean>?) :
    BaseQuickAdapter<ServiceBean, BaseViewHolder>(R.layout.adapter_service_child, datas) {

    /**
     * -1 selects flag mode. For example, setting it to 2 highlights only the third chip whatever
     * the beans' flags say.
     */
    var mCurrentPostion = -1
    override fun convert(helper: BaseViewHolder, item: ServiceBean) {
        helper.setText(R.id.tv_store, item.name)
            .addOnClickListener(R.id.tv_store)
        // In flag mode several chips can be highlighted at once, one per bean with is_sel true.
        if (mCurrentPostion==-1){
            if ( item.is_sel()){
                helper.setTextColor(R.id.tv_store, Color.parseColor("#ffffff"))
                    .setBackgroundRes(R.id.tv_store, R.drawable.bg_b1173c_4)
            }else{
                helper.setTextColor(R.id.tv_store, Color.parseColor("#666666"))
                    .setBackgroundRes(R.id.tv_store, R.drawable.bg_f2f2f2_4)
            }

        }else{
            // helper.position is the adapter position at bind time, which is compared directly
            // with the stored index.
            if (helper.position == mCurrentPostion) {
                helper.setTextColor(R.id.tv_store, Color.parseColor("#ffffff"))
                    .setBackgroundRes(R.id.tv_store, R.drawable.bg_b1173c_4)
            } else {
                helper.setTextColor(R.id.tv_store, Color.parseColor("#666666"))
                    .setBackgroundRes(R.id.tv_store, R.drawable.bg_f2f2f2_4)
            }
        }


    }


}
