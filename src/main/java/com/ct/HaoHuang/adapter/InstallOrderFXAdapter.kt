/*
 * Binds rows without showing the string item. Each row passes clicks on its icon and body to the
 * child-click listener, and the icon is hidden only while mCurrentState is 1.
 */
package com.ct.HaoHuang.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.R

class InstallOrderFXAdapter(datas: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_install_order_fx, datas){

    var mCurrentState = -1
    override fun convert(helper: BaseViewHolder, item: String) {

        helper.setGone(R.id.img,true)

        helper.addOnClickListener(R.id.img)
        helper.addOnClickListener(R.id.ll_item)

        if(mCurrentState ==1){
            helper.setGone(R.id.img,false)
        }
    }
}
