/*
 * Renders each spec group as a name plus a three-column grid of option chips. The state is held in
 * split: one chosen item_id per group, indexed by group position. Binding a group copies its entry
 * into the chip adapter, and tapping a chip overwrites that entry. The list is then joined with
 * "_" into mCurrentSpecSkuId, and the hosting ShopActivity or JFShopActivity is told to refresh
 * its product.
 */
package com.ct.HaoHuang.adapter

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.shop.JFShopActivity
import com.ct.HaoHuang.activity.shop.ShopActivity
import com.ct.HaoHuang.bean.SpecAttrBean
import com.ct.HaoHuang.bean.SpecItemsBean

class SpecAttrAdapter(datas: MutableList<SpecAttrBean>?) :
    BaseQuickAdapter<SpecAttrBean, BaseViewHolder>(R.layout.adapter_spec_attr, datas) {

    /**
     * The joined id string, rebuilt on every chip tap, that the host activity reads after
     * setDefaultProduct is called.
     */
    var mCurrentSpecSkuId: String = ""
    /**
     * Must hold at least one entry per group before groups bind or chips are tapped, since get and
     * set index it by group position and throw past its end.
     */
    var split = mutableListOf<String>()


    override fun convert(helper: BaseViewHolder, item: SpecAttrBean) {
        helper.setText(R.id.tv_group_name, item.group_name)
        val rc_spec_items = helper.getView<RecyclerView>(R.id.rc_spec_items)
        val spec_items = item.spec_items
        val parseArray = JSON.parseArray(spec_items, SpecItemsBean::class.java)
        val mData = parseArray.toMutableList()
        val mAdapter = SpecItemsAdapter(mData)
        // Each pass makes the same assignment, so the net effect is that a non-empty split
        // preselects this group's stored id and an empty split selects nothing.
        for (s in split) {
            mAdapter.mCurrentItemId = split.get(helper.position)
        }
        val gridLayoutManager = GridLayoutManager(mContext, 3)
        rc_spec_items.layoutManager = gridLayoutManager
        rc_spec_items.adapter = mAdapter

        mAdapter.onItemClickListener =object :OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                position: Int
            ) {
                // Updating the chip adapter's id makes the next redraw highlight only the tapped
                // chip within this group.
                mAdapter.mCurrentItemId = mData.get(position).item_id

                // 更新选中的状态
                //给list数组的任意的位置赋值。这里就不用把数组里面的值都先清空，再重新添加值了。
                split.set(helper.position, mData.get(position).item_id)

                // For example, with split ["12","34"], a tap on item "56" in group 1 gives
                // ["12","56"] and then "12_56_". The substring removes the trailing "_", leaving
                // "12_56".
                var newData = ""
                for (s in split) {
                    newData += s + "_"
                }
                mCurrentSpecSkuId = newData.substring(0, newData.length - 1)
                // The cast and call only happen when the adapter's context is one of these two
                // activities. Any other host gets no refresh.
                if (mContext is ShopActivity) {
                    (mContext as ShopActivity).setDefaultProduct()
                }
                if (mContext is JFShopActivity) {
                    (mContext as JFShopActivity).setDefaultProduct()
                }


                // Only this group's grid is redrawn. Other groups keep their chips and their split
                // entries.
                mAdapter.notifyDataSetChanged()

            }

        }

    }

}
