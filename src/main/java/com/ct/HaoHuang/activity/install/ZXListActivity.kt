/*
 * Lists consultation records in two tabs, one for status 0 and one for status 1. A single
 * MessageAdapter is created empty during setup and kept for the life of the screen. Each tab tap
 * updates the tab look, gives the adapter the current state and fetches that status, and each
 * response replaces the adapter's rows. Row buttons open either the detail screen for that
 * record's id or MessageActivity.
 */
package com.ct.HaoHuang.activity.install

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.bigkoo.pickerview.view.TimePickerView
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.adapter.MessageAdapter
import com.ct.HaoHuang.bean.MessageBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl

import kotlinx.android.synthetic.main.activity_zx_order.*

import java.util.ArrayList

class ZXListActivity : BaseActivity(), View.OnClickListener {
    companion object {
        fun forward(context: Context?) {
            val intent = Intent(context, ZXListActivity::class.java)

            context?.startActivity(intent)
        }
    }
    /*时间选择器*/
    var pvTime: TimePickerView? = null
    lateinit var commonDialog: Dialog

    lateinit var mAdapter: MessageAdapter

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_zx_order
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        titleView.text = "咨询记录"
        // These listeners are registered before mAdapter is assigned, but the assignment happens
        // later in this same method, so a tab click is handled only once mAdapter exists.
        ll_state_1.setOnClickListener(this)
        ll_state_2.setOnClickListener(this)

        val mList: MutableList<MessageBean> = ArrayList()


        mAdapter = MessageAdapter(mList)
        val layoutManager2 = LinearLayoutManager(mContext)
        layoutManager2.orientation = RecyclerView.VERTICAL
        rc_message.layoutManager = layoutManager2
        // State 0 matches the first tab, which the azServiceMessage(0) call below loads.
        mAdapter.mCurrentState = 0
        rc_message.adapter = mAdapter
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.ck_find -> {
                    // The id is read from the adapter's current data, so it belongs to the row set
                    // most recently supplied by azServiceMessage.
                    ZXListInfoActivity.forward(mContext,mAdapter.data[position].id)
                }
                R.id.ll_call -> {
                    MessageActivity.forward(mContext)
                }
            }
        }

        azServiceMessage(0)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_state_1 -> {

                initState()
                view_1.visibility = View.VISIBLE
                tv_state_1.setTextColor(Color.parseColor("#222222"))
                // The state is set before the request, so the adapter already carries the new
                // state while it still holds the previous tab's rows, until the response replaces
                // them.
                mAdapter.mCurrentState = 0
                azServiceMessage(0)
            }
            R.id.ll_state_2 -> {

                initState()
                view_2.visibility = View.VISIBLE
                tv_state_2.setTextColor(Color.parseColor("#222222"))
                mAdapter.mCurrentState = 1

                azServiceMessage(1)
            }
        }
    }

    /**
     * Puts both tabs in the unselected look; the onClick branches then re-highlight the tapped
     * one.
     */
    fun initState() {
        view_1.visibility = View.GONE
        view_2.visibility = View.GONE
        tv_state_1.setTextColor(Color.parseColor("#999999"))
        tv_state_2.setTextColor(Color.parseColor("#999999"))
    }

    fun azServiceMessage(status: Int) {
        val paramMap: MutableMap<String, Any> = HashMap()
        paramMap["status"] = status

        HttpClient.instance.postUpJson(
            HttpUrl.azServiceMessage,
            paramMap,
            "azServiceMessage"
        )
            .execute(object : HttpCallback(this@ZXListActivity) {

                override fun onSuccess(code: Int, msg: String, data: String) {

                    val jsonObject = JSON.parseObject(data)
                    // Unlike the training screen's "list" key, the records here sit under a nested
                    // "data" key inside the response data, which is parsed again into MessageBean
                    // objects.
                    val data1 = jsonObject.getString("data")
                    var list = JSON.parseArray(data1, MessageBean::class.java)
                    mAdapter.replaceData(list)

                }
            })
    }

}
