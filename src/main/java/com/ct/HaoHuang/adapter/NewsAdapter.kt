/*
 * Binds each NewsBean to an adapter_news row, showing its title and creation time and tinting both
 * texts by read state.
 */
package com.ct.HaoHuang.adapter

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ct.HaoHuang.R
import com.ct.HaoHuang.bean.NewsBean

class NewsAdapter(datas: List<NewsBean>) : BaseQuickAdapter<NewsBean, BaseViewHolder>(R.layout.adapter_news, datas) {
    var mCurrentPostion = -1

    override fun convert(helper: BaseViewHolder, item: NewsBean) {
        helper.setText(R.id.tv_title, item.title)
                .setText(R.id.tv_time, item.create_time)

        // Only an is_read() result exactly equal to "1" gets the darker #222222; any other value,
        // null included, falls to #999999.
        if ("1" == item.is_read()) {
            helper.setTextColor(R.id.tv_title, Color.parseColor("#222222"))
                    .setTextColor(R.id.tv_time, Color.parseColor("#222222"))
        } else {
            helper.setTextColor(R.id.tv_title, Color.parseColor("#999999"))
                    .setTextColor(R.id.tv_time, Color.parseColor("#999999"))
        }

    }
}
