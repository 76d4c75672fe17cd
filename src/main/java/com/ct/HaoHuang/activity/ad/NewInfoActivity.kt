/*
 * Shows one notice in detail. It reads the notice_id extra that forward stores, requests that
 * notice over HTTP, and fills the title, content and creation-time views from the "detail" object
 * in the response. initViewsAndEvents starts this request right after setting the screen title.
 */
package com.ct.HaoHuang.activity.ad

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl

class NewInfoActivity : BaseActivity(), View.OnClickListener {

    override fun getContentViewLayoutID(): Int = R.layout.activity_ad_news_info

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleView).text = "公告详情"
        noticeDetail()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    fun noticeDetail() {
        val mapParam = HashMap<String, Any>()
        // Requires a notice_id extra. If the extra is missing or null, the !! throws
        // NullPointerException before any request is sent.
        mapParam["notice_id"] = intent.getStringExtra("notice_id")!!
        HttpClient.getInstance()
            .get(HttpUrl.noticeDetail, mapParam, "noticeDetail")
            .execute(object : HttpCallback(this@NewInfoActivity) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    // Each field is read as a string from the nested "detail" object. A field
                    // missing from it yields null, and the matching view shows no text.
                    val detail = JSON.parseObject(data).getJSONObject("detail")
                    val title = detail.getString("title")
                    val content = detail.getString("content")
                    val createTime = detail.getString("create_time")
                    findViewById<TextView>(R.id.tv_title).text = title
                    findViewById<TextView>(R.id.tv_content).text = content
                    findViewById<TextView>(R.id.tv_create_time).text = createTime
                }
            })
    }

    companion object {
        fun forward(context: Context?,notice_id: String?) {
            val intent = Intent(context, NewInfoActivity::class.java)
            // Stored under the same "notice_id" key that noticeDetail reads back.
            intent.putExtra("notice_id", notice_id)
            context?.startActivity(intent)
        }
    }
}
