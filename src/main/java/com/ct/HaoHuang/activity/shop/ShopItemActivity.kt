/*
 * Shows a vertical list of products picked by the "type" extra. "recommend" and "assemble" each
 * load their own list, and any other value is sent as a category id to the product query. Each
 * loader sends a GET through HttpClient and takes the JSON array text from a different field of
 * the response. It then passes that text to initRc, which parses it into ShopProductBean rows,
 * binds them to rc_product and opens ShopActivity for a tapped row.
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
import com.ct.HaoHuang.adapter.ShopProductAdapter
import com.ct.HaoHuang.bean.ShopProductBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import kotlinx.android.synthetic.main.activity_shop_item.*

/**
 * 商品列表
 */
class ShopItemActivity : BaseActivity(), View.OnClickListener {

    // Read from the intent in initViewsAndEvents. It chooses the loader and, in the category case,
    // is also sent as category_id.
    lateinit var type: String

    companion object {
        /**
         * Opens this screen with the list selector in the "type" extra. When context is null, no
         * activity is started.
         */
        fun forward(context: Context?, type: String?) {
            val intent = Intent(context, ShopItemActivity::class.java);
            intent.putExtra("type", type)
            context?.startActivity(intent)
        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_shop_item
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        titleView.text = "商品列表"
        type = intent.getStringExtra("type")
        // The literal comes first, so a null type matches neither name and falls through to the
        // category query.
        if ("recommend".equals(type)) {
            getRecommendList()
        } else if ("assemble".equals(type)) {
            getAssembleList()
        } else {
            productLists()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {

        }

    }


    fun getRecommendList() {
        val map = HashMap<Any, Any>()
        HttpClient.instance.get(HttpUrl.getRecommendList, map, "getRecommendList").execute(object : HttpCallback(this@ShopItemActivity) {
            override fun onSuccess(code: Int, msg: String, data: String) {
                val jsonObject = JSON.parseObject(data);
                // Recommended products arrive as an array under the "recommend" field of the
                // response data.
                val recommend = jsonObject.getString("recommend")
                initRc(recommend)
            }
        })
    }

    fun productLists() {
        val map = HashMap<Any, Any>()
        // Asks for the first page only, with list_rows set to 100, so a category gets one request
        // of up to 100 rows.
        map.put("page", 1)
         map.put("category_id", type)
         map.put("list_rows", 100)
        HttpClient.instance.get(HttpUrl.productLists, map, "productLists").execute(object : HttpCallback(this@ShopItemActivity) {
            override fun onSuccess(code: Int, msg: String, data: String) {
                val jsonObject = JSON.parseObject(data);
                // This response wraps its array in a paged object, so the rows are read from
                // list.data rather than from a top-level field.
                val list = jsonObject.getJSONObject("list")
                val data = list.getString("data")
                initRc(data)
            }
        })
    }

    fun getAssembleList() {
        val map = HashMap<Any, Any>()
        HttpClient.instance.get(HttpUrl.getAssembleList, map, "getAssembleList").execute(object : HttpCallback(this@ShopItemActivity) {
            override fun onSuccess(code: Int, msg: String, data: String) {
                val jsonObject = JSON.parseObject(data);
                // Group-buy products arrive as an array under the "assemble" field.
                val assemble = jsonObject.getString("assemble")
                initRc(assemble)
            }
        })
    }

    // Each call builds a new adapter and layout manager and replaces the ones already on
    // rc_product. The click handler indexes mData, the same list the adapter holds, so a tapped
    // position maps to its product_id.
    fun initRc(listData: String?) {
        val mData = JSON.parseArray(listData, ShopProductBean::class.java).toMutableList()
        val mAdapter = ShopProductAdapter(mData)

        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rc_product.layoutManager = linearLayoutManager
        rc_product.adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, view, position ->
            ShopActivity.forward(mContext, mData[position].product_id)
        }


    }

}
