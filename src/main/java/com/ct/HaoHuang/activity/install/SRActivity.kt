/*
 * Shows an income screen with two tabs that set type to "rechange" or "consume" and then call
 * balanceLists to load the matching list. Setup registers the tabs and tv_cz with onClick. It also
 * highlights the first tab, so the look agrees with the initial type. balanceIndex fetches the
 * balance and writes it to tv_balance, and initRc hands a BalanceBean list to the adapter.
 */
package com.ct.HaoHuang.activity.install

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.adapter.BalanceAdapter
import com.ct.HaoHuang.bean.BalanceBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl

class SRActivity : BaseActivity(), View.OnClickListener {

    /**
     * Tab selection sent with list loads; it starts as "rechange" to match the first tab that
     * setup highlights, and onClick rewrites it before each balanceLists call.
     */
    var type = "rechange"
    /**
     * Must be assigned before initRc runs, otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: BalanceAdapter

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_sr
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleView).text = "我的收入"
        findViewById<TextView>(R.id.tv_cz).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_state_1).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_state_2).setOnClickListener(this)
        // Reset both tabs and then highlight the first, so the starting view matches type =
        // "rechange".
        initState()
        findViewById<View>(R.id.view_1).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_state_1).setTextColor(Color.parseColor("#222222"))
    }

    /**
     * Clears both tabs to hidden underlines and grey labels; every caller then highlights exactly
     * one tab.
     */
    fun initState() {
        findViewById<View>(R.id.view_1).visibility = View.GONE
        findViewById<View>(R.id.view_2).visibility = View.GONE
        findViewById<TextView>(R.id.tv_state_1).setTextColor(Color.parseColor("#999999"))
        findViewById<TextView>(R.id.tv_state_2).setTextColor(Color.parseColor("#999999"))
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * tv_cz is registered as a listener but has no branch here, so tapping it does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_state_1 -> {
                initState()
                findViewById<View>(R.id.view_1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_state_1).setTextColor(Color.parseColor("#222222"))
                // type is assigned before balanceLists so the load reflects the tab just chosen.
                type = "rechange"
                balanceLists()
            }

            R.id.ll_state_2 -> {
                initState()
                findViewById<View>(R.id.view_2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_state_2).setTextColor(Color.parseColor("#222222"))
                type = "consume"
                balanceLists()
            }
        }
    }

    /**
     * Posts an empty parameter map tagged "balanceIndex"; on success the balance field from the
     * JSON data is set as the text of tv_balance.
     */
    fun balanceIndex() {
        val params = HashMap<String, Any>()
        HttpClient.getInstance().postUpJson(HttpUrl.balanceIndex, params, "balanceIndex")
                .execute(object : HttpCallback(this) {
                    override fun onSuccess(code: Int, msg: String, data: String) {
                        val balance = JSON.parseObject(data).getString("balance")
                        findViewById<TextView>(R.id.tv_balance).text = balance
                    }
                })
    }

    fun balanceLists() {
    }

    /**
     * replaceData is given the new list, then notifyDataSetChanged asks the view to redraw every
     * row.
     */
    fun initRc(listBean: MutableList<BalanceBean>) {
        mAdapter.replaceData(listBean)
        mAdapter.notifyDataSetChanged()
    }

    companion object {
        /**
         * Launches this activity; a null context means no intent is started.
         */
        fun forward(context: Context?) {
            val intent = Intent(context, SRActivity::class.java)
            context?.startActivity(intent)
        }
    }
}
