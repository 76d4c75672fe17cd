/*
 * Binds OrderItemBean rows showing picture name, texture, count, remark, ad name and size, plus
 * three images. Only the picture field is parsed as JSON for an image path; picture_files and
 * attach_files go to the loader as they are.
 */
package com.ct.HaoHuang.adapter

import android.widget.ImageView

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.ImgLoader
import com.ct.HaoHuang.R
import com.ct.HaoHuang.bean.OrderItemBean

class OrderInfoAdapter(datas: List<OrderItemBean>) : BaseQuickAdapter<OrderItemBean, BaseViewHolder>(R.layout.adapter_order_item, datas) {

    override fun convert(helper: BaseViewHolder, item: OrderItemBean) {

        val size_obj = JSON.parseObject(item.service_name)

        helper.setText(R.id.tv_picture_name, "画面：" + item.picture_name)
        helper.setText(R.id.tv_texture, "材质：" + item.texture)
        helper.setText(R.id.tv_total, "数量：" + item.total)
        helper.setText(R.id.tv_remark, item.description)
        helper.setText(R.id.tv_ad_name, item.ad_name)
        // Size joins length, width and height with "x": 100, 50 and 2 give "尺寸：100x50x2".
        helper.setText(R.id.tv_ad_size, "尺寸：" + item.ad_length + "x" + item.ad_width + "x"
                + item.ad_height)

        //第一张图片
        val picture = JSON.parseObject(item.picture)
        // A null parse result, as for an absent picture, gives a null path instead of failing on
        // getString.
        val imgPath = if (picture != null) picture.getString("file_path") else null

        ImgLoader.display(mContext, imgPath, helper.getView<ImageView>(R.id.img_file_url))
        //套版稿
        ImgLoader.display(mContext, item.picture_files, helper.getView<ImageView>(R.id.img_picture_files))
        //附件
        ImgLoader.display(mContext, item.attach_files, helper.getView<ImageView>(R.id.img_attach_files))

    }
}
