/*
 * Shows a list of strings as rows, and one adapter-wide flag sets the width of each row's left
 * column.
 */
package com.ct.HaoHuang.adapter

import android.text.TextUtils
import android.view.ViewGroup
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.R
import com.ct.HaoHuang.utils.DpUtil

class InfoAdapter(datas: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_info, datas){

    var state = false
    override fun convert(helper: BaseViewHolder, item: String) {

        helper.setText(R.id.tv_name,item)
        // TextUtils.isEmpty is true for null or empty text, and only then is tv_data cleared.
        if(TextUtils.isEmpty(item)){
            helper.setText(R.id.tv_data,"")
        }
        val llLeft =helper.getView<LinearLayout>(R.id.ll_left)


        // When false, ll_left gets a fixed width of 130 dp converted to pixels. When true, it
        // fills its parent. Reassigning layoutParams makes the view lay out again.
        if(!state){
            val layoutParams = llLeft.getLayoutParams()
            layoutParams.width = DpUtil.dp2px(mContext,130)
            llLeft.layoutParams = layoutParams
        }else{
            val layoutParams = llLeft.getLayoutParams()
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            llLeft.layoutParams = layoutParams
        }
    }
}
