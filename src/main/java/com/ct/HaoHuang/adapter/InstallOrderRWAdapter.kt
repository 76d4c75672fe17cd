/*
 * Shows installation task orders with time, project, brand and store, plus a checkbox icon that
 * reflects each item's isSel flag.
 */
package com.ct.HaoHuang.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.R
import com.ct.HaoHuang.bean.AZOrderBean

class InstallOrderRWAdapter(datas: MutableList<AZOrderBean>) : BaseQuickAdapter<AZOrderBean, BaseViewHolder>(R.layout.adapter_install_order_rw, datas){

    //0待处理  1 编辑
    var mCurrentState = -1
    override fun convert(helper: BaseViewHolder, item: AZOrderBean) {

        helper.setText(R.id.tv_time,item.create_time)
        helper.setText(R.id.tv_task_name,item.project_name)
        helper.setText(R.id.tv_brand_name,item.brand_name)
        helper.setText(R.id.tv_store_name,item.store_name)

        if(item.isSel){
            helper.setImageResource(R.id.img,R.mipmap.ic_rec_duigou)
        }else{
            helper.setImageResource(R.id.img,R.mipmap.ic_rec_white)
        }
        // The icon is shown first and hidden only when mCurrentState is 1, so a recycled row is
        // reset. The default -1 and the 0 state both keep the icon visible.
        helper.setGone(R.id.img,true)

        // Clicks on the icon and on the row go to the adapter's child-click listener.
        helper.addOnClickListener(R.id.img)
        helper.addOnClickListener(R.id.ll_item)

        if(mCurrentState ==1){
            helper.setGone(R.id.img,false)
        }
    }
}
