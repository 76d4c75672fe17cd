/*
 * Shows the account balance and a list of balance records that switches between two tabs. onResume
 * reloads both the balance figure and the list for the current type, so coming back from the
 * recharge screen refreshes them. Each tab click resets both tab indicators through initState,
 * highlights the chosen one, sets type and the adapter's mCurrentState, then reloads the list. The
 * list response's nested data array is parsed into BalanceBean items, which replace the adapter
 * contents.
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
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.adapter.BalanceAdapter
import com.ct.HaoHuang.bean.BalanceBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl

import java.util.ArrayList
import java.util.HashMap

class YEActivity : BaseActivity(), View.OnClickListener {
    companion object {
        fun forward(context: Context?) {
            var intent = Intent(context, YEActivity::class.java)
            context?.startActivity(intent)
        }
    }

    /**
     * Sent as the list request's type. The starting value belongs to the first tab, which
     * initViewsAndEvents highlights.
     */
    var type = "rechange"
    /**
     * Assigned in initViewsAndEvents; tab clicks and initRc use it.
     */
    lateinit var mAdapter: BalanceAdapter
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_ye
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleView).setText("我的余额")
        findViewById<TextView>(R.id.tv_cz).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_state_1).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_state_2).setOnClickListener(this)
        // initState hides both underlines and greys both labels; the next two lines then mark tab
        // 1 as selected, the same pattern onClick uses.
        initState()
        findViewById<View>(R.id.view_1).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_state_1).setTextColor(Color.parseColor("#222222"))
        // Starts empty; rows appear only once balanceLists returns.
        var list: MutableList<BalanceBean> = ArrayList()
        mAdapter = BalanceAdapter(list)
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rc_info).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rc_info).adapter = mAdapter

    }

    /**
     * Leaves both tabs unselected; every caller highlights one right after, or no tab would look
     * active.
     */
    fun initState() {
        findViewById<View>(R.id.view_1).visibility = View.GONE
        findViewById<View>(R.id.view_2).visibility = View.GONE
        findViewById<TextView>(R.id.tv_state_1).setTextColor(Color.parseColor("#999999"))
        findViewById<TextView>(R.id.tv_state_2).setTextColor(Color.parseColor("#999999"))
    }


    /**
     * Both requests run on every resume, including the first display.
     */
    override fun onResume() {
        super.onResume()
        balanceIndex()
        balanceLists()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cz -> {
                //余额充值
                CZActivity.forward(mContext)
            }
            R.id.ll_state_1 -> {
                initState()
                findViewById<View>(R.id.view_1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_state_1).setTextColor(Color.parseColor("#222222"))
                type = "rechange"
                // Tab 1 pairs type "rechange" with mCurrentState 1; tab 2 below pairs "consume"
                // with 2.
                mAdapter.mCurrentState = 1
                balanceLists()
            }
            R.id.ll_state_2 -> {
                initState()
                findViewById<View>(R.id.view_2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_state_2).setTextColor(Color.parseColor("#222222"))
                type = "consume"
                mAdapter.mCurrentState = 2
                balanceLists()
            }

        }
    }


    /**
     * Sends no parameters; the response's balance string is shown as-is in tv_balance.
     */
    fun balanceIndex() {
        val paramsMap: MutableMap<Any, Any> = HashMap()
        HttpClient.getInstance().postUpJson(HttpUrl.balanceIndex, paramsMap, "balanceIndex")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    val balance = JSON.parseObject(data).getString("balance")
                    findViewById<TextView>(R.id.tv_balance).setText(balance)
                }
            })
    }

    /**
     * Only the current type goes in the request, so the list that comes back follows whichever tab
     * was last chosen.
     */
    fun balanceLists() {
        val paramsMap: MutableMap<Any, Any> = HashMap()
        paramsMap["type"] = type
        HttpClient.getInstance().postUpJson(HttpUrl.balanceLists, paramsMap, "balanceLists")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    // The records sit two levels deep: data.list is an object whose data field
                    // holds the array.
                    val list = JSON.parseObject(data).getJSONObject("list")
                    val listBean = JSON.parseArray(list.getString("data"), BalanceBean::class.java)
                    initRc(listBean)
                }
            })
    }

    fun initRc(listBean: MutableList<BalanceBean>) {
        // The parsed list replaces what the adapter held, so each resume or tab switch shows only
        // the latest response.
        mAdapter.replaceData(listBean)
        mAdapter.notifyDataSetChanged()

    }
}
