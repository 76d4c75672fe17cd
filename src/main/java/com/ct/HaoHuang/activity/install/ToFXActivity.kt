/*
 * Shows a data-analysis screen whose list gets three rows from three empty strings, plus a
 * title-bar button that only shows a toast. showDialog builds a filter dialog on its first call
 * and reuses it afterwards. Tapping the dialog's tv_type opens showTimePicker, which also builds
 * its picker once and writes the chosen day into a TextView as yyyy-MM-dd. Both the dialog and the
 * picker are kept in fields, so their state and any text already shown carry over between
 * openings.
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

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.adapter.InstallOrderFXAdapter
import com.ct.HaoHuang.utils.DialogUtils
import com.ct.HaoHuang.utils.ToastUtil

import kotlinx.android.synthetic.main.activity_to_fx.*

import java.text.SimpleDateFormat
import java.util.Calendar

class ToFXActivity : BaseActivity(), View.OnClickListener {
    var pvTime: TimePickerView? = null
    /**
     * showDialog checks this with isInitialized, so the dialog and its listeners are created only
     * once.
     */
    lateinit var commonDialog: Dialog
    companion object{
        fun forward(context: Context?){
            var intent = Intent(context,ToFXActivity::class.java)
            context?.startActivity(intent)
        }
    }
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_to_fx
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        titleView.text = "数据分析"
        rightView.text = "地图模式"
        rightView.setTextColor(Color.parseColor("#B1173C"))
        rightView.setOnClickListener(this)
        var mAdapter = InstallOrderFXAdapter(mutableListOf("","",""))
        // The adapter is given state 1 before it is attached to the list.
        mAdapter.mCurrentState = 1
        var layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        rc_order.layoutManager = layoutManager
        rc_order.adapter = mAdapter
        mAdapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.ll_more -> {
                }
            }
        })


    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rightView -> {
                ToastUtil.show("等待对接第三方地图")
            }
        }
    }
    fun showDialog(){
        // Later calls skip this block and show the same dialog, keeping whatever date tv_type
        // already shows.
        if (!this::commonDialog.isInitialized){
            commonDialog =   DialogUtils.commonDialog(this,R.layout.dialog_sel_order)
            var tv_type = commonDialog.findViewById<TextView>(R.id.tv_type)

            tv_type.setOnClickListener {
                showTimePicker(tv_type)
            }


            commonDialog.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
                commonDialog.dismiss()
            }
            // Both buttons only dismiss; the picked date stays on tv_type.
            commonDialog.findViewById<TextView>(R.id.tv_sure).setOnClickListener {
                commonDialog.dismiss()
            }

        }
        commonDialog.show()
    }



    fun showTimePicker(tv:TextView){
        // The picker is built once, and its listener keeps the TextView from the first call, so
        // later calls show the same picker writing into that same view.
        if (pvTime == null) {
            var selectedDate = Calendar.getInstance()
            var endDate = Calendar.getInstance()
            // Calendar months start at 0, so month 1 is February; selectable dates run from the
            // current moment to that end date.
            endDate.set(2100, 1, 1)
            pvTime = TimePickerBuilder(mContext, OnTimeSelectListener { date, v ->

                val sdf = SimpleDateFormat("yyyy-MM-dd");

                tv.text = sdf.format(date);//设置时间
            }).setDate(selectedDate)
                    .setRangDate(selectedDate, endDate)
                    .isCenterLabel(false)
                    .setDividerColor(Color.parseColor("#000000"))
                    .build()
            pvTime!!.show()
        } else {
            pvTime!!.show()
        }
    }
}
