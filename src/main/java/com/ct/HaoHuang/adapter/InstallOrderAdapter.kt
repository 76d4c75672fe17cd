/*
 * Shows installation orders with time, project, brand, store and status, plus a checkbox icon
 * drawn from each item's isSel flag.
 */
package com.ct.HaoHuang.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.R
import com.ct.HaoHuang.bean.AZOrderBean

class InstallOrderAdapter(datas: MutableList<AZOrderBean>) : BaseQuickAdapter<AZOrderBean, BaseViewHolder>(R.layout.adapter_install_order, datas){

    var mCurrentState = -1
    override fun convert(helper: BaseViewHolder, item: AZOrderBean) {

        helper.setText(R.id.tv_time,item.create_time)
        helper.setText(R.id.tv_task_name,item.project_name)
        helper.setText(R.id.tv_brand_name,item.brand_name)
        helper.setText(R.id.tv_store_name,item.store_name)
        helper.setText(R.id.tv_status,item.erect_status)

        if(item.isSel){
            helper.setImageResource(R.id.img,R.mipmap.ic_rec_duigou)
        }else{
            helper.setImageResource(R.id.img,R.mipmap.ic_rec_white)
        }
        // The icon is shown first and then hidden only when mCurrentState is 1, so a reused row
        // never stays hidden. The default -1 and any other value keep it visible.
        helper.setGone(R.id.img,true)

        // Clicks on the icon and on the row reach the adapter's child-click listener, which tells
        // them apart by view id.
        helper.addOnClickListener(R.id.img)
        helper.addOnClickListener(R.id.ll_item)

        if(mCurrentState ==1){
            helper.setGone(R.id.img,false)
        }
    }
}
