/*
 * Shows a horizontal row of training categories above a vertical list of the selected category's
 * items. Opening the screen fetches the categories. When they arrive, the first one is marked and
 * its items are requested, and tapping another category moves the mark and requests that
 * category's items. Both responses carry their array under a "list" key and rebuild a RecyclerView
 * from it. The four state tabs share one reset routine that greys every tab before the tapped one
 * is highlighted.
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
import com.ct.HaoHuang.activity.ad.BusinessInfoActivity
import com.ct.HaoHuang.adapter.AzTrainAdapter
import com.ct.HaoHuang.adapter.TrainItemAdapter
import com.ct.HaoHuang.bean.AzTrainBean
import com.ct.HaoHuang.bean.TrainItemBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl

import kotlinx.android.synthetic.main.activity_training_list.*

class TrainingListActivity: BaseActivity(), View.OnClickListener {
    companion object {
        /**
         * Starts the screen from any context; with a null context the safe call skips
         * startActivity, so nothing opens.
         */
        fun forward(context: Context?) {
            val intent = Intent(context, TrainingListActivity::class.java)
            context?.startActivity(intent)
        }
    }

    var pvTime: TimePickerView? = null
    lateinit var commonDialog: Dialog

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_training_list
    }

    // Only the category request starts here; the item list stays empty until that request succeeds
    // and calls trainList.
    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        titleView.text = "业务培训"
        trainCategory()
    }

    // Each tab branch calls initState first, so afterwards exactly one indicator is visible and
    // one label is dark (#222222); the add-service branch opens BusinessInfoActivity with the
    // argument "3".
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.ll_state_1 -> {
                initState()
                view_1.visibility = View.VISIBLE
                tv_state_1.setTextColor(Color.parseColor("#222222"))
            }
            R.id.ll_state_2 -> {
                initState()
                view_2.visibility = View.VISIBLE
                tv_state_2.setTextColor(Color.parseColor("#222222"))
            }
            R.id.ll_state_3 -> {
                initState()
                view_3.visibility = View.VISIBLE
                tv_state_3.setTextColor(Color.parseColor("#222222"))
            }
            R.id.ll_state_4 -> {
                initState()
                view_4.visibility = View.VISIBLE
                tv_state_4.setTextColor(Color.parseColor("#222222"))
            }
            R.id.tvAddService -> {
                BusinessInfoActivity.forward(mContext,"3")
            }

        }
    }

    // Returns all four tabs to the unselected look, with indicators gone and labels grey
    // (#999999).
    fun initState(){
        view_1.visibility = View.GONE
        view_2.visibility = View.GONE
        view_3.visibility = View.GONE
        view_4.visibility = View.GONE
        tv_state_1.setTextColor(Color.parseColor("#999999"))
        tv_state_2.setTextColor(Color.parseColor("#999999"))
        tv_state_3.setTextColor(Color.parseColor("#999999"))
        tv_state_4.setTextColor(Color.parseColor("#999999"))
    }

    fun trainCategory() {
        val paramMap: MutableMap<String, Any> = HashMap()
        HttpClient.instance.get(
            HttpUrl.trainCategory,
            paramMap,
            "trainCategory"
        )
            .execute(object : HttpCallback(this@TrainingListActivity) {
                override fun onSuccess(code: Int, msg: String, data: String) {

                    // The category array sits under the "list" key of the data object, so it is
                    // pulled out as a string and parsed a second time into AzTrainBean objects.
                    val jsonObject = JSON.parseObject(data)
                    val list = jsonObject.getString("list")
                    var list1 = JSON.parseArray(list, AzTrainBean::class.java)


                    val adapter =
                        AzTrainAdapter(list1.toMutableList())
                    // Position 0 is marked up front so the highlight matches the automatic load of
                    // the first category below.
                    adapter.mCurrentPostion = 0
                    val layoutManager2 = LinearLayoutManager(getMContext())
                    layoutManager2.orientation = RecyclerView.HORIZONTAL
                    rc_train.layoutManager = layoutManager2
                    rc_train.adapter = adapter
                    // The position indexes list1, which has the same order as the adapter's copy;
                    // for example, tapping the third category sets the mark to 2, redraws every
                    // row and requests items for list1[2].id.
                    adapter.setOnItemClickListener { _, _, position ->
                        adapter.mCurrentPostion = position
                        adapter.notifyDataSetChanged()
                        trainList(list1[position].id)
                    }
                    // Guards the index: with an empty category list no item request is made, and
                    // rc_item keeps whatever it showed before.
                    if (list1.isNotEmpty()) {
                        trainList(list1[0].id)
                    }
                }
            })
    }

    fun trainList(category_id:String) {
        val paramMap: MutableMap<String, Any> = HashMap()
        // The category id is sent with an empty search string, posted as JSON.
        paramMap["category_id"] = category_id
        paramMap["search"] = ""
        HttpClient.instance.postUpJson(
            HttpUrl.trainList,
            paramMap,
            "trainList"
        )
            .execute(object : HttpCallback(this@TrainingListActivity) {
                override fun onSuccess(code: Int, msg: String, data: String) {

                    val jsonObject = JSON.parseObject(data)
                    val list = jsonObject.getString("list")
                    var list1 = JSON.parseArray(list, TrainItemBean::class.java)


                    // A fresh adapter and layout manager are built on every response and swapped
                    // into rc_item, so the list shown comes from whichever request finished last.
                    val adapter =
                        TrainItemAdapter(list1.toMutableList())
                    val layoutManager2 = LinearLayoutManager(getMContext())
                    layoutManager2.orientation = RecyclerView.VERTICAL
                    rc_item.layoutManager = layoutManager2
                    rc_item.adapter = adapter
                    adapter.setOnItemClickListener { _, _, _ ->
                    }
                }
            })
    }
}
