/*
 * Fills coupon rows from CouponBean items, pulling the value, label and expiry text out of the
 * JSON strings in coupon_type and end_time, while one adapter-wide flag styles every row.
 */
package com.ct.HaoHuang.adapter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.R
import com.ct.HaoHuang.bean.CouponBean

class CouponAdapter(datas: MutableList<CouponBean>) : BaseQuickAdapter<CouponBean, BaseViewHolder>(R.layout.adapter_coupon, datas){
    //true上部分   false 下部分
    var mCurrentState = false
    override fun convert(helper: BaseViewHolder, item: CouponBean) {

        val value: JSONObject = JSON.parseObject(item.coupon_type)
        val endTime= JSON.parseObject(item.end_time)

        helper.setText(R.id.tv_coupon_type_value,value.getString("value"))
                .setText(R.id.tv_coupon_type_text,item.name)
                .setText(R.id.tv_name,value.getString("text"))
                .setText(R.id.tv_update_time,endTime.getString("text"))

        // The flag is read only here, so rows already on screen change only when they are rebound.
        // setGone with true shows a view and false hides it. Each branch sets both views and the
        // background, so a reused row drops the other state's look.
        if(mCurrentState) {
            helper.setGone(R.id.tv_user,true)
                    .setGone(R.id.tv_user1,false)
                    .setBackgroundRes(R.id.ll_bg,R.drawable.bg_dc365e_to_b1173c)
        }else{
            helper.setGone(R.id.tv_user,false)
                    .setGone(R.id.tv_user1,true)
                    .setBackgroundRes(R.id.ll_bg,R.drawable.bg_dbdbdb_8)
        }
    }
}
