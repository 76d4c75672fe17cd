/*
 * Renders a category row with its name and a nested three-column grid of child services. Each bind
 * builds a fresh ServiceChildAdapter over the item's child list and marks the first child as
 * selected. Tapping a child toggles its own selection flag on the bean and redraws that grid, so
 * several children can be selected at once.
 */
package com.ct.HaoHuang.adapter

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.R
import com.ct.HaoHuang.bean.ServiceBean

class ServiceAdapter(datas: MutableList<ServiceBean>) :
    BaseQuickAdapter<ServiceBean, BaseViewHolder>(R.layout.adapter_service, datas) {

    override fun convert(helper: BaseViewHolder, item: ServiceBean) {

        helper.setText(R.id.tv_store_name, item.name)
        val rc_child = helper
            .getView<RecyclerView>(R.id.rc_child)
        val listData:MutableList<ServiceBean>? = item.child
        val childAdapter = ServiceChildAdapter(listData)
        val layoutManager = GridLayoutManager(mContext,3)
        // This mutates the bean, so every rebind selects the first child again even if the user
        // had cleared it. A null or empty child list skips it.
        if (listData!=null && listData.isNotEmpty()){
            listData[0].set_sel(true)
        }
        rc_child.layoutManager = layoutManager
        rc_child.adapter = childAdapter
        childAdapter.onItemChildClickListener =object :OnItemChildClickListener{
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                position: Int
            ) {
                // Only the tapped child's flag flips, and the others are left as they are. The !!
                // holds because a tap can only come from a row of a non-null list.
                listData!![position].set_sel(!listData[position].is_sel())
                childAdapter.notifyDataSetChanged()
            }

        }
    }


}
