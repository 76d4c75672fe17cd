/*
 * Binds point-shop products to rows. Each row loads the product image through ImgLoader and shows
 * the points price with the 积分 suffix and the cash price with the 元 suffix; the cash price is
 * shown or hidden by points_money_status.
 */
package com.ct.HaoHuang.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.ImgLoader
import com.ct.HaoHuang.R
import com.ct.HaoHuang.bean.JFProductBean

class JFProductAdapter(datas: MutableList<JFProductBean>) : BaseQuickAdapter<JFProductBean, BaseViewHolder>(
    R.layout.adapter_jf_product, datas
) {
    override fun convert(helper: BaseViewHolder, item: JFProductBean) {
        val pointsMoneyStatus = item.points_money_status
        helper.setText(R.id.tv_money, item.point_money + "元")
        helper.setText(R.id.tv_points_num, item.points_num + "积分")
        val product_image = item.product_image
        ImgLoader.display(mContext, product_image, helper.getView<ImageView>(R.id.img))
        // A status of "0" makes the cash price INVISIBLE, which keeps its space; any other status
        // shows it. Both branches set the visibility because a reused row would otherwise keep the
        // previous item's state.
        if (pointsMoneyStatus.equals("0")) {
            helper.setVisible(R.id.tv_money, false)
        } else {
            helper.setVisible(R.id.tv_money, true)
        }
    }
}
