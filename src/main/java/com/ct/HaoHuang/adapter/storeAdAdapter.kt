/*
 * Binds ServiceBean ad slots: the title, the ad number and a thumbnail. Taps on img_sel and
 * ll_state2 are reported through child-click callbacks, and img_sel is hidden for items whose
 * is_sel flag is set.
 */
package com.ct.HaoHuang.adapter

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.ImgLoader
import com.ct.HaoHuang.R
import com.ct.HaoHuang.bean.ServiceBean

class storeAdAdapter(datas: MutableList<ServiceBean>) : BaseQuickAdapter<ServiceBean, BaseViewHolder>(R.layout.adapter_storead, datas) {
    override fun convert(helper: BaseViewHolder, item: ServiceBean) {
        helper.setText(R.id.tv_item, item.ad_title)
                .setText(R.id.tv_ad_no, item.ad_no)
                .addOnClickListener(R.id.img_sel)
                .addOnClickListener(R.id.ll_state2)

        var thumb = item.thumb
        // thumb holds a JSON object string, and the image URL is read from its file_path key. When
        // parseObject returns null, ?. passes null on to ImgLoader.
        val parseObject = JSON.parseObject(thumb)
        ImgLoader.display(mContext, parseObject?.getString("file_path"), helper.getView(R.id.img))

        // img_sel is shown only while is_sel is false.
        if (item.is_sel)
            helper.setVisible(R.id.img_sel, false)
        else
            helper.setVisible(R.id.img_sel, true)
    }

    var mCurrentPostion = -1

}
