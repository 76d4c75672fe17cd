/*
 * Order-entry screen for one store. It reads the store id and name from the launching intent, then
 * requests the store details, project list, material categories and service list on every resume.
 * The order itself is built from one or more FragmentAddOrder item panes. A single shared options
 * picker serves three lists; mCurrentClick is set by onClick before the picker is shown, and
 * onOptionsSelect uses it to decide which list the chosen index belongs to and which id to fill
 * (project_id, category_id or adservice_id). A picked file is uploaded on its own, and the
 * response is kept in fileData; addOrder later sends it as attach_files together with the items
 * collected from every pane. Choosing another store clears all panes, adds one fresh pane and
 * reloads the store data.
 */
package com.ct.HaoHuang.activity.ad

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.ct.HaoHuang.ImgLoader
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.adapter.ServiceChildAdapter
import com.ct.HaoHuang.bean.ItemsBean
import com.ct.HaoHuang.bean.JsonBean
import com.ct.HaoHuang.bean.MaterialsBean
import com.ct.HaoHuang.bean.ProjectBean
import com.ct.HaoHuang.bean.ServiceBean
import com.ct.HaoHuang.fragment.FragmentAddOrder
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.FileUtil
import com.ct.HaoHuang.utils.SpUtil
import com.ct.HaoHuang.utils.ToastUtil
import com.lzy.okgo.OkGo

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Acts as its own click listener and as the listener of the options picker built in initBuilder.
 */
class OrderInfoActivity : BaseActivity(), View.OnClickListener, OnOptionsSelectListener {

    /**
     * Filled only by picking a row from the project list in onOptionsSelect; if the user never
     * picks one, addOrder sends it empty.
     */
    var project_id = ""
    /**
     * Starts at "0" and is replaced by the category_id of the picked material category; addOrder
     * sends whichever value is current.
     */
    var category_id = "0"
    // The three lists stay empty until their responses fill them.
    var mProjectList: List<ProjectBean> = ArrayList()
    var mMaterialsList: List<MaterialsBean> = ArrayList()
    var serviceBean: MutableList<ServiceBean> = ArrayList()
    /**
     * Tells onOptionsSelect which list the shared picker is showing: 1 project, 2 materials, 4
     * service; starts at 1.
     */
    var mCurrentClick: Int? = 1
    /**
     * Read from the launching intent and replaced when another store is chosen; each request and
     * each new item pane uses the current value.
     */
    var store_id = ""
    /**
     * Stays null until initBuilder runs, hence the safe calls in onClick.
     */
    var pvOptions: OptionsPickerView<Any>? = null
    /**
     * Written both by the service grid in getAdService and by the picker; getAdService keeps the
     * earlier choice across reloads when it is still in the list.
     */
    var adservice_id = ""

    /**
     * Keeps the panes in the order they were added; addOrder reads items in this order, and the
     * list size gives the number passed to each new pane.
     */
    var FragmentList: MutableList<Fragment> = mutableListOf()
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_ad_order_info
    }

    companion object {
        /**
         * Passes only store_id and store_name; initViewsAndEvents casts store_id to String, so
         * this extra must be present.
         */
        fun forward(context: Context?, store_id: String, store_name: String) {
            val intent = Intent(context, OrderInfoActivity::class.java)
            intent.putExtra("store_id", store_id)
            intent.putExtra("store_name", store_name)
            context?.startActivity(intent)
        }
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleView).text = "下单信息"

        findViewById<TextView>(R.id.leftView).text = "上一步"

        findViewById<ImageView>(R.id.btn_back).visibility = View.GONE

        findViewById<View>(R.id.tv_submit).setOnClickListener(this)
        findViewById<View>(R.id.img_add).setOnClickListener(this)
        findViewById<View>(R.id.tv_add).setOnClickListener(this)
        findViewById<View>(R.id.tv_delete).setOnClickListener(this)
        findViewById<View>(R.id.ll_project).setOnClickListener(this)
        findViewById<View>(R.id.ll_materials).setOnClickListener(this)
        findViewById<View>(R.id.ll_sel_store).setOnClickListener(this)
        findViewById<View>(R.id.tv_sel_service).setOnClickListener(this)
        findViewById<View>(R.id.ll_shijian).setOnClickListener(this)
        findViewById<View>(R.id.img_file).setOnClickListener(this)

        // The cast throws if the extra is missing, so callers must supply store_id, as forward
        // does.
        store_id = intent.getStringExtra("store_id") as String
        val store_name: String? = intent.getStringExtra("store_name")

        findViewById<TextView>(R.id.tv_sel_store_name).text = store_name

        // The picker must exist before any click that shows it.
        initBuilder()

        // One item pane is added at start, so the screen opens with a single empty item.
        addFragment()
    }

    /**
     * Runs after initViewsAndEvents and again on every return to this screen, so the four requests
     * repeat after the store chooser or file chooser closes.
     */
    override fun onResume() {
        super.onResume()
        //初始化下单信息
        initStoreInfo()
    }

    /**
     * The four requests are started one after another without waiting, so their responses can
     * arrive in any order.
     */
    fun initStoreInfo() {
        getAdService()
        storeDetail()
        getProjectList()
        materialsCategory()
    }

    /**
     * 增加fragment
     */
    fun addFragment() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // The number is 1-based: with two panes already in the list, the new one gets 3.
        val mFragment =
            FragmentAddOrder.getInstance(store_id, FragmentList.size + 1)
        // commit is scheduled rather than run at once, but the pane is added to FragmentList right
        // away, so the list size stays in step with clicks.
        fragmentTransaction.add(R.id.framelayout, mFragment).commit()
        FragmentList.add(mFragment)
    }

    /**
     * 移除Fragment
     */
    fun removeFragment(mFragment: Fragment) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.remove(mFragment).commit()
        // Fragment equality is identity, so exactly this instance leaves the list.
        FragmentList.remove(mFragment)
    }

    fun storeDetail() {
        val map = HashMap<String, Any?>()
        map["store_id"] = store_id
        HttpClient.instance[HttpUrl.storeDetail, map, "storeDetail"]
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    // Expects data to hold a detail object with a nested supplier object; a
                    // missing supplier makes supplier.getString throw, while brand may be absent
                    // because of the safe call.
                    val jsonobject = JSON.parseObject(data)
                    val detail = jsonobject.getJSONObject("detail")
                    val store_no = detail.getString("store_no")
                    val store_name = detail.getString("store_name")
                    val linkman = detail.getString("linkman")
                    val phone = detail.getString("phone")
                    val address = detail.getString("address")

                    val supplier = detail.getJSONObject("supplier")
                    val supplier_name = supplier.getString("name")

                    // When brand is missing this is null, and the brand view is left without text.
                    val brand_name = detail.getJSONObject("brand")?.getString("brand_name")

                    findViewById<TextView>(R.id.tv_store_no).text = "订单编号：" + store_no

                    findViewById<TextView>(R.id.tv_store_name).text = "门店名称：" + store_name

                    findViewById<TextView>(R.id.tv_linkman).text = "联系人：" + linkman

                    findViewById<TextView>(R.id.tv_phone).text = "联系电话：" + phone

                    findViewById<TextView>(R.id.tv_address).text = "收件地址：" + address

                    findViewById<TextView>(R.id.tv_supplier_name).text = "客户信息：" + supplier_name

                    findViewById<TextView>(R.id.tv_brand_name).text = brand_name
                }
            })
    }


    //获取门店下项目列表
    fun getProjectList() {
        val map = HashMap<String, Any?>()
        map["store_id"] = store_id
        HttpClient.instance[HttpUrl.getProjectList, map, "getProjectList"]
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    val jsonobject = JSON.parseObject(data)
                    val list = jsonobject.getString("list")
                    // Replaces the whole list, so a picker opened before this response arrives
                    // still shows the old or empty list.
                    mProjectList = JSON.parseArray(list, ProjectBean::class.java)
                }
            })
    }

    //获取物料分类
    fun materialsCategory() {
        val map = HashMap<String, Any?>()
        map["store_id"] = store_id
        HttpClient.instance[HttpUrl.materialsCategory, map, "materialsCategory"]
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    val jsonobject = JSON.parseObject(data)
                    val list = jsonobject.getString("list")
                    // Same pattern as the project list: the list is replaced only when the
                    // response arrives.
                    mMaterialsList = JSON.parseArray(list, MaterialsBean::class.java)
                }
            })
    }

    /**
     * Holds the whole response of the last upload; each new upload replaces it, so at most one
     * attachment is sent.
     */
    var fileData: JSONObject? = null
    fun addOrder() {
        val list = ArrayList<ItemsBean?>()
        for (mFragment in this.FragmentList) {
            // Each entry is cast to FragmentAddOrder; in this class only addFragment adds to the
            // list.
            val orderItem = (mFragment as FragmentAddOrder).getOrderItem()
            list.add(orderItem)
        }
        val map = HashMap<String, Any?>()
        // All items travel as one JSON string field rather than as nested parameters.
        val items = JSON.toJSONString(list)

        map["store_id"] = store_id
        map["project_id"] = project_id
        map["materials_category_id"] = category_id
        map["adservice_id"] = adservice_id
        map["adservice_desc"] =
            findViewById<EditText>(R.id.ed_adservice_desc).text.toString()
        map["description"] = findViewById<EditText>(R.id.ed_description).text
            .toString()
        // Sends the text the time picker wrote (yyyy-MM-dd), or the layout's initial text if no
        // date was picked.
        map["complete_date"] = findViewById<TextView>(R.id.tv_complete_date).text.toString()
        map["items"] = items
        // attach_files is added only after a successful upload has set fileData.
        fileData?.let {
            val string = JSON.toJSONString(it)
            map["attach_files"] = string
        }

        HttpClient.instance.postUpJson(HttpUrl.addOrder, map, "addOrder").execute(
            object : HttpCallback(
                this
            ) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    val jsonobject = JSON.parseObject(data)
                    val detail = jsonobject.getJSONObject("detail")
                    val order_id = detail.getString("order_id")
                    // On success the new order opens in OrderDetailActivity; this screen is not
                    // finished and stays in the back stack.
                    OrderDetailActivity.forward(mContext, order_id, "1")
                }
            }
        )
    }

    /**
     * 上传文件
     */
    fun onUploadFiles(file: File) {
        // Sent as multipart with the file, the stored token and a fixed app_id.
        OkGo.post<JsonBean>(HttpUrl.uploadFiles).tag(this)
            .params("file", file)
            .params("token", SpUtil.getInstance().getStringValue(SpUtil.TOKEN)).params(
                "app_id", "10001"
            ).isMultipart(true).execute(
                object : HttpCallback(this, true) {
                    override fun onSuccess(code: Int, msg: String, data: String) {
                        // fileData is set before the extension check, so addOrder will send this
                        // response whichever branch below runs.
                        fileData = JSON.parseObject(data)
                        val file_path = fileData?.getString("file_path")
                        val extension = fileData?.getString("extension")
                        // Kotlin's equals on a nullable String is null-safe, so a missing
                        // extension falls through to the image branch.
                        if (extension.equals("doc") || extension.equals("docx")) {
                            findViewById<ImageView>(R.id.img).setImageResource(R.mipmap.ic_doc)
                        } else if (extension.equals("pdf")) {
                            findViewById<ImageView>(R.id.img).setImageResource(R.mipmap.ic_pdf)
                        } else if (extension.equals("xls")) {
                            findViewById<ImageView>(R.id.img).setImageResource(R.mipmap.ic_xls)
                        } else {
                            // Other types are loaded into img_file, the view that opens the
                            // chooser, while doc, docx, pdf and xls put an icon into img instead.
                            ImgLoader.display(
                                getMContext(),
                                file_path,
                                findViewById<ImageView>(R.id.img_file)
                            )
                        }
                    }
                }
            )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_delete -> {
                // This removes the newest item fragment, but never the last one. The remove row is
                // hidden once only one remains.
                if (FragmentList.size > 1) {
                    // Example: with three panes, the third one added is removed, leaving two.
                    removeFragment(FragmentList[FragmentList.size - 1])
                }
                // Checked after the removal, so removing the second-to-last pane hides the row at
                // once.
                if (FragmentList.size == 1) {
                    findViewById<LinearLayout>(R.id.ll_remove).visibility = View.GONE
                }
            }
            R.id.tv_add, R.id.img_add -> {
                addFragment()
            }

            R.id.tv_submit -> {
                addOrder()
            }
            R.id.img_file -> {
                showFileChooser()
            }
            R.id.ll_sel_store -> {
                SelectStoreActivity.forward(getMContext(), 1)
            }

            R.id.ll_project -> {
                mCurrentClick = 1
                // setPicker takes the list as it stands now; if the response has not arrived yet,
                // the picker shows an empty or old list.
                pvOptions?.setPicker(mProjectList, null, null)
                pvOptions?.show()
            }

            R.id.ll_materials -> {
                mCurrentClick = 2
                pvOptions?.setPicker(mMaterialsList, null, null)
                pvOptions?.show()
            }

            R.id.tv_sel_service -> {
                // The service can be chosen either here or in the grid built by getAdService; both
                // write adservice_id.
                mCurrentClick = 4
                pvOptions?.setPicker(serviceBean, null, null)
                pvOptions?.show()
            }
            R.id.ll_shijian -> {
                showTimePicker()
            }

        }
    }

    private fun showFileChooser() {
        // Accepts any openable file type; request code 300 links the result to the upload branch
        // of onActivityResult.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)

        try {
            startActivityForResult(Intent.createChooser(intent, "请选择一个要上传的文件"), 300)
        } catch (ex: ActivityNotFoundException) {
            ToastUtil.show("请安装文件管理器")
        }
    }

    /**
     * 时间选择
     */
    fun showTimePicker() {
        //时间选择器
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        // Calendar months are zero-based, so this sets the upper bound to 1 February 2100, keeping
        // the current time of day.
        endDate[2100, 1] = 1

        val pvTime1 = TimePickerBuilder(getMContext(),
            OnTimeSelectListener { date, v ->
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                findViewById<TextView>(R.id.tv_complete_date).text = sdf.format(date)
            })
            .setDate(startDate)
            .setRangDate(startDate, endDate)
            .isCenterLabel(false)
            .setDividerColor(Color.parseColor("#000000"))
            .build()
        pvTime1.show()
    }

    fun initBuilder() {
        // Built once with this activity as listener, so every confirm lands in onOptionsSelect
        // whichever list is shown.
        pvOptions = OptionsPickerBuilder(getMContext(), this)
            .setTitleText("")
            .setSubmitText("确定")
            .setCancelText("取消")
            .setTitleColor(Color.BLACK)
            .setTitleSize(15)
            .setOutSideCancelable(false)
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(20)
            .build()
    }

    /**
     * options1 indexes whichever list the last onClick passed to setPicker, and mCurrentClick
     * records which list that was: 1 project, 2 materials, 4 service.
     */
    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
        // Each branch returns once it has handled the pick; an empty list skips the branch,
        // leaving the previous selection unchanged.
        if (mCurrentClick != null && mCurrentClick == 1) {
            if (mProjectList.size > 0) {
                // options1 indexes mProjectList directly; for example, picking the third row gives
                // index 2, and that entry's project_id is used.
                var project_name = mProjectList[options1].project_name
                project_id = mProjectList[options1].project_id
                findViewById<TextView>(R.id.tv_project).text = project_name
                return
            }
        }

        if (mCurrentClick != null && mCurrentClick == 2) {
            if (mMaterialsList.size > 0) {
                var category_name = mMaterialsList[options1].category_name
                category_id = mMaterialsList[options1].category_id
                findViewById<TextView>(R.id.tv_materials).text = category_name
                return
            }
        }

        // For 3, index 0 opens AddAdActivity for this store, and any other index adds an item
        // pane.
        if (mCurrentClick != null && mCurrentClick == 3) {
            if (options1 == 0) {
                AddAdActivity.forward(getMContext(), store_id)
            } else {
                addFragment()
            }
            return
        }

        if (mCurrentClick != null && mCurrentClick == 4) {
            if (serviceBean.size > 0) {
                var service_name = serviceBean[options1].name
                adservice_id = serviceBean[options1].service_id
                findViewById<TextView>(R.id.tv_service).text = service_name
                return
            }
        }

    }

    /**
     * 置业对外服务列表
     */
    fun getAdService() {
        val map = HashMap<String, Any?>()
        // Sent with an empty parameter map, so the service list does not depend on store_id.
        HttpClient.instance[HttpUrl.getAdService, map, "getAdService"]
            .execute(object : HttpCallback(this, true) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    val jsonobject = JSON.parseObject(data)
                    val list = jsonobject.getString("list")
                    // Replaces serviceBean, so the picker opened from tv_sel_service sees the new
                    // list only after this point.
                    serviceBean = JSON.parseArray(list, ServiceBean::class.java).toMutableList()

                    val serviceAdapter = ServiceChildAdapter(serviceBean)

                    val layoutManager = GridLayoutManager(mContext, 3)
                    findViewById<RecyclerView>(R.id.rc_service).layoutManager = layoutManager

                    // Each reload selects the service chosen before, or the first one while none is
                    // chosen, and sets adservice_id to it. With an empty list, the previous
                    // adservice_id stays.
                    serviceAdapter.mCurrentPostion = maxOf(0, serviceBean.indexOfFirst { it.service_id == adservice_id })
                    if (serviceBean.isNotEmpty()) {
                        adservice_id = serviceBean[serviceAdapter.mCurrentPostion].service_id
                    }

                    findViewById<RecyclerView>(R.id.rc_service).adapter = serviceAdapter

                    // A tap only moves the selection and redraws the grid; the tv_service label
                    // set by the picker is not updated here.
                    serviceAdapter.setOnItemChildClickListener { adapter, view, position ->
                        serviceAdapter.mCurrentPostion = position
                        adservice_id = serviceBean[position].service_id
                        serviceAdapter.notifyDataSetChanged()
                    }
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //重新选门店
        if (requestCode == 220 && resultCode == 220) {
            data?.let {
                val store_name: String? = it.getStringExtra("store_name")
                // The cast throws if the returned intent carries no store_id.
                store_id = it.getStringExtra("store_id") as String
                findViewById<TextView>(R.id.tv_sel_store_name).text = store_name

                // iterate over a copy, removeFragment modifies FragmentList
                for (mFragment in FragmentList.toList()) {
                    removeFragment(mFragment)
                }
                // One fresh item for the new store
                addFragment()

                //重新初始化数据
                initStoreInfo()
            }
        }

        when (resultCode) {
            //上传文件
            RESULT_OK -> if (requestCode == 300 && data != null) {
                try {
                    val uri = data.data
                    // When the path comes back null, nothing is uploaded and no message is shown.
                    val path = FileUtil.getPath(getMContext(), uri)

                    path?.let {
                        val file = File(it)
                        onUploadFiles(file)

                    }
                } catch (ex: Exception) {
                    // Any exception while resolving the path or starting the upload shows the same
                    // hint about file types.
                    ToastUtil.show("请上传doc、pdf或者xls文件")
                }
            }
        }
    }
}
