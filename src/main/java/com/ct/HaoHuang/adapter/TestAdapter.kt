/*
 * Shows each TestBean's name in the tv_name view of an adapter_test row, with no click handling or
 * selection state.
 */
package com.ct.HaoHuang.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.R
import com.ct.HaoHuang.bean.TestBean

class TestAdapter(datas: MutableList<TestBean>) : BaseQuickAdapter<TestBean, BaseViewHolder>(R.layout.adapter_test, datas) {
    override fun convert(helper: BaseViewHolder, item: TestBean) {
        helper.setText(R.id.tv_name, item.name)
    }

}
