/*
 * Binds order log entries. The status, order and orderItems fields arrive as JSON strings and are
 * parsed again on every bind; the first order item supplies the picture, advertisement name and
 * service text, and the order object supplies the order number.
 */
package com.ct.HaoHuang.adapter

import android.widget.ImageView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.ImgLoader
import com.ct.HaoHuang.R
import com.ct.HaoHuang.bean.LogListBean

class LogListAdapter(datas: MutableList<LogListBean>) : BaseQuickAdapter<LogListBean, BaseViewHolder>(
    R.layout.adapter_loglist, datas
) {
    var mCurrentPostion = -1

    override fun convert(helper: BaseViewHolder, item: LogListBean) {

        val status = item.status
        val order = item.order
        val orderObject = JSON.parseObject(order)
        val orderItems = item.orderItems
        // orderItems has to parse to an array that has at least one object, because get(0) is read
        // unchecked. Any items after the first are not shown.
        val itemArray = JSON.parseArray(orderItems)
        val jsonObject = itemArray.get(0) as JSONObject
        val picture_files = jsonObject.getString("picture_file_url")
        val service_name_str = jsonObject.getString("service_name_str")
        val ad_name = jsonObject.getString("ad_name")
        ImgLoader.display(mContext, picture_files, helper.getView<ImageView>(R.id.img))


        // status is a JSON object whose "text" fills the state label. order_no comes from the
        // parsed order object and is shown after its label prefix.
        helper.setText(R.id.tv_state, JSON.parseObject(status).getString("text"))
            .setText(R.id.tv_time, "下单时间：" + item.create_time)
            .setText(R.id.tv_ad_name, ad_name)
            .setText(R.id.tv_type, "选择的服务：" + service_name_str)
            .setText(R.id.tv_num, "编号：" + orderObject.getString("order_no"))
    }
}
