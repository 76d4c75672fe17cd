/*
 * Shows one consultation record. The forward method starts the activity with a message_id extra.
 * initViewsAndEvents sets the title and then calls azMessageInfo, which posts that id to
 * HttpUrl.azMessageInfo.
 */
package com.ct.HaoHuang.activity.install

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.bigkoo.pickerview.view.TimePickerView
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl

class ZXListInfoActivity : BaseActivity(), View.OnClickListener {
    lateinit var commonDialog: Dialog

    var pvTime: TimePickerView? = null

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_zx_order_info
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleView).text = "咨询记录"

        azMessageInfo()
    }


    override fun onClick(v: View?) {
        when (v?.id) {

        }
    }

    /**
     * Sends the record's message_id extra; the string "azMessageInfo" is passed with the URL as the
     * request's tag.
     */
    fun azMessageInfo() {
        val map = HashMap<String, String>()
        // A missing extra falls back to an empty string, so the map always holds the message_id
        // key and the request is still sent.
        map["message_id"] = intent.getStringExtra("message_id") ?: ""
        HttpClient.getInstance()
            .postUpJson(HttpUrl.azMessageInfo, map, "azMessageInfo")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    JSON.parseArray(data)
                }

            })

    }


    companion object {
        /**
         * The context may be null; then no activity is started, because startActivity is only
         * reached through a safe call.
         */
        fun forward(context: Context?,message_id:String) {
            val intent = Intent(context, ZXListInfoActivity::class.java)
            intent.putExtra("message_id", message_id)
            context?.startActivity(intent)
        }
    }
}
