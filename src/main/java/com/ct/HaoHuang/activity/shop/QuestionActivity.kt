/*
 * Shows the FAQ list screen: it sets the title and turns the ll_question row into a link to
 * QuestionInfoActivity.
 */
package com.ct.HaoHuang.activity.shop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity

class QuestionActivity : BaseActivity(), View.OnClickListener {
    companion object {
        /**
         * With a null context the safe call launches nothing.
         */
        fun forward(context: Context?) {
            val intent = Intent(context, QuestionActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_question
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleView).setText("常见问题")
        findViewById<LinearLayout>(R.id.ll_question).setOnClickListener(this)
    }

    /**
     * Only ll_question has a listener registered, so it is the one id this handler can receive.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_question -> {
                QuestionInfoActivity.forward(this)
            }
        }
    }

}
