/*
 * Binds OrderInfoBean rows for an order list: order number, status text, store type, creation
 * time, and a summary of the first product. state_status picks the status colour and which of
 * three action buttons is visible, while four buttons are registered as child-click targets. The
 * product JSON is parsed once up front; the supplier JSON supplies store_type.
 */
package com.ct.HaoHuang.adapter

import android.graphics.Color
import android.widget.ImageView

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.ImgLoader
import com.ct.HaoHuang.R
import com.ct.HaoHuang.bean.OrderInfoBean

class OrderItemAdapter(datas: List<OrderInfoBean>) : BaseQuickAdapter<OrderInfoBean, BaseViewHolder>(R.layout.adapter_order_info_item, datas) {

    override fun convert(helper: BaseViewHolder, item: OrderInfoBean) {
        // item.product must be JSON array text; its first element alone feeds the product summary
        // further down.
        var productListArr = JSON.parseArray(item.product)
        helper.setText(R.id.tv_order_sn, "编号：" + item.order_no)
                .setText(R.id.tv_order_status, item.state_text)

        // Each branch sets all three buttons, because holders are reused and a button shown for
        // one status must be hidden again for the next. Status "3" hides every button and greys
        // the status.
        if (item.state_status.equals("3")) {
            helper.setTextColor(R.id.tv_order_status, Color.parseColor("#999999"))
            helper.setGone(R.id.tv_goto_comment, false)
            helper.setGone(R.id.tv_goto_pay, false)
            helper.setGone(R.id.tv_shouhuo, false)
        } else if (item.state_status.equals("5")) {
            helper.setTextColor(R.id.tv_order_status, Color.parseColor("#999999"))
            helper.setGone(R.id.tv_goto_comment, true)
            helper.setGone(R.id.tv_goto_pay, false)
            helper.setGone(R.id.tv_shouhuo, false)
        } else if (item.state_status.equals("0")) {
            helper.setTextColor(R.id.tv_order_status, Color.parseColor("#B1173C"))
            helper.setGone(R.id.tv_goto_comment, false)
            helper.setGone(R.id.tv_goto_pay, true)
            helper.setGone(R.id.tv_shouhuo, false)
        } else if (item.state_status.equals("2")) {
            helper.setTextColor(R.id.tv_order_status, Color.parseColor("#B1173C"))
            helper.setGone(R.id.tv_goto_comment, false)
            helper.setGone(R.id.tv_goto_pay, false)
            helper.setGone(R.id.tv_shouhuo, true)
        } else {
            helper.setTextColor(R.id.tv_order_status, Color.parseColor("#B1173C"))
            helper.setGone(R.id.tv_goto_comment, false)
            helper.setGone(R.id.tv_goto_pay, false)
            helper.setGone(R.id.tv_shouhuo, false)
        }

        //商品类型
        val supllier = item.supplier
        // supplier must parse to a JSON object, since getString is called on the result directly.
        val storeTypeJson = JSON.parseObject(supllier)
        val store_type = storeTypeJson.getString("store_type")
        helper.setText(R.id.tv_goto_ad, store_type)

        // The four click listeners are added even for hidden buttons.
        helper.setText(R.id.tv_create_time, "下单时间：" + item.create_time)
                .addOnClickListener(R.id.tv_goto_pay)
                .addOnClickListener(R.id.tv_goto_info)
                .addOnClickListener(R.id.tv_goto_comment)
                .addOnClickListener(R.id.tv_shouhuo)

        // A null or empty product array skips the block, leaving name, attribute, price, count and
        // image untouched for this bind.
        if (productListArr != null && productListArr.size > 0) {
            //[{"product_id":20,"product_name":"自二次开发","is_points_discount":0,"product_sku_id":"20_108104","product_attr":"5.6 Inch","product_no":"20_N123445002","product_price":"2.00","content":null,"total_num":"1","total_price":"2.00","total_pay_price":"2.00","express_price":"0.00","refund_price":"0.00","is_use_coupon":0,"image":{"image_id":3,"file_name":"1ae9becc7a6e3c8ba157.jpg","file_path":"upload\/image\/20180913\/1ae9becc7a6e3c8ba157.jpg"},"product_sku":{"product_sku_id":"20_108104","product_id":20,"content":null,"product_no":"20_N123445002","product_price":"2.00","line_price":"0.00","stock_num":999977,"product_weight":"0.00","product_attr":"5.6 Inch","image_id":"0","product":{"product_id":20,"product_name":"自二次开发","image_id":0,"content":null,"is_delete":0,"description":"曾文村，位于广西来宾市兴宾区凤凰镇东北部，地处红茶厂半山坡，离县城12公里，面积2平方公里，有200多户居民。当地遍种茶树，是一个典型的农业村庄。","selling_point":null,"sales_initial":25,"sales_actual":15,"poster_id":3,"image":[{"product_image_id":"1","product_id":20,"image_id":1},{"product_image_id":"2","product_id":20,"image_id":2}]}},"order_id":23}]
            val itemJSon = JSON.parseObject(productListArr.get(0).toString())
            //{"product_id":20,"product_name":"自二次开发","is_points_discount":0,"product_sku_id":"20_108104","product_attr":"5.6 Inch","product_no":"20_N123445002","product_price":"2.00","content":null,"total_num":"1","total_price":"2.00","total_pay_price":"2.00","express_price":"0.00","refund_price":"0.00","is_use_coupon":0,"image":{"image_id":3,"file_name":"1ae9becc7a6e3c8ba157.jpg","file_path":"upload\/image\/20180913\/1ae9becc7a6e3c8ba157.jpg"},"product_sku":{"product_sku_id":"20_108104","product_id":20,"content":null,"product_no":"20_N123445002","product_price":"2.00","line_price":"0.00","stock_num":999977,"product_weight":"0.00","product_attr":"5.6 Inch","image_id":"0","product":{"product_id":20,"product_name":"自二次开发","image_id":0,"content":null,"is_delete":0,"description":"曾文村，位于广西来宾市兴宾区凤凰镇东北部，地处红茶厂半山坡，离县城12公里，面积2平方公里，有200多户居民。当地遍种茶树，是一个典型的农业村庄。","selling_point":null,"sales_initial":25,"sales_actual":15,"poster_id":3,"image":[{"product_image_id":"1","product_id":20,"image_id":1},{"product_image_id":"2","product_id":20,"image_id":2}]}}}
            val product_name = itemJSon.getString("product_name")
            val product_attr = itemJSon.getString("product_attr")
            // The price shown is total_pay_price, e.g. "2.00" in the sample, not product_price or
            // total_price.
            val total_pay_price = itemJSon.getString("total_pay_price")
            val total_num = itemJSon.getString("total_num")
            // This path expects an image object on the product: image_json is used without a null
            // check.
            val image_json = itemJSon.getJSONObject("image")
            val file_path = image_json.getString("file_path")

            helper.setText(R.id.tv_order_name, product_name)
            helper.setText(R.id.tv_order_date_range, product_attr)
            helper.setText(R.id.tv_order_price, total_pay_price)
            // Quantity is prefixed with "x", so a total_num of "1" shows as "x1".
            helper.setText(R.id.tv_order_num, "x" + total_num)

            ImgLoader.display(mContext, file_path, helper.getView<ImageView>(R.id.img_file_path))
        }


    }
}
