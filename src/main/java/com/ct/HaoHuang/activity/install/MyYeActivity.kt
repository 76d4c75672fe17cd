/*
 * Shows a balance screen that loads its value as soon as it is set up. initViewsAndEvents sets the
 * title and calls azGetUserinfo. That call posts through HttpClient with an empty parameter map
 * and the tag "detail". The HttpCallback's onSuccess then parses the returned JSON string with
 * fastjson and writes the loan field into tv_balance.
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

class MyYeActivity : BaseActivity(), View.OnClickListener {

    var pvTime: TimePickerView? = null
    lateinit var commonDialog: Dialog
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_my_ye
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {

        findViewById<TextView>(R.id.titleView).text = "我的余额"
        azGetUserinfo()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    /**
     * The body is an empty map; on success, getString returns null when the data has no loan key,
     * and the TextView then shows empty text.
     */
    fun azGetUserinfo() {
        val params = HashMap<String, Any>()
        HttpClient.getInstance().postUpJson(HttpUrl.azGetUserinfo, params, "detail")
                .execute(object : HttpCallback(this) {
                    override fun onSuccess(code: Int, msg: String, data: String) {
                        val balance = JSON.parseObject(data).getString("loan")
                        findViewById<TextView>(R.id.tv_balance).text = balance
                    }

                })
    }

    companion object {
        /**
         * Starts this screen from any context; a null context means nothing is launched.
         */
        fun forward(context: Context?) {
            val intent = Intent(context, MyYeActivity::class.java)
            context?.startActivity(intent)
        }
    }
}
