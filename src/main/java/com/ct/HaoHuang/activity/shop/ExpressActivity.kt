/*
 * Shows the shipping status of one order. forward puts the order id into the "order_id" extra, and
 * initViewsAndEvents sets the title and calls orderExpressl, which sends that id in a GET request.
 * On success, the response's "express" object gives two things: the tracking entries, which are
 * parsed into MakeScheduleBean and shown in a vertical RecyclerView, and the carrier name and
 * number, which are shown together in tv_name. The click handler has no branches, so clicks do
 * nothing.
 */
package com.ct.HaoHuang.activity.shop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.adapter.ExpressAdapter
import com.ct.HaoHuang.bean.MakeScheduleBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import kotlinx.android.synthetic.main.activity_express.*

class ExpressActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * When context is null, the intent is still built but no activity is started.
         */
        fun forward(context: Context?,order_id: String?) {
            val intent = Intent(context, ExpressActivity::class.java)
            intent.putExtra("order_id",order_id)
            context?.startActivity(intent)
        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_express
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        titleView.text = "物流信息"
        orderExpressl()
    }

    override fun onClick(v: View?) {
        when (v?.id) {

        }
    }

    /**
     * 订单物流信息
     */
    fun orderExpressl() {
        val map = HashMap<String, Any>()
        // Reads the extra written by forward, so the key must stay "order_id" in both places.
        map["order_id"] = intent.getStringExtra("order_id")
        HttpClient.getInstance().get(HttpUrl.orderExpressl, map, "orderExpressl")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    val info = JSON.parseObject(data)
                    // The response carries an "express" object holding "list", "express_name" and
                    // "express_no". A missing "express" or "list" makes these lines throw.
                    val expressBean = info.getJSONObject("express")
                    // "list" is read out as JSON text and then parsed again on the next line into
                    // typed beans.
                    val expressList = expressBean.getString("list") as String
                    val list = JSON.parseArray(expressList, MakeScheduleBean::class.java)
                    // Each successful response builds a new adapter and layout manager, replacing
                    // any earlier ones.
                    val mAdapter = ExpressAdapter(list)
                    val linearLayoutManager = LinearLayoutManager(mContext)
                    linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
                    rc_express.layoutManager = linearLayoutManager
                    rc_express.adapter = mAdapter

                    val express_name = expressBean.getString("express_name")
                    val express_no = expressBean.getString("express_no")
                    // Joins the two fields with a colon, so name "A" and number "123" give
                    // "A:123". A missing key makes getString return null, which prints as "null".
                    tv_name.text = "$express_name:$express_no"
                }

            })
    }
}
