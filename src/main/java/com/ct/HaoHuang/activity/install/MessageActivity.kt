/*
 * Shows the contact-customer-service screen. It only sets the title and otherwise relies entirely
 * on its layout, with no network calls.
 */
package com.ct.HaoHuang.activity.install

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.bigkoo.pickerview.view.TimePickerView
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_message.*

class MessageActivity : BaseActivity(), View.OnClickListener {
    lateinit var commonDialog: Dialog
    var pvTime: TimePickerView? = null
    companion object {
        fun forward(context: Context?) {
            val intent = Intent(context, MessageActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_message
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        titleView.text = "联系客服"
    }

    // The when has no branches, so any click passed to this handler is ignored.
    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

}
