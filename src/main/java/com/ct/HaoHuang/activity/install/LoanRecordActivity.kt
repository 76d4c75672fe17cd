/*
 * Lists the user's loan records. At setup it attaches an empty LoanListAdapter to a vertical
 * RecyclerView and then requests the list from the loan-list endpoint. When the reply arrives, the
 * parsed records replace the adapter's contents.
 */
package com.ct.HaoHuang.activity.install

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.bigkoo.pickerview.view.TimePickerView
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.adapter.LoanListAdapter
import com.ct.HaoHuang.bean.LoanBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import kotlinx.android.synthetic.main.activity_loan_record.*

class LoanRecordActivity : BaseActivity(), View.OnClickListener {
    lateinit var commonDialog: Dialog
    var pvTime: TimePickerView? = null
    lateinit var mAdapter:LoanListAdapter
    companion object {
        fun forward(context: Context?) {
            val intent = Intent(context, LoanRecordActivity::class.java)
            context?.startActivity(intent)
        }
    }
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_loan_record
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        titleView.text = "借款记录"

        // The adapter starts empty so the list can draw before the network reply comes back, and
        // replaceData fills it later.
        val mList: MutableList<LoanBean> = ArrayList()
        mAdapter = LoanListAdapter(mList)
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rc_loan.layoutManager = layoutManager
        rc_loan.adapter = mAdapter
        // This call comes last so that mAdapter is already assigned when the callback uses it.
        azLoanList()
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.ll_state_1 -> {
            }
            R.id.ll_state_2 -> {
            }
        }
    }
    fun azLoanList(){
        val map = HashMap<Any, Any>()
        // Only page 1 is requested, and this screen asks for no further pages.
        map.put("page",1)

        HttpClient.getInstance().postUpJson(HttpUrl.azLoanList,map,"codeLogin")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    // The data string is expected to be a JSON object whose "data" field holds an
                    // array of LoanBean records. That array replaces the whole list.
                    var json = JSON.parseObject(data)
                    var mData = JSON.parseArray(json.getString("data"),LoanBean::class.java)
                    mAdapter.replaceData(mData)
                }
            })
    }
}
