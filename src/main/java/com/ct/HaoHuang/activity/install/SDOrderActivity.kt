/*
 * Builds an installation order. The user picks a customer, brand and store in sequence, and can
 * optionally pick a project, materials category, service and completion date and attach one
 * uploaded file. Everything is then submitted together with the item entries held by
 * InstallFragmentAddOrder fragments. One shared options picker serves every list, and
 * mCurrentClick records which list it is showing so onOptionsSelect knows which field to fill.
 * Selections cascade: choosing a customer loads its brands, choosing a brand loads its stores, and
 * choosing a store pushes store_id into every item fragment. The chosen ids live in string fields
 * until azSubmitOrder reads them all into a single request.
 */
package com.ct.HaoHuang.activity.install

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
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
import com.ct.HaoHuang.bean.ItemsBean
import com.ct.HaoHuang.bean.JsonBean
import com.ct.HaoHuang.bean.MaterialsBean
import com.ct.HaoHuang.bean.ProjectBean
import com.ct.HaoHuang.bean.ServiceBean
import com.ct.HaoHuang.bean.azBrandBean
import com.ct.HaoHuang.bean.azCustomerBean
import com.ct.HaoHuang.bean.azStoreBean
import com.ct.HaoHuang.fragment.install.InstallFragmentAddOrder
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.FileUtil
import com.ct.HaoHuang.utils.SpUtil
import com.ct.HaoHuang.utils.ToastUtil
import com.lzy.okgo.OkGo
import kotlinx.android.synthetic.main.activity_sd_order.*
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap

/**
 * Acts as its own click listener for the text views and as the option-select listener for
 * pvOptions, so both callbacks route through the when-blocks and mCurrentClick below.
 */
class SDOrderActivity : BaseActivity(), View.OnClickListener, OnOptionsSelectListener {

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_sd_order
    }

    /**
     * Built once in initBuilder, which initViewsAndEvents calls before any click can reach
     * onClick; each list swaps its data into this same picker with setPicker before show.
     */
    lateinit var pvOptions: OptionsPickerView<Any>
    var pvTime: TimePickerView? = null
    /**
     * Holds the parsed response of the latest upload, and each new upload replaces it.
     * azSubmitOrder sends it as attach_files only when it is non-null.
     */
    private var fileData: JSONObject? = null

    /**
     * These lists start empty and are replaced whole by the matching network call; onOptionsSelect
     * indexes into them with the picker's first-column position.
     */
    var mCustomerBean: List<azCustomerBean> = java.util.ArrayList()
    var mBrandBean: List<azBrandBean> = java.util.ArrayList()
    var mStoreBean: List<azStoreBean> = arrayListOf()
    var mProjectBean: List<ProjectBean> = arrayListOf()
    var mMaterialsBean: List<MaterialsBean> = arrayListOf()
    var mServiceBean: List<ServiceBean> = arrayListOf()
    /**
     * Selects the list the shared picker is showing: 1 customers, 2 brands, 3 stores, 4 projects,
     * 5 materials categories, 6 services. Starting at 1 matches the customer list, which is loaded
     * first.
     */
    var mCurrentClick = 1

    /**
     * Ids chosen in the pickers. Each stays empty until its picker is confirmed, and azSubmitOrder
     * sends it as it stands, empty or not.
     */
    var shop_supplier_id = ""
    var brand_id = ""
    var store_id = ""
    var clerk_id = ""
    var project_id = ""
    var category_id = ""
    var service_id = ""

    /**
     * Item fragments in the order they were added. azSubmitOrder reads orderItem from each one,
     * and a store selection rewrites store_id on all of them.
     */
    var FragmentList: MutableList<InstallFragmentAddOrder> = arrayListOf()

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        titleView.text = "\u8ba2\u5355\u5173\u952e\u5b57"

        tv_customer_name.setOnClickListener(this)
        tv_brand_name.setOnClickListener(this)
        tv_store_name.setOnClickListener(this)
        tv_project.setOnClickListener(this)
        tv_materials.setOnClickListener(this)
        tv_service.setOnClickListener(this)
        tv_complete_date.setOnClickListener(this)
        tv_submit.setOnClickListener(this)
        img_file.setOnClickListener(this)

        // The picker must exist before customers load and before any click. One item fragment is
        // added right away, so the order starts with one item row.
        initBuilder()
        azCustomer()
        addFragment()
    }

    //add fragment
    fun addFragment() {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        // The second argument is a one-based position taken from the current list size: the first
        // fragment gets 1, and with two already present the next gets 3. store_id is whatever
        // store is selected now, which is empty before any store pick.
        val mFragment = InstallFragmentAddOrder.getInstance(store_id, FragmentList.size + 1)
        fragmentTransaction.add(R.id.framelayout, mFragment).commit()
        // Tracked here as well as in the fragment manager, because submission and store changes
        // walk this list rather than the container.
        FragmentList.add(mFragment)
    }

    //remove fragment
    fun removeFragment(mFragment: Fragment) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.remove(mFragment).commit()
        // Dropping it from the list keeps its item out of the next submission and out of later
        // store_id updates.
        FragmentList.remove(mFragment)
    }

    //点击事件
    override fun onClick(v: View?) {
        // Customer, brand and store taps show lists that are already loaded, setting mCurrentClick
        // first. Project, materials and service taps fetch their list on every tap and show the
        // picker only once the response arrives.
        when (v?.id) {
            R.id.tv_customer_name -> {
                mCurrentClick = 1
                // If the customer request has not returned yet, the picker shows an empty list,
                // and the size check in onOptionsSelect makes confirming it do nothing.
                pvOptions.setPicker(mCustomerBean, null, null)
                pvOptions.show()
            }
            R.id.tv_brand_name -> {
                mCurrentClick = 2
                pvOptions.setPicker(mBrandBean, null, null)
                pvOptions.show()
            }
            R.id.tv_store_name -> {
                mCurrentClick = 3
                pvOptions.setPicker(mStoreBean, null, null)
                pvOptions.show()
            }
            R.id.tv_project -> {
                azProjectIndex()
            }
            R.id.tv_materials -> {
                azWliaoIndex()
            }
            R.id.tv_service -> {
                azServiceIndex()
            }
            R.id.tv_complete_date -> {
                showTimePicker()
            }
            R.id.tv_submit -> {
                azSubmitOrder()
            }
            R.id.img_file -> {
                showFileChooser()
            }
        }
    }

    //日期选择器
    fun showTimePicker() {
        // The selectable range runs from the current moment up to endDate, and the wheel starts on
        // today.
        val selectedDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        endDate.set(2100, 1, 1)
        // The chosen date is written into tv_complete_date as year-month-day text, which
        // azSubmitOrder later sends unchanged as complete_date.
        val pvTime = TimePickerBuilder(mContext, OnTimeSelectListener { date, v ->//选中事件回调
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            tv_complete_date.text = sdf.format(date)
        })
                .setDate(selectedDate)
                .setRangDate(selectedDate, endDate)
                .isCenterLabel(false)
                .setDividerColor(Color.parseColor("#000000"))
                .build()
        pvTime.show()
    }

    fun initBuilder() {
        // Only one wheel is ever filled, because every setPicker call passes null for the second
        // and third levels. Outside taps don't close it, so the user must confirm or cancel.
        pvOptions = OptionsPickerBuilder(mContext, this)
                .setTitleText("")
                .setSubmitText("\u786e\u5b9a")//确定按钮文字
                .setCancelText("\u53d6\u6d88")//取消按钮文字
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setTitleSize(15)//标题文字大小
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .setTextColorCenter(Color.BLACK)//设置选中项文字颜色
                .setContentTextSize(20)//滚轮文字大小
                .build<Any>()
    }

    /**
     * Only options1 matters because every list is single-level. Each branch also requires its list
     * to be non-empty, so confirming an empty picker never indexes into it.
     */
    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
        // For example, confirming the third customer gives options1 = 2; that entry's name and
        // shop_supplier_id are copied, and then brands are requested for that supplier.
        if (mCurrentClick == 1 && mCustomerBean.size > 0) {
            tv_customer_name.text = mCustomerBean[options1].name
            shop_supplier_id = mCustomerBean[options1].shop_supplier_id
            // Brands, and later stores, are fetched only after the pick above them. Choosing a new
            // customer reloads brands, but the previously chosen brand, store and their ids stay
            // in place until new picks replace them.
            azBrandIndex()
        } else if (mCurrentClick == 2 && mBrandBean.size > 0) {
            tv_brand_name.text = mBrandBean[options1].brand_name
            brand_id = mBrandBean[options1].brand_id
            azStoreIndex()
        } else if (mCurrentClick == 3 && mStoreBean.size > 0) {
            tv_store_name.text = mStoreBean[options1].store_name
            store_id = mStoreBean[options1].store_id
            clerk_id = mStoreBean[options1].clerk_id

            // A clerk_id of "0" only triggers a toast. The selection still goes through, and "0"
            // is what azSubmitOrder sends as clerk_id.
            if (clerk_id == "0") {
                ToastUtil.show("\u6ca1\u6709\u4e0b\u5355\u4eba")
            }
            // Moves every existing item fragment to the newly chosen store; fragments added later
            // pick it up in addFragment.
            for (fragment in FragmentList) {
                fragment.store_id = store_id
            }

            // The store's contact and address fields are only shown on screen; submission sends
            // store_id, not these texts.
            val data = mStoreBean[options1]
            tv_phone.text = data.phone
            tv_linkman.text = data.linkman
            tv_detail_address.text = data.detail_address
            tv_city.text = data.city
            tv_store_no.text = data.store_no

        } else if (mCurrentClick == 4 && mProjectBean.size > 0) {
            tv_project.text = mProjectBean[options1].project_name
            project_id = mProjectBean[options1].project_id
        } else if (mCurrentClick == 5 && mMaterialsBean.size > 0) {
            tv_materials.text = mMaterialsBean[options1].category_name
            category_id = mMaterialsBean[options1].category_id
        } else if (mCurrentClick == 6 && mServiceBean.size > 0) {
            tv_service.text = mServiceBean[options1].name
            service_id = mServiceBean[options1].service_id
        }
    }


    //接口部分
    //获取客户列表
    fun azCustomer() {
        // Runs once at start with an empty search term. The parsed list is stored but not shown
        // until the customer field is tapped.
        val map = HashMap<String, String>()
        map["search"] = ""

        HttpClient.getInstance().postUpJson(HttpUrl.azCustomer, map, "azCustomer")
                .execute(object : HttpCallback(this, true) {

                    override fun onSuccess(code: Int, msg: String, data: String) {
                        // Expects data to be an object whose "list" field holds the array, which
                        // parseArray turns into beans.
                        val list = JSON.parseObject(data).getString("list")
                        mCustomerBean = JSON.parseArray(list, azCustomerBean::class.java)
                    }
                })
    }

    //获取品牌列表
    fun azBrandIndex() {
        // Filters brands by the supplier picked in the customer list, so it runs from
        // onOptionsSelect after shop_supplier_id is set.
        val map = HashMap<String, String>()
        map["shop_supplier_id"] = shop_supplier_id

        HttpClient.getInstance().postUpJson(HttpUrl.azBrandIndex, map, "azBrandIndex")
                .execute(object : HttpCallback(this, true) {

                    override fun onSuccess(code: Int, msg: String, data: String) {
                        val list = JSON.parseObject(data).getString("list")
                        mBrandBean = JSON.parseArray(list, azBrandBean::class.java)
                    }
                })
    }

    //获取门店列表
    fun azStoreIndex() {
        val map = HashMap<String, Any>()
        // The customer is sent by its displayed name, not its id, so this reads the text view that
        // onOptionsSelect filled.
        map["supplier_name"] = tv_customer_name.text
        map["brand_id"] = brand_id

        HttpClient.getInstance().postUpJson(HttpUrl.azStoreIndex, map, "azStoreIndex")
                .execute(object : HttpCallback(this, true) {

                    override fun onSuccess(code: Int, msg: String, data: String) {
                        // Store data arrives one level deeper than the other lists: data.list is
                        // an object whose "data" field holds the array.
                        val list = JSON.parseObject(data).getJSONObject("list")
                        val listData = list.getString("data")
                        mStoreBean = JSON.parseArray(listData, azStoreBean::class.java)
                    }
                })
    }

    //获取项目列表
    fun azProjectIndex() {
        // Sends an empty body, and the list is fetched fresh on every tap of tv_project.
        val map = HashMap<String, String>()

        HttpClient.getInstance().postUpJson(HttpUrl.azProjectIndex, map, "azProjectIndex")
                .execute(object : HttpCallback(this) {

                    override fun onSuccess(code: Int, msg: String, data: String) {
                        val list = JSON.parseObject(data).getString("list")
                        mProjectBean = JSON.parseArray(list, ProjectBean::class.java)

                        // mCurrentClick is set only after the list arrives, so a failed request
                        // leaves the picker state and the previous selection unchanged.
                        mCurrentClick = 4
                        pvOptions.setPicker(mProjectBean, null, null)
                        pvOptions.show()
                    }
                })
    }

    //获取物料类别列表
    fun azWliaoIndex() {
        // Same request-then-show pattern as the project list; mCurrentClick 5 routes the pick into
        // category_id, which is submitted as materials_category_id.
        val map = HashMap<String, String>()

        HttpClient.getInstance().postUpJson(HttpUrl.azWliaoIndex, map, "azWliaoIndex")
                .execute(object : HttpCallback(this) {

                    override fun onSuccess(code: Int, msg: String, data: String) {
                        val list = JSON.parseObject(data).getString("list")
                        mMaterialsBean = JSON.parseArray(list, MaterialsBean::class.java)

                        mCurrentClick = 5
                        pvOptions.setPicker(mMaterialsBean, null, null)
                        pvOptions.show()
                    }
                })
    }

    //获取服务类别列表
    fun azServiceIndex() {
        // Same request-then-show pattern again; mCurrentClick 6 routes the pick into service_id,
        // which is submitted as adservice_id.
        val map = HashMap<String, String>()

        HttpClient.getInstance().postUpJson(HttpUrl.azServiceIndex, map, "azServiceIndex")
                .execute(object : HttpCallback(this) {

                    override fun onSuccess(code: Int, msg: String, data: String) {
                        val list = JSON.parseObject(data).getString("list")
                        mServiceBean = JSON.parseArray(list, ServiceBean::class.java)

                        mCurrentClick = 6
                        pvOptions.setPicker(mServiceBean, null, null)
                        pvOptions.show()
                    }
                })
    }

    //订单提交
    fun azSubmitOrder() {
        // One entry per fragment, in add order; a fragment whose orderItem is null contributes a
        // null entry.
        val listItems = arrayListOf<ItemsBean?>()
        for (fragment in FragmentList) {
            listItems.add(fragment.orderItem)
        }

        val map = HashMap<String, Any>()
        val arr_items = JSON.toJSONString(listItems)

        map["shop_supplier_id"] = shop_supplier_id
        map["clerk_id"] = clerk_id
        map["user_id"] = SpUtil.getInstance().getStringValue(SpUtil.USER_ID)
        map["store_id"] = store_id
        map["project_id"] = project_id
        map["materials_category_id"] = category_id
        map["adservice_id"] = service_id
        map["adservice_desc"] = ed_adservice_desc.text.toString()
        map["description"] = ed_description.text.toString()
        map["complete_date"] = tv_complete_date.text.toString()

        // items is put in as the list object itself, so it is serialized by postUpJson together
        // with the rest of the map.
        map["items"] = listItems
        // Only the latest upload is attached, as a JSON string of the whole upload response.
        if (fileData != null) {
            val str = JSON.toJSONString(fileData)
            map["attach_files"] = str
        }

        HttpClient.getInstance().postUpJson(HttpUrl.azSubmitOrder, map, "azSubmitOrder")
                .execute(object : HttpCallback(this) {

                    // On success the server message is shown and the screen closes, so no local
                    // state needs resetting.
                    override fun onSuccess(code: Int, msg: String, data: String) {
                        ToastUtil.show(msg)
                        finish()
                    }
                })
    }

    //上传附件
    fun onUploadFiles(file: File) {
        // Multipart upload of the file plus token and app_id form fields; tag(this) ties the
        // request to this activity.
        OkGo.post<JsonBean>(HttpUrl.uploadFiles)
                .tag(this)
                .params("file", file)
                .params("token", SpUtil.getInstance().getStringValue(SpUtil.TOKEN))
                .params("app_id", "10001")
                .isMultipart(true)
                .execute(object : HttpCallback(this, true) {

                    override fun onSuccess(code: Int, msg: String, data: String) {
                        // The whole response object is stored for azSubmitOrder; file_path and
                        // extension are read from it for the preview.
                        fileData = JSON.parseObject(data)
                        val filePath = fileData?.getString("file_path")
                        val extension = fileData?.getString("extension")

                        // Known document extensions show a fixed icon in the view with id img.
                        // Anything else, such as png or xlsx, is loaded from file_path as an image
                        // into img_file.
                        if (extension == "doc" || extension == "docx") {
                            findViewById<ImageView>(R.id.img).setImageResource(R.mipmap.ic_doc)
                        } else if (extension == "pdf") {
                            findViewById<ImageView>(R.id.img).setImageResource(R.mipmap.ic_pdf)
                        } else if (extension == "xls") {
                            findViewById<ImageView>(R.id.img).setImageResource(R.mipmap.ic_xls)
                        } else {
                            ImgLoader.display(mContext, filePath, img_file)
                        }
                    }
                })
    }

    //选择要上传的文件
    private fun showFileChooser() {
        // Asks for any openable file type; the result comes back to onActivityResult with request
        // code 300.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        try {
            // If no app can handle the chooser, the catch shows a toast instead of letting the
            // exception escape.
            startActivityForResult(Intent.createChooser(intent, "\u8bf7\u9009\u62e9\u4e00\u4e2a\u8981\u4e0a\u4f20\u7684\u6587\u4ef6"), 300)
        } catch (ex: android.content.ActivityNotFoundException) {
            ToastUtil.show("\u8bf7\u5b89\u88c5\u6587\u4ef6\u7ba1\u7406\u5668")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed pick does nothing.
        if (resultCode == RESULT_OK) {
            // Request code 300 matches the one showFileChooser starts with; other results are
            // ignored here.
            if (requestCode == 300 && data != null) {
                // Any exception from resolving the path or starting the upload ends in a toast
                // rather than propagating.
                try {
                    val uri = data.data
                    // FileUtil.getPath turns the content uri into a file path. When it returns
                    // null, nothing is uploaded and no message appears.
                    var path = FileUtil.getPath(mContext, uri)

                    path?.let {
                        val file = File(path)
                        onUploadFiles(file)
                    }
                } catch (ex: Exception) {
                    ToastUtil.show("\u8bf7\u4e0a\u4f20doc\u3001pdf\u6216\u8005xls\u6587\u4ef6")
                }
            }
        }
    }

    lateinit var commonDialog: Dialog

    companion object {
        /**
         * Starts this screen with no extras; all its state is built in initViewsAndEvents.
         */
        fun forward(context: Context?) {
            val intent = Intent(context, SDOrderActivity::class.java)
            context?.startActivity(intent)
        }
    }
}
