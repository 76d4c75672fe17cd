/*
 * Shows label strings as rows and picks each row's icon by an exact, case-sensitive match of the
 * label against a fixed set of texts.
 */
package com.ct.HaoHuang.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.R

class InstallAdapter(datas: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_install, datas){
    override fun convert(helper: BaseViewHolder, item: String) {
        // The text is set for every label, whether or not it matches.
        helper.setText(R.id.tv_value,item)

        // The checks are separate ifs, not a chain, but no text appears twice, so at most one of
        // them sets the icon. Two pairs of labels share an icon. A label that matches nothing sets
        // no image, so the image view keeps whatever it already showed.
        if (item.equals("待分配"))
            helper.setImageResource(R.id.img,R.mipmap.ic_install_1)
        if (item.equals("待完成"))
            helper.setImageResource(R.id.img,R.mipmap.ic_install_2)
        if (item.equals("已完成") || item.equals("完成订单"))
            helper.setImageResource(R.id.img,R.mipmap.ic_install_3)
        if (item.equals("巡场任务") || item.equals("巡场指令"))
            helper.setImageResource(R.id.img,R.mipmap.ic_install_4)
        if (item.equals("派巡场任务"))
            helper.setImageResource(R.id.img,R.mipmap.ic_install_5)

        if (item.equals("业务培训"))
            helper.setImageResource(R.id.img,R.mipmap.ic_ad_7)
        if (item.equals("手动派单"))
            helper.setImageResource(R.id.img,R.mipmap.ic_ins_7)
        if (item.equals("咨询记录"))
            helper.setImageResource(R.id.img,R.mipmap.ic_ins_8)
        if (item.equals("请假审批"))
            helper.setImageResource(R.id.img,R.mipmap.ic_ins_9)
        if (item.equals("借款审批"))
            helper.setImageResource(R.id.img,R.mipmap.ic_ins_10)
        if (item.equals("费用审批"))
            helper.setImageResource(R.id.img,R.mipmap.ic_ins_11)
        if (item.equals("数据分析"))
            helper.setImageResource(R.id.img,R.mipmap.ic_ins_12)
    }
}
