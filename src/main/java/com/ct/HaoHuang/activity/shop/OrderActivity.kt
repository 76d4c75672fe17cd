/*
 * Shows the user's orders under six status tabs and acts on individual orders. A tab click resets
 * all six indicators, highlights its own, stores the matching filter in dataType and calls
 * orderList. orderList fetches the filtered list and hands it to initRc, which replaces the
 * adapter data. Buttons inside each row open the order details, payment or comment screens, or
 * confirm receipt through orderReceipt, which reloads the list when it succeeds.
 */
package com.ct.HaoHuang.activity.shop

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.activity.ad.CommentActivity
import com.ct.HaoHuang.adapter.OrderItemAdapter
import com.ct.HaoHuang.bean.OrderInfoBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.ToastUtil
import com.ct.blue.utils.QuickAppManager

class OrderActivity : BaseActivity(), View.OnClickListener {

    /**
     * The filter sent as the dataType request parameter: "all", "payment", "delivery", "received",
     * "comment" or "completed", set by the tabs. It starts as "all", which matches tab 1 being
     * highlighted at startup.
     */
    var dataType: String = "all"
    /**
     * Assigned in initViewsAndEvents before the first orderList call; reading it before then
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: OrderItemAdapter
    /**
     * Hides all six underline views and greys all six labels, so the caller then marks exactly one
     * tab as selected.
     */
    fun initState() {
        findViewById<View>(R.id.view_1).visibility = View.GONE
        findViewById<View>(R.id.view_2).visibility = View.GONE
        findViewById<View>(R.id.view_3).visibility = View.GONE
        findViewById<View>(R.id.view_4).visibility = View.GONE
        findViewById<View>(R.id.view_5).visibility = View.GONE
        findViewById<View>(R.id.view_6).visibility = View.GONE
        findViewById<TextView>(R.id.tv_state_1).setTextColor(Color.parseColor("#999999"))
        findViewById<TextView>(R.id.tv_state_2).setTextColor(Color.parseColor("#999999"))
        findViewById<TextView>(R.id.tv_state_3).setTextColor(Color.parseColor("#999999"))
        findViewById<TextView>(R.id.tv_state_4).setTextColor(Color.parseColor("#999999"))
        findViewById<TextView>(R.id.tv_state_5).setTextColor(Color.parseColor("#999999"))
        findViewById<TextView>(R.id.tv_state_6).setTextColor(Color.parseColor("#999999"))
    }

    /**
     * Every tab branch follows the same order: reset, highlight, set dataType, reload. dataType
     * must be set before orderList runs, because orderList reads it when it builds the request.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_state_1 -> {
                initState()
                findViewById<View>(R.id.view_1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_state_1).setTextColor(Color.parseColor("#222222"))
                dataType = "all"
                orderList()
            }
            R.id.ll_state_2 -> {
                initState()
                findViewById<View>(R.id.view_2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_state_2).setTextColor(Color.parseColor("#222222"))
                dataType = "payment"
                orderList()
            }
            R.id.ll_state_3 -> {
                initState()

                findViewById<View>(R.id.view_3).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_state_3).setTextColor(Color.parseColor("#222222"))
                dataType = "delivery"
                orderList()
            }
            R.id.ll_state_4 -> {
                initState()

                findViewById<View>(R.id.view_4).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_state_4).setTextColor(Color.parseColor("#222222"))
                dataType = "received"
                orderList()
            }
            R.id.ll_state_5 -> {
                initState()

                findViewById<View>(R.id.view_5).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_state_5).setTextColor(Color.parseColor("#222222"))
                dataType = "comment"
                orderList()
            }
            R.id.ll_state_6 -> {
                initState()

                findViewById<View>(R.id.view_6).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_state_6).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.tv_state_6).textSize = 15f
                dataType = "completed"
                orderList()
            }
        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_order
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        QuickAppManager.getInstance().clearToPayTwoTop()
        findViewById<TextView>(R.id.titleView).setText("订单列表")
        findViewById<LinearLayout>(R.id.ll_info).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_state_1).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_state_2).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_state_3).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_state_4).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_state_5).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_state_6).setOnClickListener(this)
        initState()
        findViewById<View>(R.id.view_1).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_state_1).setTextColor(Color.parseColor("#222222"))
        findViewById<TextView>(R.id.tv_state_1).textSize = 15f
        // The adapter starts empty; rows appear only once orderList succeeds and initRc replaces
        // the data.
        val listBean: MutableList<OrderInfoBean> = mutableListOf<OrderInfoBean>()
        mAdapter = OrderItemAdapter(listBean)
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rc_info).layoutManager = manager
        findViewById<RecyclerView>(R.id.rc_info).adapter = mAdapter
        // Positions index mAdapter.data, the adapter's current list, so each click acts on the
        // order shown in that row after the latest reload.
        mAdapter.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                when (view?.id) {
                    R.id.tv_goto_info -> {
                        ShopOrderInfoActivity.forward(mContext, mAdapter.data[position].order_id)
                    }

                    R.id.tv_goto_pay -> {
                        ShopPayActivity.forward(
                            mContext,
                            mAdapter.data[position].order_id,
                            mAdapter.data[position].total_price,
                        )
                    }

                    // Confirming receipt sends a request for that order; the list refreshes only
                    // after the server reports success.
                    R.id.tv_shouhuo -> {
                        orderReceipt(mAdapter.data[position].order_id)
                    }

                    // product holds a JSON array string, and only its first element is used. For
                    // example, [{"order_product_id":"5","product_id":"9"}] forwards "5" and "9".
                    // An array that parses to null or is empty opens nothing.
                    R.id.tv_goto_comment -> {
                        val item = mAdapter.data[position]
                        val order_id = item.order_id
                        val product = item.product
                        val parse = JSON.parseArray(product)
                        if (parse != null && parse.size > 0) {
                            val firstProduct = parse.get(0) as JSONObject
                            val order_product_id = firstProduct.getString("order_product_id")
                            val product_id = firstProduct.getString("product_id")

                            CommentActivity.forward(mContext, order_id, order_product_id, product_id)

                        }
                    }
                }
            }
        // The first load uses the default dataType "all".
        orderList()

    }

    /**
     * Requests only page 1 with list_rows 100, so no later pages are ever fetched. The response
     * data is expected to be a JSON object whose "list" object holds a "data" array of orders.
     * That array is parsed into OrderInfoBean items and passed to initRc.
     */
    fun orderList() {
        val params = HashMap<String, Any>()
        params.put("page", 1)
        params.put("list_rows", 100)
        params.put("dataType", dataType)
        HttpClient.getInstance().get(HttpUrl.orderList, params, "orderList")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    val jobj = JSON.parseObject(data)
                    val str = jobj.getJSONObject("list")
                    val ll_data = str.getString("data")
                    val listBean: List<OrderInfoBean> =
                        JSON.parseArray(ll_data, OrderInfoBean::class.java)
                    initRc(listBean)
                }


            })

    }

    /**
     * Sends only order_id. On success it shows the server's message, then reloads with the
     * unchanged dataType so the current tab reflects the order's new status.
     */
    fun orderReceipt(order_id: String) {
        val params = HashMap<String, Any>()
        params.put("order_id", order_id)
        HttpClient.getInstance().get(HttpUrl.orderReceipt, params, "orderReceipt")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    ToastUtil.show(msg)
                    orderList()
                }


            })

    }

    /**
     * Replaces the whole list instead of appending, so switching tabs never mixes orders from
     * different filters.
     */
    fun initRc(listBean: List<OrderInfoBean>) {
        mAdapter.replaceData(listBean)
    }

    companion object {
        /**
         * A null context skips startActivity, so no screen opens.
         */
        fun forward(context: Context?) {
            val intent = Intent(context, OrderActivity::class.java)
            context?.startActivity(intent)
        }
    }
}
