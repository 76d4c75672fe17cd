/*
 * Shows the completed install orders in a vertical list and opens an order's detail screen when
 * its row is tapped. The stored user type decides which of two endpoints loads the list, and both
 * post the same status value and fill the same adapter. A selection dialog, built once and then
 * reused, holds a date field that opens a date picker, which is also built once.
 */
package com.ct.HaoHuang.activity.install

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.adapter.InstallOrderAdapter
import com.ct.HaoHuang.bean.AZOrderBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.DialogUtils
import com.ct.HaoHuang.utils.SpUtil

import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * 安装-已完成
 */
class ToSuccessActivity : BaseActivity(), View.OnClickListener {
    /**
     * Read from shared preferences on start; "2" and "3" load the director log, "0" and "1" load
     * the completed list, and any other value loads nothing, so the list stays empty.
     */
    lateinit var usertype: String
    /**
     * Built once in initViewsAndEvents, before either request is sent; both response callbacks
     * replace its whole data set.
     */
    lateinit var mAdapter: InstallOrderAdapter
    lateinit var commonDialog: Dialog
    /**
     * Stays null until the first showTimePicker call and is then kept for later calls.
     */
    var pvTime: TimePickerView? = null

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_to_success
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleView).text = "完成订单"
        usertype = SpUtil.getInstance().getStringValue(SpUtil.USERTYPE)

        val mData = mutableListOf<AZOrderBean>()
        mAdapter = InstallOrderAdapter(mData)
        mAdapter.mCurrentState = 1
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rc_order).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rc_order).adapter = mAdapter
        // Only clicks on the ll_item child open the detail screen; position indexes the adapter's
        // current data, which the latest response has replaced.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.ll_item) {
                InstallSuccessActivity.forward(mContext,
                        mAdapter.data[position].order_id)
            }
        }
        when (usertype) {
            "3" -> {
                azDirectorDistributeLog()
            }
            "2" -> {
                azDirectorDistributeLog()
            }
            "0" -> {
                azCompleteList()
            }
            "1" -> {
                azCompleteList()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_sel -> {
                showDialog()
            }
        }
    }

    fun showDialog() {
        // Builds and wires the dialog only on the first call, so its listeners are not attached
        // again each time it is shown.
        if (!this::commonDialog.isInitialized) {
            commonDialog = DialogUtils.commonDialog(this, R.layout.dialog_sel_order)
            val tv_time = commonDialog.findViewById<TextView>(R.id.tv_time)
            tv_time.setOnClickListener {
                showTimePicker(tv_time)
            }
            commonDialog.findViewById<TextView>(R.id.tv_cancal).setOnClickListener {
                commonDialog.dismiss()
            }
            commonDialog.findViewById<TextView>(R.id.tv_sure).setOnClickListener {
                commonDialog.dismiss()
            }
        }
        commonDialog.show()
    }

    /**
     * 选择日期
     */
    fun showTimePicker(tv: TextView) {
        // The selection listener captures the TextView passed on this first call; later calls
        // reuse the same picker, so that first view is the one that gets updated.
        if (pvTime == null) {
            val selectedDate = Calendar.getInstance()
            val endDate = Calendar.getInstance()
            // Calendar months count from zero, so 1 means February and the range ends on 1
            // February 2100; the range starts today, so past dates cannot be picked.
            endDate.set(2100, 1, 1)
            pvTime = TimePickerBuilder(mContext,
                    OnTimeSelectListener { date, v ->
                        val sff2 = SimpleDateFormat("yyyy-MM-dd")
                        tv.text = sff2.format(date)
                    })
                    .setDate(selectedDate)
                    .setRangDate(selectedDate, endDate)
                    .isCenterLabel(false)
                    .setDividerColor(Color.parseColor("#000000"))
                    .build()
            pvTime!!.show()
        } else {
            this.pvTime!!.show()
        }


    }


    fun azDirectorDistributeLog() {
        val params = HashMap<String, Any?>()
        // status 2 goes in the JSON body; azCompleteList sends the same value, and only the URL
        // and request tag differ.
        params["status"] = 2
        HttpClient.getInstance()
                .postUpJson(HttpUrl.azDirectorDistributeLog, params, "azDirectorDistributeLog")
                .execute(object : HttpCallback(this) {
                    override fun onSuccess(code: Int, msg: String, data: String) {
                        // The response body is an object whose "data" field holds the order array;
                        // the array is parsed into AZOrderBean items that replace the list's
                        // contents.
                        val jsonObject = JSON.parseObject(data)
                        val orderBeans = JSON.parseArray(jsonObject.getString("data"), AZOrderBean::class.java)
                        mAdapter.replaceData(orderBeans)
                    }
                })
    }

    /**
     * Same request and parsing as azDirectorDistributeLog, used for user types "0" and "1".
     */
    fun azCompleteList() {
        val params = HashMap<String, Any?>()
        params["status"] = 2
        HttpClient.getInstance()
                .postUpJson(HttpUrl.azCompleteList, params, "azCompleteList")
                .execute(object : HttpCallback(this) {
                    override fun onSuccess(code: Int, msg: String, data: String) {
                        val jsonObject = JSON.parseObject(data)
                        val orderBeans = JSON.parseArray(jsonObject.getString("data"), AZOrderBean::class.java)
                        mAdapter.replaceData(orderBeans)
                    }
                })
    }

    companion object {
        /**
         * With a null context the safe call skips startActivity, so nothing opens.
         */
        fun forward(context: Context?) {
            context?.startActivity(Intent(context, ToSuccessActivity::class.java))
        }
    }
}
