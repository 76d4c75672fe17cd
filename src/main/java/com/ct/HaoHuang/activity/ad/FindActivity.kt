/*
 * Searches orders by the keyword typed into tv_find and lists the matches in rc_record.
 * initViewsAndEvents sets the titles, prepares two arrow drawables and wires the clicks. Tapping
 * rightView runs myOrderList, and each response builds a new RecordAdapter. Taps on row buttons
 * open another order screen, or for tv_qrwc a confirmation dialog. Confirming calls
 * completeOrderStatus, which reloads the list using whatever keyword the field holds at that
 * moment.
 */
package com.ct.HaoHuang.activity.ad

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.adapter.RecordAdapter
import com.ct.HaoHuang.bean.RecordBean
import com.ct.HaoHuang.http.HttpCallback
import com.ct.HaoHuang.http.HttpClient
import com.ct.HaoHuang.http.HttpUrl
import com.ct.HaoHuang.utils.DialogUtils
import com.ct.HaoHuang.utils.ToastUtil

class FindActivity : BaseActivity(), View.OnClickListener {
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_ad_find
    }

    companion object {
        fun forward(context: Context?) {
            context?.startActivity(Intent(context, FindActivity::class.java))
        }
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleView).text = "搜索"
        findViewById<TextView>(R.id.rightView).text = "完成"

        // Both icons are loaded before the click listeners below are attached, so onClick never
        // reads the lateinit fields uninitialized.
        mBackDrawable = resources.getDrawable(R.mipmap.ic_sel_back)
        mRedDrawable = resources.getDrawable(R.mipmap.ic_sel_red)
        // setCompoundDrawables draws a drawable within its own bounds, so without these calls the
        // arrows would have zero size; the bounds match each image's minimum size.
        mBackDrawable.setBounds(0, 0, mBackDrawable.minimumWidth, mBackDrawable.minimumHeight)
        mRedDrawable.setBounds(0, 0, mRedDrawable.minimumWidth, mRedDrawable.minimumHeight)

        findViewById<TextView>(R.id.tv_time).setOnClickListener(this)
        findViewById<TextView>(R.id.rightView).setOnClickListener(this)
    }

    lateinit var mBackDrawable: Drawable
    lateinit var mRedDrawable: Drawable
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_time -> {
                // The toggle is keyed on the panel's visibility. From GONE it opens ll_time and
                // switches to the second arrow and colour. From VISIBLE or INVISIBLE it takes the
                // else branch, sets GONE and restores the first arrow and colour.
                if (findViewById<LinearLayout>(R.id.ll_time).visibility == View.GONE) {
                    findViewById<TextView>(R.id.tv_time).setCompoundDrawables(null, null, mRedDrawable, null)
                    findViewById<LinearLayout>(R.id.ll_time).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_time).setTextColor(Color.parseColor("#B1173C"))

                } else {
                    findViewById<TextView>(R.id.tv_time).setCompoundDrawables(null, null, mBackDrawable, null)
                    findViewById<LinearLayout>(R.id.ll_time).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_time).setTextColor(Color.parseColor("#161D26"))
                }
            }
            R.id.rightView -> {
                myOrderList()
            }
        }
    }

    /**
     * Requests page 1 with up to 100 orders and status 99, matching the current tv_find text. Each
     * successful response replaces the adapter and layout manager rather than appending, so a
     * repeated search or a refresh shows only the newest results.
     */
    fun myOrderList() {
        val params = HashMap<String, Any>()
        params["page"] = 1
        params["pagesize"] = 100
        params["status"] = 99
        // This is read at call time, so a reload after completing an order uses the field's
        // current text, which may differ from the earlier search.
        params["keyword"] = findViewById<EditText>(R.id.tv_find).text.toString()
        HttpClient.instance.get(HttpUrl.myOrderList, params, "myOrderList")
            .execute(object : HttpCallback(this, true) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    val dataS = JSON.parseObject(data)
                    val datas = dataS.getString("orderList")
                    // orderList is read as a JSON array string and mapped to RecordBean rows. The
                    // click handler below indexes into infoArray, which holds the same rows as the
                    // adapter.
                    val list = JSON.parseArray(datas, RecordBean::class.java)
                    var infoArray = list.toMutableList()
                    var adapter = RecordAdapter(infoArray)
                    adapter.mStatus = "99"
                    val linearLayoutManager = LinearLayoutManager(mContext)
                    linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
                    findViewById<RecyclerView>(R.id.rc_record).layoutManager = linearLayoutManager
                    findViewById<RecyclerView>(R.id.rc_record).adapter = adapter
                    // position comes from the adapter built on infoArray, so the fields read below
                    // belong to the tapped row. Each child id routes to one screen, and ids not
                    // listed do nothing.
                    adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                        override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                            val order_id = infoArray.get(position).order_id
                            val order_no = infoArray.get(position).order_no
                            val store_id = infoArray.get(position).store_id
                            val total_price = infoArray.get(position).total_price
                            when (view?.id) {
                                R.id.tv_qrwc -> {
                                    showDialog(order_id)
                                }
                                R.id.tv_xdsj -> {
                                    OrderDetailActivity.forward(mContext, order_id,"2")
                                }
                                R.id.tv_make_schedule -> {
                                    MakeScheduleActivity.forward(mContext, order_id)
                                }
                                R.id.tv_qrzf -> {
                                    PayTypeActivity.forward(mContext, order_id, total_price)
                                }
                                R.id.tv_zpfb -> {
                                    CommentActivity.forward(mContext, order_id)
                                }
                                R.id.tv_sh -> {
                                    ExamineListActivity.forward(mContext,order_id)
                                }
                                R.id.tv_lxkf -> {
                                    OnlineMessageActivity.forward(mContext, order_no, order_id)
                                }
                            }
                        }
                    })
                }

            })
    }

    /**
     * Builds the dialog_common confirmation. Cancel only dismisses it; submit dismisses it and
     * then sends completeOrderStatus for the given order.
     */
    fun showDialog(order_id: String) {
        val dialogCommon = DialogUtils.commonDialog(this, R.layout.dialog_common)
        dialogCommon.findViewById<TextView>(R.id.tv_dialog_cancle).setOnClickListener {
            dialogCommon.dismiss()
        }
        dialogCommon.findViewById<TextView>(R.id.tv_dialog_submit).setOnClickListener {
            dialogCommon.dismiss()
            completeOrderStatus(order_id)
        }
        dialogCommon.show()
    }

    /**
     * Only onSuccess is overridden here, so the server message is shown and the list is reloaded
     * through myOrderList only after a successful call.
     */
    fun completeOrderStatus(order_id: String) {
        val params = HashMap<String, Any>()
        params["order_id"] = order_id
        HttpClient.instance.get(HttpUrl.completeOrderStatus, params, "completeOrderStatus")
            .execute(object : HttpCallback(this) {
                override fun onSuccess(code: Int, msg: String, data: String) {
                    ToastUtil.show(msg)
                    myOrderList()

                }

            })
    }

}
