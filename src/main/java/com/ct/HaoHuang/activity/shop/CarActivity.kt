/*
 * Shows the cart as groups of products, each product with its own selected flag, and lets the user
 * select, pay for or delete items. carLists fetches the cart and rebuilds mData and mAdapter.
 * Every change to the selection, whether for a group, for select-all or from a reload, ends in
 * setMoney. setMoney totals the selected prices and then goes through setAllSel to refresh the
 * select-all icon. orderCart and carDelete both walk the adapter's groups to collect the selected
 * items before calling the server.
 */
package com.ct.HaoHuang.activity.shop

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.adapter.CarAdapter
import com.ct.HaoHuang.bean.CarBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.DecimalUtil
import com.ct.HaoHuang.utils.ToastUtil

class CarActivity : BaseActivity() ,View.OnClickListener{
    companion object{
        fun forward(context: Context?){
            context?.startActivity(Intent(context, CarActivity::class.java))
        }
    }
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_car
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleView).text="购物车"
        findViewById<TextView>(R.id.rightView).visibility=View.VISIBLE
        findViewById<TextView>(R.id.rightView).text="编辑"
        findViewById<TextView>(R.id.rightView).setTextColor(Color.parseColor("#B1173C"))

        findViewById<TextView>(R.id.rightView).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_all_sel).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_all_sel).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_del).setOnClickListener(this)
        carLists()

    }
    /**
     * Empty until carLists succeeds, so the handlers that walk mData or mAdapter find nothing
     * selected before that first load (or after it failed).
     */
    var mData: MutableList<CarBean> = ArrayList()
    /**
     * Built over the initial empty list and never attached to the RecyclerView here; carLists
     * attaches its own new adapter.
     */
    var mAdapter: CarAdapter = CarAdapter(mData)

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.img_all_sel->notifyAllSel()
            R.id.tv_all_sel->notifyAllSel()
            R.id.tv_submit->orderCart()
            R.id.tv_del->carDelete()
            R.id.rightView->{
                // isEd false means normal mode. Entering edit mode labels the button 完成 and swaps
                // the settle button for the delete button, and leaving reverses this. The flag
                // flips only after the views change, so the branch reads the mode being left.
                if (!isEd){
                    findViewById<TextView>(R.id.rightView).text="完成"
                    findViewById<TextView>(R.id.tv_submit).visibility=View.GONE
                    findViewById<TextView>(R.id.tv_del).visibility=View.VISIBLE
                }else{
                    findViewById<TextView>(R.id.rightView).text="编辑"
                    findViewById<TextView>(R.id.tv_submit).visibility=View.VISIBLE
                    findViewById<TextView>(R.id.tv_del).visibility=View.GONE
                }
                isEd=!isEd
            }
        }
    }

    /**
     * 结算
     */
    fun orderCart(){
        var map = HashMap<String, Any>()
        var cart_ids=""
        // Appends product_id, "_", spec_sku_id and "," for each selected product in every group,
        // e.g. selected items (7,3) and (9,1) give "7_3,9_1,". Every group's productList must be
        // non-null.
        for (bean in mAdapter.data){
            for (item in bean.productList!!){
                if (item.is_sel()){
                    cart_ids=cart_ids+item.product_id+"_"+item.spec_sku_id+","
                }
            }
        }
        map["cart_ids"]=cart_ids
        map["pay_source"]="android"
        // Runs after the map is filled; with nothing selected it only shows the toast, and no
        // request is sent.
        if (TextUtils.isEmpty(cart_ids)){
            ToastUtil.show("没有商品")
            return
        }
        HttpClient.getInstance().get(HttpUrl.orderCart,map, "orderCart")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    JSON.parseObject(data)
                    // Passes the raw response, the tag car_pay and the id string with its trailing
                    // comma to ShopInfoActivity; the cart is not reloaded.
                    ShopInfoActivity.forward(mContext,data,"car_pay",map["cart_ids"].toString())
                }

            })
    }

    /**
     * 删除购物车
     */
    fun carDelete(){
        var map = HashMap<String, Any>()
        var cart_ids=""
        for (bean in mAdapter.data){
            for (item in bean.productList!!){
                if (item.is_sel()){
                    cart_ids=cart_ids+item.product_id+"_"+item.spec_sku_id+","
                }
            }
        }
        if (TextUtils.isEmpty(cart_ids)){
            return
        }
        // Drops the trailing comma, so "7_3,9_1," becomes "7_3,9_1". The empty check above
        // guarantees a length of at least 1, so the substring is valid.
        map["product_sku_id"]=cart_ids.substring(0,cart_ids.length-1)
        HttpClient.getInstance().get(HttpUrl.carDelete,map, "carDelete")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    // Reloads the list, which replaces mData and mAdapter with fresh ones built
                    // from the response and recomputes the total and select-all icon.
                    carLists()
                }

            })
    }

    /**
     * 购物车列表
     */
    fun carLists(){
        var map = HashMap<String, Any>()
        HttpClient.getInstance().get(HttpUrl.carLists,map, "carLists")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    // Reads the response's productList field as a JSON string and parses it into
                    // groups. Each success sets the layout manager and the new adapter on rc_car
                    // again.
                    var array=JSON.parseObject(data).getString("productList")
                    mData=JSON.parseArray(array,CarBean::class.java).toMutableList()
                    mAdapter= CarAdapter(mData)
                    var layoutManager= LinearLayoutManager(mContext)
                    layoutManager.orientation= LinearLayoutManager.VERTICAL
                    findViewById<RecyclerView>(R.id.rc_car).layoutManager=layoutManager
                    findViewById<RecyclerView>(R.id.rc_car).adapter=mAdapter

                    // A child click that the adapter reports for a row toggles that whole group.
                    // Each product gets the opposite of the group's current isAllSel, and then the
                    // flag flips. For example, a group at false with three products marks all
                    // three selected and becomes true.
                    mAdapter.setOnItemChildClickListener(object :BaseQuickAdapter.OnItemChildClickListener{
                        override fun onItemChildClick(
                            adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                            view: View,
                            position: Int
                        ) {
                            for (bean in mData[position].productList!!){
                                bean.set_sel(!mData[position].isAllSel)
                            }
                            mData[position].isAllSel=!mData[position].isAllSel
                            mAdapter.notifyDataSetChanged()
                            setMoney()
                        }

                    })
                    // The fresh list arrives unselected, so the total and select-all icon follow it.
                    setMoney()
                }

            })
    }
    /**
     * Starts from the string "0" and adds each selected total_price with DecimalUtil.add. If the
     * cart is empty or nothing is selected, the total stays "0".
     */
    fun setMoney(){
        var countMoney="0"
        for (bean in mData){
            for (data in bean.productList!!){
                if (data.is_sel()){
                    countMoney= DecimalUtil.add(countMoney,data.total_price)
                }
            }

        }
        setCountMoney(countMoney)
    }
    /**
     * 是否全选
     */
    var isAllSel=false
    /**
     * 是否编辑
     */
    var isEd=false

    /**
     * Each setMoney call also recomputes isAllSel through this step.
     */
    fun setCountMoney(count:String){
        findViewById<TextView>(R.id.tv_count_money).text="¥"+count
        setAllSel()
    }

    fun setAllSel(){
        // True only if every group has isAllSel set. The loop stops at the first group that does
        // not, and an empty mData leaves it false. Only group flags are checked, not each product.
        var allSel=false
        for (bean in mData){
            if (!bean.isAllSel){
                allSel=false
                break
            }else{
                allSel=true
            }
        }
        isAllSel=allSel
        if (allSel){
            findViewById<ImageView>(R.id.img_all_sel).setImageResource(R.mipmap.ic_sel_duigou)
        }else{
            findViewById<ImageView>(R.id.img_all_sel).setImageResource(R.mipmap.ic_no_sel)
        }
    }
    fun notifyAdaptet(){
        mAdapter.notifyDataSetChanged()
    }

    /**
     * The icon is picked from the old isAllSel before it flips, and then every group and product
     * takes the new value. setMoney then derives isAllSel again from the groups, so it stays false
     * when mData is empty.
     */
    fun notifyAllSel(){
        if (!isAllSel){
            findViewById<ImageView>(R.id.img_all_sel).setImageResource(R.mipmap.ic_sel_duigou)
        }else{
            findViewById<ImageView>(R.id.img_all_sel).setImageResource(R.mipmap.ic_no_sel)
        }
        isAllSel=!isAllSel
        for (bean in mData){
            bean.isAllSel=isAllSel
            for (data in bean.productList!!){
                data.set_sel(isAllSel)
            }
        }
        mAdapter.notifyDataSetChanged()
        setMoney()
    }
}
