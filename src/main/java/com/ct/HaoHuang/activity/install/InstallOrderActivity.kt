/*
 * Shows one installation order, found by the order id passed in the launching Intent, and lets the
 * installer attach photos, pick remarks, clock in with location, and open the guide, logistics and
 * price dialogs. Setup wires the clicks and loads the order through azServiceOrderInfo, which then
 * calls azZhiDao to cache the guide HTML. Photo buttons set the shared field type before the album
 * opens; onActivityResult hands the picked path to onUploadIcon, and the upload callback reads
 * type to choose the image view and the remark request. The clock-in dialog shares address and
 * dakaFilePath with the location listener and the upload callback, while a Handler runnable
 * refreshes its clock every second.
 */
package com.ct.HaoHuang.activity.install

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.bigkoo.pickerview.view.TimePickerView
import com.ct.HaoHuang.ImgLoader
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.adapter.DakaAdapter
import com.ct.HaoHuang.adapter.OrderDetailAdapter
import com.ct.HaoHuang.bean.DakaBean
import com.ct.HaoHuang.bean.JsonBean
import com.ct.HaoHuang.bean.OrderDetailBean
import com.ct.HaoHuang.fragment.FragmentAddOrder
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.DialogUtils
import com.ct.HaoHuang.utils.HtmlUtil
import com.ct.HaoHuang.utils.SpUtil
import com.ct.HaoHuang.utils.ToastUtil
import com.lzy.okgo.OkGo
import com.yanzhenjie.album.Album

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_install_order.*

import pub.devrel.easypermissions.EasyPermissions

/**
 * One onClick handles every button, and PermissionCallbacks lets EasyPermissions report permission
 * results back to this activity.
 */
class InstallOrderActivity : BaseActivity(), View.OnClickListener, EasyPermissions.PermissionCallbacks {

    @SuppressLint("ClickableViewAccessibility")
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_install_order
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        titleView.text = "订单"
        // The extra is put under the same key by forward; order_id is lateinit, so any request
        // built before this line would throw.
        order_id = intent.getStringExtra("order_id")
        rightView.text = "完成订单"
        rightView.setTextColor(Color.parseColor("#B1173C"))
        initView()
        initLoc()

        // Both drawables are loaded after initView, which is fine because they are only read
        // inside click handlers.
        mNorDrawable = resources.getDrawable(R.mipmap.ic_rec_white)
        mSelDrawable = resources.getDrawable(R.mipmap.ic_rec_duigou)
        // setCompoundDrawables draws a drawable at its own bounds, so without these bounds the
        // remark check icons would draw at zero size.
        mNorDrawable.setBounds(
            0,
            0,
            mNorDrawable.minimumWidth,
            mNorDrawable.minimumHeight
        )
        mSelDrawable.setBounds(
            0,
            0,
            mSelDrawable.minimumWidth,
            mSelDrawable.minimumHeight
        )
    }

    @SuppressLint("WrongConstant")
    fun initLoc() {
        // The two privacy calls come before the client is built, because the AMap location client
        // expects privacy consent to be recorded before construction.
        AMapLocationClient.updatePrivacyShow(this, true, true)
        //定位初始化
        AMapLocationClient.updatePrivacyAgree(this, true)
        try {
            // If construction throws, the exception is only printed; mLocationClient then stays
            // uninitialized and the next line throws on access.
            mLocationClient = AMapLocationClient(mContext!!.applicationContext)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mLocationClient.setLocationListener(mAMapLocationListener)
        //设置定位参数
        mLocationOption = AMapLocationClientOption()
        //设置单次精确定位
        mLocationOption.isOnceLocation = true
        mLocationOption.isOnceLocationLatest = true

    }

    /**
     * Applies the option each time, stops any running request, then starts again. showDialog1 must
     * run before startLocation because the listener writes into tv_dialog_address, which
     * showDialog1 assigns; a fix arriving before that would hit an uninitialized lateinit.
     */
    fun startLoc() {
        //启动定位
        if (mLocationClient != null) {
            mLocationClient.setLocationOption(mLocationOption)
            mLocationClient.stopLocation()
            showDialog1()
            mLocationClient.startLocation()
        }
    }

    /**
     * 高德地图定位监听器
     */
    var mAMapLocationListener = AMapLocationListener { amapLocation ->
        if (null != amapLocation) {
            //错误码:0
            if (amapLocation.getErrorCode() == 0) {
                // Only error code 0 updates the address; on any other code the field keeps its
                // last value and the dialog line stays unchanged. azDaKa later sends this field as
                // the clock-in location.
                address = amapLocation.address
                tv_dialog_address.text = "打卡位置：${address}"
                //停止定位
                mLocationClient.stopLocation()
            }
        }
    }


    /**
     * Built in initLoc and reused for every clock-in; the listener also calls stopLocation on it.
     */
    private lateinit var mLocationClient: AMapLocationClient
    private lateinit var mLocationOption: AMapLocationClientOption
    /**
     * Written by the location listener and read by azDaKa.
     */
    private var address = ""
    /**
     * Set by the upload callback when type is -1 and sent as the image of the clock-in.
     */
    private var dakaFilePath = ""
    /**
     * Holds the last choice from the two remark buttons and is resent with type 2 photo uploads.
     */
    private var order_msg = ""
    /**
     * Assigned each time showDialog1 builds a new clock-in dialog, so it always points at the
     * latest dialog.
     */
    lateinit var tv_dialog_address: TextView

    /**
     * Tracks the FragmentAddOrder instances added to the framelayout container; its size sets the
     * number given to the next one.
     */
    var FragmentList: MutableList<Fragment> = ArrayList()

    fun initView() {
        rightView.setOnClickListener(this)
        tv_daka.setOnClickListener(this)
        tv_az.setOnClickListener(this)
        tv_kefu.setOnClickListener(this)
        tv_wuliu.setOnClickListener(this)
        tv_sq.setOnClickListener(this)
        tv_comfirm.setOnClickListener(this)
        tv_file1.setOnClickListener(this)
        tv_file2.setOnClickListener(this)
        tv_file3.setOnClickListener(this)
        tv_file4.setOnClickListener(this)
        tv_file5.setOnClickListener(this)
        tv_msg_1.setOnClickListener(this)
        tv_msg_2.setOnClickListener(this)
        // An empty adapter is attached first so the list has a layout manager before the order
        // arrives; azServiceOrderInfo replaces both with the real items.
        var mAdapter = OrderDetailAdapter(listOf())
        var LayoutManager = LinearLayoutManager(mContext)
        LayoutManager.orientation = LinearLayoutManager.VERTICAL
        rc_item.layoutManager = LayoutManager
        rc_item.adapter = mAdapter
        addFragment()
        azServiceOrderInfo()
    }

    /**
     * With an empty list the fragment is created with number 1 (size 0 plus 1), added to the
     * container, and then recorded in FragmentList.
     */
    fun addFragment() {
        var transaction = supportFragmentManager.beginTransaction();
        var mFragment = FragmentAddOrder.getInstance("", FragmentList.size + 1)
        transaction.add(R.id.framelayout, mFragment)
        transaction.commit()
        FragmentList.add(mFragment)
    }

    lateinit var order_id: String

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rightView -> { //完成订单
                showCompleteDialog(order_id)
            }
            R.id.tv_comfirm -> {
                showCompleteDialog(order_id)
            }
            R.id.tv_az -> { //安装指导
                showDialog()
            }
            R.id.tv_daka -> { //打卡
                if (isHavaLocPermissions()) {
                    startLoc()
                }
            }
            R.id.tv_kefu -> { //联系客服
               // Opens MessageActivity through its forward helper.
               MessageActivity.forward(mContext)
            }
            R.id.tv_wuliu -> { //物流
                showDialog2()
            }
            R.id.tv_sq -> { //加价申请
                showPriceApplyDialog(order_id)
            }
            // Each file button stores its slot in type before the permission check, so when
            // permission is requested the slot is still set when onRequestPermissionsResult calls
            // choiceImage.
            R.id.tv_file1 -> {
                type = 1
                if (!isHavaPermissions()) return
                choiceImage()
            }
            R.id.tv_file2 -> {
                type = 2
                if (!isHavaPermissions()) return
                choiceImage()
            }
            R.id.tv_file3 -> {
                type = 3
                if (!isHavaPermissions()) return
                choiceImage()
            }
            R.id.tv_file4 -> {
                type = 4
                if (!isHavaPermissions()) return
                choiceImage()
            }
            R.id.tv_file5 -> {
                type = 5
                if (!isHavaPermissions()) return
                choiceImage()
            }
            // Both remark buttons send with type 2 and swap the two icons so exactly one shows the
            // check mark.
            R.id.tv_msg_1 -> {
                type = 2
                order_msg = "无问题"
                tv_msg_1.setCompoundDrawables(mSelDrawable, null, null, null)
                tv_msg_2.setCompoundDrawables(mNorDrawable, null, null, null)
                // No file is attached here; the choice is sent right away, and later type 2 photo
                // uploads repeat it.
                azOrderRemark("", "", order_msg)
            }
            R.id.tv_msg_2 -> {
                type = 2
                order_msg = "有问题"
                tv_msg_2.setCompoundDrawables(mSelDrawable, null, null, null)
                tv_msg_1.setCompoundDrawables(mNorDrawable, null, null, null)
                azOrderRemark("", "", order_msg)
            }
        }
    }


    /**
     * pvTime is declared here but not assigned in this class.
     */
    var pvTime: TimePickerView? = null
    /**
     * Shared slot selector: -1 for the clock-in photo, 1 to 5 for the file buttons. azOrderRemark
     * sends it too, so it must be set before any upload or remark call.
     */
    private var type = 0

    /**
     * Guide HTML from azZhiDao; it stays empty until that request succeeds, so the guide dialog
     * opened earlier shows a blank page.
     */
    private var htmlData = ""

    private var materials_category_id = ""
    /**
     * Needs materials_category_id, which is only known after azServiceOrderInfo succeeds, which is
     * why that callback calls this method.
     */
    fun azZhiDao() {
        val params: MutableMap<Any, Any> = HashMap()
        params["materials_category_id"] = materials_category_id
        HttpClient.getInstance().postUpJson(HttpUrl.azZhiDao, params, "azZhiDao")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    htmlData = HtmlUtil.getHtmlData(data)
                }
            })
    }

    fun azServiceOrderInfo() {
        val params: MutableMap<Any, Any> = HashMap()
        // Reads the id from the Intent again rather than from order_id; both come from the same
        // extra.
        params["order_id"] = intent.getStringExtra("order_id")
        HttpClient.getInstance()
            .postUpJson(HttpUrl.azServiceOrderInfo, params, "azServiceOrderInfo")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    val json = JSON.parseObject(data)
                    val user_name = json.getString("user_name") //客户名称
                    val create_time = json.getString("create_time") //订单时间
                    val project_name = json.getString("project_name") //项目名称
                    val materials_category_name = json.getString("materials_category_name")
                    val adservice_name = json.getString("adservice_name")
                    val adservice_desc = json.getString("adservice_desc")
                    val description = json.getString("description") //订单描述
                    val complete_date = json.getString("complete_date") //安装期限
                    val meet_status = json.getString("meet_status")
                    val distribute_type = json.getString("distribute_type")
                    val staff_price = json.getString("staff_price")
                    materials_category_id = json.getString("materials_category_id")
                    // Starts the guide request as soon as the category id is known, in parallel
                    // with filling the views below.
                    azZhiDao()

                    findViewById<TextView>(R.id.tv_create_time).text = create_time
                    findViewById<TextView>(R.id.tv_project_name).text = project_name
                    findViewById<TextView>(R.id.tv_materials_category_name).text =
                        materials_category_name
                    findViewById<TextView>(R.id.tv_adservice_name).text = adservice_name
                    findViewById<TextView>(R.id.tv_adservice_desc).text = adservice_desc
                    findViewById<TextView>(R.id.tv_description).text = description
                    findViewById<TextView>(R.id.tv_complete_date).text = complete_date


                    val items = json.getString("items")
                    val resultBean: MutableList<OrderDetailBean> =
                        JSON.parseArray(items, OrderDetailBean::class.java).orEmpty().toMutableList()
                    var mAdapter = OrderDetailAdapter(resultBean)
                    var LayoutManager = LinearLayoutManager(mContext)
                    LayoutManager.orientation = LinearLayoutManager.VERTICAL
                    rc_item.layoutManager = LayoutManager
                    rc_item.adapter = mAdapter

                    val real_name = json.getString("real_name") //客户名称
                    val brand_name = json.getString("brand_name") //品牌
                    val store_name = json.getString("store_name") //门店名称
                    val store_no = json.getString("store_no") //行号
                    // This local address hides the field of the same name, so the order address
                    // never becomes the clock-in address.
                    val address = json.getString("address") //详细地址

                    val linkman = json.getString("linkman") //联系人
                    val mobile = json.getString("mobile") //联系电话

                    findViewById<TextView>(R.id.tv_real_name).text = "客户名称：$real_name"
                    findViewById<TextView>(R.id.tv_brand_name).text = "品牌：$brand_name"
                    findViewById<TextView>(R.id.tv_store_name).text = "门店名称：$store_name"
                    findViewById<TextView>(R.id.tv_store_no).text = "行号：$store_no"
                    findViewById<TextView>(R.id.tv_address).text = "详细地址：$address"
                    findViewById<TextView>(R.id.tv_linkman).text = "联系人：$linkman"
                    findViewById<TextView>(R.id.tv_mobile).text = "联系电话：$mobile"

                    // attach_files comes either as a single object or as an array
                    try {
                        // When attach_files is an array, getJSONObject throws and control goes to
                        // the catch. When the key is missing it returns null, getString throws a
                        // NullPointerException, and the catch runs too.
                        val help_path_array =
                            json.getJSONObject("attach_files")
                        val file_path = help_path_array.getString("file_path")
                        ImgLoader.display(mContext, file_path, findViewById(R.id.img_file_path))
                    } catch (e: Exception) {
                        val help_path_array =
                            json.getJSONArray("attach_files")
                        // In the missing-key case getJSONArray returns null and this check skips
                        // the image; for an array only the first entry's file_path is shown.
                        if (help_path_array != null && help_path_array.size > 0) {
                            val first_index = help_path_array[0] as JSONObject
                            val file_path = first_index.getString("file_path")
                            ImgLoader.display(mContext, file_path, findViewById(R.id.img_file_path))
                        }
                    }
                }
            })
    }

    /**
     * Re-encodes the picked image as JPEG at quality 20 and writes it to a copy in the cache folder
     * before uploading, so the original file at that path stays as it was.
     */
    fun onUploadIcon(path: String) {
        // The copy keeps the source file name, so picking /a/IMG_1.jpg writes cacheDir/IMG_1.jpg
        // and replaces any earlier copy with that name.
        val file = File(cacheDir, File(path).name)

        //拿到Bitmap对象
        val quality = 20 //这里改压缩比例0-100，0为最小，100为最高
        val baos = ByteArrayOutputStream()
        // decodeFile returns null for a file it cannot decode, and nothing is uploaded then.
        val bmp = BitmapFactory.decodeFile(path) ?: return
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos)
        //写入图片到SD卡
        try {
            // A write failure is only printed; the upload below still runs with whatever file is
            // at that cache path.
            val fos = FileOutputStream(file)
            fos.write(baos.toByteArray())
            fos.flush()
            fos.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // Multipart post of the compressed copy together with the saved token; the response data
        // carries the server file_path.
        OkGo.post<JsonBean>(HttpUrl.uploadImg2)
            .tag(this)
            .params("iFile", file)
            .params("token", SpUtil.getInstance().getStringValue(SpUtil.TOKEN))
            .params("app_id", "YOUR_APP_ID")
            .isMultipart(true)
            .execute(object : HttpCallback(this, true) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    val file_path = JSON.parseObject(data).getString("file_path")
                    ToastUtil.show("上传成功")
                    // type is read when the response arrives, not when the image was picked, so
                    // the slot last chosen before the response decides where the result goes.
                    if (type == -1) { //打卡
                        dakaFilePath = file_path //文件路径
                        ImgLoader.display(mContext, file_path, img_daka)
                    }
                    if (type == 1) {
                        // Slots 1 and 5 send the text typed in their own remark field together
                        // with the file; slots 3 and 4 send the file alone.
                        val order_msg_one = findViewById<EditText>(R.id.ed_remark1).text.toString()
                        azOrderRemark(order_msg_one, file_path, "")
                        ImgLoader.display(mContext, file_path, findViewById(R.id.img_file1))
                    }
                    if (type == 2) {
                        // Slot 2 resends the remark choice (order_msg) with the file.
                        azOrderRemark("", file_path, order_msg)
                        ImgLoader.display(mContext, file_path, findViewById(R.id.img_file2))
                    }
                    if (type == 3) {
                        azOrderRemark("", file_path, "")
                        ImgLoader.display(mContext, file_path, findViewById(R.id.img_file3))
                    }
                    if (type == 4) {
                        azOrderRemark("", file_path, "")
                        ImgLoader.display(mContext, file_path, findViewById(R.id.img_file4))
                    }
                    if (type == 5) {
                        val order_msg_one = findViewById<EditText>(R.id.ed_remark2).text.toString()
                        azOrderRemark(order_msg_one, file_path, "")
                        ImgLoader.display(mContext, file_path, findViewById(R.id.img_file5))
                    }
                }
            })


    }

    companion object {
        //订单id
        fun forward(context: Context?, order_id: String) {
            // Returns without starting anything when context is null; the extra key matches what
            // initViewsAndEvents reads.
            val intent = Intent(context ?: return, InstallOrderActivity::class.java)
            intent.putExtra("order_id", order_id)
            context?.startActivity(intent)
        }
    }


    var commonDialog: Dialog? = null
    lateinit var usertype: String
    fun showDialog1() {
        // Builds a new dialog on every call and points the shared lateinit views at it, so the
        // runnable and the location listener update this latest dialog.
        val dialog = DialogUtils.commonDialog(this, R.layout.dialog_daka)
        tv_sys_time = dialog.findViewById<TextView>(R.id.tv_sys_time)
        tv_dialog_address = dialog.findViewById<TextView>(R.id.tv_dialog_address)
        tv_time = dialog.findViewById<TextView>(R.id.tv_time)
        img_daka = dialog.findViewById<ImageView>(R.id.img_daka)
        val formatter = SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss")
        val formatter2 = SimpleDateFormat("HH:mm")
        val curDate = Date(System.currentTimeMillis()) // 获取当前时间
        tv_sys_time.text = "打卡时间：" + formatter.format(curDate)
        // Fills the times at once, since the runnable first runs one second later; postTime then
        // keeps them current.
        tv_time.text = "打卡\n${formatter2.format(curDate)}"
        postTime()
        if (dialog != null) {
            dialog.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
                // Removing the pending runnable stops the refresh loop when the dialog is
                // cancelled.
                if (handler != null) handler.removeCallbacks(runnable)
                dialog.dismiss()

            }
            val ll_1 = dialog.findViewById<LinearLayout>(R.id.ll_1)
            val ll_2 = dialog.findViewById<LinearLayout>(R.id.ll_2)
            val view_1 = dialog.findViewById<View>(R.id.view_1)
            val view_2 = dialog.findViewById<View>(R.id.view_2)

            val tv_state_1 = dialog.findViewById<TextView>(R.id.tv_state_1)
            val tv_state_2 = dialog.findViewById<TextView>(R.id.tv_state_2)
            val rc_data_list = dialog.findViewById<RecyclerView>(R.id.rc_data_list)
            // Two tabs: this one shows the clock-in panel, and ll_daka_2 shows the history list
            // and loads it on each tap.
            dialog.findViewById<LinearLayout>(R.id.ll_daka_1).setOnClickListener {
                ll_1.visibility = View.VISIBLE
                ll_2.visibility = View.GONE
                tv_state_1.setTextColor(Color.parseColor("#222222"))
                tv_state_2.setTextColor(Color.parseColor("#ff666666"))
                view_1.visibility = View.VISIBLE
                view_2.visibility = View.GONE
            }
            // Tapping the time submits the clock-in with the current address and dakaFilePath.
            dialog.findViewById<TextView>(R.id.tv_time).setOnClickListener {
                azDaKa(dialog)
            }
            dialog.findViewById<ImageView>(R.id.img_daka).setOnClickListener {
                // -1 routes the uploaded picture to dakaFilePath and img_daka instead of an order
                // remark.
                type = -1
                if (!isHavaPermissions()) return@setOnClickListener
                choiceImage()
            }
            dialog.findViewById<LinearLayout>(R.id.ll_daka_2).setOnClickListener {
                ll_2.visibility = View.VISIBLE
                ll_1.visibility = View.GONE
                tv_state_2.setTextColor(Color.parseColor("#222222"))
                tv_state_1.setTextColor(Color.parseColor("#ff666666"))
                view_2.visibility = View.VISIBLE
                view_1.visibility = View.GONE
                azDakaList(rc_data_list)
            }
        }
        if (dialog != null) {
            dialog.show()
        }
    }

    fun azDakaList(rc_data_list: RecyclerView) {
        val params: MutableMap<Any, Any> = HashMap()
        params["order_id"] = order_id
        // type is sent as the fixed value 1, as in azDaKa.
        params["type"] = 1
        HttpClient.getInstance().postUpJson(HttpUrl.azDakaList, params, "azDakaList")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    val obj = JSON.parseObject(data)
                    // The list sits under a nested data key; an empty string or [] returns early
                    // and leaves any earlier adapter in place.
                    val rowsData = obj.getString("data")
                    if (TextUtils.isEmpty(rowsData) || "[]".equals(rowsData)) return
                    val results = JSON.parseArray(rowsData, DakaBean::class.java)
                    var mAdapter = DakaAdapter(results)
                    var LayoutManager = LinearLayoutManager(mContext)
                    LayoutManager.orientation = LinearLayoutManager.VERTICAL
                    rc_data_list.layoutManager = LayoutManager
                    rc_data_list.adapter = mAdapter

                }
            })
    }


    fun azDaKa(commonDialog: Dialog) {
        val params: MutableMap<Any, Any> = HashMap()
        // address is whatever the listener last stored, and image is empty until a clock-in photo
        // upload succeeds.
        params["address"] = address
        params["order_id"] = order_id
        params["image"] = dakaFilePath
        params["type"] = 1
        HttpClient.getInstance().postUpJson(HttpUrl.azDaKa, params, "azDaKa")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    ToastUtil.show(msg)
                    // The dialog closes only on success, so after a failed request the user can
                    // tap again.
                    commonDialog.dismiss()
                }
            })
    }

    fun azOrderRemark(remark: String, file: String, msg: String) {
        val params: MutableMap<Any, Any> = HashMap()
        params["order_id"] = order_id
        // Takes the current type field, so the caller must have set it; each path in onClick and
        // the upload callback does.
        params["type"] = type
        params["remark"] = remark
        params["file"] = file
        params["msg"] = msg
        HttpClient.getInstance().postUpJson(HttpUrl.azOrderRemark, params, "azOrderRemark")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    ToastUtil.show(msg)
                }
            })
    }

    fun showDialog2() {
        val dialog = DialogUtils.commonDialog(this, R.layout.dialog_wuliu)
        if (dialog != null) {
            dialog.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
                dialog.dismiss()
            }
        }
        dialog?.show()
    }

    fun showDialog() {
        val dialog = DialogUtils.commonDialog(this, R.layout.dialog_az)
        if (dialog != null) {
            dialog.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
                dialog.dismiss()
            }
            dialog.findViewById<TextView>(R.id.tv_dialog_submit).setOnClickListener {
                // Sends the stored category id and closes the dialog.
                azZhiDao(materials_category_id)
                dialog.dismiss()
            }
            dialog.findViewById<WebView>(R.id.webview)
                .loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null)
        }
        dialog?.show()
    }

    lateinit var tv_sys_time: TextView
    lateinit var tv_time: TextView
    lateinit var img_daka: ImageView
    /**
     * Created with no Looper argument, so it posts to the thread that constructs the activity.
     */
    val handler: Handler? = Handler()
    /**
     * Refreshes both time labels and reposts itself through postTime, forming a one-second loop
     * that stops only when removeCallbacks is called.
     */
    val runnable: Runnable = object : Runnable {
        override fun run() {
            val formatter = SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss")
            val formatter2 = SimpleDateFormat("HH:mm")
            val curDate = Date(System.currentTimeMillis()) // 获取当前时间
            tv_sys_time.text = "打卡时间：" + formatter.format(curDate)
            tv_time.text = "打卡\n${formatter2.format(curDate)}"
            postTime()
        }
    }

    fun postTime() {
        if (handler != null) {
            // One delayed post of the runnable; repeating comes from the runnable calling this
            // method again.
            handler.postDelayed(runnable, 1000)
        }
    }

    override fun onDestroy() {
        if (handler != null) {
            // Removes any pending tick so the runnable does not touch views after the activity is
            // destroyed.
            handler.removeCallbacks(runnable)
        }
        super.onDestroy()
    }


    /**
     * Storage and camera permissions for picking photos, requested with code 200.
     */
    var permsList =
        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

    lateinit var mNorDrawable: Drawable
    lateinit var mSelDrawable: Drawable
    /**
     * Location permissions for clock-in, requested with code 300.
     */
    var mPremissions = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    /**
     * Returns the current state and, when it is missing, starts a request; callers stop on false
     * and continue from onRequestPermissionsResult.
     */
    fun isHavaPermissions(): Boolean {
        val flag = EasyPermissions.hasPermissions(this, *permsList)
        if (!flag) {
            EasyPermissions.requestPermissions(this, "程序运行需要权限", 200, *permsList)
        }
        return flag
    }

    fun isHavaLocPermissions(): Boolean {
        val flag = EasyPermissions.hasPermissions(this, *mPremissions)
        if (!flag) {
            EasyPermissions.requestPermissions(this, "程序运行需要权限", 300, *mPremissions)
        }
        return flag
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding lets EasyPermissions call onPermissionsGranted or onPermissionsDenied for the
        // same request.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
        // Code 200 resumes the photo pick with the type set before the request, and code 300
        // resumes location, matching the codes used in the two check methods.
        if (requestCode == 200) {
            choiceImage()
        }
        if (requestCode == 300) {
            startLoc()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        if (requestCode == 200) {
            choiceImage()
        }
        if (requestCode == 300) {
            startLoc()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {

    }

    /**
     * Request code that ties the album result back to onActivityResult.
     */
    private val RESULT_BACK_ALBUM = 4
    fun choiceImage() {
        // Opens the album limited to one image, so the result list holds a single path.
        Album.album(this)  // Image selection.
            .columnCount(3)  // Set the number of columns in the page list.
            .selectCount(1)  // Set the maximum number of selections.
            .requestCode(RESULT_BACK_ALBUM)
            .start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick gives a result other than RESULT_OK and ends here without any upload.
        if (resultCode != Activity.RESULT_OK) return // Judge only the successful result to return to.
        when (requestCode) {
            RESULT_BACK_ALBUM -> {
                // selectCount(1) limits the result to one entry, so index 0 is the only picked
                // file.
                val tempfile: String = Album.parseResult(data)[0]
                onUploadIcon(tempfile)
            }
        }
    }


}
