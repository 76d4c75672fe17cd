/*
 * Approval screen with two tabs and a refuse action. Tapping ll_state_1 or ll_state_2 marks that
 * tab's indicator and label and shows its panel while hiding the other one. tv_refuse opens a
 * dialog that its tv_know view closes. Every click goes through onClick, and initViewsAndEvents
 * registers all three listeners.
 */
package com.ct.HaoHuang.activity.install

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.view.TimePickerView
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.utils.DialogUtils
import kotlinx.android.synthetic.main.activity_jksp.*

class JKSPActivity: BaseActivity(), View.OnClickListener {


    lateinit var commonDialog: Dialog
    var pvTime: TimePickerView? = null

    companion object {
        /**
         * Starts the screen with no extras.
         */
        fun forward(context: Context?) {
            val intent = Intent(context, JKSPActivity::class.java)
            context?.startActivity(intent)
        }
    }


    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_jksp
    }



    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        titleView.text = "借款审批"
        tv_refuse.setOnClickListener(this)
        ll_state_1.setOnClickListener(this)
        ll_state_2.setOnClickListener(this)
    }

    // Builds a new dialog each time; the safe calls skip wiring and showing when DialogUtils
    // returns null.
    fun showDialog(){
        val commonDialog = DialogUtils.commonDialog(this, R.layout.dialog_refuse)
        commonDialog?.run {
            findViewById<TextView>(R.id.tv_know).setOnClickListener {
                dismiss()
            }
        }
        commonDialog?.show()

    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tv_refuse -> {
                showDialog()
            }
            // initState runs first to reset both tabs, and then the chosen tab is set; the reverse
            // order would undo the highlight.
            R.id.ll_state_1 -> {
                initState()
                view_1.visibility = View.VISIBLE
                tv_state_1.setTextColor(Color.parseColor("#222222"))
                item1.visibility = View.VISIBLE
                item2.visibility = View.GONE
            }
            R.id.ll_state_2 -> {
                initState()
                view_2.visibility = View.VISIBLE
                tv_state_2.setTextColor(Color.parseColor("#222222"))
                item2.visibility = View.VISIBLE
                item1.visibility = View.GONE
            }
        }
    }

    // Puts both tabs in the unselected look, with hidden indicators and grey text, before one tab
    // is marked.
    fun initState(){
        view_1.visibility = View.GONE
        view_2.visibility = View.GONE
        tv_state_1.setTextColor(Color.parseColor("#999999"))
        tv_state_2.setTextColor(Color.parseColor("#999999"))
    }
}
