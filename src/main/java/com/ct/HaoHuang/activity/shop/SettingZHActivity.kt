/*
 * Shows one step of a flow titled "注销账号": the only wired control, tv_next, opens DePhoneActivity,
 * and this screen stays on the back stack under it.
 */
package com.ct.HaoHuang.activity.shop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity

import kotlinx.android.synthetic.main.activity_setting_zh.*

class SettingZHActivity : BaseActivity(),View.OnClickListener {

    companion object {
        /**
         * With a null context the safe call skips startActivity, so nothing opens.
         */
        fun forward(context: Context?) {
            val intent = Intent(context, SettingZHActivity::class.java)
            context?.startActivity(intent)
        }
    }


    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_setting_zh
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {

        titleView!!.text ="注销账号"

        findViewById<TextView>(R.id.tv_next).setOnClickListener(this)
    }

    override fun onClick(v: View?) {

        when(v?.id){

            R.id.tv_next->{
                // finish is not called, so pressing back from the next screen returns here.
                DePhoneActivity.forward(this)
            }
        }

    }
}
