/*
 * Points history with two tabs that filter by "increase" or "reduce". initViewsAndEvents marks the
 * first tab selected, attaches an empty JFAdapter and loads the first list. Each tab click resets
 * both tabs with initState, highlights one tab, sets type and reloads. pointsLists posts type with
 * page 1 and up to 100 rows, parses list.data into JFBean and passes the beans to initRc. initRc
 * gives the current type to the same adapter and swaps in the rows. Because the adapter is reused,
 * it must exist before any response arrives.
 */
package com.ct.HaoHuang.activity.shop

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.adapter.JFAdapter
import com.ct.HaoHuang.bean.JFBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import kotlinx.android.synthetic.main.activity_jf_info.*

class JFInfoActivity : BaseActivity(), View.OnClickListener {
    // Holds the current tab filter, which is sent to the server and copied into the adapter. Its
    // default "increase" matches the tab selected at start.
    var type = "increase"
    // Assigned in initViewsAndEvents before the first pointsLists call. initRc would throw if it
    // ran before that assignment.
    lateinit var mAdapter: JFAdapter

    companion object {
        fun forward(context: Context?) {
            val intent = Intent(context, JFInfoActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_jf_info
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        titleView.text = "积分明细"
        ll_state_1.setOnClickListener(this)
        ll_state_2.setOnClickListener(this)
        // initState clears both tabs first. The lines after it then select the first tab, which
        // matches the default type.
        initState()
        view_1.visibility = View.VISIBLE
        tv_state_1.setTextColor(Color.parseColor("#222222"))
        val list = ArrayList<JFBean>()
        // Starts empty so the list is attached at once. Later loads replace its rows instead of
        // creating a new adapter.
        mAdapter = JFAdapter(list)
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rc_info.layoutManager = linearLayoutManager
        rc_info.adapter = mAdapter
        pointsLists()
    }

    // Puts both tabs in the unselected look: both indicator views gone and both labels set to
    // #999999. Each caller then highlights exactly one tab.
    fun initState() {
        view_1.visibility = View.GONE
        view_2.visibility = View.GONE
        tv_state_1.setTextColor(Color.parseColor("#999999"))
        tv_state_2.setTextColor(Color.parseColor("#999999"))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_state_1 -> {
                initState()
                view_1.visibility = View.VISIBLE
                tv_state_1.setTextColor(Color.parseColor("#222222"))
                // type must be set before pointsLists, because the request reads it when building
                // the map.
                type = "increase"
                pointsLists()
            }
            R.id.ll_state_2 -> {
                initState()
                view_2.visibility = View.VISIBLE
                tv_state_2.setTextColor(Color.parseColor("#222222"))
                type = "reduce"
                pointsLists()
            }
        }
    }


    /**
     * 积分管理
     */
    fun pointsLists() {
        val map = HashMap<String, Any>()
        map["page"] = 1
        // The same endpoint serves both tabs; only this field differs between them.
        map["type"] = type
        map["list_rows"] = 100
        HttpClient.getInstance().postUpJson(HttpUrl.pointsLists, map, "pointsLists")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    val info = JSON.parseObject(data)
                    val list = info.getJSONObject("list")
                    val string = list.getString("data") as String
                    val listBean = JSON.parseArray(string, JFBean::class.java)
                    initRc(listBean)

                }
            })
    }

    fun initRc(listBean: MutableList<JFBean>) {
        // The adapter receives type before its rows are replaced, so the rows and the type it
        // holds change together.
        mAdapter.type = type
        mAdapter.replaceData(listBean)
        mAdapter.notifyDataSetChanged()
    }
}
