/*
 * Shows a list of install dispatch records fetched from the server, with two tabs that reload the
 * list for request type 1 or type 2. Setup wires the tabs and the RecyclerView, sets the adapter's
 * mCurrentState to 1 and loads type 1 at once. Each tab click clears both tab styles, highlights
 * the chosen one and posts a new request whose result replaces the adapter's rows. A selection
 * dialog holding a date field and its time picker are each built on first use and reused
 * afterwards. Tapping an item opens ToRecordInfoActivity for that row's order_id.
 */
package com.ct.HaoHuang.activity.install

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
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

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap

class ToRecordActivity : BaseActivity(), View.OnClickListener {
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_to_record
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        val titleView = findViewById<TextView>(R.id.titleView)
        titleView.text = "派单记录"
        val llState1 = findViewById<LinearLayout>(R.id.ll_state_1)
        llState1.setOnClickListener(this)
        val llState2 = findViewById<LinearLayout>(R.id.ll_state_2)
        llState2.setOnClickListener(this)
        // The adapter starts empty and must be assigned before azServiceDistributeLog runs,
        // because the success callback writes into it.
        mAdapter = InstallOrderAdapter(mutableListOf())
        val manager = LinearLayoutManager(mContext)
        mAdapter.mCurrentState = 1
        manager.orientation = LinearLayoutManager.VERTICAL
        val rcOrder = findViewById<RecyclerView>(R.id.rc_order)
        rcOrder.layoutManager = manager
        rcOrder.adapter = mAdapter
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.ll_item -> {
                    // position indexes the adapter's current data, which every tab load replaces
                    // wholesale.
                    ToRecordInfoActivity.forward(mContext, mAdapter.data[position].order_id)
                }
            }
        }
        // Loads the first tab's records on open, without waiting for a click.
        azServiceDistributeLog(1)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_order_click, R.id.tv_order_click -> {
                showDialog()
            }
            R.id.ll_state_1 -> {
                initState()
                findViewById<View>(R.id.view_1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_state_1).setTextColor(Color.parseColor("#222222"))
                azServiceDistributeLog(1)
            }
            R.id.ll_state_2 -> {
                initState()
                findViewById<View>(R.id.view_2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_state_2).setTextColor(Color.parseColor("#222222"))
                azServiceDistributeLog(2)
            }
        }
    }
    /**
     * Puts both tabs in the unselected style (indicator hidden, grey text), so onClick only has to
     * highlight the tab that was tapped.
     */
    fun initState() {
        findViewById<View>(R.id.view_1).visibility = View.GONE
        findViewById<View>(R.id.view_2).visibility = View.GONE
        findViewById<TextView>(R.id.tv_state_1).setTextColor(Color.parseColor("#999999"))
        findViewById<TextView>(R.id.tv_state_2).setTextColor(Color.parseColor("#999999"))
    }
    var pvTime : TimePickerView? = null
    lateinit var commonDialog : Dialog
    fun showDialog() {
        // The dialog and its listeners are set up only on the first call; later calls just show
        // the same instance.
        if (!this::commonDialog.isInitialized) {
            commonDialog = DialogUtils.commonDialog(this, R.layout.dialog_sel_order)
            val tvSelTime = commonDialog.findViewById<TextView>(R.id.tv_sel_time)
            tvSelTime.setOnClickListener {
                showTimePicker(tvSelTime)
            }
            val tvCanlce = commonDialog.findViewById<TextView>(R.id.tv_cancle)
            tvCanlce.setOnClickListener { commonDialog.dismiss() }
            val tvSure = commonDialog.findViewById<TextView>(R.id.tv_sure)
            tvSure.setOnClickListener { commonDialog.dismiss() }
        }
        commonDialog.show()
    }

    private fun showTimePicker(tv : TextView){
        // The picker is built once, and its listener keeps the TextView passed on that first call,
        // so every later selection is written into that same view.
        if (pvTime == null) {
            val startDate = Calendar.getInstance()
            val endDate = Calendar.getInstance()
            // Calendar months are zero-based, so the month argument 1 means the second month; the
            // selectable range runs from the current moment to that end.
            endDate.set(2100, 1, 1)
            pvTime = TimePickerBuilder(mContext, object : OnTimeSelectListener {
                override fun onTimeSelect(date: Date?, v: View?) {
                    // The chosen date is shown as a zero-padded year-month-day string.
                    val sdf = SimpleDateFormat("yyyy-MM-dd")
                    tv.text = sdf.format(date)
                }
            })
                .setDate(startDate)
                .setRangDate(startDate,endDate)
                .isCenterLabel(false)
                .setDividerColor(Color.parseColor("#000000"))
                .build()
            pvTime!!.show()
        } else if (pvTime != null) {
            pvTime?.show()
        }
    }
    lateinit var mAdapter: InstallOrderAdapter
    /**
     * Posts {"type": type} as JSON. On success the body string is parsed, its "data" field is read
     * as an array of AZOrderBean, and that array replaces all rows in the adapter.
     */
    fun azServiceDistributeLog(type: Int) {
        val map = HashMap<String, Any>()
        map["type"] = type
        HttpClient.getInstance().postUpJson(HttpUrl.azServiceDistributeLog, map, "azServiceDistributeLog")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    val jsonObject = JSON.parseObject(data)
                    val s = jsonObject.getString("data")
                    val parseArray = JSON.parseArray(s, AZOrderBean::class.java)
                    mAdapter.replaceData(parseArray)
                }
            })
    }

    companion object {
        /**
         * The context may be null; the safe call then skips startActivity, so nothing is launched.
         */
        fun forward(context: Context?) {
            val intent = Intent(context, ToRecordActivity::class.java)
            context?.startActivity(intent)
        }
    }
}
