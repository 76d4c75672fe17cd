/*
 * Shows the production progress of one order. The activity is opened through forward with an order
 * id extra, and on setup it sets the title and requests the schedule for that id. The response
 * carries two arrays, makeschedule and feedback. Each is parsed into MakeScheduleBean items and
 * shown in its own vertical list with its own MakeScheduleAdapter. Nothing is kept between
 * launches, so each creation of the activity sends a fresh request.
 */
package com.ct.HaoHuang.activity.ad

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.adapter.MakeScheduleAdapter
import com.ct.HaoHuang.bean.MakeScheduleBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl

class MakeScheduleActivity : BaseActivity(), View.OnClickListener {

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_ad_make_schedule
    }

    /**
     * The request is sent right after the title is set, so both lists stay empty until the
     * response arrives.
     */
    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        val titleView = findViewById<TextView>(R.id.titleView)
        titleView.text = "制作进度"
        getOrderMakeSchedule()
    }

    override fun onClick(v: View?) {
        if (v != null) {
            when (v.id) {

            }
        }
    }

    /**
     * Reads order_id from the launching intent, so the activity must be started through forward or
     * with an intent that carries that extra.
     */
    fun getOrderMakeSchedule() {
        val params = HashMap<Any, Any>()
        val order_id = intent.getStringExtra("order_id")
        params["order_id"] = order_id
        HttpClient.instance.postUpJson(HttpUrl.getOrderMakeSchedule, params, "getOrderMakeSchedule")
            .execute(object : HttpCallback(this) {
                // Both lists are filled from one response, which is expected to be a JSON object
                // whose makeschedule and feedback fields hold arrays of schedule entries.
                override fun onSuccess(code: Int, msg: String, data: String) {
                    val jsonObject = JSON.parseObject(data)
                    val makeschedule = jsonObject.getString("makeschedule")
                    val dataArray: MutableList<MakeScheduleBean> =
                        JSON.parseArray(makeschedule, MakeScheduleBean::class.java).toMutableList()
                    val makeScheduleAdapter = MakeScheduleAdapter(dataArray)
                    // Each RecyclerView gets its own LinearLayoutManager, because a layout manager
                    // can be attached to only one RecyclerView at a time.
                    var layoutManager = LinearLayoutManager(mContext)
                    layoutManager.orientation = LinearLayoutManager.VERTICAL
                    findViewById<RecyclerView>(R.id.rc_makes).layoutManager = layoutManager
                    findViewById<RecyclerView>(R.id.rc_makes).adapter = makeScheduleAdapter

                    // The feedback array uses the same bean and adapter type as the schedule list,
                    // so both lists render their rows the same way.
                    val feedback = jsonObject.getString("feedback")
                    val feedbackArray: MutableList<MakeScheduleBean> =
                        JSON.parseArray(feedback, MakeScheduleBean::class.java).toMutableList()
                    val feedbackAdapter = MakeScheduleAdapter(feedbackArray)
                    val layoutManager2 = LinearLayoutManager(mContext)
                    layoutManager2.orientation = LinearLayoutManager.VERTICAL
                    findViewById<RecyclerView>(R.id.rc_feedback).layoutManager = layoutManager2
                    findViewById<RecyclerView>(R.id.rc_feedback).adapter = feedbackAdapter
                }
            })
    }

    companion object {
        /**
         * The context is nullable; when it is null the intent is still built, but no activity is
         * started.
         */
        fun forward(context: Context?, order_id: String) {
            val intent = Intent(context, MakeScheduleActivity::class.java)
            intent.putExtra("order_id", order_id)
            context?.startActivity(intent)
        }
    }
}
