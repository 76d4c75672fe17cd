/*
 * Shows the activity_main layout and pops a "hello " toast when the tv_hello_world text view is
 * tapped; other screens open it through the companion forward helper.
 */
package com.ct.HaoHuang.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.utils.ToastUtil

class TestActivity : BaseActivity() {
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_main
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {

        findViewById<TextView>(R.id.tv_hello_world).setOnClickListener {
            ToastUtil.show("hello ")
        }
    }


    companion object {
        /**
         * With a null context the intent is still built, but the safe call skips startActivity, so
         * nothing opens.
         */
        fun forward(context: Context?) {
            val intent = Intent(context, TestActivity::class.java)
            context?.startActivity(intent)
        }
    }
}
