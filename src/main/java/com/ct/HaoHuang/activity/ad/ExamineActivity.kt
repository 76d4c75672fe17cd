/*
 * Shows an approval list filtered by a pending/approved tab, the keyword field and a chosen store.
 * The list is reloaded from the server on every resume, tab switch and store pick. onClick and
 * onActivityResult change the shared filters status and store_id before calling getMyOrderLog,
 * which reads them at request time. Each successful load binds a fresh adapter to the
 * RecyclerView. Tapping a row opens ExamineInfoActivity with that row's order_id and the current
 * status.
 */
package com.ct.HaoHuang.activity.ad

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.adapter.LogListAdapter
import com.ct.HaoHuang.bean.LogListBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl

class ExamineActivity : BaseActivity(), View.OnClickListener {
    /**
     * Sent as the "status" filter; ll_state_1 sets it to 0 and ll_state_2 sets it to 1.
     */
    var status = 0 //0待审批，1已审批
    /**
     * Stays empty until a store is picked, so loads before any pick send an empty store_id.
     */
    var store_id = ""
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_ad_examine
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleView).text = "审批"

        findViewById<LinearLayout>(R.id.ll_state_1).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_state_2).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_sel_store).setOnClickListener(this)

    }

    /**
     * initViewsAndEvents fetches nothing, so this call gives the first load and also reloads the
     * list each time the screen comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        getMyOrderLog()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Each tab shows its own underline, darkens its own label and greys the other label,
            // then resets status and reloads.
            R.id.ll_state_1 -> {
                findViewById<View>(R.id.view_1).visibility = View.VISIBLE
                findViewById<View>(R.id.view_2).visibility = View.GONE
                findViewById<TextView>(R.id.tv_state_1).setTextColor(Color.parseColor("#ff222222"))
                findViewById<TextView>(R.id.tv_state_2).setTextColor(Color.parseColor("#ff666666"))
                status = 0
                getMyOrderLog()
            }
            R.id.ll_state_2 -> {
                findViewById<View>(R.id.view_2).visibility = View.VISIBLE
                findViewById<View>(R.id.view_1).visibility = View.GONE
                findViewById<TextView>(R.id.tv_state_2).setTextColor(Color.parseColor("#ff222222"))
                findViewById<TextView>(R.id.tv_state_1).setTextColor(Color.parseColor("#ff666666"))
                status = 1
                getMyOrderLog()
            }
            R.id.tv_sel_store -> {
                // The chosen store is handled in onActivityResult under code 220.
                SelectStoreActivity.forward(mContext, 1)
            }
        }
    }

    //获取审批列表
    fun getMyOrderLog() {
        // Always requests page 1 with pagesize 100; no further pages are fetched here.
        val map = HashMap<Any, Any>()
        map.put("page", 1)
        map.put("pagesize", 100)
        map.put("status", status)
        map.put(
            "keyword",
            findViewById<EditText>(R.id.tv_find).text.toString()
        )
        map.put(
            "store_id",
            store_id
        )
        HttpClient.getInstance().postUpJson(HttpUrl.getMyOrderLog, map, "getMyOrderLog")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    // The "logList" array inside data is parsed into LogListBean items.
                    var json_logList = JSON.parseObject(data).getString("logList")
                    var logList = JSON.parseArray(json_logList, LogListBean::class.java).toMutableList()
                    // Each response builds a new adapter and layout manager, replacing the old
                    // ones. The click listener indexes into this response's list and reads status
                    // when the row is tapped.
                    val mAdapter = LogListAdapter(logList)
                    val LayoutManager1 = LinearLayoutManager(mContext)
                    LayoutManager1.orientation = LinearLayoutManager.VERTICAL
                    findViewById<RecyclerView>(R.id.rc_orderlog).layoutManager = LayoutManager1
                    findViewById<RecyclerView>(R.id.rc_orderlog).adapter = mAdapter
                    mAdapter.setOnItemClickListener { adapter, view, position ->
                        ExamineInfoActivity.forward(mContext, logList[position].order_id, status)
                    }
                }
            })
    }

    companion object {
        fun forward(context: Context?) {
            var intent = Intent(context, ExamineActivity::class.java)
            context?.startActivity(intent)
        }
    }

    /**
     * Acts only when both the request code and the result code are 220 and data is present. It
     * then shows the store name, stores store_id and reloads the list with the new store filter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            220 -> {
                when (resultCode) {
                    220 -> {
                        if (null != data) {
                            //获取intent数据
                            val store_name = data.getStringExtra("store_name") //获取存放的字段
                            store_id = data.getStringExtra("store_id")
                            findViewById<TextView>(R.id.tv_sel_store).setText(store_name)
                            getMyOrderLog()
                        }
                    }
                }
            }
        }
    }
}
