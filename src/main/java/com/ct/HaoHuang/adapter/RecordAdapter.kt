/*
 * Renders one order record per row. It shows the first service entry's picture and name, the
 * order's state label, date, store and number. It also decides which action buttons appear. Every
 * button is first collapsed and registered for child clicks. Then a branch chosen by the
 * adapter-wide mStatus, not by the row's own status, turns some buttons back on and picks the
 * state text colour. The colour comes from mStatus, while the state text itself is parsed from
 * each item's status JSON.
 */
package com.ct.HaoHuang.adapter

import android.graphics.Color
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.ImgLoader
import com.ct.HaoHuang.R
import com.ct.HaoHuang.bean.RecordBean

class RecordAdapter(datas: MutableList<RecordBean>) :
    BaseQuickAdapter<RecordBean, BaseViewHolder>(R.layout.adapter_record, datas) {

    /**
     * Shared by every row: changing it affects all rows bound afterwards, and it starts at "0" so
     * the first branch below applies until it is set.
     */
    var mStatus:String="0"

    override fun convert(helper: BaseViewHolder, item: RecordBean) {

        val status = item.status
        // item.item is a JSON array, and only element 0 feeds the image and service text; when the
        // array is empty, neither view is set in this call.
        val parseObject1 = JSON.parseArray(item.item)
        if (parseObject1.size>0){
            val jsonObject = parseObject1.get(0) as JSONObject
            val picture_file_url =  jsonObject.getString("picture_file_url")
            val service_name_str =  jsonObject.getString("service_name_str")
            ImgLoader.display(mContext, picture_file_url, helper.getView(R.id.img))
            helper.setText(R.id.tv_service, "选择的服务："+service_name_str)
        }


        // BaseQuickAdapter's setGone(id, true) makes the view visible and false collapses it, so
        // "1" shows the schedule button.
        if ("1" == item.is_show_make_schedule) {
            helper.setGone(R.id.tv_make_schedule, true)
        } else {
            helper.setGone(R.id.tv_make_schedule, false)
        }
        // Collapsing these five buttons first lets each status branch switch on only its own set,
        // because a recycled holder would otherwise keep buttons from an earlier row. The clicks
        // are routed to the adapter's item-child listener by view id.
        helper.setGone(R.id.tv_qrzf, false)
            .setGone(R.id.tv_qxdd, false)
            .setGone(R.id.tv_scpj, false)
            .setGone(R.id.tv_zxpj, false)
            .setGone(R.id.tv_qrwc, false)
            .addOnClickListener(R.id.tv_qrzf)
            .addOnClickListener(R.id.tv_make_schedule)
            .addOnClickListener(R.id.tv_qrwc)
            .addOnClickListener(R.id.tv_zxpj)
            .addOnClickListener(R.id.tv_qxdd)
            .addOnClickListener(R.id.tv_scpj)
            .addOnClickListener(R.id.tv_lxkf)
            .addOnClickListener(R.id.tv_pay)
            .addOnClickListener(R.id.tv_pjsh)
            .addOnClickListener(R.id.tv_khsh)
            .addOnClickListener(R.id.ll_data)
            .addOnClickListener(R.id.tv_xdsj)
            .addOnClickListener(R.id.tv_zpfb)
            .addOnClickListener(R.id.tv_sh)

        // For example, mStatus "1" gives a green state text and shows tv_qrzf and tv_scpj. A value
        // that matches no branch leaves the colour as it was and all five buttons collapsed.
        if ("0" == mStatus) {
            helper.setTextColor(R.id.tv_state, Color.parseColor("#ffff7627"))
                .setGone(R.id.tv_scpj, true)
                .setGone(R.id.tv_qxdd, true)
        } else if ("1" == mStatus) {
            helper.setTextColor(R.id.tv_state, Color.parseColor("#11C54B"))
                .setGone(R.id.tv_qrzf, true)
                .setGone(R.id.tv_scpj, true)
        } else if ("3" == mStatus) {
            helper.setTextColor(R.id.tv_state, Color.parseColor("#2784FF"))
                .setGone(R.id.tv_scpj, true)

        } else if ("4" == mStatus) {
            helper.setTextColor(R.id.tv_state, Color.parseColor("#B1173C"))
                .setGone(R.id.tv_scpj, true)

        } else if ("5" == mStatus) {
            helper.setTextColor(R.id.tv_state, Color.parseColor("#B1173C"))
                .setGone(R.id.tv_scpj, true)
                .setGone(R.id.tv_qrwc, true)
        } else if ("2" == mStatus) {
            helper.setTextColor(R.id.tv_state, Color.parseColor("#B1173C"))
                .setGone(R.id.tv_scpj, true)
                .setGone(R.id.tv_qrwc, true)
                .setGone(R.id.tv_qxdd, true)
        } else if ("6" == mStatus) {
            helper.setTextColor(R.id.tv_state, Color.parseColor("#B1173C"))
                .setGone(R.id.tv_scpj, true)
                .setGone(R.id.tv_zxpj, true)
        } else if ("-1" == mStatus) {
            helper.setTextColor(R.id.tv_state, Color.parseColor("#B1173C"))
            .setGone(R.id.tv_scpj, true)
        } else if ("99" == mStatus) {
            helper.setTextColor(R.id.tv_state, Color.parseColor("#B1173C"))
            .setGone(R.id.tv_scpj, true)
        }

        // The label text comes from the "text" field of the item's own status JSON, independent of
        // the mStatus branch above.
        helper.setText(R.id.tv_state, JSON.parseObject(status).getString("text"))
            .setText(R.id.tv_date, "下单时间："+item.create_time)
            .setText(R.id.tv_store_name1,item.store_name)
            .setText(R.id.tv_store_name2,"提交门店："+item.store_name)
            .setText(R.id.tv_code, "编号："+item.order_no)

    }


}
