/*
 * Lets the user pick one or more installers from a JSON list supplied by the caller and hands the
 * picks back as comma-joined id and name strings. forward starts the screen for a result, passing
 * the JSON under "data". initViewsAndEvents parses that JSON into DirectorBean items that back
 * mAdapter, and row taps flip each item's isSel flag. onClick on submit reads those same flags,
 * sets the result and closes. mAdapter is assigned in initViewsAndEvents, so the submit handler
 * relies on that having run first.
 */
package com.ct.HaoHuang.activity.install

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.BaseActivity
import com.ct.HaoHuang.adapter.InstallShiFuAdapter
import com.ct.HaoHuang.bean.DirectorBean
import com.ct.HaoHuang.utils.ToastUtil

import kotlinx.android.synthetic.main.activity_az_select.*

class SelectAZActivity : BaseActivity(), View.OnClickListener {
    lateinit var mAdapter: InstallShiFuAdapter
    companion object{
        fun forward(context: Activity?, data:String){
            var intent = Intent(context,SelectAZActivity::class.java)
            intent.putExtra("data",data)
            // 220 is both the request code here and the result code set in onClick
            context?.startActivityForResult(intent,220)
        }
    }
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_az_select
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        titleView.text = "安装师傅"
        var data = intent.getStringExtra("data")
        tv_submit.setOnClickListener(this)
        var mDirectorBean = JSON.parseArray(data,DirectorBean::class.java)
        mAdapter = InstallShiFuAdapter(mDirectorBean)


        var layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rc_az.layoutManager = layoutManager
        rc_az.adapter = mAdapter

        mAdapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.ll_item -> {
                    var bean = mAdapter.data[position]
                    // The flag lives on the bean in the adapter's own list, so onClick later sees
                    // exactly what the user toggled.
                    bean.isSel = !bean.isSel
                    // This redraws every row so the changed selection shows.
                    mAdapter.notifyDataSetChanged()


                }
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_submit -> {
                var daidui_id = ""
                var daidui_name = ""
                mAdapter.data.forEach {
                    if (it.isSel) {
                        // Each selected item adds its value plus a trailing comma, so picking ids
                        // 3 and 7 gives "3,7,", and the final comma stays in the result.
                        daidui_id += it.id + ","
                        daidui_name += it.name + ","
                    }
                }

                // An empty id string means no item was flagged, so the screen stays open with no
                // result set.
                if (TextUtils.isEmpty(daidui_id)){
                    ToastUtil.show("请选择师傅")
                    return
                }

                var intent = Intent()
                intent.putExtra("daidui_id", daidui_id)
                intent.putExtra("daidui_name", daidui_name)
                setResult(220, intent)
                finish()
            }
        }
    }

}
