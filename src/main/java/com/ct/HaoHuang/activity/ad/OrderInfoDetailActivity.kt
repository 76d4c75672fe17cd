/*
 * Loads one order's details from the server, using the order_id taken from the launching intent.
 * It fills the labels, an attachment image and a list of order items, and keeps the price, payment
 * and process fields in properties. Those stored fields decide what the submit button does. A
 * pay_type of "2" opens RecordActivity. Any other value shows a cost breakdown dialog, whose buy
 * button either submits the order status first (intent type "1") or goes straight to the payment
 * decision (type "2"). A file download helper with a progress dialog and storage-permission
 * helpers built on EasyPermissions are also present.
 */
package com.ct.HaoHuang.activity.ad

import android.Manifest
import android.app.ProgressDialog
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.ct.HaoHuang.ImgLoader
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.adapter.OrderDetailAdapter
import com.ct.HaoHuang.bean.OrderDetailBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.DialogUtils
import com.ct.HaoHuang.utils.ToastUtil
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

import java.io.File

import pub.devrel.easypermissions.EasyPermissions

class OrderInfoDetailActivity : BaseActivity(), View.OnClickListener, EasyPermissions.PermissionCallbacks {
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_ad_order_info_detail
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        val titleView: TextView = findViewById(R.id.titleView)
        titleView.text = "详情"
        // Only tv_submit is registered with this activity as its click listener here. onClick also
        // handles tv_info and rightView, which need listeners set elsewhere to be reached.
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(this)
        orderDetail()
        type = intent.getStringExtra("type")
    }
    /**
     * Holds the intent's "type" extra, compared only against "1" and "2". "2" hides the submit
     * button and makes the dialog's buy button pay directly. "1" submits the order status before
     * paying.
     */
    lateinit var type:String
    /**
     * These start empty and are overwritten by the orderDetail callback. A click before that
     * callback runs shows "¥" with no amount and routes on empty strings.
     */
    var total_price=""
    var pay_type=""
    var is_process=""

    /**
     * The four cost parts are only shown in the breakdown dialog. They are server strings that are
     * displayed without being summed or checked against total_price.
     */
    var design_cost=""
    var service_cost=""
    var install_cost=""
    var materials_cost=""

    /**
     * Builds a new dialog on every call. The buy button dismisses the dialog before navigating.
     * When type is neither "1" nor "2", the button only closes the dialog.
     */
    fun showDialog(){
        var dialog = DialogUtils.commonDialog(this, R.layout.dialog_order_detail)
        dialog.findViewById<TextView>(R.id.tv_design_cost).text="¥"+design_cost
        dialog.findViewById<TextView>(R.id.tv_service_cost).text="¥"+service_cost
        dialog.findViewById<TextView>(R.id.tv_install_cost).text="¥"+install_cost
        dialog.findViewById<TextView>(R.id.tv_materials_cost).text="¥"+materials_cost
        dialog.findViewById<TextView>(R.id.tv_total_price).text="¥"+total_price
        dialog.findViewById<TextView>(R.id.tv_buy).setOnClickListener(object :View.OnClickListener{
            override fun onClick(it: View?) {
                dialog.dismiss()
                if ("2" == type) {
                    gotoPay()
                } else if ("1" == type) {
                    submitOrderStatus()
                }
            }

        })
        dialog.show()
    }
    override fun onClick(v: View?) {
        // The tv_submit and tv_info branches are identical. pay_type "2" skips the dialog and
        // opens the record list.
        when (v?.id) {
            R.id.tv_submit -> {
                if ("2" == pay_type) {
                    RecordActivity.forward(getMContext())
                } else {
                    showDialog()
                }
            }
            R.id.tv_info -> {
                if ("2" == pay_type) {
                    RecordActivity.forward(getMContext())
                } else {
                    showDialog()
                }
            }
            R.id.rightView -> {
                ExamineListActivity.forward(getMContext(), intent.getStringExtra("order_id"))
            }
        }

    }

    /**
     * Sends only the order_id. On success it shows the server's message and then runs the same
     * gotoPay decision that type "2" uses directly.
     */
    fun submitOrderStatus() {
        var params = HashMap<Any, Any?>()
        params["order_id"] = intent.getStringExtra("order_id")
        HttpClient.getInstance().postUpJson(HttpUrl.submitOrderStatus, params, "submitOrderStatus").execute(object : HttpCallback(this) {
            override fun onSuccess(code: Int, msg: String, data: String) {
                ToastUtil.show(msg)
               gotoPay()
            }

        })
    }

    /**
     * Payment opens only when pay_type is "1" and is_process is "0". For example, pay_type "1"
     * with is_process "1" goes to RecordActivity instead.
     */
    fun gotoPay() {
        if ("1" == pay_type && "0"==is_process) {
            PayTypeActivity.forward(getMContext(), intent.getStringExtra("order_id"),total_price)
        } else {
            RecordActivity.forward(getMContext())
        }
    }

    fun orderDetail() {
        var params = HashMap<Any, Any?>()
        params["order_id"] = intent.getStringExtra("order_id")
        HttpClient.getInstance().postUpJson(HttpUrl.orderDetail, params, "orderDetail")
                .execute(object : HttpCallback(this) {
                    override fun onSuccess(code: Int, msg: String, data: String) {
                        // The response's data string holds an "order" object and an "attach_files"
                        // field parsed separately from it. Everything else is read from "order".
                        val parseObject = JSON.parseObject(data)
                        val order = parseObject.getJSONObject("order")
                        val address = order.getString("address")
                        val mobile = order.getString("mobile")
                        val store_no = order.getString("store_no")
                        val pay_status = order.getString("pay_status")
                        // Only pay_type and is_process are kept in properties for later clicks.
                        // The other fields are local and used just to fill views.
                        pay_type = order.getString("pay_type")
                        is_process = order.getString("is_process")
                        val order_no = order.getString("order_no")
                        val supplier_name = order.getString("supplier_name")
                        val store_name = order.getString("store_name")
                        val linkman = order.getString("linkman")
                        val project_name = order.getString("project_name")
                        val materials_category_name = order.getString("materials_category_name")
                        val adservice_name = order.getString("adservice_name")
                        val adservice_desc = order.getString("adservice_desc")
                        val description = order.getString("description")
                        val complete_date = order.getString("complete_date")
                        // If reading the field as an object fails, the catch reads it as an array.
                        // A null or empty array leaves the image view unchanged, and only the
                        // first entry's file_path is displayed.
                        try {
                            val files = parseObject.getJSONObject("attach_files")
                            val file_path = files.getString("file_path")
                            ImgLoader.display(getMContext(), file_path, findViewById(R.id.img_file_path))
                        } catch (e: Exception) {
                            // attach_files may also come as an array
                            val files = parseObject.getJSONArray("attach_files")
                            if (files != null && files.size > 0) {
                                val file = files[0] as JSONObject
                                val file_path = file.getString("file_path")
                                ImgLoader.display(getMContext(), file_path, findViewById(R.id.img_file_path))
                            }
                        }


                        // Stored as raw server text. showDialog prefixes "¥", and gotoPay passes
                        // total_price unchanged to PayTypeActivity.
                        total_price=order.getString("total_price")
                        design_cost=order.getString("design_cost")
                        service_cost = order.getString("service_cost")
                        install_cost = order.getString("install_cost")
                        materials_cost = order.getString("materials_cost")

                        findViewById<TextView>(R.id.tv_store_no).text = "订单编号：" + order_no
                        findViewById<TextView>(R.id.tv_store_name).text = "门店名称：" + store_name
                        findViewById<TextView>(R.id.tv_linkman).text = "联系人：" + linkman
                        findViewById<TextView>(R.id.tv_phone).text = "联系电话：" + mobile
                        findViewById<TextView>(R.id.tv_address).text = "收件地址：" + address

                        findViewById<TextView>(R.id.tv_supplier_name).text = "客户信息：" + supplier_name
                        findViewById<TextView>(R.id.tv_project_name).text = project_name
                        findViewById<TextView>(R.id.tv_materials_category_name).text = materials_category_name
                        findViewById<TextView>(R.id.tv_adservice_name).text = adservice_name
                        findViewById<TextView>(R.id.tv_adservice_desc).text = adservice_desc
                        findViewById<TextView>(R.id.tv_description).text = description
                        findViewById<TextView>(R.id.tv_shijian).text = complete_date

                        val brand = order.getJSONObject("brand")
                        val brand_name = brand.getString("brand_name")
                        findViewById<TextView>(R.id.tv_brand_name).text = brand_name
                        // RecyclerView
                        val items = order.getString("items")
                        // "items" is read back as a JSON string and parsed into OrderDetailBean
                        // objects. The mutable copy is what the adapter receives.
                        var orderItemBean = JSON.parseArray(
                                items,
                                OrderDetailBean::class.java).toMutableList()

                        var mAdapter = OrderDetailAdapter(orderItemBean)

                        val layoutManager = LinearLayoutManager(this@OrderInfoDetailActivity.getMContext())
                        layoutManager.orientation = RecyclerView.VERTICAL
                        findViewById<RecyclerView>(R.id.rc_item).layoutManager = layoutManager
                        findViewById<RecyclerView>(R.id.rc_item).adapter = mAdapter


                        var statusJson = order.getJSONObject("status")
                        var statusValue = statusJson.getString("value")
                        // A status value of "1" shows the button. The type check below sets
                        // visibility in both of its branches, so type decides the final state.
                        if ("1" == statusValue) {
                            findViewById<TextView>(R.id.tv_submit).visibility = View.VISIBLE
                        }
                        if ("2" == type) {
                            findViewById<TextView>(R.id.tv_submit).visibility = View.GONE
                        } else {
                            findViewById<TextView>(R.id.tv_submit).visibility = View.VISIBLE
                        }
                    }
                })
    }

    /**
     * Downloads filePath into the root of external storage under the given name. Tagging the
     * request with this activity lets OkGo requests be cancelled by that tag.
     */
    fun downLoadDatabase(filePath: String, name: String) {

        // 显示进度对话框
        val pd = showProDialog()
        // The download runs through OkGo, whose FileCallback writes to the given folder and file
        // name. The progress dialog is shown after the request has started.
        val request = OkGo.get<File>(filePath)
                .tag(this)
        request.execute(object : FileCallback(Environment.getExternalStorageDirectory().absolutePath, name) {
            override fun onStart(request: Request<File, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
            }

            override fun onSuccess(response: Response<File>?) {
                ToastUtil.show("下载成功,文件下载在sd卡目录下")
                pd.dismiss()
            }

            override fun onError(response: Response<File>) {
                ToastUtil.show("下载失败")
                pd.dismiss()
            }

            override fun downloadProgress(progress: Progress) {
                // OkGo reports fraction from 0 to 1, which is scaled to the dialog's 0..100 range.
                // For example, 0.375 becomes 37 after truncation.
                pd.progress = (100 * progress.fraction).toInt()
            }
        })
        pd.show()
    }

    /**
     * Returns a horizontal progress dialog with a fixed 0..100 range that the user can cancel. It
     * is not shown here; the caller calls show().
     */
    fun showProDialog(): ProgressDialog {
        val pd = ProgressDialog(getMContext())
        pd.setIcon(R.mipmap.ic_launcher)
        pd.setCancelable(true)
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        pd.max = 100
        pd.isIndeterminate = false
        return pd
    }

    /**
     * Read and write access to external storage, which downloadProgress's target folder relies on.
     */
    var permsList = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)


    //以下是关于获取权限的类封装操作
    /**
     * 检测是否有该权限
     */
    fun isHavaPermissions(): Boolean {
        // When a permission is missing, it asks with request code 220 and returns false at once.
        // The user's answer comes back later through onRequestPermissionsResult.
        if (!EasyPermissions.hasPermissions(this, *permsList)) {
            EasyPermissions.requestPermissions(this, "程序运行需要权限",
                    220, *permsList)
            return false
        }
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Both callbacks are empty, so granting or denying resumes nothing. The caller must check
     * isHavaPermissions again before acting.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    }

    companion object {
    }
}
