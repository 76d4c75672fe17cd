/*
 * Shows a loan application form with a row of tabs. The first tab only restyles itself, the second
 * opens MyYeActivity, the third opens LoanRecordActivity, and the submit button sends the form. On
 * submit, both text fields are checked, the values go into a map, and the map is posted as JSON
 * through HttpClient. On success the server's message is shown as a toast.
 */
package com.ct.HaoHuang.activity.install

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.bigkoo.pickerview.view.TimePickerView
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_loan.*

class LoanActivity : BaseActivity(), View.OnClickListener {
    lateinit var commonDialog: Dialog
    var pvTime: TimePickerView? = null
    companion object {
        fun forward(context: Context?) {
            val intent = Intent(context, LoanActivity::class.java)
            context?.startActivity(intent)
        }
    }
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_loan
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        titleView.text = "申请借款"

        ll_state_1.setOnClickListener(this)
        ll_state_2.setOnClickListener(this)
        ll_state_3.setOnClickListener(this)
        tv_submit.setOnClickListener(this)


    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so nothing happens.
        when (v?.id) {
            R.id.ll_state_1 -> {
                // Both tabs are cleared first, so only the first tab ends up with a visible
                // underline and dark #222222 text instead of grey #999999.
                initState()
                view_1.visibility = View.VISIBLE
                tv_state_1.setTextColor(Color.parseColor("#222222"))
            }
            R.id.ll_state_2 -> {
                MyYeActivity.forward(mContext)
            }
            R.id.ll_state_3 -> {
                LoanRecordActivity.forward(mContext)
            }
            R.id.tv_submit -> {
                loan()
            }
        }
    }


    // Puts both tab indicators back to the unselected look: underline hidden and text grey.
    // Callers then highlight a single tab.
    fun initState(){
        view_1.visibility = View.GONE
        view_2.visibility = View.GONE
        tv_state_1.setTextColor(Color.parseColor("#999999"))
        tv_state_2.setTextColor(Color.parseColor("#999999"))
    }

    fun loan(){
        // The checks run in order and stop at the first empty field, so an empty amount is
        // reported even when the reason is also empty. The text is not trimmed, so input made only
        // of spaces passes.
        if(TextUtils.isEmpty(ed_price.text.toString())){
            ToastUtil.show("借款金额不能为空")
            return
        }
        if(TextUtils.isEmpty(ed_remark.text.toString())){
            ToastUtil.show("借款原因不能未空")
            return
        }

        val map = HashMap<Any, Any>()
        // Both values are sent as raw strings, and the amount is not parsed as a number here.
        map.put("price",ed_price.text.toString())
        map.put("remark",ed_remark.text.toString())

        HttpClient.getInstance().postUpJson(HttpUrl.azLoan,map,"codeLogin")
            .execute(object : HttpCallback(this) {
                // Only success is handled, and the form stays filled in after submission.
                override fun onSuccess(code: Int, msg: String, data: String) {
                    ToastUtil.show(msg)
                }
            })
    }


}
