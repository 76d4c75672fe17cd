/*
 * Shows one order, loaded by the "order_id" extra, and offers actions on it. orderDetail fills the
 * status, money, address, store and product views. It also stores total_price, order_product_id
 * and product_id, which the click handler later passes to the pay and comment screens. Each click
 * reads order_id from the intent again: cancel calls the cancel endpoint and reloads the detail,
 * pay opens ShopPayActivity, logistics opens ExpressActivity, and comment opens CommentActivity
 * and closes this screen. The action buttons shown depend on the order's state_status.
 */
package com.ct.HaoHuang.activity.shop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ct.HaoHuang.ImgLoader
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.activity.ad.CommentActivity
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_order_info.*

/**
 * 订单列表详情
 */
class ShopOrderInfoActivity : BaseActivity(), View.OnClickListener {

    // Assigned only in orderDetail's success callback and read by the pay click. Because it is
    // lateinit, reading it before the first response arrives throws.
    lateinit var total_price: String
    // Both ids stay empty until the detail loads. They are then taken from the order's first
    // product and passed to the comment screen.
    var order_product_id = "";//订单商品id
    var product_id = "";//商品id

    companion object {
        fun forward(context: Context?, order_id: String?) {
            val intent: Intent = Intent(context, ShopOrderInfoActivity::class.java);
            intent.putExtra("order_id", order_id)
            context?.startActivity(intent)
        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_order_info
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        titleView.text = "订单列表"
        tv_pay.setOnClickListener(this)
        tv_cancle.setOnClickListener(this)
        tv_delete.setOnClickListener(this)
        tv_wuliu.setOnClickListener(this)
        tv_fuwu.setOnClickListener(this)
        tv_pl.setOnClickListener(this)
        // The first load. cancel calls the same method again, so the view can be refreshed more
        // than once while the screen is open.
        orderDetail()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancle -> {
                val order_id = intent.getStringExtra("order_id")
                cancel(order_id)
            }
            R.id.tv_pay -> {
                val order_id = intent.getStringExtra("order_id")
                // Sends the total saved from the last detail response along with the id.
                ShopPayActivity.forward(mContext, order_id, total_price)
            }
            R.id.tv_wuliu -> {
                val order_id = intent.getStringExtra("order_id")
                ExpressActivity.forward(mContext, order_id)
            }
            R.id.tv_pl -> {

                val order_id = intent.getStringExtra("order_id")
                CommentActivity.forward(mContext, order_id,order_product_id,product_id)
                // Closing here means going back from the comment screen skips this detail screen.
                finish()

            }
        }

    }


    // On success, the detail is reloaded first so the status text and buttons show the new state.
    // The server's message is then shown as a toast.
    fun cancel(order_id: String) {
        val map = HashMap<Any, Any>()
        map["order_id"] = order_id
        HttpClient.instance.get(HttpUrl.cancel, map, "cancel").execute(object : HttpCallback(this@ShopOrderInfoActivity) {
            override fun onSuccess(code: Int, msg: String, data: String) {
                orderDetail()
                ToastUtil.show(msg)
            }
        })
    }

    fun orderDetail() {
        val map = HashMap<Any, Any>()
        map["order_id"] = intent.getStringExtra("order_id")
        HttpClient.instance.get(HttpUrl.orderListDetail, map, "orderListDetail").execute(object : HttpCallback(this@ShopOrderInfoActivity) {
            override fun onSuccess(code: Int, msg: String, data: String) {
                val jsonObject = JSON.parseObject(data);
                val order = jsonObject.getJSONObject("order");
                val state_text = order.getString("state_text");//订单状态
                val express_price = order.getString("express_price");//快递费
                val buyer_remark = order.getString("buyer_remark");//订单备注
                val coupon_money = order.getString("coupon_money");//优惠券
                val points_money = order.getString("points_money");//积分
                // Kept in a field, not a local, because the pay click needs it after this callback
                // returns.
                total_price = order.getString("total_price");//总金额
                val order_source_text = order.getString("order_source_text");//来源
                val order_no = order.getString("order_no");//订单编号
                val create_time = order.getString("create_time");//订单时间

                tv_state_text.text = state_text
                tv_express_price.text = express_price
                tv_buyer_remark.text = buyer_remark
                tv_coupon_money.text = coupon_money
                tv_points_money.text = points_money
                // Only the total gets the yuan sign. The other amounts are shown as the server
                // sent them.
                tv_total_price.text = "¥" + total_price
                tv_order_source_text.text = order_source_text
                tv_order_no.text = order_no
                tv_create_time.text = create_time
                // The payment method is a nested object, and only its "text" label is shown.
                val pay_type_ob = order.getJSONObject("pay_type")
                val text = pay_type_ob.getString("text")
                tv_pay_type.text = text//支付方式

                //收货地址
                val address_ob = order.getJSONObject("address")
                // The region object may be absent. When it is, province, city and region all stay
                // null before they are joined on the region line.
                val regionOb: JSONObject? = address_ob.getJSONObject("region")
                var province: String? = null
                if (regionOb != null) {
                    province = regionOb.getString("province");
                }
                var city: String? = null
                if (regionOb != null) {
                    city = regionOb.getString("city");
                }
                var region: String? = null
                if (regionOb != null) {
                    region = regionOb.getString("region");
                }
                val detail = address_ob.getString("detail");
                val name = address_ob.getString("name");
                val phone = address_ob.getString("phone");
                tv_address_detail.text = detail
                tv_address_region.text = province + " " + city + " " + region
                tv_address_name_phone.text = name + " " + phone

                val supplier_ob = order.getJSONObject("supplier")

                // The supplier's store_type string is shown as it arrives.
                val store_type = supplier_ob.getString("store_type")
                tv_store_type.text = store_type

                //订单状态
                val state_status = order.getString("state_status");
                // The buttons of the previous state are hidden first (the detail reloads after a
                // cancel). Then 0 shows cancel and pay; 1 and 2 show logistics and cancel and hide
                // the service button; 3 shows delete; 5 shows comment. Any other code shows none.
                tv_cancle.visibility = View.GONE
                tv_pay.visibility = View.GONE
                tv_wuliu.visibility = View.GONE
                tv_delete.visibility = View.GONE
                tv_pl.visibility = View.GONE
                if ("0".equals(state_status)) {
                    tv_cancle.visibility = View.VISIBLE
                    tv_pay.visibility = View.VISIBLE
                } else if ("1".equals(state_status)) {
                    tv_wuliu.visibility = View.VISIBLE
                    tv_fuwu.visibility = View.GONE
                    tv_cancle.visibility = View.VISIBLE
                } else if ("2".equals(state_status)) {
                    tv_wuliu.visibility = View.VISIBLE
                    tv_fuwu.visibility = View.GONE
                    tv_cancle.visibility = View.VISIBLE
                } else if ("3".equals(state_status)) {
                    tv_delete.visibility = View.VISIBLE
                } else if ("5".equals(state_status)) {
                    tv_pl.visibility = View.VISIBLE
                }

                //商品列表
                val jsonArray: JSONArray? = order.getJSONArray("product");
                // Only the first product of the order is shown and its ids captured. With a
                // missing or empty array, the product views and ids keep their earlier values,
                // which on the first load are the empty strings.
                if (jsonArray != null && jsonArray.size > 0) {
                    val product_ob = jsonArray.get(0) as JSONObject
                    order_product_id = product_ob.getString("order_product_id")
                    product_id = product_ob.getString("product_id")

                    val product_name = product_ob.getString("product_name")//商品名
                    val product_attr = product_ob.getString("product_attr")//商品规格
                    val total_pay_price = product_ob.getString("total_pay_price")//商品价格
                    val total_num = product_ob.getString("total_num")//商品数量
                    val image = product_ob.getJSONObject("image")
                    val file_path = image.getString("file_path")//商品图片

                    tv_product_name.text = product_name
                    tv_product_attr.text = product_attr
                    tv_total_pay_price.text = total_pay_price
                    // The quantity is shown with an "x" prefix, so a total_num of "3" shows as
                    // "x3".
                    tv_total_num.text = "x" + total_num
                    // file_path is the product image's address, loaded into img_file_path.
                    ImgLoader.display(mContext, file_path, img_file_path)
                }
            }
        })
    }

}
