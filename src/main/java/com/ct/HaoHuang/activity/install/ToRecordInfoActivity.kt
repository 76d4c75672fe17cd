/*
 * Shows one installation service order, loaded by id, and lets the user send a cancel-distribution
 * request for it. On creation the activity sets the title and wires two buttons. It also installs
 * an empty list adapter and one FragmentAddOrder, then posts the order id to load details. The
 * success callback fills the text views, swaps in a list of parsed items and loads the first
 * attached image. tv_fahuo opens a dialog whose tv_show button opens a two-option picker docked at
 * the bottom. tv_next posts the same id and closes the activity on success.
 */
package com.ct.HaoHuang.activity.install

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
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
import com.ct.HaoHuang.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_install_record.*

class ToRecordInfoActivity : BaseActivity() ,View.OnClickListener{

    lateinit var usertype:String
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_install_record
    }
    // Built on the first showPickerView call and reused afterwards, so the two option labels are
    // set only once.
    var pvOptions: OptionsPickerView<Any>? = null

    // initView runs before the request so the list already has a layout manager and adapter when
    // the response replaces them.
    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        titleView.text="订单"
        initView()
        azServiceOrderInfo()
    }
    fun initView(){

        tv_fahuo.setOnClickListener(this)
        tv_next.setOnClickListener(this)


        // Empty placeholder list; the success callback of azServiceOrderInfo installs a new
        // adapter rather than updating this one.
        val list = emptyList<OrderDetailBean>()

        val mAdapter = OrderDetailAdapter(list)
        val LayoutManager = LinearLayoutManager(getMContext())
        LayoutManager.orientation = LinearLayoutManager.VERTICAL
        rc_item.layoutManager = LayoutManager
        rc_item.adapter = mAdapter

        addFragment()

    }

    // Holds each fragment added to framelayout; its size gives the number passed to the next
    // FragmentAddOrder, so the first one gets 1.
    var FragmentList: MutableList<Fragment> = ArrayList()

    // Uses add, not replace, so a second call would stack another fragment in the same container
    // with number 2; initView calls it once.
    fun addFragment() {
        val ft = this.supportFragmentManager.beginTransaction()
        val mFragment = FragmentAddOrder.getInstance("", FragmentList.size+1)
        ft.add(R.id.framelayout, mFragment).commit()

        FragmentList.add(mFragment)

    }
    companion object{
        /**
         * Both network calls read the "order_id" extra set here; with a null context nothing is
         * started.
         */
        fun forward(context: Context?,order_id:String){
            val intent = Intent(context, ToRecordInfoActivity::class.java)
            intent.putExtra("order_id",order_id)
            context?.startActivity(intent)
        }
    }



    override fun onClick(v: View?) {
        when(v?.id){


            R.id.tv_fahuo->{
                showDialog()
            }

            R.id.tv_next->{
                azServiceCancelDistribute()

            }

        }
    }
    var commonDialog: Dialog? = null

    // Each call builds a new dialog; tv_quxiao dismisses it, while tv_show opens the picker and
    // leaves this dialog open.
    fun showDialog() {
        val commonDialog = DialogUtils.commonDialog(this, R.layout.dialog_fabu)
        commonDialog?.run {
            findViewById<TextView>(R.id.tv_quxiao).setOnClickListener {
                dismiss()
            }
            findViewById<TextView>(R.id.tv_show).setOnClickListener {

                showPickerView()

            }
        }
        if (commonDialog != null)
            commonDialog?.show()
    }
    var pvTime: TimePickerView? = null



    //条件选择器
    fun showPickerView() {

        // The selection listener passed to the builder does nothing, so a chosen option has no
        // effect beyond closing the picker.
        if (pvOptions == null) {
            val mList = listOf<String>("开始时间", "结束时间")
            pvOptions = OptionsPickerBuilder(getMContext(), { _, _, _, _ ->
            })
                .setTitleText("")
                .setSubmitText("确定").setCancelText("取消").setTitleColor(Color.BLACK).setTitleSize(15).setOutSideCancelable(false)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20).isDialog(true)

                .build()
            pvOptions?.setPicker(mList, null, null)
            pvOptions?.show()
        } else {
            pvOptions?.show()
        }



        // Runs after every show: clears the container's side margins, then makes the dialog window
        // full width, wrap-content high, bottom-aligned and dimmed to 0.3; the cast below throws
        // if the container's layout params are null or not FrameLayout.LayoutParams.
        val mDialog = pvOptions?.dialog

        val params = pvOptions?.dialogContainerLayout?.layoutParams as FrameLayout.LayoutParams

        params.leftMargin = 0

        params.rightMargin = 0

        pvOptions?.dialogContainerLayout?.layoutParams = params

        if (mDialog != null) {
            val dialogWindow = mDialog.window
            if (dialogWindow != null) {
                val lp = dialogWindow.attributes
                lp.dimAmount = 0.3f
                lp.width = WindowManager.LayoutParams.MATCH_PARENT
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                lp.gravity = Gravity.BOTTOM
                dialogWindow.setAttributes(lp)
            }
        }
    }
    // Posts {"order_id": id}; onSuccess treats the returned data string as a single JSON object.
    fun azServiceOrderInfo(){
        val data = HashMap<String, Any>()
        val order_id = intent.getStringExtra("order_id")

        data["order_id"] = order_id

        HttpClient.getInstance().postUpJson(HttpUrl.azServiceOrderInfo, data, "azServiceOrderInfo")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    val obj = JSON.parseObject(data)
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


                    tv_create_time.text = create_time
                    tv_project_name.text = project_name
                    tv_materials_category_name.text = materials_category_name
                    tv_adservice_name.text = adservice_name
                    tv_adservice_desc.text = adservice_desc
                    tv_description.text = description

                    // Items arrive as a nested JSON value; they are re-serialized to a string and
                    // parsed into OrderDetailBean objects, and each response installs a fresh
                    // adapter and layout manager.
                    val items = obj.getString("items")

                    val list= JSON.parseArray(items,OrderDetailBean::class.java)


                    val mAdapter = OrderDetailAdapter(list.toMutableList())
                    val LayoutManager = LinearLayoutManager(getMContext())
                    LayoutManager.orientation = LinearLayoutManager.VERTICAL
                    rc_item.layoutManager = LayoutManager
                    rc_item.adapter = mAdapter

                    val real_name = obj.getString("real_name")
                    val brand_name = obj.getString("brand_name")
                    val store_name = obj.getString("store_name")
                    val store_no = obj.getString("store_no")
                    val address = obj.getString("address")
                    val linkman = obj.getString("linkman")
                    val mobile = obj.getString("mobile")
                    // getString returns null for a missing field, and Kotlin string concatenation
                    // then shows the label followed by "null".
                    tv_real_name.text = "客户名称："+real_name
                    tv_brand_name.text = "品牌："+brand_name
                    tv_store_name.text = "门店名称："+store_name
                    tv_store_no.text = "行号："+store_no
                    tv_address.text = "详细地址："+address
                    tv_linkman.text = "联系人："+linkman
                    tv_mobile.text = "联系电话："+mobile

                    // If attach_files is absent, getJSONObject returns null and getString throws;
                    // the catch then gets null from getJSONArray and leaves the image untouched.
                    // With an array, only element 0 is displayed, and an empty array also leaves
                    // the image as it was.
                    try {
                        val attach_files = obj.getJSONObject("attach_files")
                        val file_path = attach_files.getString("file_path")
                        ImgLoader.display(getMContext(), file_path, img_file_path)
                    }catch (e:Exception){
                        // attach_files may come as an array instead of a single object
                        val attach_files = obj.getJSONArray("attach_files")
                        if (attach_files!=null && attach_files.size > 0) {
                            val first_file = attach_files.get(0)as JSONObject
                            val file_path = first_file.getString("file_path")
                            ImgLoader.display(getMContext(), file_path, img_file_path)
                        }

                    }



                }
            })
    }


    // Sends the single order id under the key "ids"; on success it shows the server message and
    // finishes the activity, so the user returns to the previous screen.
    fun azServiceCancelDistribute(){
        val data = HashMap<String, Any>()
        val order_id = intent.getStringExtra("order_id")

        data["ids"] = order_id

        HttpClient.getInstance().postUpJson(HttpUrl.azServiceCancelDistribute, data, "azServiceCancelDistribute")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    ToastUtil.show(msg)
                    finish()
                }
            })
    }


}
