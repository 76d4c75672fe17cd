/*
 * Shows the pending orders and lets the user select some and dispatch them in one batch to a
 * chosen person. On start, the stored user type decides which order list and which people lists
 * are fetched, and which form rows are shown. The fetched lists are kept in fields that the shared
 * options picker and the submit methods read later. Tapping a row's image toggles that row's
 * selection and re-derives the select-all icon, while the select-all button flips every row at
 * once. Submit gathers the selected order ids, the picked person, the time and either a price or
 * an id from a separate selection screen, validates them, posts them and reloads the list on
 * success.
 */
package com.ct.HaoHuang.activity.install

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.adapter.InstallOrderAdapter
import com.ct.HaoHuang.bean.AZOrderBean
import com.ct.HaoHuang.bean.DirectorBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.SpUtil
import com.ct.HaoHuang.utils.ToastUtil

import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * description:待分配
 */
class ToAllocatedActivity : BaseActivity(), View.OnClickListener, OnOptionsSelectListener {

    /**
     * Set only in onActivityResult; azDirectorDistribute sends it and refuses to submit while it
     * is empty when usertype is "2".
     */
    var daidui_id: String=""
    /**
     * user_id starts empty, so the submit checks refuse until a person is picked.
     */
    var user_id: String=""
    /**
     * Raw JSON text of the last non-empty staff list, handed unparsed to SelectAZActivity. It
     * stays empty until azDirectorStaff succeeds, and that is the only method that sets it.
     */
    var mDirectorData = ""
    /**
     * -1 means no role has been picked. onOptionsSelect sets it to the picked index plus one, so
     * the first entry of mtypeList gives 1 and the second gives 2. The value 2 switches the person
     * picker and its selection to mCoordinatorBean.
     */
    var type: Int = -1
    lateinit var usertype: String
    /**
     * Person list used by the picker whenever type is not 2. Whichever list request the user type
     * triggers fills it, and each response replaces it wholesale rather than merging.
     */
    var mDirectorBean: MutableList<DirectorBean> = mutableListOf()
    var mCoordinatorBean: MutableList<DirectorBean> = mutableListOf()
    /**
     * The order of these entries fixes the type numbers sent to the server.
     */
    val mtypeList = listOf<String>("区域主管", "派单协调人")
    /**
     * Records which row opened the shared picker: 1 for the type row, 2 for the person row. It
     * stays 0 before any tap, and onOptionsSelect ignores a selection in that case.
     */
    var mCurrentClick = 0
    lateinit var mAdapter: InstallOrderAdapter
    var commonDialog: Dialog? = null
    /**
     * Built lazily on the first time tap and reused after that, so its callback keeps writing to
     * the TextView passed on that first call.
     */
    var pvTime: TimePickerView? = null
    /**
     * Single picker built in initBuilder; onClick swaps its data with setPicker before every show.
     */
    var pvOptions: OptionsPickerView<Any>? = null

    companion object {
        /**
         * Starts this screen with no extras, because initViewsAndEvents loads everything from the
         * server. A null context starts nothing.
         */
        fun forward(context: Context?) {
            val intent = Intent(context, ToAllocatedActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_to_allocated
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleView).setText("待分配")
        findViewById<TextView>(R.id.rightView).setText("批量派单")
        findViewById<TextView>(R.id.rightView).setTextColor(Color.parseColor("#B1173C"))
        findViewById<TextView>(R.id.rightView).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_time).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_close).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_user_id).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_type).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_all_sel).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_daidui_id).setOnClickListener(this)

        // Any value other than "4", "3" or "2" loads no order list and no people, so the list
        // stays empty and the picker has nothing to show.
        usertype = SpUtil.getInstance().getStringValue(SpUtil.USERTYPE)
        when (usertype) {
            "4" -> {
                // These three requests complete in any order; each one writes only its own field
                // or the adapter.
                azServiceNoOrder()//安装订单待分配列表
                azServiceDirector()//区域主管列表
                azServiceCoordinator()//协调人列表

                findViewById<LinearLayout>(R.id.ll_6).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_5).visibility = View.VISIBLE
            }
            "3" -> {
                azDirectorNoOrder()//区域主管待分配列表
                azDirectorExternal()//周边业务员列表

                findViewById<LinearLayout>(R.id.ll_6).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_5).visibility = View.GONE
            }
            "2" -> {
                azDirectorNoOrder()//区域主管待分配列表
                // Only this branch fills mDirectorData, which the tv_daidui_id row passes to the
                // selection screen.
                azDirectorStaff()//安装师傅列表

                findViewById<LinearLayout>(R.id.ll_6).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_5).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_7).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_user_name).setText("安装带队")
                findViewById<TextView>(R.id.tv_user_id).hint = "请选择"
            }
        }

        // The adapter starts empty and is filled by replaceData when the order request returns.
        var list: MutableList<AZOrderBean> = mutableListOf()
        mAdapter = InstallOrderAdapter(list)
        //设置RecyclerView布局
        val LayoutManager = LinearLayoutManager(mContext)
        LayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rc_order).layoutManager = LayoutManager
        findViewById<RecyclerView>(R.id.rc_order).adapter = mAdapter
        // A row tap opens the detail screen that matches the user type; for a type outside "0" to
        // "4", nothing opens.
        mAdapter.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->

                when (view.id) {
                    R.id.ll_item -> {
                        if (usertype == "0") {
                            InstallOrderActivity.forward(mContext, mAdapter.data[position].order_id)
                        }
                        if (usertype == "1") {
                            InstallOrderActivity1.forward(
                                mContext,
                                mAdapter.data[position].order_id
                            )
                        }
                        if (usertype == "2") {
                            InstallOrderActivity2.forward(
                                mContext,
                                mAdapter.data[position].order_id
                            )
                        }
                        if (usertype == "3") {
                            InstallOrderActivity3.forward(
                                mContext,
                                mAdapter.data[position].order_id
                            )
                        }
                        if (usertype == "4") {
                            InstallOrderActivity4.forward(
                                mContext,
                                mAdapter.data[position].order_id
                            )
                        }
                    }
                    R.id.img -> {
                        var item = view as ImageView
                        // The icon is chosen from the old flag before the flag is toggled, so an
                        // unselected row gets the tick and then becomes selected.
                        if (mAdapter.data[position].isSel) {
                            item.setImageResource(R.mipmap.ic_rec_white)
                        } else {
                            item.setImageResource(R.mipmap.ic_rec_duigou)
                        }
                        mAdapter.data[position].isSel = !mAdapter.data[position].isSel
                        // Brings the select-all icon in line with the new row state.
                        initAllSel()
                    }
                }
            }
        initBuilder()
    }

    /**
     * Sets isAllSel to true only if every row is selected, stopping at the first unselected row.
     * Example: rows [true, false, true] give false once the second row is reached. With an empty
     * list the loop never runs, so isAllSel keeps its previous value.
     */
    fun initAllSel() {
        for (datum in mAdapter.data) {
            if (datum.isSel == false) {
                isAllSel = false
                break
            }
            isAllSel = true
        }
        if (isAllSel) {
            findViewById<ImageView>(R.id.img_all_sel).setImageResource(R.mipmap.ic_rec_duigou)
        } else {
            findViewById<ImageView>(R.id.img_all_sel).setImageResource(R.mipmap.ic_rec_white)
        }
    }

    fun initBuilder() {
        // Passing this as the listener routes every confirmed choice to onOptionsSelect.
        pvOptions = OptionsPickerBuilder(mContext, this)
            .setTitleText("")//标题文字
            .setSubmitText("确定")//确定按钮文字
            .setCancelText("取消")//取消按钮文字
            .setTitleColor(Color.BLACK)//标题文字颜色
            .setTitleSize(15)//标题文字大小
            .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(20)//滚轮文字大小
            .build()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Toggles the batch panel, and sets the RecyclerView's selected state to the opposite
            // of the panel's visibility.
            R.id.rightView -> {
                //批量派单面板展开/收起

                if (findViewById<LinearLayout>(R.id.ll_dialog).visibility == View.VISIBLE) {
                    findViewById<LinearLayout>(R.id.ll_dialog).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.rc_order).setSelected(true)
                } else {
                    findViewById<LinearLayout>(R.id.ll_dialog).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.rc_order).setSelected(false)
                }
            }
            // Every row is set to the negation of the current flag rather than being checked one
            // by one. For example, if some rows are selected and isAllSel is false, all rows
            // become selected. A full notify then redraws every row icon.
            R.id.img_all_sel -> {//全选
                for (datum in mAdapter.data) {
                    datum.isSel = !isAllSel
                }
                isAllSel = !isAllSel
                mAdapter.notifyDataSetChanged()
                if (isAllSel) {
                    findViewById<ImageView>(R.id.img_all_sel).setImageResource(R.mipmap.ic_rec_duigou)
                } else {
                    findViewById<ImageView>(R.id.img_all_sel).setImageResource(R.mipmap.ic_rec_white)
                }
            }
            R.id.tv_time -> {
                //选择时间
                var tv = findViewById<TextView>(R.id.tv_time)
                showTimePicker(tv)
            }
            // Both buttons only hide the panel; the row selections, the picked person and the time
            // stay as they were.
            R.id.tv_close//关闭
                , R.id.tv_cancle -> {
                findViewById<LinearLayout>(R.id.ll_dialog).visibility = View.GONE
            }

            // Usertypes "3" and "2" share azDirectorDistribute, which branches on usertype to add
            // either the selected id or the price.
            R.id.tv_submit -> {
                //提交

                if (usertype == "4") {
                    azServiceDistribute()
                }
                if (usertype == "3") {
                    azDirectorDistribute()
                }
                if (usertype == "2") {
                    azDirectorDistribute()
                }
            }
            R.id.tv_user_id -> {
                //选择人员
                mCurrentClick = 2
                // Uses the role picked earlier: type 2 shows the coordinators, and any other
                // value, including -1, shows mDirectorBean. If the chosen list is empty, the
                // picker shows no entries.
                if (type == 2) {
                    pvOptions?.setPicker(mCoordinatorBean, null, null)
                } else {
                    pvOptions?.setPicker(mDirectorBean, null, null)
                }

                pvOptions?.show()
            }
            R.id.tv_type -> {
                //选择类型
                mCurrentClick = 1
                // Picking a new role leaves user_id and the person label unchanged.
                pvOptions?.setPicker(mtypeList, null, null)
                pvOptions?.show()
            }
            R.id.tv_daidui_id -> {
                //选择安装带队
                SelectAZActivity.forward(mContext, mDirectorData)
            }
        }
    }

    /**
     * Only options1 is used, because the picker has a single column. For the type row, index 0
     * gives type 1 and index 1 gives type 2. For the person row, the same type test as in onClick
     * selects the list, so the index refers to the list that was shown. The size check keeps an
     * empty list from being indexed.
     */
    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
        if (mCurrentClick == 1 && mtypeList.size > 0) {
            findViewById<TextView>(R.id.tv_type).setText(mtypeList.get(options1))
            type = options1 + 1
        } else if (mCurrentClick == 2) {
            if ((if (type == 2) mCoordinatorBean else mDirectorBean).size > 0) {
                if (type == 2) {
                    var name = mCoordinatorBean.get(options1).name
                    findViewById<TextView>(R.id.tv_user_id).setText(name)
                    user_id = mCoordinatorBean.get(options1).id
                } else {
                    var name = mDirectorBean.get(options1).name
                    findViewById<TextView>(R.id.tv_user_id).setText(name)
                    user_id = mDirectorBean.get(options1).id
                }
            }
        }
    }

    /**
     * 选择时间
     */
    private fun showTimePicker(tv: TextView) {
        // The first call builds the picker; later calls only show it again.
        if (pvTime == null) {
            val selectedDate = Calendar.getInstance()//系统当前时间
            val endDate = Calendar.getInstance()
            //设置起止日期（可跨年，月作同样的操作）
            endDate.set(2100, 1, 1)
            pvTime = TimePickerBuilder(
                mContext
            ) { date, v ->//选中事件回调
                var sdf = SimpleDateFormat("yyyy-MM-dd")
                tv.setText(sdf.format(date))
            }.setDate(selectedDate)
                .setRangDate(selectedDate, endDate)
                .isCenterLabel(false) //是否显示标签
                .setDividerColor(Color.parseColor("#000000"))
                .build()
            pvTime?.show()
        } else {
            pvTime?.show()
        }
    }

    /**
     * 安装订单待分配列表
     */
    fun azServiceNoOrder() {
        // The request body is empty. The callback's data is a JSON object whose own data field
        // holds the order array.
        var map = HashMap<String, Any>()
        HttpClient.getInstance()
            .postUpJson(HttpUrl.azServiceNoOrder, map, "azServiceNoOrder")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    val jsonObject = JSON.parseObject(data)
                    var data = jsonObject.getString("data")
                    var list = JSON.parseArray(data, AZOrderBean::class.java)
                    mAdapter.replaceData(list)
                }
            })
    }

    /**
     * 区域主管待分配列表
     */
    fun azDirectorNoOrder() {
        // Parses the response the same way as azServiceNoOrder. Usertypes "3" and "2" load through
        // here, and azDirectorDistribute reloads through here after a successful submit.
        var map = HashMap<String, Any>()
        HttpClient.getInstance()
            .postUpJson(HttpUrl.azDirectorNoOrder, map, "azDirectorNoOrder")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    val jsonObject = JSON.parseObject(data)
                    var data = jsonObject.getString("data")
                    var list = JSON.parseArray(data, AZOrderBean::class.java)
                    mAdapter.replaceData(list)
                }
            })
    }

    /**
     * 区域主管列表
     */
    fun azServiceDirector() {
        var map = HashMap<String, Any>()
        HttpClient.getInstance()
            .postUpJson(HttpUrl.azServiceDirector, map, "azServiceDirector")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    // Empty text or a literal empty array leaves the previous list in place.
                    // Unlike the order requests, this data is a bare array.
                    if (!TextUtils.isEmpty(data) && "[]" != data) {
                        mDirectorBean = JSON.parseArray(data, DirectorBean::class.java)
                    }
                }
            })
    }

    /**
     * 周边业务员列表
     */
    fun azDirectorExternal() {
        var map = HashMap<String, Any>()
        HttpClient.getInstance()
            .postUpJson(HttpUrl.azDirectorExternal, map, "azDirectorExternal")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    // Writes the same field as azServiceDirector; only the usertype "3" branch
                    // calls this method.
                    if (!TextUtils.isEmpty(data) && "[]" != data) {
                        mDirectorBean = JSON.parseArray(data, DirectorBean::class.java)
                    }
                }
            })
    }

    /**
     * 安装带队列表
     */
    fun azDirectorStaff() {
        var map = HashMap<String, Any>()
        HttpClient.getInstance()
            .postUpJson(HttpUrl.azDirectorStaff, map, "azDirectorStaff")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    if (!TextUtils.isEmpty(data) && "[]" != data) {
                        // Keeps the raw text alongside the parsed list so it can be passed to the
                        // selection screen.
                        mDirectorData = data
                        mDirectorBean = JSON.parseArray(data, DirectorBean::class.java)
                    }
                }
            })
    }

    /**
     * 协调人列表
     */
    fun azServiceCoordinator() {
        var map = HashMap<String, Any>()
        HttpClient.getInstance()
            .postUpJson(HttpUrl.azServiceCoordinator, map, "azServiceCoordinator")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    if (!TextUtils.isEmpty(data) && "[]" != data) {
                        // This list is read only when type is 2.
                        mCoordinatorBean = JSON.parseArray(data, DirectorBean::class.java)
                    }
                }
            })
    }

    /**
     * 安装订单批量调度接口
     */
    fun azServiceDistribute() {
        // The map is built first and validated afterwards. The checks run in order (orders, role,
        // person, time), and the first one that fails shows its message and returns without
        // sending anything.
        var map = HashMap<String, Any>()
        map.put("user_id", user_id)
        map.put("time", findViewById<TextView>(R.id.tv_time).text.toString())
        // Once validation passes, this value is 1 or 2.
        map.put("type", type)
        var ids = ""
        for (datum in mAdapter.data) {
            if (datum.isSel) {
                // Each selected id is followed by a comma, so ids 7 and 9 give "7,9,". With no
                // selection the string stays empty.
                ids = ids + datum.order_id + ","
            }
        }
        map.put("ids", ids)

        if (TextUtils.isEmpty(ids)) {
            ToastUtil.show("请选择订单")
            return
        }
        if (type == -1) {
            ToastUtil.show("请选择派送角色")
            return
        }
        if (TextUtils.isEmpty(user_id)) {
            ToastUtil.show("请选择区域主管")
            return
        }

        if (TextUtils.isEmpty(findViewById<TextView>(R.id.tv_time).text)) {
            ToastUtil.show("请选择时间")
            return
        }

        HttpClient.getInstance()
            .postUpJson(HttpUrl.azServiceDistribute, map, "azServiceDistribute")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    // Reloading replaces all rows, and with them every selection flag.
                    azServiceNoOrder()//安装订单待分配列表
                    findViewById<LinearLayout>(R.id.ll_dialog).visibility = View.GONE
                    ToastUtil.show(msg)
                }
            })
    }

    /**
     * 区域主管订单批量调度接口
     */
    fun azDirectorDistribute() {
        var map = HashMap<String, Any>()
        map.put("user_id", user_id)
        // The time goes under a different key than in azServiceDistribute, and the checks below do
        // not include it.
        map.put("distribute_complete_date", findViewById<TextView>(R.id.tv_time).text.toString())
        var ids = ""
        for (datum in mAdapter.data) {
            if (datum.isSel) {
                ids = ids + datum.order_id + ","
            }
        }
        map.put("ids", ids)

        if (TextUtils.isEmpty(ids)) {
            ToastUtil.show("请选择订单")
            return
        }

        if (TextUtils.isEmpty(user_id)) {
            ToastUtil.show("请选择人员")
            return
        }

        // The key is added before its check, but a failed check returns before the request is
        // sent.
        if (usertype == "2") {//安装带队需要传该字段
            map.put("daidui_id", daidui_id)
            if (TextUtils.isEmpty(daidui_id)) {
                ToastUtil.show("请选择带队师傅")
                return
            }
        } else {//订单价格
            // The price is sent as the raw text of the field, without numeric parsing.
            map.put("price", findViewById<EditText>(R.id.ed_price).text.toString())
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.ed_price).text)) {
                ToastUtil.show("请输入价格")
                return
            }
        }

        HttpClient.getInstance()
            .postUpJson(HttpUrl.azDirectorDistribute, map, "azDirectorDistribute")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    // Reloads the list these orders came from, which drops the old rows and their
                    // selection flags.
                    azDirectorNoOrder()//区域主管待分配列表
                    findViewById<LinearLayout>(R.id.ll_dialog).visibility = View.GONE
                    ToastUtil.show(msg)
                }
            })
    }

    /**
     * Tracks whether the select-all icon shows the tick. Both initAllSel and the select-all button
     * write it, and the button reads it to decide which way to flip.
     */
    private var isAllSel: Boolean = false
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A reply is accepted only when both the request code and the result code are 220; any
        // other pair is ignored.
        if (requestCode == 220 && resultCode == 220) {
            data?.let {
                // The id is kept for azDirectorDistribute, while the name is only displayed in the
                // row.
                daidui_id = it.getStringExtra("daidui_id")
                var daidui_name = it.getStringExtra("daidui_name")
                findViewById<TextView>(R.id.tv_daidui_id).setText(daidui_name)
            }
        }
    }
}
