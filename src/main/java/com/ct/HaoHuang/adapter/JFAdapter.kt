/*
 * Lists point records, each showing its remark, its creation time and a signed value whose sign
 * and color come from the adapter-wide type.
 */
package com.ct.HaoHuang.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.R
import com.ct.HaoHuang.bean.JFBean

class JFAdapter(datas: MutableList<JFBean>) : BaseQuickAdapter<JFBean, BaseViewHolder>(R.layout.adapter_jf, datas) {
    /**
     * Shared by every row. With "increase", a value of 5 shows as "+5" in the first color; any
     * other type, the empty default included, shows "-5" in dark text. Rebind the rows after
     * changing it.
     */
    var type = ""
    override fun convert(helper: BaseViewHolder, item: JFBean) {
        val remark = item.remark
        helper.setText(R.id.tv_con, remark)
        if (type.equals("increase")) {
            helper.setText(R.id.tv_value, "+" + item.value)
            helper.setTextColor(R.id.tv_value, Color.parseColor("#ffb1173c"))
        } else {
            helper.setText(R.id.tv_value, "-" + item.value)
            helper.setTextColor(R.id.tv_value, Color.parseColor("#222222"))
        }
        helper.setText(R.id.tv_time, item.create_time)
    }
}
