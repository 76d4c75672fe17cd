/*
 * Opens a screen built from activity_yj whose setup only sets its title text; forward starts it
 * from a context and does nothing when that context is null.
 */
package com.ct.HaoHuang.activity.install

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity

import kotlinx.android.synthetic.main.activity_yj.*

class YJActivity: BaseActivity(), View.OnClickListener {
    companion object {
        fun forward(context: Context?) {
            val intent = Intent(context, YJActivity::class.java)
            context?.startActivity(intent)
        }
    }

    var type="all"

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_yj
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        titleView.text = "投诉与建议"

    }

    override fun onClick(v: View?) {
        when(v?.id){

        }
    }
}
