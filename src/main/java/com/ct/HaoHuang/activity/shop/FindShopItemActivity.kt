/*
 * Search screen for shop products. Two rows open ShopItemActivity with a fixed mode string,
 * "recommend" or "assemble". The right title button sends the text of tv_find as a search in a GET
 * request. The response's list.data array is parsed into ShopProductBean and shown in a vertical
 * list, and tapping a row opens ShopActivity with that product's id. No product list is fetched
 * until the button is pressed.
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
import kotlinx.android.synthetic.main.activity_find_shop_item.*

class FindShopItemActivity : BaseActivity(), View.OnClickListener {
    companion object {
        fun forward(context: Context?) {
            val intent = Intent(context, FindShopItemActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_find_shop_item
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        titleView.text = "搜索"
        rightView.text = "完成"
        rightView.setOnClickListener(this)
        rl1.setOnClickListener(this)
        rl2.setOnClickListener(this)
    }

    // rl1 and rl2 open the recommended and assembled product lists. The right title button runs the
    // search.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl1 -> {
                ShopItemActivity.forward(this, "recommend")
            }
            R.id.rl2 -> {
                ShopItemActivity.forward(this, "assemble")
            }
            R.id.rightView -> {
                productLists()
            }
        }
    }


    fun productLists() {
        val map = HashMap<String, Any>()
        // Only page 1 is requested, with at most 100 rows, so no further pages are ever loaded.
        map["page"] = 1
        map["search"] = tv_find.text
        map["list_rows"] = 100
        HttpClient.getInstance().get(HttpUrl.productLists, map, "productLists")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    val info = JSON.parseObject(data)
                    // The products sit under list.data as JSON text, which initRc parses.
                    val listBean = info.getJSONObject("list")
                    val listData = listBean.getString("data") as String
                    initRc(listData)
                }
            })
    }


    fun initRc(listData: String) {
        // Each search builds a fresh adapter and layout manager, so earlier results are replaced
        // rather than appended.
        var list = JSON.parseArray(listData, ShopProductBean::class.java)
        val mData = list.toMutableList()
        val mAdapter = ShopProductAdapter(mData)
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rc_product.layoutManager = linearLayoutManager
        rc_product.adapter = mAdapter
        // The listener indexes mData, the same list the adapter holds, so position maps straight
        // to the tapped product.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            ShopActivity.forward(mContext, mData[position].product_id)
        }
    }
}
