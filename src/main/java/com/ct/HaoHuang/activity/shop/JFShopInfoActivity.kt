/*
 * Opens the points-mall order screen with the title "订单详情". forward starts it without extras, and
 * tapping the address row opens AddressActivity.
 */
package com.ct.HaoHuang.activity.shop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_jf_shop_info.*

class JFShopInfoActivity : BaseActivity(), View.OnClickListener {

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_jf_shop_info
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        titleView.text = "订单详情"
        tv_submit.setOnClickListener(this)
        ll_address.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_submit -> {

            }
            R.id.ll_address -> {
                // Started with a plain forward and no result request, so this screen gets nothing
                // back from the address page.
                AddressActivity.forward(this)
            }
        }
    }

    companion object {
        /**
         * 积分商城订单
         */
        fun forward(context: Context?) {
            val intent = Intent(context, JFShopInfoActivity::class.java)
            context?.startActivity(intent)
        }
    }
}
