/*
 * Turns the order-list response into the record screen's list. onSuccess reads the "orderList"
 * JSON array into RecordBean objects, builds a fresh RecordAdapter that carries the activity's
 * current status, and installs it on rc_record with a vertical layout manager. Button taps inside
 * a row are routed by view id. Most open another screen's forward helper with that row's order_id,
 * order_no or total_price, while tv_qrwc calls back into RecordActivity.showDialog to confirm
 * completion.
 */
package com.ct.HaoHuang.activity.ad

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.ct.HaoHuang.R
import com.ct.HaoHuang.adapter.RecordAdapter
import com.ct.HaoHuang.bean.RecordBean
import com.ct.HaoHuang.http.HttpCallback

class MyOrderListCallback constructor(context: Context, activity: RecordActivity, cancel: Boolean) :
    HttpCallback(context, cancel) {
    var activity = activity;
    override fun onSuccess(code: Int, msg: String, data: String) {
        val jsonObject = JSON.parseObject(data);
        val orderList = jsonObject.getString("orderList");
        var parseArray: MutableList<RecordBean> = JSON.parseArray(orderList, RecordBean::class.java).toMutableList();


        // Each response replaces the adapter and layout manager outright, so rows from an earlier
        // request with other filters do not stay on screen.
        var mAdapter = RecordAdapter(parseArray)
        mAdapter.mStatus = activity.status
        var linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        activity.findViewById<RecyclerView>(R.id.rc_record).layoutManager = linearLayoutManager
        activity.findViewById<RecyclerView>(R.id.rc_record).adapter = mAdapter
        // The listener closes over this response's parseArray, so position indexes the same list
        // the adapter was built from. All four fields are read before the id check, even for
        // branches that use only order_id.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            var order_id: String = parseArray.get(position).order_id

            var order_no: String = parseArray.get(position).order_no

            var store_id: String = parseArray.get(position).store_id
            var total_price: String = parseArray.get(position).total_price
            when (view?.id) {

                R.id.tv_pay -> {
                    PayTypeActivity.forward(activity.mContext, order_id, total_price)

                }
                R.id.tv_make_schedule -> {
                    MakeScheduleActivity.forward(activity.mContext, order_id)
                }
                R.id.tv_qrwc -> {
                    activity.showDialog(order_id)
                }
                R.id.tv_pjsh -> {
                    CommentActivity.forward(activity.mContext, order_id)
                }
                R.id.tv_khsh -> {
                    ExamineListActivity.forward(activity.mContext, order_id)
                }
                R.id.ll_data -> {
                    OrderDetailActivity.forward(activity.mContext, order_id, "2")
                }
                R.id.tv_lxkf -> {
                    OnlineMessageActivity.forward(activity.mContext, order_no, order_id)

                }
            }
        }
    }
}
