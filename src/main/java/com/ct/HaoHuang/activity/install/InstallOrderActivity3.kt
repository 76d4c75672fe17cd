/*
 * Shows one installation order, loaded by the "order_id" extra, and lets the user dispatch it to a
 * person. initViewsAndEvents reads the stored user type. That type decides which candidate lists
 * are fetched, which of the rows ll_5, ll_6 and ll_7 are shown, and which distribute endpoint the
 * submit button calls. One options picker, pvOptions, serves both the role choice and the person
 * choice: mCurrentClick records which list was shown, and onOptionsSelect writes the result into
 * type and user_id. The distribute request reads those fields, with the time text and either
 * daidui_id or the price, and finishes the screen on success.
 */
package com.ct.HaoHuang.activity.install

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.ct.HaoHuang.ImgLoader
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.adapter.OrderDetailAdapter
import com.ct.HaoHuang.bean.DirectorBean
import com.ct.HaoHuang.bean.OrderDetailBean
import com.ct.HaoHuang.fragment.FragmentAddOrder
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.DialogUtils
import com.ct.HaoHuang.utils.SpUtil
import com.ct.HaoHuang.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_install_order3.*
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap

/**
 * Acts as its own click listener for every tappable view and as the selection listener of the
 * shared pvOptions picker.
 */
class InstallOrderActivity3 : BaseActivity(), View.OnClickListener, OnOptionsSelectListener {
    var commonDialog: Dialog? = null
    /**
     * Filled only by azServiceCoordinator, which runs only for usertype "4". The person picker
     * uses it when type is 2.
     */
    var mCoordinatorBean: List<DirectorBean> = ArrayList()
    /**
     * Is 1 after tv_type opens the picker and 2 after tv_user_id does. pvOptions is shared, so
     * onOptionsSelect relies on this to know which list the chosen index belongs to.
     */
    var mCurrentClick = 0
    /**
     * Filled by whichever director loader matches the user type. The person picker uses it
     * whenever type is not 2, including before any role is picked.
     */
    var mDirectorBean: List<DirectorBean> = ArrayList()
    var pvOptions: OptionsPickerView<Any>? = null
    /** The start/end picker of the publish dialog; the role and person picker is pvOptions. */
    var pvPeriod: OptionsPickerView<Any>? = null
    /**
     * Created on the first showTimePicker call and reused on every later call.
     */
    var pvTime: TimePickerView? = null
    /**
     * Set in initViewsAndEvents before any click can reach onClick. onClick and
     * azDirectorDistribute branch on it.
     */
    lateinit var usertype: String
    /**
     * Set from onActivityResult. azDirectorDistribute requires it only when usertype is "2".
     */
    var daidui_id: String = ""
    /**
     * The chosen index plus one becomes type, so the first entry gives 1 and the second gives 2.
     */
    val mtypeList: List<String> = listOf("区域主管", "派单协调人")
    /**
     * A value of -1 means no role has been picked, and azServiceDistribute refuses to send while
     * it is -1. A value of 2 makes the person picker use mCoordinatorBean.
     */
    var type = -1
    /**
     * Stays empty until a person is picked. Both distribute methods stop with a toast while it is
     * empty.
     */
    var user_id: String = ""
    /**
     * Raw JSON text of the staff list, passed on to SelectAZActivity. Only azDirectorStaff sets
     * it, so for other user types it stays "".
     */
    var mDirectorData: String = ""
    override fun getContentViewLayoutID(): Int = R.layout.activity_install_order3
    /**
     * initView runs first, so the order-info request is already sent before usertype is read. Any
     * usertype other than "4", "3" or "2" loads no candidate list and leaves the rows as the
     * layout defines them. initBuilder runs last, and pvOptions stays null until then, which is
     * why every use of it is a safe call.
     */
    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        titleView.text = "订单"
        initView()
        usertype = SpUtil.getInstance().getStringValue(SpUtil.USERTYPE)
        if (usertype == "4") {
            azServiceDirector()
            azServiceCoordinator()
            ll_5.visibility = View.VISIBLE
            ll_6.visibility = View.GONE
        }
        if (usertype == "3") {
            azDirectorExternal()
            ll_6.visibility = View.VISIBLE
            ll_5.visibility = View.GONE
        }
        if (usertype == "2") {
            azDirectorStaff()
            ll_6.visibility = View.GONE
            ll_5.visibility = View.GONE
            ll_7.visibility = View.VISIBLE
            tv_user_name.text = "安装带队"
            tv_user_id.hint = "请选择"
        }
        initBuilder()
    }

    /**
     * Passes this activity as the selection listener. With outside-cancel off, the picker closes
     * only through its own buttons.
     */
    fun initBuilder() {
        pvOptions = OptionsPickerBuilder(mContext, this)
                .setTitleText("")
                .setSubmitText("确定")
                .setCancelText("取消")
                .setTitleColor(Color.BLACK)
                .setTitleSize(15)
                .setOutSideCancelable(false)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build<Any>()
    }

    /**
     * An empty adapter is attached first so the list has a layout before the response arrives.
     * azServiceOrderInfo later replaces it with a filled adapter.
     */
    fun initView() {
        tv_paidan.setOnClickListener(this)
        tv_time.setOnClickListener(this)
        tv_close.setOnClickListener(this)
        tv_cancle.setOnClickListener(this)
        tv_submit.setOnClickListener(this)
        tv_user_id.setOnClickListener(this)
        tv_type.setOnClickListener(this)
        tv_daidui_id.setOnClickListener(this)
        tv_fahuo.setOnClickListener(this)
        val list: List<OrderDetailBean> = emptyList()
        val mAdapter: OrderDetailAdapter = OrderDetailAdapter(list)
        val LayoutManager1 = LinearLayoutManager(mContext)
        LayoutManager1.orientation = LinearLayoutManager.VERTICAL
        rc_item.layoutManager = LayoutManager1
        rc_item.adapter = mAdapter
        addFragment()
        azServiceOrderInfo()
    }

    var FragmentList: MutableList<Fragment> = ArrayList()
    fun addFragment() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // The index is FragmentList.size + 1, so the first fragment added gets 1.
        var mFragment = FragmentAddOrder.getInstance("", FragmentList.size + 1)
        fragmentTransaction.add(R.id.framelayout, mFragment).commit()
        FragmentList.add(mFragment)
    }

    override fun onClick(v: View?) {
        // A null view yields a null id, which matches no branch.
        when (v?.id) {
            R.id.tv_submit -> {
                if (usertype.equals("4")) {
                    azServiceDistribute()
                }
                // Types "3" and "2" both go to azDirectorDistribute, which branches on usertype
                // "2" again to choose between daidui_id and price.
                if (usertype.equals("3")) {
                    azDirectorDistribute()
                }
                if (usertype.equals("2")) {
                    azDirectorDistribute()
                }
            }
            R.id.tv_time -> {
                showTimePicker(tv_time)
            }
            R.id.tv_close -> {
                ll_dialog.visibility = View.GONE
            }
            R.id.tv_cancle -> {
                ll_dialog.visibility = View.GONE
            }
            R.id.tv_daidui_id -> {
                // Passes the raw staff JSON. For any usertype other than "2" this is the empty
                // string.
                SelectAZActivity.forward(mContext, mDirectorData)
            }
            R.id.tv_type -> {
                mCurrentClick = 1
                // The list is set again on every tap because the same picker may last have shown
                // the person list.
                pvOptions?.setPicker(mtypeList, null, null)
                pvOptions?.show()
            }
            R.id.tv_user_id -> {
                mCurrentClick = 2
                // Only type 2 shows coordinators. Type -1 (no role picked) and type 1 both show
                // directors.
                if (type == 2) {
                    pvOptions?.setPicker(mCoordinatorBean, null, null)
                } else {
                    pvOptions?.setPicker(mDirectorBean, null, null)
                }
                pvOptions?.show()
            }
            R.id.tv_paidan -> {
                if (ll_dialog.visibility == View.VISIBLE) {
                    ll_dialog.visibility = View.GONE
                } else {
                    ll_dialog.visibility = View.VISIBLE
                }
            }
            R.id.tv_fahuo -> {
                showDialog()
            }
        }
    }

    fun showDialog() {
        // A null result from DialogUtils skips both the listener setup and show, so nothing
        // appears. In the dialog, tv_close dismisses it and tv_show opens the start/end picker.
        val commonDialog = DialogUtils.commonDialog(this, R.layout.dialog_fabu)
        if (commonDialog != null) {
            var dialogView = commonDialog?.findViewById<TextView>(R.id.tv_close)
            dialogView!!.setOnClickListener(View.OnClickListener {
                commonDialog?.dismiss()
            })
            var tv_show = commonDialog?.findViewById<TextView>(R.id.tv_show)
            tv_show!!.setOnClickListener(View.OnClickListener {
                showPickerView()
            })
        }
        if (commonDialog != null) {
            commonDialog?.show()
        }
    }

    /**
     * pvPeriod is built with the start/end list on first use and shown again afterwards.
     */
    fun showPickerView() {
        if (pvPeriod == null) {
            var mList = mutableListOf<Any>("开始时间", "结束时间")
            pvPeriod = OptionsPickerBuilder(mContext, object : OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {

                }

            })
                    .setTitleText("")
                    .setSubmitText("确定")
                    .setCancelText("取消")
                    .setTitleColor(Color.BLACK)
                    .setTitleSize(15)
                    .setOutSideCancelable(false)
                    .setTextColorCenter(Color.BLACK)
                    .setContentTextSize(20)
                    .isDialog(true)
                    .build<Any>()
            pvPeriod?.setPicker(mList, null, null)
            pvPeriod?.show()
        } else {
            pvPeriod?.show()
        }
        // Runs after every show, not only after the first build. The cast expects FrameLayout
        // parameters on the container, and zero side margins let it span the full width.
        val mLayoutParams = pvPeriod?.dialogContainerLayout?.layoutParams as FrameLayout.LayoutParams
        mLayoutParams.leftMargin = 0
        mLayoutParams.rightMargin = 0
        pvPeriod?.dialogContainerLayout?.layoutParams = mLayoutParams
        // Because the picker is built with isDialog(true), it has its own dialog window. Here that
        // window is dimmed by 0.3, set to full width and content height, and pinned to the bottom.
        pvPeriod?.dialog?.let {
            val dialogWindow: Window? = it.getWindow()
            val layoutParams: WindowManager.LayoutParams? = dialogWindow?.attributes
            if (layoutParams != null) {
                layoutParams.dimAmount = 0.3f
            }
            // 可以调节大小
            if (layoutParams != null) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
            // 可以调节高度
            if (layoutParams != null) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            // 设置显示的居底位置
            if (layoutParams != null) {
                layoutParams.gravity = Gravity.BOTTOM
            }
            dialogWindow?.setAttributes(layoutParams)
        }
    }

    /**
     * The "order_id" extra is required here and in both distribute calls; the !! throws if it is
     * absent.
     */
    fun azServiceOrderInfo() {
        var map: HashMap<Any, Any> = HashMap()
        var stringExtra = intent.getStringExtra("order_id")
        map.put("order_id", stringExtra!!)

        HttpClient.getInstance().postUpJson(HttpUrl.azServiceOrderInfo, map, "azServiceOrderInfo").execute(object : HttpCallback(this@InstallOrderActivity3) {
            override fun onSuccess(code: Int, msg: String, data: String) {
                val parseObject = JSON.parseObject(data)
                val user_name = parseObject.getString("user_name")
                val create_time = parseObject.getString("create_time")
                val project_name = parseObject.getString("project_name")
                val materials_category_name = parseObject.getString("materials_category_name")
                val adservice_name = parseObject.getString("adservice_name")
                val adservice_desc = parseObject.getString("adservice_desc")
                val description = parseObject.getString("description")
                val complete_date = parseObject.getString("complete_date")
                val meet_status = parseObject.getString("meet_status")
                val distribute_type = parseObject.getString("distribute_type")
                val staff_price = parseObject.getString("staff_price")
                tv_create_time.text = create_time
                tv_project_name.text = project_name
                tv_materials_category_name.text = materials_category_name
                tv_adservice_name.text = adservice_name
                tv_adservice_desc.text = adservice_desc
                tv_description.text = description
                tv_complete_date.text = complete_date
                val items = parseObject.getString("items")
                val list: MutableList<OrderDetailBean> =
                    ArrayList<OrderDetailBean>()
                // orEmpty turns a null parse result, such as when "items" is missing, into an
                // empty list, so the adapter never receives null.
                list.addAll(JSON.parseArray(items, OrderDetailBean::class.java).orEmpty())
                val mAdapter: OrderDetailAdapter = OrderDetailAdapter(list)
                val LayoutManager1 = LinearLayoutManager(mContext)
                LayoutManager1.orientation = LinearLayoutManager.VERTICAL
                rc_item.layoutManager = LayoutManager1
                rc_item.adapter = mAdapter

                // Each customer field is shown after a fixed label prefix. A missing key gives
                // null from getString, and string concatenation turns that into the text "null".
                val real_name = parseObject.getString("real_name")
                val brand_name = parseObject.getString("brand_name")
                val store_name = parseObject.getString("store_name")
                val store_no = parseObject.getString("store_no")
                val address = parseObject.getString("address")
                val linkman = parseObject.getString("linkman")
                val mobile = parseObject.getString("mobile")
                tv_real_name.text="客户名称："+real_name
                tv_brand_name.text="品牌："+brand_name
                tv_store_name.text="门店名称："+store_name
                tv_store_no.text="行号："+store_no
                tv_address.text="详细地址："+address
                tv_linkman.text="联系人："+linkman
                tv_mobile.text="联系电话："+mobile
                // "attach_files" can come as one object or as an array. If reading it as an object
                // with a path fails, for example because it is an array or absent, the catch reads
                // it as an array and shows only the first element's "file_path". A null or empty
                // array leaves the image untouched.
                try {
                    val attach_files = parseObject.getJSONObject("attach_files")
                    val file_path = attach_files.getString("file_path")
                    ImgLoader.display(mContext, file_path, img_file_path)
                }catch (e : Exception){
                    val attach_files = parseObject.getJSONArray("attach_files")
                   if(attach_files !=null && attach_files.size>0){
                       val file_path  = (attach_files.get(0) as JSONObject).getString("file_path")
                       ImgLoader.display(mContext, file_path, img_file_path)
                   }
                }
            }
        })
    }

    /**
     * The listener captures the tv of the first call only. Later calls reuse pvTime, so a pick
     * always writes into that first view. The selectable range starts at the current moment, and
     * the picked date is written as year-month-day.
     */
    private fun showTimePicker(tv: TextView) {
        if (pvTime == null) {
            val selectedDate = Calendar.getInstance()
            val endDate = Calendar.getInstance()
            endDate.set(2100, 1, 1)
            pvTime = TimePickerBuilder(mContext, object : OnTimeSelectListener {
                override fun onTimeSelect(date: Date?, v: View?) {
                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                    tv.text = simpleDateFormat.format(date).toString()
                }
            }).setDate(selectedDate)
                    .setRangDate(selectedDate, endDate)
                    .isCenterLabel(false)
                    .setDividerColor(Color.parseColor("#000000"))
                    .build()
            pvTime!!.show()
        } else if (pvTime != null) {
            pvTime!!.show()
        }
    }

    /**
     * Used only for usertype "4", alongside azServiceCoordinator.
     */
    fun azServiceDirector() {
        var map: HashMap<Any, Any> = HashMap()
        HttpClient.getInstance().postUpJson(HttpUrl.azServiceDirector, map, "azServiceDirector").execute(object : HttpCallback(this@InstallOrderActivity3) {
            override fun onSuccess(code: Int, msg: String, data: String) {
                // An empty body or "[]" returns early. The list then keeps its earlier value, or
                // stays empty if this is the first response.
                if (TextUtils.isEmpty(data) || "[]" == data) {
                    return
                }
                mDirectorBean = JSON.parseArray(data, DirectorBean::class.java)
            }
        })
    }

    /**
     * Used only for usertype "3". It fills the same mDirectorBean that the person picker reads.
     */
    fun azDirectorExternal() {
        var map: HashMap<Any, Any> = HashMap()
        HttpClient.getInstance().postUpJson(HttpUrl.azDirectorExternal, map, "azDirectorExternal").execute(object : HttpCallback(this@InstallOrderActivity3) {
            override fun onSuccess(code: Int, msg: String, data: String) {
                if (TextUtils.isEmpty(data) || "[]" == data) {
                    return
                }
                mDirectorBean = JSON.parseArray(data, DirectorBean::class.java)
            }
        })
    }

    /**
     * Used only for usertype "2". Unlike the other loaders, it also keeps the raw response for
     * SelectAZActivity.
     */
    fun azDirectorStaff() {
        var map: HashMap<Any, Any> = HashMap()
        HttpClient.getInstance().postUpJson(HttpUrl.azDirectorStaff, map, "azDirectorStaff").execute(object : HttpCallback(this@InstallOrderActivity3) {
            override fun onSuccess(code: Int, msg: String, data: String) {
                if (TextUtils.isEmpty(data) || "[]" == data) {
                    return
                }
                mDirectorData = data
                mDirectorBean = JSON.parseArray(data, DirectorBean::class.java)
            }
        })
    }


    /**
     * The empty-response rule matches azServiceDirector: the coordinator list keeps its previous
     * contents.
     */
    fun azServiceCoordinator() {
        var map: HashMap<Any, Any> = HashMap()
        HttpClient.getInstance().postUpJson(HttpUrl.azServiceCoordinator, map, "azServiceCoordinator").execute(object : HttpCallback(this@InstallOrderActivity3) {
            override fun onSuccess(code: Int, msg: String, data: String) {
                if (TextUtils.isEmpty(data) || "[]" == data) {
                    return
                }
                mCoordinatorBean = JSON.parseArray(data, DirectorBean::class.java)
            }
        })
    }

    /**
     * options1 is the index in whichever list was last set on pvOptions. Picking the second role
     * gives options1 = 1, so type becomes 2 and the next person picker shows coordinators.
     */
    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
        if (mCurrentClick == 1 && mtypeList.size > 0) {
            tv_type.text = mtypeList.get(options1)
            type = options1 + 1
        } else if (mCurrentClick == 2) {
            // The size check guards against indexing an empty list, which is what the picker holds
            // when its loader returned nothing.
            if ((if (type == 2) mCoordinatorBean else mDirectorBean).size > 0) {
                if (type == 2) {
                    var name = mCoordinatorBean.get(options1).name
                    tv_user_id.text = name
                    user_id = mCoordinatorBean.get(options1).id
                } else {
                    var name = mDirectorBean.get(options1).name
                    tv_user_id.text = name
                    user_id = mDirectorBean.get(options1).id
                }

            }
        }
    }

    /**
     * The request map is filled before validation. The checks run in order: role, then person,
     * then time. The first one that fails shows a toast and returns without sending.
     */
    fun azServiceDistribute() {
        var map: HashMap<Any, Any> = HashMap()
        map["user_id"] = user_id
        map["time"] = tv_time.text.toString()
        // This is 1 or 2 from the role picker; it has already been checked not to be -1 before
        // anything is sent.
        map["type"] = type
        var stringExtra = intent.getStringExtra("order_id")
        map["ids"] = stringExtra!!
        if (type == -1) {
            ToastUtil.show("请选择派送角色")
            return
        }
        if (TextUtils.isEmpty(user_id)) {
            ToastUtil.show("请选择区域主管")
            return
        }
        if (TextUtils.isEmpty(tv_time.text)) {
            ToastUtil.show("请选择时间")
            return
        }

        HttpClient.getInstance().postUpJson(HttpUrl.azServiceDistribute, map, "azServiceDistribute").execute(object : HttpCallback(this@InstallOrderActivity3) {
            override fun onSuccess(code: Int, msg: String, data: String) {
                ll_dialog.visibility = View.GONE
                ToastUtil.show(msg)
                finish()
            }
        })
    }

    /**
     * user_id is always required. For usertype "2" the lead chosen in SelectAZActivity is sent as
     * daidui_id; for every other type the typed price is sent instead. The time text goes under
     * "distribute_complete_date".
     */
    fun azDirectorDistribute() {
        var map: HashMap<Any, Any> = HashMap()
        map["user_id"] = user_id
        map["distribute_complete_date"] = tv_time.text.toString()
        var stringExtra = intent.getStringExtra("order_id")
        map["ids"] = stringExtra!!

        if (TextUtils.isEmpty(user_id)) {
            ToastUtil.show("请选择人员")
            return
        }
        if (usertype == "2") {
            map["daidui_id"] = daidui_id
            if (TextUtils.isEmpty(daidui_id)) {
                ToastUtil.show("请选择带队师傅")
                return
            }
        } else {
            map["price"] = ed_price.text.toString()
            if (TextUtils.isEmpty(ed_price.text)) {
                ToastUtil.show("请输入价格")
                return
            }
        }
        HttpClient.getInstance().postUpJson(HttpUrl.azDirectorDistribute, map, "azDirectorDistribute").execute(object : HttpCallback(this@InstallOrderActivity3) {
            // On success the dispatch panel is hidden, the server message is shown, and the screen
            // closes.
            override fun onSuccess(code: Int, msg: String, data: String) {
                ll_dialog.visibility = View.GONE
                ToastUtil.show(msg)
                finish()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result where both the request code and the result code are 220 updates the lead.
        // The !! below throws if that result lacks "daidui_id".
        if (requestCode == 220 && resultCode == 220) {
            if (data != null) {
                daidui_id = data.getStringExtra("daidui_id")!!
                var daidui_name = data.getStringExtra("daidui_name")
                tv_daidui_id.text = daidui_name
            }
        }
    }

    companion object {
        /**
         * A null context returns before anything starts. The order_id passed here becomes the
         * extra that azServiceOrderInfo and both distribute calls read.
         */
        fun forward(context: Context?, order_id: String) {
            val intent = Intent(context ?: return, InstallOrderActivity3::class.java)
            intent.putExtra("order_id", order_id)
            context?.startActivity(intent)
        }
    }

}
