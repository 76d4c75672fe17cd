/*
 * Shows a menu screen with a fixed title and two tappable rows: one opens ServerTipActivity and
 * the other opens BusinessActivity, each through that activity's own forward helper. BaseActivity
 * supplies the layout id and calls initViewsAndEvents, which routes clicks on both rows to this
 * activity's onClick.
 */
package com.ct.HaoHuang.activity.ad

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity

class ServerActivity : BaseActivity(), View.OnClickListener {

    companion object{
        fun forward(context: Context?){
            val intent = Intent(context, ServerActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_ad_server
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleView).text = "专属服务"
        findViewById<LinearLayout>(R.id.ll_server_tip).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_business).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A click from any view not registered in initViewsAndEvents, or a null view, matches no
        // branch and does nothing.
        when(v?.id){
            R.id.ll_server_tip ->{
                ServerTipActivity.forward(mContext)
            }
            R.id.ll_business->{
                BusinessActivity.forward(mContext)
            }
        }
    }
}
