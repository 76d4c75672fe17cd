/*
 * Shows one order's details for review and lets the user approve or reject it. The order id and a
 * status come in through the intent built by forward. initViewsAndEvents wires the clicks, starts
 * the asynchronous detail request in orderDetail, and shows the action row only for status 0. Both
 * status buttons go through changeOrderStatus, which posts the decision and closes the screen on
 * success, while the title's right button opens ExamineListActivity for the same order. The class
 * also holds a file download helper with a horizontal progress dialog and a storage-permission
 * check through EasyPermissions.
 */
package com.ct.HaoHuang.activity.ad

import android.Manifest
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.adapter.OrderDetailAdapter
import com.ct.HaoHuang.bean.OrderDetailBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.ToastUtil
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

import java.io.File

import kotlinx.android.synthetic.main.activity_ad_examine_info.*

import pub.devrel.easypermissions.EasyPermissions

class ExamineInfoActivity : BaseActivity(), View.OnClickListener,EasyPermissions.PermissionCallbacks {
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {

    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {

    }


    companion object {
        /**
         * Both extras go under fixed keys ("order_id", "status"); onClick, orderDetail and
         * changeOrderStatus read the id back under the same key, so the keys must stay in step.
         */
        fun forward(context: Context?, order_id: String?, status: Int?) {
            val intent = Intent(context, ExamineInfoActivity::class.java)
            intent.putExtra ("order_id", order_id)
            intent.putExtra("status", status)
            context?.startActivity(intent)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Passes on the same order id, so the log list always belongs to the order shown here.
            R.id.rightView -> ExamineListActivity.forward(mContext, intent.getStringExtra("order_id"))
            // Approve and reject differ only in the status value sent: 1 here, -1 on the next
            // line.
            R.id.tv_status1 -> changeOrderStatus(1)
            R.id.tv_status2 -> changeOrderStatus(-1)
            // These two buttons only show or hide the refusal panel on this screen and send no
            // request.
            R.id.tv_refuse -> ll_refuse_dialog.visibility = View.VISIBLE
            R.id.tv_close -> ll_refuse_dialog.visibility = View.GONE
        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_ad_examine_info
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        titleView.text = "详情"
        rightView.text = "审批列表"
        rightView.setTextColor(Color.parseColor("#B1173C"))
        rightView.setOnClickListener(this)
        tv_refuse.setOnClickListener(this)
        tv_close.setOnClickListener(this)
        tv_status2.setOnClickListener(this)
        tv_status1.setOnClickListener(this)
        // The request runs asynchronously, so the visibility below is set before any detail text
        // arrives.
        orderDetail()
        // getIntExtra falls back to 0 when the extra is absent, so a missing status also shows the
        // action row; any other value hides it.
        if (intent.getIntExtra("status", 0) == 0) {
            ll_value.visibility = View.VISIBLE
        } else {
            ll_value.visibility = View.GONE
        }
    }

    /**
     * 获取订单详情
     */
    fun orderDetail() {
        val map = hashMapOf<Any, Any>()
        map["order_id"] = intent.getStringExtra("order_id")
        // The request body carries only order_id; the fields below are filled only when the
        // callback reaches onSuccess.
        HttpClient.getInstance().postUpJson(HttpUrl.orderDetail, map, "orderDetail").execute(object : HttpCallback(this) {
            override fun onSuccess(code: Int, msg: String, data: String) {
                // The payload is expected to hold an "order" object; fastjson's getString returns
                // null for a missing key, which shows as "null" after the labels and as empty text
                // in the unlabeled views.
                val `object` = JSON.parseObject(data)
                val order = `object`.getJSONObject("order")
                val pay_status = order.getString("pay_status")
                val address = order.getString("address")
                val mobile = order.getString("mobile")
                val order_no = order.getString("order_no")
                val store_no = order.getString("store_no")
                val supplier_name = order.getString("supplier_name")
                val store_name = order.getString("store_name")
                val linkman = order.getString("linkman")
                val project_name = order.getString("project_name")
                val materials_category_name = order.getString("materials_category_name")
                val adservice_name = order.getString("adservice_name")
                val adservice_desc = order.getString("adservice_desc")
                val description = order.getString("description")
                val complete_date = order.getString("complete_date")
                tv_store_no.text = "订单编号：" + order_no
                tv_store_name.text = "门店名称：" + store_name
                tv_linkman.text = "联系人：" + linkman
                tv_phone.text = "联系电话：" + mobile
                tv_address.text = "收件地址：" + address

                tv_supplier_name.text = "客户信息：" + supplier_name
                tv_project_name.text = project_name
                tv_materials_category_name.text = materials_category_name
                tv_adservice_name.text = adservice_name
                tv_adservice_desc.text = adservice_desc
                tv_description.text = description
                tv_shijian.text = complete_date
                // The brand name sits in a nested "brand" object inside the order rather than in a
                // flat field.
                val brand = order.getJSONObject("brand")
                val brand_name = brand.getString("brand_name")
                tv_brand_name.text = brand_name

                // items is read back as a JSON string and parsed again into OrderDetailBean rows;
                // each response builds a new adapter and layout manager for rc_item.
                val items = order.getString("items")
                val list = JSON.parseArray(items,OrderDetailBean::class.java)
                val mAdapter = OrderDetailAdapter(list.toMutableList())
                val LayoutManager = LinearLayoutManager(this@ExamineInfoActivity.mContext)
                LayoutManager.orientation = LinearLayoutManager.VERTICAL
                rc_item.layoutManager = LayoutManager
                rc_item.adapter=mAdapter;


            }
        })

    }

    /**
     * 改变订单状态
     */
    fun changeOrderStatus(status: Int) {
        val map = hashMapOf<Any, Any>()
        // The refusal text is read at click time and sent with both statuses, so an approval also
        // carries whatever is in the field, or an empty string.
        map["order_id"] = intent.getStringExtra("order_id")
        map["status"] = status
        map["refuse_msg"] = ed_refuse_msg.text.toString()
        HttpClient.getInstance().postUpJson(HttpUrl.changeOrderStatus, map, "changeOrderStatus").execute(object : HttpCallback(this) {
            override fun onSuccess(code: Int, msg: String, data: String) {
                ToastUtil.show(msg)
                // The screen closes only after the server confirms, showing the server's message
                // first.
                finish()
            }

        })
    }

    /**
     * Saves the file at filePath under the given name in the external storage root, and reports
     * progress on the dialog from showProDialog.
     */
    fun downLoadDatabase(filePath: String, name: String) {
        val dialog = showProDialog()

        OkGo.get<File>(filePath)
                .tag(this)
                .execute(object : FileCallback(Environment.getExternalStorageDirectory().absolutePath, name) {

                    override fun onStart(request: Request<File, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)

                    }

                    override fun onSuccess(response: Response<File>?) {
                        ToastUtil.show("下载成功,文件下载在sd卡目录下")
                        dialog.dismiss()
                    }

                    override fun onError(response: Response<File>) {
                        ToastUtil.show("下载失败")
                        dialog.dismiss()

                    }

                    // The library's fraction runs from 0 to 1 and is scaled to the dialog's max of
                    // 100; for example, 0.457 becomes 45, because toInt truncates.
                    override fun downloadProgress(progress: Progress) {
                        val progress = (progress.fraction * 100).toInt()
                        dialog.progress = progress  //设置进度
                    }
                })

        // The download is started before the dialog is shown; the callbacks only update or dismiss
        // the dialog later.
        dialog.show()
    }

    /**
     * A determinate 0–100 horizontal bar that the user may cancel; the caller shows it and must
     * dismiss it.
     */
    fun showProDialog(): ProgressDialog {
        val progressDialog = ProgressDialog(mContext)
        progressDialog.setIcon(R.mipmap.ic_launcher)
        progressDialog.setCancelable(true)
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)  //设置风格为水平进度条
        progressDialog.max = 100
        progressDialog.isIndeterminate = false
        return progressDialog
    }

    /**
     * Write and read storage, the pair checked and requested together by isHavaPermissions.
     */
    var permsList = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * 权限
     */
    fun isHavaPermissions(): Boolean {
        // Returns the current state at once; when permissions are missing it also starts a request
        // with code 220 and returns false, and the user's answer arrives later through the two
        // PermissionCallbacks methods.
        var flag = EasyPermissions.hasPermissions(this, *permsList)
        if (!flag) {
            EasyPermissions.requestPermissions(this, "程序运行需要权限", 220, *permsList)
        }
        return flag
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

}
