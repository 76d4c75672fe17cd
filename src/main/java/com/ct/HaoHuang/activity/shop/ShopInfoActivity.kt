/*
 * Shows an order confirmation screen built from a JSON order preview passed in the launching
 * intent, lets the user pick at most one coupon, and submits the order through one of three
 * endpoints chosen by product_type. initViewsAndEvents parses the payload once and stores the
 * product id, base price and quantity in fields that the submit methods read later. Picking a
 * coupon changes only coupon_id and the shown price, and the submit callbacks read the price back
 * from that text view. The default address is fetched again on every onResume, so the address card
 * refreshes after returning from the address screen.
 */
package com.ct.HaoHuang.activity.shop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.adapter.CouponDialogAdapter
import com.ct.HaoHuang.adapter.OrderBuyAdapter
import com.ct.HaoHuang.bean.CouponBean
import com.ct.HaoHuang.bean.SupplierListBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.DecimalUtil
import kotlinx.android.synthetic.main.activity_shop_info.*

class ShopInfoActivity : BaseActivity(), View.OnClickListener {

    // Base price from orderInfo.orderData, never changed after parsing, so each coupon discount is
    // subtracted from it rather than from an already discounted price, and cancelling restores it.
    lateinit var order_pay_price: String
    lateinit var order_total_num: String
    lateinit var product_id: String
    lateinit var product_type: String
    // Zero means no coupon selected; orderBuy and orderCart send this value as is.
    var coupon_id: Int = 0
    // First product of the first supplier; pointsOrderBuy reads its point_sku object.
    lateinit var productList: JSONObject
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_shop_info
    }

    companion object {
        /**
         * The data string is the raw JSON preview parsed in initViewsAndEvents, and product_sku_id
         * is read back from the intent at submit time; a null context starts nothing.
         */
        fun forward(context: Context?, data: String?, product_type: String?,product_sku_id:String?) {
            val intent = Intent(context, ShopInfoActivity::class.java)
            intent.putExtra("data", data)
            intent.putExtra("product_type", product_type)
            intent.putExtra("product_sku_id", product_sku_id)
            context?.startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on first show and on every return, such as after AddressActivity, so a newly chosen
        // default address appears.
        addressDefault()
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        titleView.text = "订单详情"
        tv_submit.setOnClickListener(this)
        tv_close.setOnClickListener(this)
        ll_address.setOnClickListener(this)
        rl_address.setOnClickListener(this)
        // Compared in onClick to pick the submit endpoint.
        product_type = intent.getStringExtra("product_type")
        val data = intent.getStringExtra("data")
        val parseObject = JSON.parseObject(data)
        val orderInfo = parseObject.getJSONObject("orderInfo")
        // The supplier list is read twice: as typed beans for the list adapter and as raw JSON to
        // reach the first supplier's product and coupons.
        val supplierList = orderInfo.getJSONArray("supplierList")
        val parseList =
            JSON.parseArray(orderInfo.getString("supplierList"), SupplierListBean::class.java)
        val mAdapter = OrderBuyAdapter(parseList)
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rc_order_buy.layoutManager = linearLayoutManager
        rc_order_buy.adapter = mAdapter
        // Assumes at least one supplier with at least one product; only that first entry supplies
        // product_id and the coupon list.
        val supplier = supplierList.get(0) as JSONObject
        val productList = supplier.getJSONArray("productList")
        this.productList = productList.get(0) as JSONObject
        product_id = this.productList.getString("product_id")
        val orderData = supplier.getJSONObject("orderData")
        var parseArray: MutableList<CouponBean>
        val couponList = orderData.getString("couponList")
        parseArray =
            JSON.parseArray(couponList, CouponBean::class.java)
        setCoupon(parseArray)

        // Price and count come from the orderInfo level orderData, not the supplier's orderData
        // used for coupons.
        val order = orderInfo.getJSONObject("orderData")
        order_pay_price = order.getString("order_pay_price")
        order_total_num = order.getString("order_total_num")
        tv_order_pay_price.text = "¥$order_pay_price"
        tv_order_total_num1.text = "共 $order_total_num 件"
    }

    fun setCoupon(couponBean: MutableList<CouponBean>) {
        // With no coupons the list gets no adapter and ll_u gets no click handler, so the coupon
        // overlay cannot be opened from it.
        if (couponBean.size > 0) {
            val mAdapter = CouponDialogAdapter(couponBean)
            val linearLayoutManager = LinearLayoutManager(mContext)
            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
            rc_couponList.layoutManager = linearLayoutManager
            rc_couponList.adapter = mAdapter
            mAdapter.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                    mAdapter.mCurrentPostion = position
                    mAdapter.notifyDataSetChanged()
                    ll.visibility = View.GONE
                    coupon_id = couponBean.get(position).coupon_id

                    // coupon_type is itself a JSON string whose value field is the discount; with
                    // a base price of 100 and a value of 20 the label shows the difference, 80.
                    val parseObject = JSON.parseObject(couponBean.get(position).coupon_type)
                    val subtract =
                        DecimalUtil.subtract(
                            order_pay_price,
                            parseObject.getString("value"),
                            2
                        )
                    tv_order_pay_price.text = "¥$subtract"
                }
            ll_u.setOnClickListener {
                ll.visibility = View.VISIBLE
            }

            ll_cancle_uh.setOnClickListener {
                // Minus one clears the marked row, and the id and price go back to no coupon.
                mAdapter.mCurrentPostion = -1
                mAdapter.notifyDataSetChanged()
                ll.visibility = View.GONE
                coupon_id = 0
                tv_order_pay_price.text = "¥$order_pay_price"
            }
        } else {
            tv_coupon_list.text = "无可用优惠券"
        }

    }

    fun orderBuy() {
        val map = HashMap<Any, Any>()
        map["delivery"] = 10
        map["product_id"] = product_id
        // Sends the order's total item count from orderData as the product quantity.
        map["product_num"] = order_total_num
        map["pay_source"] = "android"
        map["remark"] = ed_remark.text.toString()
        map["coupon_id"] = coupon_id
        // The sku id is read from the intent each time rather than kept in a field.
        val product_sku_id = intent.getStringExtra("product_sku_id")
        map["product_sku_id"] = product_sku_id

        HttpClient.getInstance().postUpJson(HttpUrl.orderBuy, map, "orderBuy")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    val parseObject = JSON.parseObject(data)
                    val order_id = parseObject.getString("order_id")
                    // Strips array brackets and quotes, so an id text like ["123"] becomes 123.
                    val pay_order_id = order_id.replace("[\"", "").replace("\"]", "")
                    // Taken from the shown label minus the currency sign, so it includes any
                    // chosen coupon discount.
                    val pay_price = tv_order_pay_price.text.toString().replace("¥", "")
                    ShopPayActivity.forward(mContext, pay_order_id, pay_price)
                }
            })
    }

    // For cart checkout the product_sku_id extra is sent as the cart ids.
    fun orderCart() {
        val map = HashMap<Any, Any>()
        val product_sku_id = intent.getStringExtra("product_sku_id")
        map["cart_ids"] = product_sku_id
        map["pay_source"] = "android"
        map["remark"] = ed_remark.text.toString()
        map["coupon_id"] = coupon_id

        HttpClient.getInstance().postUpJson(HttpUrl.orderCart, map, "orderCart")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    val parseObject = JSON.parseObject(data)
                    val order_id = parseObject.getString("order_id")
                    val pay_order_id = order_id.replace("[\"", "").replace("\"]", "")
                    val pay_price = tv_order_pay_price.text.toString().replace("¥", "")
                    ShopPayActivity.forward(mContext, pay_order_id, pay_price)
                }
            })
    }

    // Points orders send the sku and the stored product's point sku ids; no coupon or remark is
    // sent.
    fun pointsOrderBuy() {
        val map = HashMap<Any, Any>()
        val product_sku_id = intent.getStringExtra("product_sku_id")
        map["product_sku_id"] = product_sku_id
        map["pay_source"] = "android"
        map["product_num"] = order_total_num
        val point_sku = productList.getJSONObject("point_sku")
        map["point_product_sku_id"] = point_sku.getString("point_product_sku_id")
        map["point_product_id"] = point_sku.getString("point_product_id")
        HttpClient.getInstance().postUpJson(HttpUrl.pointsOrderBuy, map, "orderCart")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    val parseObject = JSON.parseObject(data)
                    val order = parseObject.getJSONObject("orderInfo")
                    val order_id = order.getString("order_id")
                    val pay_price = order.getString("pay_price")
                    // Only the exact text "0" counts as nothing to pay and opens the order list;
                    // any other value goes to the payment screen with the server's price.
                    if ("0".equals(pay_price)) {
                        OrderActivity.forward(mContext)
                    } else {
                        ShopPayActivity.forward(mContext, order_id, pay_price)
                    }
                }
            })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_submit -> {
                // "car_pay" goes to cart checkout, "point_pay" to the points order, and any other
                // type to a single product order.
                if (product_type.equals("car_pay")) {
                    orderCart()
                } else {
                    if (product_type.equals("point_pay")) {
                        pointsOrderBuy()
                    } else {
                        orderBuy()
                    }
                }
            }
            // Hides the coupon overlay without changing the current selection.
            R.id.tv_close -> ll.visibility = View.GONE
            R.id.ll_address, R.id.rl_address ->
                AddressActivity.forward(this)
        }
    }

    // Loads the default address and switches between the address card and the add address row.
    fun addressDefault() {
        val map = HashMap<Any, Any>()
        HttpClient.getInstance().get(HttpUrl.addressDefault, map, "addressDefault")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    var detail =
                        JSON.parseObject(data)?.getString("detail")
                    // An empty detail or "[]" means no default address, so the add-address row is
                    // shown instead of the address card, and the other way round.
                    if (TextUtils.isEmpty(detail) || "[]".equals(detail)) {
                        rl_address.visibility = View.VISIBLE
                        ll_address.visibility = View.GONE
                    } else {
                        ll_address.visibility = View.VISIBLE
                        rl_address.visibility = View.GONE
                        // The detail text is parsed a second time as an object; province, city and
                        // region are joined with no separators before the street detail.
                        val parseObject = JSON.parseObject(detail)
                        val region = parseObject?.getJSONObject("region")
                        tv_name.text = parseObject?.getString("name")
                        tv_detail.text =
                            "${region?.getString("province")}${region?.getString("city")}${region?.getString(
                                "region"
                            )}${parseObject?.getString("detail")}"
                    }
                }
            })
    }
}
