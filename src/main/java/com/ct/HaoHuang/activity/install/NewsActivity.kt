/*
 * Shows a message-list screen: setup only sets the title, and onClick matches no view ids, so taps
 * routed to it have no effect. Callers open it through forward.
 */
package com.ct.HaoHuang.activity.install

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.view.TimePickerView
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity

class NewsActivity : BaseActivity(), View.OnClickListener {

    var pvTime: TimePickerView? = null
    lateinit var commonDialog: Dialog
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_news
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleView).text = "消息列表"
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    companion object {
        /**
         * Explicit intent to this class; the safe call means a null context starts nothing.
         */
        fun forward(context: Context?) {
            val intent = Intent(context, NewsActivity::class.java)
            context?.startActivity(intent)
        }
    }
}
