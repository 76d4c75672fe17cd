/*
 * Shows a training screen with a horizontal row of categories loaded from the server and a
 * vertical list of training items for the chosen category. Setup registers the tab clicks and
 * calls trainCategory. Its success callback builds the category row and calls trainList for the
 * first category. Each later category tap calls trainList again, and each trainList response
 * rebuilds rc_item, where tapping an item opens BusinessInfoActivity with that item's train_id.
 */
package com.ct.HaoHuang.activity.ad

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.adapter.TrainAdapter
import com.ct.HaoHuang.adapter.TrainItemAdapter
import com.ct.HaoHuang.bean.TrainBean
import com.ct.HaoHuang.bean.TrainItemBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl

class BusinessActivity : BaseActivity(), View.OnClickListener {

    // index of the selected state tab
    var status = 0;

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_ad_business
    }

    /**
     * The two lists stay empty until trainCategory's network callback runs; this method only
     * starts that request.
     */
    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleView).text = "业务培训"
        findViewById<LinearLayout>(R.id.ll_state_1).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_state_2).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_state_3).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_item).setOnClickListener(this)
        trainCategory()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Each branch shows only the tapped tab's underline view, darkens its label to #ff222222,
     * greys the other two labels to #ff666666, and stores the tab's index from 0 to 2 in status. A
     * null view or any other id, including rl_item, matches no branch and changes nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_state_1 -> {
                findViewById<View>(R.id.view_1).visibility = View.VISIBLE
                findViewById<View>(R.id.view_2).visibility = View.INVISIBLE
                findViewById<View>(R.id.view_3).visibility = View.INVISIBLE

                findViewById<TextView>(R.id.tv_state_1).setTextColor(Color.parseColor("#ff222222"))
                findViewById<TextView>(R.id.tv_state_2).setTextColor(Color.parseColor("#ff666666"))
                findViewById<TextView>(R.id.tv_state_3).setTextColor(Color.parseColor("#ff666666"))
                status = 0
            }
            R.id.ll_state_2 -> {
                findViewById<View>(R.id.view_2).visibility = View.VISIBLE
                findViewById<View>(R.id.view_1).visibility = View.INVISIBLE
                findViewById<View>(R.id.view_3).visibility = View.INVISIBLE

                findViewById<TextView>(R.id.tv_state_2).setTextColor(Color.parseColor("#ff222222"))
                findViewById<TextView>(R.id.tv_state_1).setTextColor(Color.parseColor("#ff666666"))
                findViewById<TextView>(R.id.tv_state_3).setTextColor(Color.parseColor("#ff666666"))
                status = 1
            }
            R.id.ll_state_3 -> {
                findViewById<View>(R.id.view_3).visibility = View.VISIBLE
                findViewById<View>(R.id.view_1).visibility = View.INVISIBLE
                findViewById<View>(R.id.view_2).visibility = View.INVISIBLE

                findViewById<TextView>(R.id.tv_state_3).setTextColor(Color.parseColor("#ff222222"))
                findViewById<TextView>(R.id.tv_state_1).setTextColor(Color.parseColor("#ff666666"))
                findViewById<TextView>(R.id.tv_state_2).setTextColor(Color.parseColor("#ff666666"))
                status = 2
            }
        }
    }

    companion object {
        /**
         * Puts no extras in the intent, so the screen always starts with the same category and
         * item loads.
         */
        fun forward(context: Context?) {
            val intent = Intent(context, BusinessActivity::class.java)
            context?.startActivity(intent)
        }
    }

    /**
     * Sends a GET with an empty parameter map under the tag "trainCategory". The response data
     * must be an object whose "list" field holds a JSON array of TrainBean, because the callback
     * parses it in two steps.
     */
    fun trainCategory() {
        val params = HashMap<Any, Any>()
        HttpClient.getInstance().get(
            HttpUrl.trainCategory,
            params,
            "trainCategory"
        )
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    var list = JSON.parseObject(data).getString("list")
                    var categories = JSON.parseArray(list, TrainBean::class.java).toMutableList()
                    var categoryAdapter = TrainAdapter(categories)
                    // Position 0 starts highlighted because that category is loaded first, below.
                    categoryAdapter.mCurrentPostion = 0
                    // The layout manager is set before the adapter, so the row is laid out
                    // horizontally from its first bind.
                    var layoutManager = LinearLayoutManager(this@BusinessActivity.mContext)
                    layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                    findViewById<RecyclerView>(R.id.rc_train).layoutManager = layoutManager
                    findViewById<RecyclerView>(R.id.rc_train).adapter = categoryAdapter
                    // The tap moves the highlight and calls notifyDataSetChanged to redraw every
                    // row, which clears the old highlighted row. It then loads the tapped
                    // category. A null category_id throws at the !!.
                    categoryAdapter.setOnItemClickListener { adapter, view, position ->
                        categoryAdapter.mCurrentPostion = position
                        categoryAdapter.notifyDataSetChanged()
                        trainList(categories[position].category_id!!)
                    }
                    // Only the first category's items load at start, matching the highlight set
                    // above. An empty category list never calls trainList, so rc_item keeps
                    // whatever it held before.
                    if (categories.isNotEmpty()) {
                        trainList(categories[0].category_id!!)
                    }
                }
            })
    }

    /**
     * Sends the given category_id as the only entry in the params map under the tag "trainList".
     * The response data is parsed like trainCategory's, with "list" holding an array of
     * TrainItemBean.
     */
    fun trainList(category_id: String) {
        val params = HashMap<Any, Any>()
        params["category_id"] = category_id
        HttpClient.getInstance().postUpJson(
            HttpUrl.trainList,
            params,
            "trainList"
        )
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    var list = JSON.parseObject(data).getString("list")
                    var items = JSON.parseArray(list, TrainItemBean::class.java).toMutableList()
                    var itemAdapter = TrainItemAdapter(items)
                    // Each response installs a new layout manager and adapter, so the previous
                    // category's items are fully replaced. When several requests are pending,
                    // whichever callback runs last decides what rc_item shows.
                    var layoutManager = LinearLayoutManager(this@BusinessActivity)
                    layoutManager.orientation = LinearLayoutManager.VERTICAL
                    findViewById<RecyclerView>(R.id.rc_item).layoutManager = layoutManager
                    findViewById<RecyclerView>(R.id.rc_item).adapter = itemAdapter
                    // The click handler captures this response's items, so a position always
                    // indexes the list this adapter shows. A null train_id throws at the !!.
                    itemAdapter.setOnItemClickListener { adapter, view, position ->
                        BusinessInfoActivity.forward(this@BusinessActivity.mContext, items[position].train_id!!)
                    }
                }
            })
    }
}
