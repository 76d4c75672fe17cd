/*
 * Shows the notice list screen. initViewsAndEvents sets the screen title and calls noticeList,
 * which fetches notices over HTTP. On success it parses them into NewsBean items and binds them to
 * a vertical RecyclerView. Tapping a row opens NewInfoActivity with that row's notice_id; the
 * click handler indexes the same list that was passed to the adapter.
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
import com.ct.HaoHuang.adapter.NewsAdapter
import com.ct.HaoHuang.bean.NewsBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl

class NewActivity : BaseActivity(), View.OnClickListener {

    override fun getContentViewLayoutID(): Int = R.layout.activity_ad_news

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleView).text = "消息公告"
        noticeList()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    fun noticeList() {
        val mapParam = HashMap<String, Any>()
        // Asks for page 1 with a page size of 100, so at most one page of up to 100 notices is
        // shown, and nothing here requests later pages.
        mapParam["page"] = 1
        mapParam["pagesize"] = 100
        HttpClient.getInstance()
            .get(HttpUrl.noticeList, mapParam, "noticeList")
            .execute(object : HttpCallback(this@NewActivity) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    // The payload is a JSON object whose "list" field holds the notice array. That
                    // field is read as a string and then parsed again into NewsBean objects.
                    val list = JSON.parseObject(data)
                        .getString("list")
                    val rl = JSON.parseArray(list, NewsBean::class.java).toMutableList()
                    val mAdapter = NewsAdapter(rl)
                    val linearLayoutManager = LinearLayoutManager(this@NewActivity)
                    linearLayoutManager.orientation = RecyclerView.VERTICAL
                    findViewById<RecyclerView>(R.id.rc_news).layoutManager = linearLayoutManager
                    findViewById<RecyclerView>(R.id.rc_news).adapter = mAdapter
                    // position indexes rl, the list the adapter was built from, so a tapped row
                    // maps straight to its notice's notice_id.
                    mAdapter.setOnItemClickListener { _, _, position ->
                        NewInfoActivity.forward(mContext, rl[position].notice_id)
                    }
                }
            })
    }

    companion object {

        /**
         * A null context is accepted, and in that case no activity is started.
         */
        fun forward(context: Context?) {
            val intent = Intent(context, NewActivity::class.java)
            context?.startActivity(intent)
        }
    }
}
