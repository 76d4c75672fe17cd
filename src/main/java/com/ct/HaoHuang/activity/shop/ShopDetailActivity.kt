/*
 * Shows one supplier's detail screen, reached through forward with a shop_supplier_id extra. On
 * start it builds a two-column product grid, then sends two requests: one fills the header with
 * store name, sales count, category and logo, and one loads the product list into the grid. Three
 * tabs restyle themselves, set sortType to "all", "sales" or "price", and reload the list with
 * that value. Tapping a product opens ShopActivity with that product's id.
 */
package com.ct.HaoHuang.activity.shop

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.ct.HaoHuang.ImgLoader
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.adapter.ShopDetailAdapter
import com.ct.HaoHuang.bean.ShopProductBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.DeviceIdUtils

class ShopDetailActivity : BaseActivity(), View.OnClickListener {


    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_shop_detail
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        val titleView = findViewById<TextView>(R.id.titleView)
        titleView.setText("商家详情")
        // initRc has to run before productLists, because the list callback writes into the
        // lateinit mAdapter and would throw if it were still unset.
        initRc()
        findViewById<LinearLayout>(R.id.ll_state_1).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_state_2).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_state_3).setOnClickListener(this)
        supplierIndex()
        productLists()
    }

    /**
     * Each branch first resets all three tabs, then highlights only the tapped one. For example,
     * tapping ll_state_2 shows view_2, darkens tv_state_2 and sets sortType to "sales", so the new
     * request sends sortType=sales.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_state_1 -> {
                initState()
                findViewById<View>(R.id.view_1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_state_1).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.tv_state_1).textSize= 16F
                sortType = "all"
                productLists()

            }
            R.id.ll_state_2 -> {
                initState()
                findViewById<View>(R.id.view_2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_state_2).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.tv_state_2).textSize= 16F
                sortType = "sales"
                productLists()

            }
            R.id.ll_state_3 -> {
                initState()
                findViewById<View>(R.id.view_3).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_state_3).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.tv_state_3).textSize= 16F
                sortType = "price"
                productLists()
            }
        }
    }

    /**
     * Greys all three labels and hides all three underlines, so the branch that follows leaves
     * exactly one tab highlighted.
     */
    fun initState(){
        findViewById<View>(R.id.view_1).visibility = View.GONE
        findViewById<View>(R.id.view_2).visibility = View.GONE
        findViewById<View>(R.id.view_3).visibility = View.GONE
        findViewById<TextView>(R.id.tv_state_1).setTextColor(Color.parseColor("#999999"))
        findViewById<TextView>(R.id.tv_state_2).setTextColor(Color.parseColor("#999999"))
        findViewById<TextView>(R.id.tv_state_3).setTextColor(Color.parseColor("#999999"))
    }
    fun supplierIndex() {
        val map = HashMap<Any, Any>()
        // The header request and the list request both read this same extra, which forward puts on
        // the intent.
        map["shop_supplier_id"] = intent.getStringExtra("shop_supplier_id")
        map["visitcode"] = DeviceIdUtils.getDeviceId(this).toString()
        HttpClient.getInstance().postUpJson(HttpUrl.supplierIndex, map, "supplierIndex")
            .execute(object : HttpCallback(this@ShopDetailActivity) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    // The response data must hold a "detail" object. sale_product_count is read as
                    // a string and shown as it comes, with no number formatting.
                    val jsonObject: JSONObject = JSON.parseObject(data)
                    val detail = jsonObject.getJSONObject("detail")
                    val store_name = detail.getString("store_name")
                    val sale_product_count = detail.getString("sale_product_count")
                    val logos = detail.getString("logos")
                    val category_name = detail.getString("category_name")
                    findViewById<TextView>(R.id.tv_store_name).setText(store_name)
                    findViewById<TextView>(R.id.tv_product_sales).setText(sale_product_count)
                    findViewById<TextView>(R.id.tv_category_name).setText("归属品牌方："+category_name)
                    ImgLoader.display(mContext, logos, findViewById(R.id.img_logos))
                }
            })
    }



    fun productLists(){
        val map = HashMap<Any, Any>()
        // The request always asks for page 1 with up to 100 rows, so one call loads the whole
        // visible list and no further pages are requested.
        map["page"] = 1
        map["sortType"] = sortType
        map["list_rows"] = 100
        map["shop_supplier_id"] = intent.getStringExtra("shop_supplier_id")
        HttpClient.getInstance().get(HttpUrl.productLists, map, "productLists")
            .execute(object : HttpCallback(this@ShopDetailActivity) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    val jsonObject: JSONObject = JSON.parseObject(data)
                    // The products sit under list.data and are parsed as an array of
                    // ShopProductBean.
                    val list = jsonObject.getJSONObject("list")
                    val listData = list.getString("data")
                    val listShopBean: List<ShopProductBean> = JSON.parseArray(listData, ShopProductBean::class.java)
                    // replaceData swaps out the whole list, so switching the sort shows only the
                    // newly ordered results instead of adding them to the old ones.
                    mAdapter.replaceData(listShopBean.toMutableList())

                }
            })
    }




    lateinit var mAdapter: ShopDetailAdapter
    fun initRc() {
        mAdapter = ShopDetailAdapter(ArrayList())
        val gridLayoutManager = GridLayoutManager(mContext, 2)
        findViewById<RecyclerView>(R.id.rc_shop).layoutManager = gridLayoutManager
        findViewById<RecyclerView>(R.id.rc_shop).adapter = mAdapter
        // position indexes mAdapter.data, which is the same list that productLists replaces, so a
        // click maps to the product currently shown.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            ShopActivity.forward(mContext,mAdapter.data[position].product_id)
        }
    }

    /**
     * Starts as "all", which matches the first tab, so the first load in initViewsAndEvents uses
     * that order.
     */
    var sortType = "all"

    companion object{
        /**
         * context may be null; the safe call then skips startActivity and nothing opens.
         */
        fun forward(context: Context?, shop_supplier_id:String){
            val intent = Intent(context, ShopDetailActivity::class.java)
            intent.putExtra("shop_supplier_id",shop_supplier_id)
            context?.startActivity(intent)
        }


    }
}
