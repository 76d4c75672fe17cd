/*
 * Shows the FAQ detail screen reached from QuestionActivity; it loads activity_question_info and
 * sets the title text.
 */
package com.ct.HaoHuang.activity.shop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity

class QuestionInfoActivity : BaseActivity(), View.OnClickListener {
    companion object {
        /**
         * Builds an explicit intent for this screen; a null context skips startActivity.
         */
        fun forward(context: Context?) {
            val intent = Intent(context, QuestionInfoActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_question_info
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleView).setText("常见问题")
    }

    /**
     * The when block has no branches, so any click delivered here does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }
}
