/*
 * Binds a shop product row in adapter_shop: name, price, a store-type label and the product image.
 * The label prefers the store_type inside the supplier JSON.
 */
package com.ct.HaoHuang.adapter

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.ImgLoader
import com.ct.HaoHuang.R
import com.ct.HaoHuang.bean.ShopProductBean

class ShopDetailAdapter(datas: MutableList<ShopProductBean>) :
    BaseQuickAdapter<ShopProductBean, BaseViewHolder>(R.layout.adapter_shop, datas) {

    var mCurrentPostion = -1


    override fun convert(helper: BaseViewHolder, item: ShopProductBean) {

        // As in ShopProductAdapter: a supplier that is null or not a JSON object falls back to the
        // item's own store_type.
        val store_type: String = try {
            JSON.parseObject(item.supplier).getString("store_type")
        } catch (e: Exception) {
            item.store_type
        }

        // tv_xd shows the resolved store type, either from the supplier JSON or from the fallback.
        helper.setText(R.id.tv_store_name, item.product_name)
            .setText(R.id.tv_price, item.product_price).setText(
                R.id.tv_xd,
                store_type
            )

        // A plain image load, while ShopProductAdapter uses the rounded variant.
        ImgLoader.display(mContext,item.product_image,helper.getView(R.id.product_img))



    }

}
