/*
 * Binds a product card with its name, price, supplier name, store type and a rounded image. The
 * store type is read from the supplier JSON and falls back to the item's own field when parsing
 * throws.
 */
package com.ct.HaoHuang.adapter

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.ImgLoader
import com.ct.HaoHuang.R
import com.ct.HaoHuang.bean.ShopProductBean

class ShopProductAdapter(datas: MutableList<ShopProductBean>) :
    BaseQuickAdapter<ShopProductBean, BaseViewHolder>(R.layout.adapter_shop_product, datas) {

    var mCurrentPostion = -1


    override fun convert(helper: BaseViewHolder, item: ShopProductBean) {

        // For example, a supplier of {"store_type":"A"} yields "A". A supplier string that makes
        // parseObject throw uses item.store_type instead.
        val store_type: String = try {
            JSON.parseObject(item.supplier).getString("store_type")
        } catch (e: Exception) {
            item.store_type
        }

        helper.setText(R.id.tv_store_name, item.product_name)
            .setText(R.id.tv_price, item.product_price)
            .setText(R.id.tv_supplier_name, item.supplier_name)
            .setText(R.id.tv_store_type_str, store_type)

        // The last argument, 8, is passed to ImgLoader as the corner rounding for the image.
        ImgLoader.displayRoundImageView(mContext, item.product_image, helper.getView(R.id.img), 8)


    }

}
