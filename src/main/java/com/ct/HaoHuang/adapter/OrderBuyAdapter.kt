/*
 * Binds each SupplierListBean to an adapter_order_buy card by parsing its JSON string fields with
 * fastjson. The first element of productList fills the card's header fields, the supplier JSON
 * supplies store_type, and couponList only decides the no-coupon message. The whole productList is
 * then split into per-product JSON strings and handed, together with store_type, to a fresh nested
 * OrderChildBuyAdapter in rc_shop.
 */
package com.ct.HaoHuang.adapter

import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.ImgLoader
import com.ct.HaoHuang.R
import com.ct.HaoHuang.bean.CouponBean
import com.ct.HaoHuang.bean.SupplierListBean

class OrderBuyAdapter(datas: List<SupplierListBean>) : BaseQuickAdapter<SupplierListBean, BaseViewHolder>(R.layout.adapter_order_buy, datas) {

    override fun convert(helper: BaseViewHolder, item: SupplierListBean) {

        val productListStr = item.productList
        // productList must be a JSON array with at least one object: an empty array makes get(0)
        // throw, and only element 0 feeds the header fields.
        val productListObj = JSON.parseArray(productListStr).get(0) as JSONObject
        //  {"product_id":1,"product_name":"商品名","is_points_discount":0,"product_sku_id":"1_108104","product_attr":"500M流量包","product_no":"N123445","product_price":0.02,"content":null,"total_num":1,"total_price":0.02,"express_price":0,"is_use_coupon":0,"image":{"image_id":3,"file_name":"1ae9becc7a6e3c8ba157.jpg","file_path":"uploads/image/20180913/1ae9becc7a6e3c8ba157.jpg"},"product_sku":{"product_sku_id":"1_108104","product_id":1,"content":null,"product_no":"N123445","product_price":0.02,"line_price":0.02,"stock_num":9980,"product_weight":0.00,"product_attr":"500M流量包","image_id":"0","product":{"product_id":1,"product_name":"商品名","image_id":0,"content":null,"is_delete":0,"description":"商品描述","selling_point":null,"sales_initial":9965,"sales_actual":15,"poster_id":3,"image":[{"product_image_id":"1","product_id":1,"image_id":3},{"product_image_id":"3","product_id":1,"image_id":5},{"product_image_id":"5","product_id":1,"image_id":7}]}}}

        val product_name = productListObj.getString("product_name")
        // getString returns numbers as text, so a numeric express_price of 0, as in the sample, is
        // shown as "0".
        val express_price = productListObj.getString("express_price")
        val total_num = productListObj.getString("total_num")
        val total_price = productListObj.getString("total_price")
        val product_price = productListObj.getString("product_price")
        helper.setText(R.id.tv_order_name, product_name)
        helper.setText(R.id.tv_order_total_price, product_price)
        // Quantity gets an "x" prefix, so total_num 1 shows as "x1".
        helper.setText(R.id.tv_order_total_num, "x" + total_num)
        helper.setText(R.id.tv_order_total_price1, total_price)
        helper.setText(R.id.tv_order_send_price, express_price)

        // product_sku must be present; it holds only an image_id, so the picture is the product's
        // own image object (as in the sample above). Without one, file_path stays null for the
        // loader.
        val product_sku = productListObj.getJSONObject("product_sku")
        val product_attr = product_sku.getString("product_attr")
        val image = productListObj.getJSONObject("image")
        var file_path: String? = null
        if (image != null) {
            file_path = image.getString("file_path")
        }
        helper.setText(R.id.tv_order_date_range, product_attr)
        ImgLoader.displayRoundImageView(mContext, file_path, helper.getView<ImageView>(R.id.img), 8)

        //商品类型
        val supllier = item.supplier
        // supplier must hold a JSON object; the store_type read from it is shown here and is also
        // passed down to every nested row.
        val storeTypeJson = JSON.parseObject(supllier)
        val store_type = storeTypeJson.getString("store_type")
        helper.setText(R.id.tv_goto_ad, store_type)

        val is_points_discount = productListObj.getString("is_points_discount")
        val max_points_discount = productListObj.getString("max_points_discount")
        // Only an is_points_discount of exactly "1" shows max_points_discount; 0, as in the
        // sample, shows "0".
        if (is_points_discount.equals("1")) {
            helper.setText(R.id.tv_order_integral_num, max_points_discount)
        } else {
            helper.setText(R.id.tv_order_integral_num, "0")
        }


        val couponListStr = item.couponList
        val couponListList = JSON.parseArray(couponListStr, CouponBean::class.java)
        // Only a null or empty coupon list writes the no-coupon text; a non-empty list leaves
        // tv_order_coupon_num as it is.
        if (couponListList == null || couponListList.size <= 0) {
            //无可用优惠券
            helper.setText(R.id.tv_order_coupon_num, "无可用优惠券")
        }

        // The whole array, element 0 included, is parsed again with each object as a JSON string,
        // which OrderChildBuyAdapter.convert turns back into an object.
        val tmpList = JSON.parseArray(productListStr, String::class.java)
        //展开后的子rv
        val adapter = OrderChildBuyAdapter(tmpList)
        // store_type is set before the adapter is attached so every child row binds with the
        // supplier's value instead of the empty default.
        adapter.store_type = store_type
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        // A new vertical LinearLayoutManager and a new adapter are built on every bind, replacing
        // whatever the reused RecyclerView held.
        helper.getView<RecyclerView>(R.id.rc_shop).layoutManager = linearLayoutManager
        helper.getView<RecyclerView>(R.id.rc_shop).adapter = adapter
    }
}
