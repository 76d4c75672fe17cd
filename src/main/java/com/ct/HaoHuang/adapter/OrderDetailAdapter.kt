/*
 * Binds OrderDetailBean rows and routes file downloads to the hosting screen. convert copies the
 * bean's fields straight into text views, loads two images, and shows the item_1 block with its
 * step markers only on the first row. xiazai checks which of two activities mContext is, and asks
 * it to download only after that activity's own permission check passes.
 */
package com.ct.HaoHuang.adapter

import android.widget.ImageView

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.ImgLoader
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.ad.ExamineInfoActivity
import com.ct.HaoHuang.activity.ad.OrderInfoDetailActivity
import com.ct.HaoHuang.bean.OrderDetailBean

class OrderDetailAdapter(datas: List<OrderDetailBean>) : BaseQuickAdapter<OrderDetailBean, BaseViewHolder>(R.layout.adapter_detail, datas) {

    /**
     * Dispatches by the runtime type of mContext: OrderInfoDetailActivity is checked first, then
     * ExamineInfoActivity; any other context, or a failed isHavaPermissions(), does nothing.
     */
    fun xiazai(file_path: String, real_name: String) {
        if (mContext is OrderInfoDetailActivity) {
            if ((mContext as OrderInfoDetailActivity).isHavaPermissions()) {
                (mContext as OrderInfoDetailActivity).downLoadDatabase(file_path, real_name)
            }
        } else if (mContext is ExamineInfoActivity) {
            if ((mContext as ExamineInfoActivity).isHavaPermissions()) {
                (mContext as ExamineInfoActivity).downLoadDatabase(file_path, real_name)
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: OrderDetailBean) {

        JSON.parseObject(item.picture)

        // Fields are shown as given with no formatting; for example ad_width goes to tv_lon and
        // ad_height to tv_kuan.
        helper.setText(R.id.tv_ad_title, item.ad_name)
        helper.setText(R.id.tv_ad_type, item.materials_name)
        helper.setText(R.id.tv_lon, item.ad_width)
        helper.setText(R.id.tv_kuan, item.ad_height)
        helper.setText(R.id.tv_qiege_size, item.ad_length)
        helper.setText(R.id.tv_qiege_size, item.ad_length)
        helper.setText(R.id.tv_shangyichang, item.top_hidden)
        helper.setText(R.id.tv_xiayichang, item.bottom_hidden)
        helper.setText(R.id.ed_chuxue_width, item.ad_chuxue_width)
        helper.setText(R.id.ed_chuxue_height, item.ad_chuxue_height)
        helper.setText(R.id.ed_count_price, item.total)
        helper.setText(R.id.tv_layout, item.picture_no)

        //图片加载
        ImgLoader.display(mContext, item.picture_file_url, helper.getView<ImageView>(R.id.img_11))
        ImgLoader.display(mContext, item.ad_file_path, helper.getView<ImageView>(R.id.img_file_path_success))


        // BaseViewHolder.setGone(id, true) makes a view visible and false makes it GONE, so only
        // the row at position 0 shows item_1 and the ten circle and line markers.
        if (helper.position == 0) {
            //展示 item_1
            helper.setGone(R.id.item_1, true)
            helper.setGone(R.id.view_circle_3_select1, true)
            helper.setGone(R.id.view_circle_3_select2, true)
            helper.setGone(R.id.view_line_3_select1_2, true)
            helper.setGone(R.id.view_line_3_select2_3, true)
            helper.setGone(R.id.view_circle_3_select_1, true)
            helper.setGone(R.id.view_circle_3_select_2, true)
            helper.setGone(R.id.view_circle_3_select_3, true)
            helper.setGone(R.id.view_line_3_select_1_2, true)
            helper.setGone(R.id.view_line_1_2, true)
            helper.setGone(R.id.view_line_2_3, true)
        } else {
            // Every view is set back explicitly because row holders are reused; a holder that once
            // showed position 0 would otherwise keep its markers.
            helper.setGone(R.id.item_1, false)
            helper.setGone(R.id.view_circle_3_select1, false)
            helper.setGone(R.id.view_circle_3_select2, false)
            helper.setGone(R.id.view_line_3_select1_2, false)
            helper.setGone(R.id.view_line_3_select2_3, false)
            helper.setGone(R.id.view_circle_3_select_1, false)
            helper.setGone(R.id.view_circle_3_select_2, false)
            helper.setGone(R.id.view_circle_3_select_3, false)
            helper.setGone(R.id.view_line_3_select_1_2, false)
            helper.setGone(R.id.view_line_1_2, false)
            helper.setGone(R.id.view_line_2_3, false)
        }

    }
}
