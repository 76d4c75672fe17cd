/*
 * Shows one order's details and drives its next step. orderDetail posts the order_id extra, fills
 * the views and stores pay_type, is_process and the cost strings in fields. showDialog and gotoPay
 * read those fields later. Until the response arrives they hold empty strings. The type extra
 * decides whether confirming in the dialog first posts submitOrderStatus or goes straight to
 * gotoPay. A horizontal list shows one order item at a time, and a numbered strip picks which one.
 */
package com.ct.HaoHuang.activity.ad

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.adapter.OrderInfoAdapter
import com.ct.HaoHuang.adapter.StateAdapter
import com.ct.HaoHuang.bean.OrderItemBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.DialogUtils
import com.ct.HaoHuang.utils.ToastUtil

class OrderDetailActivity : BaseActivity(), View.OnClickListener {
    /**
     * Cost and payment fields start empty and are overwritten only in orderDetail's success
     * callback, so the dialog shows a bare "¥" if opened before the response.
     */
    var total_price = ""
    var pay_type = ""
    var is_process = ""
    var design_cost = ""
    var service_cost = ""
    var install_cost = ""
    var materials_cost = ""
    /**
     * Set from the "type" extra in initViewsAndEvents; only "1" and "2" change behavior in
     * showDialog and on the submit button.
     */
    lateinit var type: String
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_ad_order_detail
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleView).text = "详情"
        findViewById<TextView>(R.id.rightView).text = "审批列表"
        findViewById<TextView>(R.id.rightView).setTextColor(Color.parseColor("#B1173C"))
        findViewById<TextView>(R.id.rightView).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_info).setOnClickListener(this)
        type = intent.getStringExtra("type")
        // Runs after type is assigned, because the response handler reads type to set the submit
        // button's visibility.
        orderDetail()
    }

    fun showDialog() {
        val dialogView = DialogUtils.commonDialog(this, R.layout.dialog_order_detail)
        dialogView.findViewById<TextView>(R.id.tv_design_cost).text =
            "¥" + design_cost
        dialogView.findViewById<TextView>(R.id.tv_service_cost).text =
            "¥" + service_cost
        dialogView.findViewById<TextView>(R.id.tv_install_cost).text =
            "¥" + install_cost
        dialogView.findViewById<TextView>(R.id.tv_materials_cost).text =
            "¥" + materials_cost
        dialogView.findViewById<TextView>(R.id.tv_total_price).text =
            "¥" + total_price
        // Dismisses first, then with type "2" posts the status update (which itself continues to
        // gotoPay), with "1" calls gotoPay directly, and with any other type only closes the
        // dialog.
        dialogView.findViewById<TextView>(R.id.tv_buy).setOnClickListener { v ->
            dialogView.dismiss()
            if ("2" == type) {
                submitOrderStatus()
            } else if ("1" == type) {
                gotoPay()
            }
        }
        dialogView.show()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Both the submit and info views open the same cost breakdown dialog.
            R.id.tv_submit -> showDialog()
            R.id.tv_info -> showDialog()

            R.id.rightView -> {
                ExamineListActivity.forward(mContext, intent.getStringExtra("order_id"))

            }

        }
    }

    /**
     * Posts the order_id as JSON. Only on a success callback does it show the server message and
     * continue to gotoPay, so a failed request leaves the user on this screen.
     */
    fun submitOrderStatus() {
        var map = HashMap<Any, Any>()
        map["order_id"] = intent.getStringExtra("order_id")


        HttpClient.instance.postUpJson(HttpUrl.submitOrderStatus, map, "submitOrderStatus")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    ToastUtil.show(msg)
                    gotoPay()

                }
            })

    }

    fun gotoPay() {
        // Opens the payment screen with the order id and total only when pay_type is "1" and
        // is_process is "0", e.g. "1"/"0" pays while "1"/"1" or "2"/"0" goes to the record list.
        // Before orderDetail succeeds both fields are empty, so this takes the else branch.
        if ("1" == pay_type && "0" == is_process) {
            PayTypeActivity.forward(mContext, intent.getStringExtra("order_id"), total_price)
        } else {
            RecordActivity.forward(mContext)

        }
    }

    companion object {
        fun forward(context: Context?, order_id: String, type: String) {
            // Packs order_id and type as extras and starts OrderInfoDetailActivity.
            val intent = Intent(context, OrderInfoDetailActivity::class.java)
            intent.putExtra("order_id", order_id)
            intent.putExtra("type", type)
            context?.startActivity(intent)
        }

    }

    fun orderDetail() {
        var map = HashMap<Any, Any>()
        map["order_id"] = intent.getStringExtra("order_id")


        HttpClient.instance.postUpJson(HttpUrl.orderDetail, map, "orderDetail")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    // Expects data to hold an "order" object with string fields, a "status" object
                    // with "value", and "store.region.city".
                    val data = JSON.parseObject(data)
                    val order = data.getJSONObject("order")

                    val address = order.getString("address")
                    val order_no = order.getString("order_no")
                    val supplier_name = order.getString("supplier_name")
                    val store_name = order.getString("store_name")
                    val linkman = order.getString("linkman")
                    pay_type = order.getString("pay_type")
                    is_process = order.getString("is_process")
                    val status =
                        order.getJSONObject("status").getString("value")
                    if ("1" == status) {
                        findViewById<TextView>(R.id.tv_submit).visibility = View.VISIBLE
                    }
                    // This check runs after the status check and sets visibility in both branches,
                    // so the final visibility depends only on type: gone for "2", visible
                    // otherwise.
                    if ("2" == type) {
                        findViewById<TextView>(R.id.tv_submit).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tv_submit).visibility = View.VISIBLE

                    }
                    total_price = order.getString("total_price")
                    design_cost = order.getString("design_cost")
                    service_cost = order.getString("service_cost")
                    install_cost = order.getString("install_cost")
                    materials_cost = order.getString("materials_cost")


                    val city =
                        order.getJSONObject("store").getJSONObject("region").getString("city")
                    findViewById<TextView>(R.id.tv_city).text = city
                    findViewById<TextView>(R.id.tv_linkman).text = linkman
                    findViewById<TextView>(R.id.tv_total_price).text = total_price
                    findViewById<TextView>(R.id.tv_money).text = total_price
                    findViewById<TextView>(R.id.tv_store_name).text = store_name
                    findViewById<TextView>(R.id.tv_supplier_name).text = supplier_name
                    findViewById<TextView>(R.id.tv_address).text = address
                    findViewById<TextView>(R.id.tv_order_no).text = order_no
                    val items = order.getString("items")
                    // Keeps the full parsed list in mItemBeans, while the adapter gets a separate
                    // one-element list. Switching items replaces that single element rather than
                    // scrolling.
                    val mItemBeans = JSON.parseArray(items, OrderItemBean::class.java).toMutableList()
                    val mItemBean = ArrayList<OrderItemBean>()
                    // Requires items to contain at least one entry; index 0 is shown first.
                    mItemBean.add(mItemBeans[0])
                    val mItemBeanadapter = OrderInfoAdapter(mItemBean)
                    val linearLayoutManager = LinearLayoutManager(this@OrderDetailActivity)
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
                    findViewById<RecyclerView>(R.id.rc_items).layoutManager = linearLayoutManager
                    findViewById<RecyclerView>(R.id.rc_items).adapter = mItemBeanadapter


                    //状态添加
                    val mStateList = ArrayList<String>()
                    // With a single item no number strip is built, and rc_state is left without an
                    // adapter.
                    if (1 == mItemBeans.size) {
                        return;
                    }
                    // Labels are 1-based positions, e.g. three items give "1", "2", "3", matching
                    // indexes 0 to 2 in mItemBeans.
                    for (i in 0 until mItemBeans.size) {
                        mStateList.add((i + 1).toString())
                    }
                    val stateAdapter = StateAdapter(mStateList)
                    // Marks the first label as current, matching the item placed in mItemBean
                    // above.
                    stateAdapter.mCurrentPostion = 0
                    val layoutManager1 = LinearLayoutManager(this@OrderDetailActivity)

                    layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL)
                    findViewById<RecyclerView>(R.id.rc_state).layoutManager = layoutManager1
                    findViewById<RecyclerView>(R.id.rc_state).adapter = stateAdapter
                    stateAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                        override fun onItemClick(
                            adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                            view: View,
                            position: Int
                        ) {
                            // Tapping label at position p puts mItemBeans[p] into slot 0 of the
                            // displayed list, then refreshes both adapters so the highlight and
                            // the shown item stay in step.
                            stateAdapter.mCurrentPostion = position
                            val mItemsBean = mItemBeans[position]
                            mItemBean.set(0, mItemsBean)
                            stateAdapter.notifyDataSetChanged()
                            mItemBeanadapter.notifyDataSetChanged()
                        }

                    })
                }


            })
    }
}
