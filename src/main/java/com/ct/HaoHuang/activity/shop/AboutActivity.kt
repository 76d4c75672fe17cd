/*
 * Shows the activity_about layout and sets the screen title to "关于我们" (About us). It implements
 * View.OnClickListener, but initViewsAndEvents registers it on no view, and onClick has only an
 * empty else branch.
 */
package com.ct.HaoHuang.activity.shop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity

class AboutActivity : BaseActivity(), View.OnClickListener {
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_about
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        val tvTitleView = findViewById<TextView>(R.id.titleView)
        tvTitleView.text = "关于我们"
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            else -> {

            }
        }
    }


    companion object {
        /**
         * A null context starts nothing, because startActivity is reached only through a safe
         * call.
         */
        fun forward(context: Context?) {
            val intent = Intent(context, AboutActivity::class.java)
            context?.startActivity(intent)
        }
    }
}
