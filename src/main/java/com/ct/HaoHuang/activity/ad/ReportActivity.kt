/*
 * Statistics report screen that only sets its title. onClick has an ll_statement case with no
 * action, and forward starts the screen only when the given context is non-null.
 */
package com.ct.HaoHuang.activity.ad

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity

class ReportActivity : BaseActivity(), View.OnClickListener {

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_ad_report
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleView).text="统计报表"
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.ll_statement -> {

            }
        }
    }

    companion object {
        fun forward(context: Context?) {
            val intent = Intent(context, ReportActivity::class.java)
            context?.startActivity(intent)
        }
    }
}
