/*
 * Fetches a list of customer-service entries from the server and shows them in a vertical
 * RecyclerView; tapping an entry opens MessageActivity for that entry's service_id. The request
 * starts from initViewsAndEvents. The list's layout manager, adapter and click listener are all
 * set inside the success callback, so the RecyclerView stays empty until a non-empty response
 * arrives.
 */
package com.ct.HaoHuang.activity.ad

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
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
import java.util.HashMap

class ServerTipActivity : BaseActivity(),View.OnClickListener {

    companion object{
        fun forward(context: Context?){
            val intent = Intent(context, ServerTipActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_ad_server_tip
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleView).text = "服务指南"
        getCustomerList()
    }

    fun getCustomerList(){
        // The request sends an empty map as its JSON parameters.
        var map : Map<Any,Any> = HashMap()
        HttpClient.getInstance().postUpJson(HttpUrl.getCustomerList,map,"getCustomerList")
                .execute(object : HttpCallback(this@ServerTipActivity){
                    override fun onSuccess(code: Int, msg: String, data: String) {
                        // A null or empty data string skips everything below, so the list is left
                        // without a layout manager or adapter.
                        if (!TextUtils.isEmpty(data)){
                            // data is parsed as a JSON array whose elements are mapped onto
                            // CustomerBean.
                            val list = JSON.parseArray(data,CustomerBean::class.java)
                            val kfAdapter = CustomerAdapter(list)
                            kfAdapter.mCurrentState = 1
                            val linearLayoutManager = LinearLayoutManager(mContext)
                            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
                            findViewById<RecyclerView>(R.id.rc_kf).layoutManager = linearLayoutManager
                            findViewById<RecyclerView>(R.id.rc_kf).adapter = kfAdapter
                            // position is looked up in the same parsed list that was handed to the
                            // adapter, so tapping item n opens MessageActivity with
                            // list[n].service_id.
                            kfAdapter.setOnItemClickListener { adapter, view, position ->
                                MessageActivity.forward(mContext,list.get(position).service_id)
                            }
                        }
                    }
                })
    }

    override fun onClick(v: View?) {
        when(v?.id){

        }
    }

}
