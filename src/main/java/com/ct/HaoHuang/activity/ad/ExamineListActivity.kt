/*
 * Shows the approval log for a single order. forward passes the order id in the intent, and
 * initViewsAndEvents sets the title and calls getOrderLog. That method posts the id and renders
 * the "logList" array from the response as LogOrderListBean rows in a vertical list.
 */
package com.ct.HaoHuang.activity.ad

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.adapter.LogOrderListAdapter
import com.ct.HaoHuang.bean.LogOrderListBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl

import kotlinx.android.synthetic.main.activity_ad_examine_list.*

class ExamineListActivity : BaseActivity(), View.OnClickListener {
    override fun onClick(v: View?) {
        when (v?.id) {

        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_ad_examine_list
    }

    companion object {
        /**
         * Unlike ExamineInfoActivity.forward, the order id is non-null here; it is stored under
         * "order_id", the key getOrderLog reads.
         */
        fun forward(context: Context?, order_id: String) {
            val intent = Intent(context, ExamineListActivity::class.java)
            intent.putExtra("order_id", order_id)
            context?.startActivity(intent)
        }
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        titleView.text = "审批"
        getOrderLog()
    }

    /**
     * 获取订单日志
     */
    fun getOrderLog() {
        val map = hashMapOf<Any, Any>()
        // Only the order id is sent; the list stays empty until onSuccess runs.
        map["order_id"] = intent.getStringExtra("order_id")
        HttpClient.getInstance().postUpJson(HttpUrl.getOrderLog, map, "getOrderLog").execute(object : HttpCallback(this) {
            override fun onSuccess(code: Int, msg: String, data: String) {
                // The log array is nested in the response data under "logList", so it is pulled
                // out as a string and then parsed a second time into beans.
                val logList = JSON.parseObject(data).getString("logList")

                val list = JSON.parseArray(logList, LogOrderListBean::class.java)
                // Each response builds a new adapter and layout manager rather than updating an
                // existing list.
                val mAdapter = LogOrderListAdapter(list.toMutableList())
                val LayoutManager = LinearLayoutManager(this@ExamineListActivity)
                LayoutManager.orientation = LinearLayoutManager.VERTICAL
                rc_orderlog.layoutManager = LayoutManager
                rc_orderlog.adapter=mAdapter
            }
        })
    }


}
