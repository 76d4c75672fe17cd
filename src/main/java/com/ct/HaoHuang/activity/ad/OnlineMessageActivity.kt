/*
 * Lists the customer-service contacts for one order and lets the user pick one to message. forward
 * passes order_no and order_id as extras, and initViewsAndEvents reads both back. getCustomerList
 * then posts order_id and binds the returned CustomerBean array to a vertical RecyclerView.
 * Tapping a row opens OnlineMessageInfoActivity with that contact's service_id and the stored
 * order_no, so both extras must be read before the list loads.
 */
package com.ct.HaoHuang.activity.ad

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.adapter.CustomerAdapter
import com.ct.HaoHuang.bean.CustomerBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl

class OnlineMessageActivity : BaseActivity(), View.OnClickListener {

    lateinit var mRedDrawable: Drawable
    lateinit var mBackDrawable: Drawable

    /**
     * Filled from intent extras in initViewsAndEvents. Reading either one before that throws
     * UninitializedPropertyAccessException, because both are lateinit.
     */
    lateinit var order_id: String
    lateinit var order_no: String

    override fun getContentViewLayoutID(): Int = R.layout.activity_ad_online_message

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleView).text = "在线留言"
        // These assignments must come before getCustomerList, which sends order_id and whose click
        // handler passes order_no.
        order_id = intent.getStringExtra("order_id")
        order_no = intent.getStringExtra("order_no")
        findViewById<LinearLayout>(R.id.ll_next).setOnClickListener(this)
        getCustomerList()
    }

    fun getCustomerList() {
        val mapParam = HashMap<String, Any>()
        mapParam["order_id"] = order_id
        HttpClient.getInstance()
            .postUpJson(HttpUrl.getCustomerList, mapParam, "getCustomerList")
            .execute(object : HttpCallback(this@OnlineMessageActivity) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    // A null or empty payload leaves the list unset. Otherwise data is parsed
                    // directly as a JSON array rather than read from a wrapping object.
                    if (!TextUtils.isEmpty(data)) {
                        val customer = JSON.parseArray(data, CustomerBean::class.java)
                        val mAdapter = CustomerAdapter(customer)
                        val linearLayoutManager = LinearLayoutManager(mContext)
                        linearLayoutManager.orientation = RecyclerView.VERTICAL
                        findViewById<RecyclerView>(R.id.rc_kf).layoutManager = linearLayoutManager
                        findViewById<RecyclerView>(R.id.rc_kf).adapter = mAdapter
                        // position indexes customer, the list given to the adapter, so each row
                        // maps to its contact's service_id.
                        mAdapter.setOnItemClickListener { _, _, position ->
                            OnlineMessageInfoActivity.forward(mContext, customer[position].service_id, order_no)
                        }
                    }
                }

            })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    companion object {
        /**
         * Parameter order is order_no, then order_id. Each is stored under a key matching its
         * name, which is how initViewsAndEvents reads them back. A null context starts nothing.
         */
        fun forward(context: Context?, order_no: String?, order_id: String?) {
            val intent = Intent(context, OnlineMessageActivity::class.java)
            intent.putExtra("order_no", order_no)
            intent.putExtra("order_id", order_id)
            context?.startActivity(intent)
        }
    }
}
