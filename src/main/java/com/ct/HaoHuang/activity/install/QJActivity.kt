/*
 * Shows the leave screen from activity_qj, sets its title and opens via forward; its click handler
 * matches no ids, so clicks change nothing.
 */
package com.ct.HaoHuang.activity.install

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity

class QJActivity : BaseActivity(), View.OnClickListener {

    var type = "all"

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_qj
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {

        findViewById<TextView>(R.id.titleView).text = "请假"

    }

    override fun onClick(v: View?) {
        when (v?.id) {

        }
    }

    companion object {
        /**
         * Starts this activity; with a null context the call is skipped.
         */
        fun forward(context: Context?) {
            val intent = Intent(context, QJActivity::class.java)
            context?.startActivity(intent)
        }
    }


}
