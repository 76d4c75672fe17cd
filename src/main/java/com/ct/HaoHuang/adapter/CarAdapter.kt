/*
 * Binds cart groups, one per supplier, into rows with the supplier name, a group select icon and a
 * nested vertical list of that supplier's products. Each bind builds a fresh CarItemAdapter for
 * the nested list and passes it the group bean, so item taps can update isAllSel, plus the
 * supplier's store_type for display. Taps on the group icon go to this adapter's child-click
 * listener.
 */
package com.ct.HaoHuang.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.R
import com.ct.HaoHuang.bean.CarBean
import com.ct.HaoHuang.bean.CarItemBean

class CarAdapter(datas: List<CarBean>) : BaseQuickAdapter<CarBean, BaseViewHolder>
(R.layout.adapter_car, datas) {

    var mCurrentPostion = -1
    /**
     * Holds the product list of whichever group was bound last; it is replaced on every bind and
     * unset before the first.
     */
    lateinit var mProduckData:List<CarItemBean>

    override fun convert(helper: BaseViewHolder, item: CarBean) {
        // supplier is a JSON object string; its name and store_type entries are read here.
        val supplier = JSON.parseObject(item.supplier)
        helper.setText(R.id.tv_supplier_name, supplier.getString("name") )  //供应商

        val store_type = supplier.getString("store_type")

        //商户选中
        if (item.isAllSel){
            helper.setImageResource(R.id.img_sel,R.mipmap.ic_sel_duigou)
        }else{
            helper.setImageResource(R.id.img_sel,R.mipmap.ic_no_sel)
        }

        val rc_productList = helper.getView<RecyclerView>(R.id.rc_productList)
        //描画车内商品集合
        mProduckData = item.productList
        val mAdapter = CarItemAdapter(item,mProduckData)
        mAdapter.store_type = store_type
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = OrientationHelper.VERTICAL
        rc_productList.layoutManager = linearLayoutManager
        rc_productList.adapter = mAdapter

        helper.addOnClickListener(R.id.img_sel)
    }
}
