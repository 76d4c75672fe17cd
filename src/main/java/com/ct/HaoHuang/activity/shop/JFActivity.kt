/*
 * Points screen. On start it sends two independent POST requests. pointsLists fills tv_points with
 * the user's balance. pointsIndex fetches page 1 of up to 100 exchangeable products and shows them
 * in a grid. The two responses write to different views, so they may arrive in either order.
 * tv_info opens JFInfoActivity, and tapping a product opens JFShopActivity with its
 * point_product_id.
 */
package com.ct.HaoHuang.activity.shop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.fastjson.JSON
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.adapter.JFProductAdapter
import com.ct.HaoHuang.bean.JFProductBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import kotlinx.android.synthetic.main.activity_jf.*

class JFActivity : BaseActivity(), View.OnClickListener {
    // Sent as the "type" filter in pointsLists. Nothing in this class assigns it again, so it is
    // always "all".
    var type = "all"
    companion object {
        fun forward(context: Context?) {
            val intent = Intent(context, JFActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_jf
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        titleView.text = "积分"
        tv_info.setOnClickListener(this)
        pointsLists()
        pointsIndex()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_info -> {
                JFInfoActivity.forward(this)
            }
        }
    }

    /**
     * 积分管理
     */
    fun pointsLists() {
        val map = HashMap<String, Any>()
        map["page"] = 1
        map["type"] = type
        map["list_rows"] = 100
        HttpClient.getInstance().postUpJson(HttpUrl.pointsLists, map, "pointsLists")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    val info = JSON.parseObject(data)
                    // Only the "points" field of this response is read.
                    val points = info.getString("points")
                    tv_points.text = points

                }
            })
    }

    /**
     * 兑换积分商品列表
     */
    fun pointsIndex() {
        val map = HashMap<String, Any>()
        map["page"] = 1
        map["list_rows"] = 100
        HttpClient.getInstance().postUpJson(HttpUrl.pointsIndex, map, "pointsIndex")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    val info = JSON.parseObject(data)
                    val listBean = info.getJSONObject("list")
                    // The product array comes as JSON text under list.data and is parsed into
                    // JFProductBean by initRc.
                    val mData = listBean.getString("data") as String
                    initRc(mData)
                }
            })
    }

    fun initRc(data: String) {
        var list = JSON.parseArray(data, JFProductBean::class.java)
        // The click listener reads from this same list, so a grid position maps directly to its
        // product.
        val mData = list.toMutableList()
        val mAdapter = JFProductAdapter(mData)
        // A two-column grid.
        val gridLayoutManager = GridLayoutManager(mContext, 2)
        rc_product.layoutManager = gridLayoutManager
        rc_product.adapter = mAdapter
        // The adapter and view parameters are unused; only position is needed to pick the product.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            JFShopActivity.forward(mContext,mData[position].point_product_id)
        }
    }
}
