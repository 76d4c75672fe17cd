/*
 * Coupon list with two tabs, unused and expired. data_type holds the server value for the current
 * tab. A tab click restyles both tabs via initState, sets data_type and calls couponLists.
 * couponLists fetches with data_type as the query parameter, parses the "list" field into
 * CouponBean items and passes them to initRc. initRc builds the adapter and RecyclerView once,
 * then on each later load swaps in the new data and a flag telling the adapter whether these are
 * unused coupons.
 */
package com.ct.HaoHuang.activity.shop

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.adapter.CouponAdapter
import com.ct.HaoHuang.bean.CouponBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import kotlinx.android.synthetic.main.activity_uh.*

/**
 * @Description: 优惠券
 */
class UHActivity : BaseActivity(), View.OnClickListener {

    companion object {
        fun forward(context: Context?) {
            val intent = Intent(context, UHActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_uh
    }

    // Stays null until the first successful load; initRc uses that null to decide whether the
    // RecyclerView still needs setting up.
    var mAdapter: CouponAdapter? = null
    // Server filter value, either "not_use" or "is_expire". It starts as "not_use" to match the
    // tab highlighted first.
    var data_type = "not_use"
    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        titleView.text = "优惠券"
        ll_state_1.setOnClickListener(this)
        ll_state_2.setOnClickListener(this)
        // The reset must come before highlighting tab 1; otherwise the default styling would
        // override it.
        initState()
        couponLists()
        view_1.visibility = View.VISIBLE
        tv_state_1.setTextColor(Color.parseColor("#222222"))
    }

    // Greys both labels and hides both underlines; each caller then highlights exactly one tab.
    fun initState() {
        view_1.visibility = View.GONE
        view_2.visibility = View.GONE
        tv_state_1.setTextColor(Color.parseColor("#999999"))
        tv_state_2.setTextColor(Color.parseColor("#999999"))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_state_1 -> {
                //未使用
                initState()
                view_1.visibility = View.VISIBLE
                tv_state_1.setTextColor(Color.parseColor("#222222"))
                tv_state_1.setTextSize(16f)
                data_type = "not_use"
                couponLists()
            }
            R.id.ll_state_2 -> {
                //已过期
                initState()
                view_2.visibility = View.VISIBLE
                tv_state_2.setTextColor(Color.parseColor("#222222"))
                tv_state_2.setTextSize(16f)
                data_type = "is_expire"
                couponLists()
            }
        }
    }

    fun couponLists() {
        var map = HashMap<Any, Any>()
        map.put("data_type", data_type)
        HttpClient.instance.get(HttpUrl.couponLists, map, "couponLists").execute(object : HttpCallback(this) {
            override fun onSuccess(code: Int, msg: String, data: String) {
                var mData: MutableList<CouponBean>
                // The "list" field is pulled out as a JSON string and then parsed as an array of
                // CouponBean.
                val list = JSON.parseObject(data).getString("list")
                mData = JSON.parseArray(list, CouponBean::class.java).toMutableList()
                // The flag is true only for the unused tab, e.g. false after clicking the expired
                // tab.
                initRc(mData, data_type.equals("not_use"))
            }
        })
    }

    fun initRc(data: MutableList<CouponBean>, currentState: Boolean) {
        // Only the first call creates the adapter and layout manager; later calls reuse them.
        if (mAdapter == null) {
            mAdapter = CouponAdapter(data)
            val layoutManager = LinearLayoutManager(mContext)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            rc_uh.layoutManager = layoutManager
            rc_uh.adapter = mAdapter
        }
        // The flag is set before setNewData, so the refresh already reflects the tab the new data
        // came from.
        mAdapter?.mCurrentState = currentState
        mAdapter?.setNewData(data)
    }
}
