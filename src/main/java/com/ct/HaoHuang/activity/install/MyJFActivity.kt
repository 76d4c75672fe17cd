/*
 * Shows a points screen whose two state tabs act as a single-choice toggle. onClick first calls
 * initState to reset both tabs to the unselected look, then highlights only the tapped tab. The
 * screen is opened through the companion forward helper.
 */
package com.ct.HaoHuang.activity.install

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity

class MyJFActivity : BaseActivity(), View.OnClickListener {

    var type = "all"

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_my_jf
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {

        findViewById<TextView>(R.id.titleView).text = "积分"


    }

    /**
     * Each branch resets both tabs through initState before showing its own underline and
     * darkening its label to #222222, so the two tabs are never highlighted together.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_state_1-> {
                initState()
                findViewById<View>(R.id.view_1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_state_1).setTextColor(Color.parseColor("#222222"))
            }

            R.id.ll_state_2 -> {
                initState()
                findViewById<View>(R.id.view_2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_state_2).setTextColor(Color.parseColor("#222222"))

            }
        }
    }

    /**
     * Puts both tabs in the unselected look: underlines GONE and labels grey #999999. Callers then
     * highlight exactly one tab.
     */
    fun initState() {
        findViewById<View>(R.id.view_1).visibility = View.GONE
        findViewById<View>(R.id.view_2).visibility = View.GONE
        findViewById<TextView>(R.id.tv_state_1).setTextColor(Color.parseColor("#999999"))
        findViewById<TextView>(R.id.tv_state_2).setTextColor(Color.parseColor("#999999"))
    }

    companion object {
        /**
         * Builds an explicit intent for this class; with a null context the safe call skips
         * startActivity and nothing opens.
         */
        fun forward(context: Context?) {
            val intent = Intent(context, MyJFActivity::class.java)
            context?.startActivity(intent)
        }
    }


}
