/*
 * Shows customer rows with name, phone and avatar, and mCurrentState switches every row between
 * two layouts.
 */
package com.ct.HaoHuang.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.ImgLoader
import com.ct.HaoHuang.R
import com.ct.HaoHuang.bean.CustomerBean

class CustomerAdapter(datas: MutableList<CustomerBean>) : BaseQuickAdapter<CustomerBean, BaseViewHolder>(R.layout.adapter_customer, datas){

    //0待处理  1 已处理
    var mCurrentState = 0
    override fun convert(helper: BaseViewHolder, item: CustomerBean) {

        helper.setText(R.id.tv_name,item.nickname)
        helper.setText(R.id.tv_phone,"联系电话："+item.mobile)

        // Only 0 takes this branch, and any other value takes the else branch. Pending rows show
        // tv_handle_time and hide ll_handle. The other mode reverses that and also fills
        // tv_user_statu from description. Both branches set tv_handle_time's text, and setGone(id,
        // true) means visible.
        if(mCurrentState==0){
            helper.setText(R.id.tv_handle_time,item.create_time)
            helper.setGone(R.id.tv_handle_time,true)
            helper.setGone(R.id.ll_handle,false)
        }else{
            helper.setText(R.id.tv_handle_time,item.create_time)
            helper.setGone(R.id.tv_handle_time,false)
            helper.setGone(R.id.ll_handle,true)
            helper.setText(R.id.tv_user_statu,item.description)
        }
        ImgLoader.display(mContext,item.avatar,helper.getView<ImageView>(R.id.img_ava))

    }
}
