/*
 * Shows a list of pending installation orders whose loading and actions depend on the user type
 * stored in SpUtil. initViewsAndEvents reads that type, builds the adapter and then calls
 * initUsertype. Types "0" and "1" load unassigned orders. Types "2" and "3" load a distribution
 * log, and their rows can be ticked and batch-cancelled through a confirmation dialog. The
 * adapter's items carry isSel flags, and isAllSel mirrors whether every item is ticked so the
 * header select-all icon stays in step with the rows.
 */
package com.ct.HaoHuang.activity.install

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.adapter.InstallOrderAdapter
import com.ct.HaoHuang.bean.AZOrderBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.DialogUtils
import com.ct.HaoHuang.utils.SpUtil
import com.ct.HaoHuang.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_to_install.*
import kotlinx.android.synthetic.main.dialog_common.*

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

class ToInstallActivity : BaseActivity(), View.OnClickListener {
    /**
     * Created lazily on the first showTimePicker call and reused after that.
     */
    var pvTime: TimePickerView? = null //自定义弹出日期
    lateinit var mAdapter: InstallOrderAdapter
    /**
     * Read once when the screen is created. It chooses which list is loaded and which detail
     * screen a row opens.
     */
    lateinit var usertype: String
    lateinit var commonDialog: Dialog
    /**
     * True only when every loaded item has isSel set. Both the header toggle and initAllSel
     * rewrite it.
     */
    private var isAllSel = false

    companion object {
        /**
         * Uses a safe call, so a null context starts nothing.
         */
        fun forward(context: Context?) {
            val intent = Intent(context, ToInstallActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_to_install
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        titleView.text = "待完成"
        // Must be set before initUsertype and the row click handler run, because both read this
        // lateinit field.
        usertype = SpUtil.getInstance().getStringValue(SpUtil.USERTYPE)
        rightView.setOnClickListener(this)
        img_all_sel.setOnClickListener(this)

        val data: MutableList<AZOrderBean> = ArrayList()
        mAdapter = InstallOrderAdapter(data)
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rc_order.layoutManager = linearLayoutManager
        rc_order.adapter = mAdapter
        mAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view:View,
                position:Int
            ) {

                when(view.id){
                    // Each user type "0" to "4" opens its own screen for the tapped order. Any
                    // other value makes the tap do nothing.
                    R.id.ll_item -> {
                        if (usertype.equals("0")) {
                            InstallOrderActivity.forward(mContext, mAdapter.data[position].order_id)
                        }
                        if (usertype.equals("1")) {
                                InstallOrderActivity1.forward(mContext, mAdapter.data[position].order_id)
                        }
                        if (usertype.equals("2")) {
                            InstallOrderActivity2.forward(mContext, mAdapter.data[position].order_id)
                        }
                        if (usertype.equals("3")) {
                            InstallOrderActivity3.forward(mContext, mAdapter.data[position].order_id)
                        }
                        if(usertype.equals("4")){
                            ToRecordInfoActivity.forward(mContext, mAdapter.data[position].order_id)
                        }
                    }
                    R.id.img->{
                        val imageView = view as ImageView
                        // The icon is chosen from the flag before it is flipped, so a ticked row
                        // shows ic_rec_white after the tap. ic_rec_duigou always marks a ticked
                        // row.
                        if(mAdapter.data[position].isSel){
                            imageView.setImageResource(R.mipmap.ic_rec_white)
                        }else{
                            imageView.setImageResource(R.mipmap.ic_rec_duigou)
                        }
                        mAdapter.data[position].isSel =!mAdapter.data[position].isSel
                        // Re-checks every row so the header icon follows single-row changes.
                        initAllSel()
                    }
                }
            }

        })

        initUsertype()
    }

    fun initUsertype() {
        // Hides select-all for these types because they have no batch action. Types other than "0"
        // to "3" load no list here.
        if (usertype.equals("1")||usertype.equals("0")) {
           azNoOrder()
            img_all_sel.visibility = View.GONE
        }
        if (usertype.equals("3")||usertype.equals("2")) {
            rightView.text = "批量取消派单"
            rightView.setTextColor(Color.parseColor("#B1173C"))
            azDirectorDistributeLog()
        }
    }

    fun initAllSel() {
        // Stops at the first unticked item. For example, with flags [true, false, true] it leaves
        // isAllSel false after the second item.
        for (mDatum in mAdapter.data) {
            if (!mDatum!!.isSel) {
                isAllSel = false
                break
            } else {
                isAllSel = true
            }
        }

        if (isAllSel) {
            img_all_sel.setImageResource(R.mipmap.ic_rec_duigou)
        } else {
            img_all_sel.setImageResource(R.mipmap.ic_rec_white)
        }
    }


    fun azNoOrder() {
        var params = HashMap<String, Any>()
        // Only the first page is requested, and the result replaces whatever the adapter held.
        params.put("page",1)
        HttpClient.getInstance().postUpJson(HttpUrl.azNoOrder,params,"azNoOrder").execute(object : HttpCallback(this){
            override fun onSuccess(code: Int, msg: String, data: String) {
                var jsonObject = JSON.parseObject(data)
                // The callback's data string is a JSON object whose "data" field holds the order
                // array.
                var list = JSON.parseArray(jsonObject!!.getString("data"),AZOrderBean::class.java)
                mAdapter.replaceData(list)
            }
        })
    }

    fun azDirectorDistributeLog() {
        var params = HashMap<String, Any>()
        // Requests records with status 1 from the distribution log. The parsing below matches
        // azNoOrder.
        params.put("status",1)
        HttpClient.getInstance().postUpJson(
            HttpUrl.azDirectorDistributeLog,
            params,
            "azDirectorDistributeLog"
        ).execute(object : HttpCallback(this) {
            override fun onSuccess(code: Int, msg: String, data: String) {
                var jsonObject = JSON.parseObject(data)
                var list = JSON.parseArray(jsonObject!!.getString("data"), AZOrderBean::class.java)
                mAdapter.replaceData(list)
            }
        })
    }

    fun azDirectorCancel(){
        var params = HashMap<String, Any>()
        var ids = ""
        // Joins the ticked order ids, each followed by a comma. Ticked ids 5 and 9 give "5,9,".
        for (mDatum in mAdapter.data){
            if(mDatum.isSel)
                ids = ids + mDatum.order_id + ","
        }

        params.put("ids",ids)
        HttpClient.getInstance().postUpJson(
            HttpUrl.azDirectorCancel,
            params,
            "azDirectorCancel"
        ).execute(object : HttpCallback(this) {
            override fun onSuccess(code: Int, msg: String, data: String) {
                // On success only the server message is shown. The adapter keeps its current
                // items.
                ToastUtil.show(msg)
            }
        })
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.rightView->{ // 批量取消派单
                showDialog()
            }
            R.id.img_all_sel->{ // 全选
                // Gives every item the opposite of the current isAllSel, so a partly ticked list
                // becomes fully ticked.
                for (mData in mAdapter.data!!){
                    mData.isSel = !isAllSel
                }
                isAllSel = !isAllSel
                // Makes the rows rebind so their icons match the new flags.
                mAdapter.notifyDataSetChanged()
                if(isAllSel){
                    img_all_sel.setImageResource(R.mipmap.ic_rec_duigou)
                }else{
                    img_all_sel.setImageResource(R.mipmap.ic_rec_white)
                }
            }
        }
    }

    /**
     * 撤单
     */
    fun showDialog() {
        // A new dialog is built on each call and stored in the field, replacing the previous one.
        commonDialog = DialogUtils.commonDialog(this, R.layout.dialog_common)
        commonDialog.tv_title.text = "撤单"
        commonDialog.tv_content.text = "确定撤销派单吗"

        commonDialog.tv_dialog_cancle.setOnClickListener {
            commonDialog.dismiss()
        }
        commonDialog.tv_dialog_submit.setOnClickListener {
            // Reads the current ticks before the dialog closes. Cancel only dismisses it.
            azDirectorCancel()
            commonDialog.dismiss()
        }
        commonDialog.show()
    }

    // 选择日期，并以 yyyy-MM-dd 写入 tv
    private fun showTimePicker(tv: TextView) {
        // The picker and its date callback are built only on the first call. Later calls show the
        // same instance, which still writes to the TextView given on that first call.
        if (pvTime == null) {
            val selectedDate = Calendar.getInstance()
            val endDate = Calendar.getInstance()
            // Months are zero-based, so the last pickable day is 1 February 2100.
            endDate.set(2100, 1, 1)
            // The range runs from the current moment to the end date, and the picker opens on
            // today.
            pvTime = TimePickerBuilder(mContext) { date, v ->
                val formatter = SimpleDateFormat("yyyy-MM-dd")
                tv.text = formatter.format(date)
            }
                .setDate(selectedDate)
                .setRangDate(selectedDate, endDate)
                .isCenterLabel(false)
                .setDividerColor(Color.parseColor("#000000"))
                .build()
            pvTime!!.show()
        } else if (pvTime != null) pvTime!!.show()
    }
}
