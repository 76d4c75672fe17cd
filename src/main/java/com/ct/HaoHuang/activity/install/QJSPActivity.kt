/*
 * Shows a leave-approval screen with two tabs and a refuse button, all registered during setup
 * with this activity as click listener. A tab tap resets both tabs through initState, then
 * highlights the tapped tab. It also swaps which of the blocks item1 and item2 is visible, so one
 * block shows at a time. The refuse button opens a dialog from DialogUtils whose commit button
 * only dismisses it.
 */
package com.ct.HaoHuang.activity.install

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.view.TimePickerView
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.utils.DialogUtils

class QJSPActivity : BaseActivity(), View.OnClickListener {

    var pvTime: TimePickerView? = null
    lateinit var commonDialog: Dialog
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_qjsp
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {

        findViewById<TextView>(R.id.titleView).text = "请假审批"
        findViewById<TextView>(R.id.tv_refuse).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_state_1).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_state_2).setOnClickListener(this)

    }

    /**
     * commonDialog may return null, so wiring and show are both behind safe calls. Inside run the
     * receiver is the dialog, so findViewById searches the dialog's layout, not the activity's.
     */
    fun showDialog() {
        val dialog = DialogUtils.commonDialog(this, R.layout.dialog_refuse)
        dialog?.run {
            findViewById<TextView>(R.id.tv_commit).setOnClickListener {
                dismiss()
            }
        }
        dialog?.show()
    }

    /**
     * Tab branches follow the same order: clear both tabs, highlight one, then show its content
     * block and hide the other.
     */
    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.tv_refuse -> {
                showDialog()
            }

            R.id.ll_state_1 -> {
                initState()
                findViewById<View>(R.id.view_1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_state_1).setTextColor(Color.parseColor("#222222"))
                findViewById<LinearLayout>(R.id.item1).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.item2).visibility = View.GONE
            }
            R.id.ll_state_2 -> {
                initState()
                findViewById<View>(R.id.view_2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_state_2).setTextColor(Color.parseColor("#222222"))
                findViewById<LinearLayout>(R.id.item2).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.item1).visibility = View.GONE

            }
        }
    }

    /**
     * Resets both tabs to hidden underlines and grey #999999 labels; it does not touch item1 or
     * item2, which the tab branches set themselves.
     */
    fun initState() {
        findViewById<View>(R.id.view_1).visibility = View.GONE
        findViewById<View>(R.id.view_2).visibility = View.GONE
        findViewById<TextView>(R.id.tv_state_1).setTextColor(Color.parseColor("#999999"))
        findViewById<TextView>(R.id.tv_state_2).setTextColor(Color.parseColor("#999999"))
    }

    companion object {
        /**
         * Opens this screen; a null context leaves startActivity uncalled.
         */
        fun forward(context: Context?) {
            val intent = Intent(context, QJSPActivity::class.java)
            context?.startActivity(intent)
        }
    }
}
