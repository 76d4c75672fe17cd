/*
 * Shows one install order's details and lets the user dispatch it to a person picked from
 * role-specific lists loaded from the server. The order id arrives as an Intent extra; setup first
 * requests the order details and then, depending on the stored user type, requests candidate lists
 * and shows the matching rows. A single options picker serves both the role list and the person
 * list, and mCurrentClick tells onOptionsSelect which list a pick belongs to. The picked role and
 * person, the date from the time picker, and a team-lead id returned by SelectAZActivity through
 * onActivityResult feed one of two submit requests. A successful submit hides the panel, shows the
 * server message and closes the screen.
 */
package com.ct.HaoHuang.activity.install

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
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
import kotlinx.android.synthetic.main.activity_install_order4.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap

/**
 * Implements OnOptionsSelectListener so that the one picker built in initBuilder reports every
 * pick to onOptionsSelect.
 */
class InstallOrderActivity4 : BaseActivity(), View.OnClickListener, OnOptionsSelectListener {

    /**
     * 0 until a picker opens; 1 means the role list is showing, 2 means a person list is showing.
     */
    var mCurrentClick = 0
    /**
     * Assigned in initViewsAndEvents right after initView; onClick reads it on submit, and reading
     * it before assignment would throw UninitializedPropertyAccessException.
     */
    lateinit var usertype: String
    var mCoordinatorBean: List<DirectorBean> = ArrayList()//多个协调人
    var mDirectorBean: List<DirectorBean> = ArrayList()//多个指导督导
    /**
     * Filled only by onActivityResult; azDirectorDistribute requires it when usertype is "2".
     */
    var daidui_id: String = ""
    val mtypeList: List<String> = listOf("区域主管", "派单协调人")
    /**
     * -1 until a role is picked, then the picked index plus one, so the first entry gives 1 and
     * the second gives 2; the value 2 switches the person picker to mCoordinatorBean.
     */
    var type = -1
    /**
     * Id of the person picked in the person list; while empty, both submit paths stop with a
     * toast.
     */
    var user_id = ""
    /**
     * Raw JSON text from azDirectorStaff, handed unchanged to SelectAZActivity; empty until that
     * request succeeds with data.
     */
    var mDirectorData = ""
    var commonDialog: Dialog? = null


    companion object {
        /**
         * A null context returns from the elvis before any Intent is built, so nothing is started.
         */
        fun forward(context: Context?, order_id: String) {
            val intent = Intent(context ?: return, InstallOrderActivity4::class.java)
            intent.putExtra("order_id", order_id)
            context?.startActivity(intent)
        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_install_order4
    }

    /**
     * initView runs first and already fires the order-detail request. Each user type then loads
     * its own candidate lists: "4" loads directors and coordinators and shows ll_5, "3" loads
     * external directors and shows ll_6, and "2" loads staff, shows ll_7 and relabels the person
     * row. Any other value loads no list, so the person picker opens empty.
     */
    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        titleView.text = "订单"
        rightView.text = "派单"
        rightView.setTextColor(Color.parseColor("#B1173C"))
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
            //安装督导
            azDirectorStaff()
            ll_6.visibility = View.GONE
            ll_5.visibility = View.GONE
            ll_7.visibility = View.VISIBLE
            tv_user_name.text = "安装带队"
            tv_user_id.hint = "请选择"
        }

        // Runs last, so pvOptions is null until here and earlier picker calls do nothing through
        // the safe calls. Lists that arrive later still show up, because setPicker is called with
        // the current list at click time.
        initBuilder()
    }

    fun initView() {
        rightView.setOnClickListener(this)
        tv_time.setOnClickListener(this)
        tv_close.setOnClickListener(this)
        tv_cancle.setOnClickListener(this)
        tv_submit.setOnClickListener(this)
        tv_user_id.setOnClickListener(this)
        tv_type.setOnClickListener(this)
        tv_daidui_id.setOnClickListener(this) //带队选择
        // An empty placeholder adapter; azServiceOrderInfo replaces both the adapter and the
        // layout manager once the items arrive.
        val mAdapter = OrderDetailAdapter(emptyList())
        val LayoutManager = LinearLayoutManager(mContext)
        LayoutManager.orientation = LinearLayoutManager.VERTICAL
        rc_item.layoutManager = LayoutManager
        rc_item.adapter = mAdapter
        addFragment()
        azServiceOrderInfo()
    }

    fun initBuilder() {
        // Tapping outside does not dismiss the picker. Built as Any so that both the string role
        // list and the DirectorBean lists can be set on it.
        pvOptions = OptionsPickerBuilder(mContext, this)
                .setTitleText("")
                .setSubmitText("确定").setCancelText("取消").setTitleColor(Color.BLACK)
                .setTitleSize(15)
                .setOutSideCancelable(false)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build<Any>()
    }

    /**
     * Holds every fragment added by addFragment; its size sets the number passed to the next
     * fragment.
     */
    var FragmentList: MutableList<Fragment> = mutableListOf()

    fun addFragment() {
        // 开始事务
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // The second argument is the list size plus one, so the first fragment gets 1 and a second
        // would get 2.
        val mFragment = FragmentAddOrder.getInstance("", FragmentList.size + 1)
        fragmentTransaction
            .add(R.id.framelayout, mFragment)
            .commit()
        FragmentList.add(mFragment)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_az -> {
                showDialog()
            }
            R.id.tv_chuxue -> {
                showDialog1()
            }
            R.id.tv_kefu -> {
                MessageActivity.forward(mContext)
            }
            R.id.tv_jiedan -> {
                showDialog3()
            }
            R.id.tv_wuliu -> {
                showDialog2()
            }
            // Toggles the dispatch panel; tv_cancle and tv_close only hide it.
            R.id.rightView -> {//点击打开
                val dialogVisibility = ll_dialog.visibility
                if (dialogVisibility == View.VISIBLE) {
                    ll_dialog.visibility = View.GONE
                } else {
                    ll_dialog.visibility = View.VISIBLE
                }
            }
            R.id.tv_daidui_id -> {//带队选择
                SelectAZActivity.forward(mContext, mDirectorData)
            }
            R.id.tv_cancle -> {//点击取消派单
                ll_dialog.visibility = View.GONE
            }
            R.id.tv_close -> {//点击关闭
                ll_dialog.visibility = View.GONE
            }
            // Sets mCurrentClick before showing the picker. The list follows type: 2 shows
            // coordinators, and any other value, including -1 before a role is chosen, shows
            // mDirectorBean.
            R.id.tv_user_id -> {//选择人员
                mCurrentClick = 2
                if (type == 2) {
                    pvOptions?.setPicker(mCoordinatorBean, null, null)
                } else {
                    pvOptions?.setPicker(mDirectorBean, null, null)
                }
                pvOptions?.show()
            }
            R.id.tv_type -> {//选择类型
                mCurrentClick = 1
                pvOptions?.setPicker(mtypeList, null, null)
                pvOptions?.show()
            }
            R.id.tv_time -> {//选择时间
                showTimePicker(tv_time)
            }
            // Usertype "4" submits through azServiceDistribute, and "3" and "2" both go through
            // azDirectorDistribute; any other type sends nothing.
            R.id.tv_submit -> {//提交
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
        }
    }

    /**
     * The four dialog helpers differ only in layout. Each click builds a new dialog, whose
     * tv_close dismisses it. If DialogUtils returns null, nothing is shown.
     */
    fun showDialog1() {
        val commonDialog = DialogUtils.commonDialog(this, R.layout.dialog_chuxue)
        commonDialog?.run {
            findViewById<TextView>(R.id.tv_close).setOnClickListener {
                dismiss()
            }
        }
        commonDialog?.show()
    }

    fun showDialog2() {
        val commonDialog = DialogUtils.commonDialog(this, R.layout.dialog_wuliu)
        commonDialog?.run {
            findViewById<TextView>(R.id.tv_close).setOnClickListener {
                dismiss()
            }
        }
        commonDialog?.show()
    }

    fun showDialog() {
        val commonDialog = DialogUtils.commonDialog(this, R.layout.dialog_az)
        commonDialog?.run {
            findViewById<TextView>(R.id.tv_close).setOnClickListener {
                dismiss()
            }
        }
        commonDialog?.show()
    }

    fun showDialog3() {
        val commonDialog = DialogUtils.commonDialog(this, R.layout.dialog_jiedan)
        commonDialog?.run {
            findViewById<TextView>(R.id.tv_close).setOnClickListener {
                dismiss()
            }
        }
        commonDialog?.show()
    }

    /**
     * Posts the order_id extra and fills the basic, item, customer and photo sections from the
     * reply.
     */
    fun azServiceOrderInfo() {
        val hashMap = HashMap<String, Any?>()
        val order_id = intent.getStringExtra("order_id")
        hashMap["order_id"] = order_id
        HttpClient.getInstance().postUpJson(HttpUrl.azServiceOrderInfo, hashMap, "azServiceOrderInfo")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    // getString yields null for absent keys; the customer lines below would then
                    // show the word null, because Kotlin string templates render null that way.
                    val obj = JSON.parseObject(data)
                    //基本信息
                    val user_name = obj.getString("user_name")
                    val create_time = obj.getString("create_time")
                    val project_name = obj.getString("project_name")
                    val materials_category_name = obj.getString("materials_category_name")
                    val adservice_name = obj.getString("adservice_name")
                    val adservice_desc = obj.getString("adservice_desc")
                    val description = obj.getString("description")
                    val complete_date = obj.getString("complete_date")
                    val meet_status = obj.getString("meet_status")
                    val distribute_type = obj.getString("distribute_type")
                    val staff_price = obj.getString("staff_price")

                    tv_name.text = user_name
                    tv_create_time.text = create_time
                    tv_project_name.text = project_name
                    tv_materials_category_name.text = materials_category_name
                    tv_adservice_name.text = adservice_name
                    tv_adservice_desc.text = adservice_desc
                    tv_description.text = description
                    tv_complete_date.text = complete_date

                    //物料
                    val items = obj.getString("items")
                    // orEmpty turns a null parse result, for example when items is missing, into
                    // an empty list, so the adapter always gets a list.
                    val orderItemBean = JSON.parseArray(items, OrderDetailBean::class.java).orEmpty().toMutableList()
                    val mAdapter = OrderDetailAdapter(orderItemBean)
                    val LayoutManager = LinearLayoutManager(mContext)
                    LayoutManager.orientation = LinearLayoutManager.VERTICAL
                    rc_item.layoutManager = LayoutManager
                    rc_item.adapter = mAdapter

                    //客户信息
                    val real_name = obj.getString("real_name")
                    val brand_name = obj.getString("brand_name")
                    val store_name = obj.getString("store_name")
                    val store_no = obj.getString("store_no")
                    val address = obj.getString("address")
                    val linkman = obj.getString("linkman")
                    val mobile = obj.getString("mobile")
                    tv_real_name.text = "客户名称：$real_name"
                    tv_brand_name.text = "品牌：$brand_name"
                    tv_store_name.text = "门店名称：$store_name"
                    tv_store_no.text = "行号：$store_no"
                    tv_address.text = "详细地址：$address"
                    tv_linkman.text = "联系人：$linkman"
                    tv_mobile.text = "联系电话：$mobile"

                    //图片实景(检测拿到的类型)
                    try {
                        val attach_files = obj.getJSONObject("attach_files")
                        val file_path = attach_files.getString("file_path")
                        ImgLoader.display(mContext, file_path, img_file_path)
                    } catch (e: Exception) {
                        val attach_files = obj.getJSONArray("attach_files")
                        if (attach_files != null && attach_files.size > 0) {
                            // The cast assumes the first array element is a JSON object.
                            val jsonObject = attach_files.get(0) as JSONObject
                            val file_path = jsonObject.getString("file_path")
                            ImgLoader.display(mContext, file_path, img_file_path)

                        }
                    }
                }

            });
    }

    var pvTime: TimePickerView? = null
    var pvOptions: OptionsPickerView<Any>? = null

    /**
     * The picker is built once, on first use, and its listener keeps the TextView from that first
     * call; only tv_time is ever passed. Selectable dates run from the current moment to endDate.
     */
    private fun showTimePicker(tv: TextView) {
        if (pvTime == null) {
            val selectedDate = Calendar.getInstance()
            val endDate = Calendar.getInstance()
            endDate.set(2100, 1, 1)
            pvTime = TimePickerBuilder(mContext, object : OnTimeSelectListener {

                override fun onTimeSelect(date: Date?, v: View) {//选中事件回调
                    // The resulting text is sent as "time" by azServiceDistribute or as
                    // "distribute_complete_date" by azDirectorDistribute.
                    val format = SimpleDateFormat("yyyy-MM-dd")
                    tv.text = format.format(date)
                }
            })
                .setDate(selectedDate)
                .setRangDate(selectedDate, endDate)
                .isCenterLabel(false)
                .setDividerColor(Color.parseColor("#000000"))
                .build()
            pvTime!!.show()
        } else {
            pvTime?.show()
        }

    }

    /**
     * Requested for usertype "4". azDirectorExternal and azDirectorStaff write the same
     * mDirectorBean, but each user type starts only one of the three.
     */
    fun azServiceDirector() {
        val hashmap = HashMap<String, Any>()
        HttpClient.getInstance().postUpJson(HttpUrl.azServiceDirector, hashmap, "azServiceDirector")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    // An empty body or a literal "[]" leaves the list unassigned, so it keeps its
                    // earlier value (empty at first).
                    if (!TextUtils.isEmpty(data) && "[]" != data) {
                        mDirectorBean = JSON.parseArray(data, DirectorBean::class.java)
                    }
                }
            })
    }

    fun azDirectorExternal() {
        val hashmap = HashMap<String, Any>()
        HttpClient.getInstance().postUpJson(HttpUrl.azDirectorExternal, hashmap, "azDirectorExternal")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    if (!TextUtils.isEmpty(data) && "[]" != data) {
                        mDirectorBean = JSON.parseArray(data, DirectorBean::class.java)
                    }
                }
            })
    }

    //安装督导列表
    fun azDirectorStaff() {
        val hashmap = HashMap<String, Any>()
        HttpClient.getInstance().postUpJson(HttpUrl.azDirectorStaff, hashmap, "azDirectorStaff")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    if (!TextUtils.isEmpty(data) && "[]" != data) {
                        // The raw text is kept alongside the parsed list so that SelectAZActivity
                        // gets the same data.
                        mDirectorData = data.toString()
                        mDirectorBean = JSON.parseArray(data, DirectorBean::class.java)
                    }
                }
            })
    }

    //拿到派单协调人
    fun azServiceCoordinator() {
        val hashmap = HashMap<String, Any>()
        // Only used by the person picker when type is 2.
        HttpClient.getInstance().postUpJson(HttpUrl.azServiceCoordinator, hashmap, "azServiceCoordinator")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    if (!TextUtils.isEmpty(data) && "[]" != data) {
                        mCoordinatorBean = JSON.parseArray(data, DirectorBean::class.java)
                    }
                }
            })
    }

    /**
     * options1 is the index of the picked row. For a role, type becomes index plus one, so picking
     * the second role gives 2. For a person, the list is chosen with the same type test as in
     * onClick, so the index refers to the list that was shown.
     */
    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
        if (mCurrentClick == 1) {
            if (mtypeList.size > 0) {
                tv_type.text = mtypeList[options1]
                type = options1 + 1
            }
        }
        if (mCurrentClick == 2) {
            if ((if (type == 2) mCoordinatorBean else mDirectorBean).size > 0) {
                if (type == 2) {
                    val name = mCoordinatorBean[options1].name
                    tv_user_id.text = name
                    user_id = mCoordinatorBean[options1].id
                } else {
                    val name = mDirectorBean[options1].name
                    tv_user_id.text = name
                    user_id = mDirectorBean[options1].id
                }
            }
        }
    }

    //区域主管派单
    fun azServiceDistribute() {
        // The map is filled before validation. The checks run in order: role, then person, then
        // date. The first one that fails shows a toast and returns without a request.
        val hashMap = HashMap<String, Any?>()
        hashMap["user_id"] = user_id
        hashMap["time"] = tv_time.text.toString()
        hashMap["type"] = type
        val order_id = intent.getStringExtra("order_id")
        hashMap["ids"] = order_id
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
        // On success the panel is hidden, the server's msg is shown and the activity finishes.
        HttpClient.getInstance().postUpJson(HttpUrl.azServiceDistribute, hashMap, "azServiceDistribute")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    ll_dialog.visibility = View.GONE
                    ToastUtil.show(msg)
                    finish()
                }

            });
    }

    //安装主管指导督导等状态
    fun azDirectorDistribute() {
        // The date is not checked here, so an empty tv_time is sent as an empty string.
        val hashMap = HashMap<String, Any?>()
        hashMap["user_id"] = user_id
        hashMap["distribute_complete_date"] = tv_time.text.toString()
        val order_id = intent.getStringExtra("order_id")
        hashMap["ids"] = order_id
        if (TextUtils.isEmpty(user_id)) {
            ToastUtil.show("请选择人员")
            return
        }
        // Usertype "2" must have a team lead from SelectAZActivity. Other types must enter a price
        // instead: for example, usertype "3" with a person picked but ed_price empty gets a toast
        // and sends nothing.
        if (usertype == "2") {
            hashMap["daidui_id"] = daidui_id
            if (TextUtils.isEmpty(daidui_id)) {
                ToastUtil.show("请选择带队师傅")
                return
            }
        } else {
            hashMap["price"] = ed_price.text.toString()
            if (TextUtils.isEmpty(ed_price.text)) {
                ToastUtil.show("请输入价格")
                return
            }
        }
        HttpClient.getInstance().postUpJson(HttpUrl.azDirectorDistribute, hashMap, "azDirectorDistribute")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    ll_dialog.visibility = View.GONE
                    ToastUtil.show(msg)
                    finish()
                }

            });
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result where both the request code and the result code are 220 is used, and a
        // null Intent is ignored. The !! throws if that result lacks the daidui_id extra.
        if (requestCode == 220 && resultCode == 220) {
            if (data != null) {
                daidui_id = data.getStringExtra("daidui_id")!!
                val daidui_name = data.getStringExtra("daidui_name")
                tv_daidui_id.text = daidui_name
            }
        }
    }

}
