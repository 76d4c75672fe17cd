/*
 * Renders each DistrubuteBean as a card of labelled lines: order id, installer, brand, store, task
 * content and deadline, plus the bare creation time.
 */
package com.ct.HaoHuang.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.R
import com.ct.HaoHuang.bean.DistrubuteBean

class DistributeAdapter(datas: MutableList<DistrubuteBean>) : BaseQuickAdapter<DistrubuteBean, BaseViewHolder>(R.layout.adapter_disribute, datas){

    var mCurrentState = -1
    override fun convert(helper: BaseViewHolder, item: DistrubuteBean) {

        // Each line is a fixed prefix joined to the field by string concatenation, so a null field
        // shows as the text null after its prefix.
        helper.setText(R.id.tv_id,"订单编号："+item.id)
        helper.setText(R.id.tv_staff_name,"安装师傅："+item.staff_name)
        helper.setText(R.id.tv_brand_name,"品牌："+item.brand_name)
        helper.setText(R.id.tv_store_name,"门店："+item.store_name)
        helper.setText(R.id.tv_task_content,"任务内容："+item.content)
        helper.setText(R.id.tv_daka_location,"完成任务截止时间："+item.end_time)
        helper.setText(R.id.tv_time,item.create_time)
    }
}
