/*
 * Shows the user's order records filtered by a status tab, a keyword and a start/end date, and
 * reloads them from the server when a filter is applied. The selected tab sets the status field,
 * and the date pickers write yyyy-MM-dd text into tv_starttime and tv_endtime. myOrderList reads
 * those views and the tv_find keyword at request time, so the filters live in the views rather
 * than in fields. Responses go to MyOrderListCallback, which rebuilds the list and sends row
 * actions back here. Confirming completion goes from showDialog to completeOrderStatus, which
 * reloads the list on success.
 */
package com.ct.HaoHuang.activity.ad

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.DialogUtils
import com.ct.HaoHuang.utils.SoftKeyBroadManager
import com.ct.HaoHuang.utils.ToastUtil
import com.ct.blue.utils.QuickAppManager

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap

class RecordActivity : BaseActivity(), View.OnClickListener {
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_ad_record

    }

    /**
     * Wires every tab, the date panel and both pickers, then highlights tab 1 so the first look
     * matches the default status "0".
     */
    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        QuickAppManager.getInstance().clearToTwoTop()
        findViewById<TextView>(R.id.titleView).text = "下单记录"

        findViewById<LinearLayout>(R.id.ll_state_1).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_state_2).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_state_3).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_state_4).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_state_5).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_state_6).setOnClickListener(this)

        findViewById<ImageView>(R.id.img_send).setOnClickListener(this)
        // Toggles the date panel: a GONE panel opens, and a panel in any other state closes.
        findViewById<TextView>(R.id.tv_sel_time).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                if (findViewById<LinearLayout>(R.id.ll_time).visibility.equals(View.GONE)) {
                    findViewById<LinearLayout>(R.id.ll_time).visibility = View.VISIBLE;
                } else {
                    findViewById<LinearLayout>(R.id.ll_time).visibility = View.GONE;
                }

            }
        })
        // Tapping this view only hides the date panel; unlike img_send, it does not trigger a
        // reload.
        findViewById<View>(R.id.view).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                findViewById<LinearLayout>(R.id.ll_time).visibility = View.GONE;
            }
        })

        // Picking a date only fills the text view; the new range takes effect on the next reload.
        findViewById<TextView>(R.id.tv_starttime).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                showDateDialog(findViewById<TextView>(R.id.tv_starttime));

            }
        })
        findViewById<TextView>(R.id.tv_endtime).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                showDateDialog(findViewById<TextView>(R.id.tv_endtime));

            }
        })
        // initState greys all six tabs, then tab 1 gets the selected look by hand, because no
        // click has happened yet.
        initState()
        findViewById<View>(R.id.view_1).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_state_1).setTextColor(Color.parseColor("#222222"))
        findViewById<TextView>(R.id.tv_state_1).textSize = 16F

        initBroadManager();
    }

    /**
     * Reloads the list when the soft keyboard hides, which is how a keyword typed into tv_find
     * gets applied; the keyboard showing is ignored.
     */
    fun initBroadManager() {
        val softKeyBroadManager = SoftKeyBroadManager(this);

        softKeyBroadManager.setOnSoftKeyBoardChangeListener(object : SoftKeyBroadManager.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {

            }

            override fun keyBoardHide(height: Int) {

                myOrderList()
            }
        });
    }

    /**
     * Called before each tab selection so that only the tapped tab ends up with the visible
     * underline and the darker text colour.
     */
    fun initState() {
        findViewById<View>(R.id.view_1).visibility = View.GONE
        findViewById<View>(R.id.view_2).visibility = View.GONE
        findViewById<View>(R.id.view_3).visibility = View.GONE
        findViewById<View>(R.id.view_4).visibility = View.GONE
        findViewById<View>(R.id.view_5).visibility = View.GONE
        findViewById<View>(R.id.view_6).visibility = View.GONE
        findViewById<TextView>(R.id.tv_state_1).setTextColor(Color.parseColor("#999999"))
        findViewById<TextView>(R.id.tv_state_2).setTextColor(Color.parseColor("#999999"))
        findViewById<TextView>(R.id.tv_state_3).setTextColor(Color.parseColor("#999999"))
        findViewById<TextView>(R.id.tv_state_4).setTextColor(Color.parseColor("#999999"))
        findViewById<TextView>(R.id.tv_state_5).setTextColor(Color.parseColor("#999999"))
        findViewById<TextView>(R.id.tv_state_6).setTextColor(Color.parseColor("#999999"))
    }

    /**
     * Reloads on every resume, so returning from any screen opened from a row shows the server's
     * current data.
     */
    override fun onResume() {
        super.onResume()
        myOrderList()
    }

    /**
     * Status code sent with each request and copied into each new RecordAdapter by
     * MyOrderListCallback; tabs 1 to 6 set "0", "1", "-1", "2", "5" and "6" in that order.
     */
    var status = "0"
    /**
     * Every click, including img_send and ids not matched below, ends in myOrderList, so a tab
     * change refetches with the new status.
     */
    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.ll_state_1 -> {
                initState()
                findViewById<View>(R.id.view_1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_state_1).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.tv_state_1).textSize = 16F
                status = "0"
            }
            R.id.ll_state_2 -> {
                initState()
                findViewById<View>(R.id.view_2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_state_2).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.tv_state_2).textSize = 16F

                status = "1"
            }
            R.id.ll_state_3 -> {
                initState()
                findViewById<View>(R.id.view_3).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_state_3).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.tv_state_3).textSize = 16F

                status = "-1"

            }
            R.id.ll_state_4 -> {
                initState()
                findViewById<View>(R.id.view_4).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_state_4).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.tv_state_4).textSize = 16F

                status = "2"

            }
            R.id.ll_state_5 -> {
                initState()
                findViewById<View>(R.id.view_5).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_state_5).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.tv_state_5).textSize = 16F

                status = "5"

            }
            R.id.ll_state_6 -> {
                initState()
                findViewById<View>(R.id.view_6).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_state_6).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.tv_state_6).textSize = 16F
                status = "6"

            }
            // img_send closes the date panel; the reload after the when then sends the picked
            // dates and the keyword.
            R.id.img_send -> {
                findViewById<LinearLayout>(R.id.ll_time).visibility = View.GONE;
            }
        }
        myOrderList()
    }

    /**
     * Always asks for page 1 with a page size of 100, so orders past the hundredth are not listed.
     * The date texts are put in as the views' CharSequence, while the keyword is converted to a
     * String.
     */
    fun myOrderList() {
        var map = HashMap<String, Any>()
        map.put("page", 1)
        map.put("pagesize", 100)
        map.put("status", status)
        map.put("starttime", findViewById<TextView>(R.id.tv_starttime).text)
        map.put("keyword", findViewById<EditText>(R.id.tv_find).text.toString())
        map.put("endtime", findViewById<TextView>(R.id.tv_endtime).text)

        HttpClient.getInstance().get(HttpUrl.myOrderList, map, "myOrderList")
            .execute(MyOrderListCallback(this, this, true));
    }

    /**
     * Asks the server to mark order_id complete; on success it shows the server's message and
     * reloads so the row shows the new status.
     */
    fun completeOrderStatus(order_id: String) {
        var map = HashMap<String, Any>()
        map.put("order_id", order_id)

        HttpClient.getInstance().get(HttpUrl.completeOrderStatus, map, "completeOrderStatus")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    ToastUtil.show(msg)
                    myOrderList()
                }
            });
    }

    /**
     * Confirmation dialog for one order: cancel only dismisses, while submit dismisses first and
     * then sends completeOrderStatus for the captured order_id.
     */
    fun showDialog(order_id: String) {
        val commonDialog = DialogUtils.commonDialog(this, R.layout.dialog_common)
        commonDialog.findViewById<TextView>(R.id.tv_dialog_cancle)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(it: View) {
                    commonDialog.dismiss()
                }
            });
        commonDialog.findViewById<TextView>(R.id.tv_dialog_submit)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(it: View) {
                    commonDialog.dismiss()
                    completeOrderStatus(order_id);

                }
            });
        commonDialog.show()
    }

    /**
     * Formats a picked date as yyyy-MM-dd with two-digit month and day, so the third month's
     * seventh day is written as the year followed by -03-07.
     */
    fun getTime(date: Date): String {//可根据需要自行截取数据显示
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }

    /**
     * Opens a year/month/day picker, since the last three type flags hide hour, minute and second.
     * It starts on today, allows dates from the start of 1900 up to now, and on confirm writes the
     * formatted date into tv.
     */
    private fun showDateDialog(tv: TextView) {
        var typeArr: BooleanArray
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        typeArr = booleanArrayOf(true, true, true, false, false, false)
        // The indexed set maps to Calendar.set(year, month, day), and month is zero-based, so this
        // is January 1 of 1900 with the current time of day kept.
        startDate[1900, 0] = 1
        val pvTime = TimePickerBuilder(mContext,
            OnTimeSelectListener { date, v -> tv.text = getTime(date) })
            .setType(typeArr)
            .setCancelText("取消") // 取消按钮文字
            .setSubmitText("确定") // 确认按钮文字
            .setTitleSize(20) // 标题文字大小
            .setTitleText("") // 标题文字
            .setOutSideCancelable(false) // 点击屏幕，点在控件外部范围时，是否取消显示
            .isCyclic(true) // 是否循环滚动
            .setTitleColor(Color.BLACK) // 标题文字颜色
            .setSubmitColor(Color.BLACK) // 确定按钮文字颜色
            .setCancelColor(Color.BLACK) // 取消按钮文字颜色
            .setTitleBgColor(Color.WHITE) // 标题背景颜色
            .setTextColorOut(Color.GRAY)
            .setTextColorCenter(Color.BLACK)
            .setBgColor(Color.WHITE)
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setLabel("年", "月", "日", "时", "分", "秒")
            .isCenterLabel(false) // 是否只显示中间选中项的label文字
            .isDialog(false)
            .build()

        pvTime.show()
    }

    companion object {
        /**
         * A null context still builds the Intent but starts nothing, because startActivity is
         * called through a safe call.
         */
        fun forward(context: Context?) {
            val intent = Intent(context, RecordActivity::class.java)
            context?.startActivity(intent)
        }
    }
}
