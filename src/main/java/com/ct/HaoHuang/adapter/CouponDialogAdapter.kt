/*
 * Lists coupons for picking, parsed like the coupon rows but with the expiry prefixed, and marks a
 * row as chosen when its position equals mCurrentPostion.
 */
package com.ct.HaoHuang.adapter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.R
import com.ct.HaoHuang.bean.CouponBean

class CouponDialogAdapter(datas: MutableList<CouponBean>) : BaseQuickAdapter<CouponBean, BaseViewHolder>(R.layout.adapter_coupon_list, datas){
    /**
     * Row index of the chosen coupon. The value -1 matches no position, so every row shows the
     * unselected icon. Set to 2, only the third row gets the tick.
     */
    var mCurrentPostion = -1
    override fun convert(helper: BaseViewHolder, item: CouponBean) {

        val value: JSONObject = JSON.parseObject(item.coupon_type)
        val endTime= JSON.parseObject(item.end_time)

        helper.setText(R.id.tv_coupon_type_value,value.getString("value"))
                .setText(R.id.tv_coupon_type_text,item.name)
                .setText(R.id.tv_name,value.getString("text"))
                .setText(R.id.tv_update_time,"有效期至："+endTime.getString("text"))

        if(helper.position==mCurrentPostion){
            helper.setImageResource(R.id.img,R.mipmap.ic_sel_duigou)
        }else{
            helper.setImageResource(R.id.img,R.mipmap.ic_no_sel)
        }
    }
}
