/*
 * Binds each DirectorBean to a row that shows its name and an icon chosen by isSel: the check mark
 * when it is selected, the white icon otherwise. Taps on the row container are reported through
 * the adapter's item-child click listener.
 */
package com.ct.HaoHuang.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.R
import com.ct.HaoHuang.bean.DirectorBean

class InstallShiFuAdapter(datas: MutableList<DirectorBean>) : BaseQuickAdapter<DirectorBean, BaseViewHolder>(
    R.layout.adapter_install_shifu, datas
) {
    var mCurrentState = -1

    override fun convert(helper: BaseViewHolder, item: DirectorBean) {
        val name = item.name
        helper.setText(R.id.tv_name, name)
        if (item.isSel) {
            helper.setImageResource(R.id.img, R.mipmap.ic_rec_duigou)
        } else {
            helper.setImageResource(R.id.img, R.mipmap.ic_rec_white)
        }
        helper.addOnClickListener(R.id.ll_item)
    }
}
