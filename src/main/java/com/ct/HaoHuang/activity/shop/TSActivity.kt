/*
 * Message and push-notification screen: forward starts it, and initViewsAndEvents only sets the
 * title on the activity_ts layout without registering any listeners.
 */
package com.ct.HaoHuang.activity.shop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_ts.*

/**
 * @Description: 消息与推送通知
 */
class TSActivity : BaseActivity(), View.OnClickListener {
    companion object {
        /**
         * A null context means no activity is started.
         */
        fun forward(context: Context?) {
            val intent = Intent(context, TSActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_ts
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        titleView.text = "消息与推送通知"
    }

    override fun onClick(v: View?) {
        when (v?.id) {

        }
    }
}
