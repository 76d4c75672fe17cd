/*
 * Drives an approval screen with two tabs and a refuse action. Each tab click first calls
 * initState to clear both tabs' underlines and grey both labels. It then marks the chosen tab and
 * shows that tab's panel while hiding the other, so after any tab click exactly one of item1 and
 * item2 is visible. The refuse button opens a dialog built from dialog_refuse through DialogUtils.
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

class FYSPActivity : BaseActivity(), View.OnClickListener {
    var pvTime: TimePickerView? = null

    companion object {
        fun forward(context: Context?) {
            val intent = Intent(context, FYSPActivity::class.java)
            context?.startActivity(intent)

        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_fysp
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleView).text="费用审批"
        findViewById<TextView>(R.id.tv_refuse).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_state_1).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_state_2).setOnClickListener(this)

    }


    fun showDialog(){

        // The result is handled as nullable: if it is null, no listener is set and nothing is
        // shown.
        val commonDialog = DialogUtils.commonDialog(this, R.layout.dialog_refuse)
        commonDialog?.run {
            // Inside run the receiver is the dialog, so tv_submit is looked up in the dialog's own
            // layout rather than the activity's, and tapping it only dismisses the dialog.
            findViewById<TextView>(R.id.tv_submit).setOnClickListener {

                dismiss()

            }
        }

        commonDialog?.show()

    }



    override fun onClick(v: View?) {
        when(v?.id){

            R.id.tv_refuse->{

                showDialog()

            }

            R.id.ll_state_1->{

                // initState must run before the highlight lines below; if it ran after them, it
                // would hide the underline and grey the label that were just set.
                initState()
                findViewById<View>(R.id.view_1).visibility= View.VISIBLE
                findViewById<TextView>(R.id.tv_state_1).setTextColor(Color.parseColor("#222222"))
                findViewById<LinearLayout>(R.id.item1).visibility= View.VISIBLE
                findViewById<LinearLayout>(R.id.item2).visibility= View.GONE


            }
            R.id.ll_state_2->{

                initState()
                findViewById<View>(R.id.view_2).visibility= View.VISIBLE
                findViewById<TextView>(R.id.tv_state_2).setTextColor(Color.parseColor("#222222"))
                findViewById<LinearLayout>(R.id.item2).visibility= View.VISIBLE
                findViewById<LinearLayout>(R.id.item1).visibility= View.GONE

            }



        }

    }

    lateinit var commonDialog: Dialog

    /**
     * Resets both tabs to the unselected look, with underlines gone and labels in #999999. It does
     * not touch item1 or item2, which each onClick branch sets itself.
     */
    fun initState(){

        findViewById<View>(R.id.view_1).visibility= View.GONE
        findViewById<View>(R.id.view_2).visibility= View.GONE
        findViewById<TextView>(R.id.tv_state_1).setTextColor(Color.parseColor("#999999"))
        findViewById<TextView>(R.id.tv_state_2).setTextColor(Color.parseColor("#999999"))

    }

}
