/*
 * Shows a list of patrol tasks with two tabs that pick the task type, and opens
 * InstallOrderActivity for the order of a tapped row. The first load and every tab click both go
 * through azDirectorTaskList. That method picks an endpoint from the stored user type, posts the
 * type, and replaces the adapter's contents with the parsed reply. The selected tab exists only in
 * how the views look: initState resets both tabs before one is highlighted.
 */
package com.ct.HaoHuang.activity.install

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.bigkoo.pickerview.view.TimePickerView
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.adapter.InstallOrderRWAdapter
import com.ct.HaoHuang.bean.AZOrderBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.SpUtil
import kotlinx.android.synthetic.main.activity_mission.*

class MissionActivity : BaseActivity(), View.OnClickListener {
    lateinit var commonDialog: Dialog
    var pvTime: TimePickerView? = null
    companion object {

        fun forward(context: Context?) {
            val intent = Intent(context, MissionActivity::class.java)
            context?.startActivity(intent)
        }
    }
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_mission
    }
    private lateinit var mAdapter: InstallOrderRWAdapter
    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        titleView.text = "巡场任务"
        ll_state_1.setOnClickListener(this)
        ll_state_2.setOnClickListener(this)

        val mList: MutableList<AZOrderBean> = ArrayList()

        mAdapter = InstallOrderRWAdapter(mList)
        mAdapter.mCurrentState = 1
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rc_order.layoutManager = layoutManager
        rc_order.adapter = mAdapter

        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when(view!!.id){
                R.id.ll_item->{
                    InstallOrderActivity.forward(mContext,mAdapter.data[position].order_id)
                }
            }
        }
        // The first load asks for type 1, the same type the second tab requests.
        azDirectorTaskList(1)
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            // The first tab sends type 0 and the second sends type 1. Each click fetches again
            // from the server instead of filtering the list already shown.
            R.id.ll_state_1 -> {
                initState()
                view_1.visibility = View.VISIBLE
                tv_state_1.setTextColor(Color.parseColor("#222222"))
                azDirectorTaskList(0)

            }
            R.id.ll_state_2 -> {
                initState()
                view_2.visibility = View.VISIBLE
                tv_state_2.setTextColor(Color.parseColor("#222222"))
                azDirectorTaskList(1)
            }
        }
    }

    fun initState() {

        view_1.visibility = View.GONE

        view_2.visibility = View.GONE
        tv_state_1.setTextColor(Color.parseColor("#999999"))
        tv_state_2.setTextColor(Color.parseColor("#999999"))
    }

    //巡场任务列表
    fun azDirectorTaskList(type:Int){
        val map = HashMap<Any,Any>()
        map.put("type",type)

        var url = ""
        // A stored "0" or "1" uses the staff task endpoint, and "2" or "3" uses the director one.
        // For example, a stored "2" posts {type: 1} to azDirectorTaskList.
        val usertype = SpUtil.getInstance().getStringValue(SpUtil.USERTYPE)
        if(usertype.equals("0")){
            url = HttpUrl.azStaffTaskList
        }else if(usertype.equals("1")){
            url = HttpUrl.azStaffTaskList
        }else if(usertype.equals("2")){
            url = HttpUrl.azDirectorTaskList
        }else if(usertype.equals("3")){
            url = HttpUrl.azDirectorTaskList
        }

        HttpClient.getInstance().postUpJson(url,map,"azDirectorTaskList")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    // The reply's data string is parsed as an object whose "data" field holds the
                    // AZOrderBean array. Each reply replaces the whole list rather than adding to
                    // it.
                    val json = JSON.parseObject(data)
                    val mData = JSON.parseArray(json.getString("data"),
                        AZOrderBean::class.java)
                    mAdapter.replaceData(mData)
                }
            })

    }
}
