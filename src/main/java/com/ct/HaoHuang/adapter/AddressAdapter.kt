/*
 * Binds address records into list rows, each showing the person's name and one address line, and
 * marks the default address with a check icon. Clicks on the icon, delete, edit and address views
 * go to the adapter's child-click listener, so the hosting screen tells them apart by view id.
 */
package com.ct.HaoHuang.adapter

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.R
import com.ct.HaoHuang.bean.AddressBean

class AddressAdapter(datas: List<AddressBean>) : BaseQuickAdapter<AddressBean, BaseViewHolder>
(R.layout.adapter_address, datas) {

    override fun convert(helper: BaseViewHolder, item: AddressBean) {
        // region holds a JSON object string; its province, city and region values are joined with
        // no separators, then detail is appended, e.g. A, B, C and detail D show as ABCD.
        val region = JSON.parseObject(item.region)
        helper.setText(R.id.tv_user_name,item.name)
        helper.setText(R.id.tv_user_phone, region.getString("province") +
                region.getString("city")+ region.getString("region") +item.detail)

        helper.addOnClickListener(R.id.img_rec)
        helper.addOnClickListener(R.id.tv_delete)
        helper.addOnClickListener(R.id.tv_edit)
        helper.addOnClickListener(R.id.tv_user_phone)

        // Resets to the plain icon first because a recycled holder may still show the check from
        // an earlier row; only default equal to "1" switches it on.
        helper.setImageResource(R.id.img_rec,R.mipmap.ic_rec_white)
        if (item.default == "1"){
            helper.setImageResource(R.id.img_rec,R.mipmap.ic_sel_duigou)
        }
    }
}
