/*
 * Binds attachment records into list rows that show the name, the size with a KB suffix and an
 * icon chosen from the file extension.
 */
package com.ct.HaoHuang.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.R
import com.ct.HaoHuang.bean.AttachFilesBean

class AttachFilesAdapter(datas: List<AttachFilesBean>) : BaseQuickAdapter<AttachFilesBean, BaseViewHolder>
(R.layout.adapter_attach_files, datas) {

    override fun convert(helper: BaseViewHolder, item: AttachFilesBean) {
        helper.setText(R.id.tv_user_name,item.name)
        helper.setText(R.id.tv_file_size, item.file_size + "KB")

        // Matching is exact and case-sensitive: "docx" and "pdf" get their own icons, and anything
        // else, such as "doc", "DOCX" or an empty extension, gets the ic_xls icon.
        val extension = item.extension
        if ("docx" == extension){
            helper.setImageResource(R.id.img_state, R.mipmap.ic_doc)
        }else if ("pdf" == extension){
            helper.setImageResource(R.id.img_state, R.mipmap.ic_pdf)
        }else{
            helper.setImageResource(R.id.img_state, R.mipmap.ic_xls)
        }
    }
}
