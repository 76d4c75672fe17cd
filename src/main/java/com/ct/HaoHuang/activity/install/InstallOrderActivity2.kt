/*
 * Shows one installation order's details. Setup wires the tv_wuliu click and puts an empty
 * OrderDetailAdapter on rc_item. It then adds one FragmentAddOrder into framelayout and posts the
 * order_id extra to azServiceOrderInfo. The response callback fills the text views, replaces the
 * list adapter with the parsed items and loads one attached image. Clicks go through onClick to
 * several near-identical dialog builders, each closed by its tv_know view. The request reads the
 * order_id extra, which forward puts in the intent, so the screen expects to be opened through
 * forward.
 */
package com.ct.HaoHuang.activity.install

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bigkoo.pickerview.view.TimePickerView
import com.ct.HaoHuang.ImgLoader
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.adapter.OrderDetailAdapter
import com.ct.HaoHuang.bean.OrderDetailBean
import com.ct.HaoHuang.fragment.FragmentAddOrder
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.DialogUtils
import kotlinx.android.synthetic.main.activity_install_order2.*

class InstallOrderActivity2: BaseActivity(), View.OnClickListener {

    // Fragments added by addFragment, in the order they were added; its size sets the number
    // passed to the next fragment.
    var FragmentList: MutableList<Fragment> = ArrayList()

    lateinit var usertype: String

    var commonDialog: Dialog? = null

    var pvTime: TimePickerView? = null

    companion object {
        /**
         * Starts the screen for one order. A null context returns before any intent is built, so
         * the later safe call on context only ever sees a non-null value.
         */
        fun forward(context: Context?,order_id: String) {
            val intent = Intent(context ?: return, InstallOrderActivity2::class.java)
            intent.putExtra("order_id", order_id)
            context?.startActivity(intent)
        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_install_order2
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        titleView.text = "订单"
        initView()

    }

    // Order matters: the empty adapter is set before the request, so rc_item has an adapter until
    // onSuccess swaps in the parsed items.
    fun initView(){
        tv_wuliu.setOnClickListener(this)


        val mAdapter = OrderDetailAdapter(listOf<OrderDetailBean>())
        val LayoutManager1 = LinearLayoutManager(mContext)
        LayoutManager1.setOrientation(LinearLayoutManager.VERTICAL)
        rc_item.layoutManager = LayoutManager1
        rc_item.adapter = mAdapter

        addFragment()

        azServiceOrderInfo()
    }

    fun addFragment(){
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // The number is the current count plus one, so the first call with an empty FragmentList
        // passes 1 and a second call would pass 2. The list is appended after the commit, which
        // keeps the count one behind the number.
        val mFragment = FragmentAddOrder.getInstance("", FragmentList.size + 1)
        fragmentTransaction.add(R.id.framelayout, mFragment).commit()
        FragmentList.add(mFragment)
    }


    // Routes clicks by view id to a dialog builder or to MessageActivity. In this class only
    // tv_wuliu is given this listener, in initView.
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.titleView -> {
                showDialog2()
            }
            R.id.tv_chuxue -> {
                showDialog1()
            }
            R.id.tv_jiedan -> {
                showDialog3()
            }
            R.id.tv_message -> {
                MessageActivity.forward(mContext)
            }
            R.id.tv_wuliu -> {
                showDialog()
            }

        }
    }


    // Each showDialog variant builds a fresh dialog from its own layout into a local value. The
    // safe calls skip wiring and showing when DialogUtils returns null, and tv_know in the layout
    // dismisses the dialog.
    fun showDialog1(){
        val commonDialog = DialogUtils.commonDialog(this, R.layout.dialog_chuxue)
        commonDialog?.run {
            findViewById<TextView>(R.id.tv_know).setOnClickListener {
                dismiss()
            }
        }
        commonDialog?.show()

    }

    fun showDialog2(){
        val commonDialog = DialogUtils.commonDialog(this, R.layout.dialog_wuliu)
        commonDialog?.run {
            findViewById<TextView>(R.id.tv_know).setOnClickListener {
                dismiss()
            }
        }
        commonDialog?.show()

    }

    fun showDialog(){
        val commonDialog = DialogUtils.commonDialog(this, R.layout.dialog_az)
        commonDialog?.run {
            findViewById<TextView>(R.id.tv_know).setOnClickListener {
                dismiss()
            }
        }
        commonDialog?.show()

    }

    fun showDialog3(){
        val commonDialog = DialogUtils.commonDialog(this, R.layout.dialog_jiedan)
        commonDialog?.run {
            findViewById<TextView>(R.id.tv_know).setOnClickListener {
                dismiss()
            }
        }
        commonDialog?.show()

    }

    // Requests the order's details using the order_id extra set by forward; the views are filled
    // only when the callback reports success.
    fun azServiceOrderInfo() {
        val map = HashMap<String, String>()
        map["order_id"] = intent.getStringExtra("order_id")

        HttpClient.instance.postUpJson(HttpUrl.azServiceOrderInfo, map, "azServiceOrderInfo")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    // data holds the order as one JSON object; getString gives null for a key the
                    // response lacks.
                    val dataObject = JSON.parseObject(data)
                    val user_name = dataObject.getString("user_name")
                    val create_time = dataObject.getString("create_time")
                    val project_name = dataObject.getString("project_name")
                    val materials_category_name = dataObject.getString("materials_category_name")
                    val adservice_name = dataObject.getString("adservice_name")
                    val adservice_desc = dataObject.getString("adservice_desc")
                    val description = dataObject.getString("description")
                    val complete_date = dataObject.getString("complete_date")
                    val meet_status = dataObject.getString("meet_status")
                    val distribute_type = dataObject.getString("distribute_type")
                    val staff_price = dataObject.getString("staff_price")
                    tv_create_time.text = create_time
                    tv_project_name.text = project_name
                    tv_materials_category_name.text = materials_category_name
                    tv_adservice_name.text = adservice_name
                    tv_adservice_desc.text = adservice_desc
                    tv_description.text = description
                    tv_complete_date.text = complete_date
                    val items = dataObject.getString("items")
                    // orEmpty turns a null parse result into an empty list, so the adapter always
                    // gets a list. A new layout manager and adapter replace the placeholder set in
                    // initView.
                    val mDatas = JSON.parseArray(items, OrderDetailBean::class.java).orEmpty().toMutableList()
                    val mAdapter = OrderDetailAdapter(mDatas)
                    val LayoutManager1 = LinearLayoutManager(mContext)
                    LayoutManager1.setOrientation(LinearLayoutManager.VERTICAL)
                    rc_item.layoutManager = LayoutManager1
                    rc_item.adapter = mAdapter
                    val real_name = dataObject.getString("real_name")
                    val brand_name = dataObject.getString("brand_name")
                    val store_name = dataObject.getString("store_name")
                    val store_no = dataObject.getString("store_no")
                    val address = dataObject.getString("address")
                    val linkman = dataObject.getString("linkman")
                    val mobile = dataObject.getString("mobile")
                    // Each value is shown after its label. Kotlin string concatenation renders
                    // null as "null", so a missing field shows the label followed by null.
                    tv_real_name.text = "客户名称："+real_name
                    tv_brand_name.text = "品牌："+brand_name
                    tv_store_name.text = "门店名称："+store_name
                    tv_store_no.text = "行号："+store_no
                    tv_address.text = "详细地址："+address
                    tv_linkman.text = "联系人："+linkman
                    tv_mobile.text = "联系电话："+mobile
                    // attach_files comes either as a single object or as an array
                    try {
                        // An array value does not convert to an object and lands in the catch. An
                        // absent key gives null, so getString throws and also lands in the catch.
                        val attach_files = dataObject.getJSONObject("attach_files")
                        val file_path = attach_files.getString("file_path")
                        ImgLoader.display(mContext, file_path, img_file_path)
                    }catch (e: Exception){
                        val attach_files = dataObject.getJSONArray("attach_files")
                        // Only the first element's file_path is shown; a null or empty array
                        // leaves the image unset.
                        if (attach_files != null && attach_files.size > 0){
                            val json = attach_files.get(0)
                            // Assumes the first element is a JSON object.
                            val jsonObject = json as JSONObject
                            val file_path = jsonObject.getString("file_path")
                            ImgLoader.display(mContext, file_path, img_file_path)
                        }
                    }
                }
            })
    }


}
