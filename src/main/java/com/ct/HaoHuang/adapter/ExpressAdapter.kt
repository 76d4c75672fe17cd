package com.ct.HaoHuang.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.R
import com.ct.HaoHuang.bean.MakeScheduleBean

class ExpressAdapter(datas: MutableList<MakeScheduleBean>) : BaseQuickAdapter<MakeScheduleBean, BaseViewHolder>(R.layout.adapter_make_schedule, datas){
    override fun convert(helper: BaseViewHolder, item: MakeScheduleBean) {

        helper.setText(R.id.tv_descrption,item.context)
        helper.setText(R.id.tv_time,item.time)
        helper.setGone(R.id.ly_image_up,false)


        // The first row gets the tick icon and no line above. The last row hides the line below,
        // so a single-row list does both. A reused row view gets both lines and no tick back.
        if(helper.position==0){
            helper.setVisible(R.id.view_top,false)
            helper.setImageResource(R.id.tv_icon,R.mipmap.ic_sel_duigou)
        }else{
            helper.setVisible(R.id.view_top,true)
            helper.getView<ImageView>(R.id.tv_icon).setImageDrawable(null)
        }
        if(helper.position==data.size-1){
            helper.setVisible(R.id.view_b,false)
        }else{
            helper.setVisible(R.id.view_b,true)
        }
    }
}
