/*
 * Binds one product row inside an OrderBuyAdapter card, where each item is a single product
 * serialized as a JSON string. It parses the string, shows name, unit price, quantity, SKU
 * attribute and image, and labels the row with store_type, which the parent adapter sets before
 * attaching.
 */
package com.ct.HaoHuang.adapter

import android.widget.ImageView

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.ImgLoader
import com.ct.HaoHuang.R

class OrderChildBuyAdapter(datas: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_order_child_buy, datas) {

    /**
     * Stays empty unless the parent assigns it, in which case every row of this adapter shows the
     * same supplier store_type.
     */
    var store_type: String = ""

    override fun convert(helper: BaseViewHolder, item: String) {
        //"{\"product_id\":1,\"product_name\":\"商品名\",\"is_points_discount\":0,\"product_sku_id\":\"1_108104\",\"product_attr\":\"500M流量包\",\"product_no\":\"N123445\",\"product_price\":0.02,\"content\":null,\"total_num\":1,\"total_price\":0.02,\"express_price\":0,\"is_use_coupon\":0,\"image\":{\"image_id\":3,\"file_name\":\"1ae9becc7a6e3c8ba157.jpg\",\"file_path\":\"uploads/image/20180913/1ae9becc7a6e3c8ba157.jpg\"},\"product_sku\":{\"product_sku_id\":\"1_108104\",\"product_id\":1,\"content\":null,\"product_no\":\"N123445\",\"product_price\":0.02,\"line_price\":0.02,\"stock_num\":9980,\"product_weight\":0.00,\"product_attr\":\"500M流量包\",\"image_id\":\"0\",\"product\":{\"product_id\":1,\"product_name\":\"商品名\",\"image_id\":0,\"content\":null,\"is_delete\":0,\"description\":\"商品描述\",\"selling_point\":null,\"sales_initial\":9965,\"sales_actual\":15,\"poster_id\":3,\"image\":[{\"product_image_id\":\"1\",\"product_id\":1,\"image_id\":3},{\"product_image_id\":\"3\",\"product_id\":1,\"image_id\":5},{\"product_image_id\":\"5\",\"product_id\":1,\"image_id\":7}]}}}"
        val productListObj = JSON.parseObject(item)

        val product_name = productListObj.getString("product_name")
        val express_price = productListObj.getString("express_price")
        val total_num = productListObj.getString("total_num")
        val total_price = productListObj.getString("total_price")
        val product_price = productListObj.getString("product_price")
        helper.setText(R.id.tv_order_name, product_name)
        helper.setText(R.id.tv_order_total_price, product_price)
        // Quantity gets an "x" prefix: a total_num of 1 shows as "x1".
        helper.setText(R.id.tv_order_total_num, "x" + total_num)

        // product_sku must be present; it holds only an image_id, so the picture is the product's
        // own image object (as in the sample above). A missing one passes a null path to the
        // image loader.
        val product_sku = productListObj.getJSONObject("product_sku")
        // The SKU's product_attr, not a date, is what fills tv_order_date_range.
        val product_attr = product_sku.getString("product_attr")
        val image = productListObj.getJSONObject("image")
        var file_path: String? = null
        if (image != null) {
            file_path = image.getString("file_path")
        }
        helper.setText(R.id.tv_order_date_range, product_attr)
        ImgLoader.displayRoundImageView(mContext, file_path, helper.getView<ImageView>(R.id.img), 8)

        //商品类型
        helper.setText(R.id.tv_goto_ad, store_type)

    }
}
