/*
 * Shows the history of pictures installed for one ad as a vertical list. forward passes the ad id
 * as the "ad_id" extra. initViewsAndEvents then sets the title and fetches getLogs once, and that
 * response fills the list. Nothing is returned to the caller.
 */
package com.ct.HaoHuang.activity.ad

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.adapter.LSAdapter
import com.ct.HaoHuang.bean.LSBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import java.util.HashMap

/**
 * 历史安装
 */
class LSActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * ad_id is the only input this screen receives, and getLogs reads it back to build its
         * request.
         */
        fun forward(context: Context?, ad_id: String) {
            val intent = Intent(context, LSActivity::class.java)
            intent.putExtra("ad_id", ad_id)
            context?.startActivity(intent)
        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_ls
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleView).text = "历史安装画面"
        getLogs()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    /**
     * 获取历史安装画面
     */
    fun getLogs() {
        val params = HashMap<Any, Any>()
        // The id handed to forward becomes the ad_id parameter of the getLogs request.
        params["ad_id"] = intent.getStringExtra("ad_id")
        HttpClient.getInstance().get(HttpUrl.getLogs, params, "getLogs").execute(object : HttpCallback(this, true) {
            override fun onSuccess(code: Int, msg: String, data: String) {
                // The log entries sit under the response's "list" field, which is read as a string
                // and then parsed into LSBean items.
                val list = JSON.parseObject(data).getString("list")
                val listData = JSON.parseArray(list, LSBean::class.java).toMutableList()
                val mAdapter = LSAdapter(listData)
                // A new adapter and layout manager are attached on each successful response,
                // replacing what the list showed before.
                val linearLayoutManager = LinearLayoutManager(this@LSActivity)
                linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
                findViewById<RecyclerView>(R.id.rc_ls).layoutManager = linearLayoutManager
                findViewById<RecyclerView>(R.id.rc_ls).adapter = mAdapter
            }
        })
    }
}
