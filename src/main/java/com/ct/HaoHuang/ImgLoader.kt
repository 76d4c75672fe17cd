package com.ct.HaoHuang

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * Shows an image URL or local path in an ImageView with Glide. A null or empty url clears the
 * view.
 */
class ImgLoader {
    companion object {

        fun display(context: Context?, url: String?, imageView: ImageView) {
            Glide.with(context ?: imageView.context).load(url).into(imageView)
        }

        /**
         * Center-cropped, with corners rounded by radius pixels.
         */
        fun displayRoundImageView(context: Context?, url: String?, imageView: ImageView, radius: Int) {
            Glide.with(context ?: imageView.context).load(url)
                .transform(CenterCrop(), RoundedCorners(radius))
                .into(imageView)
        }
    }
}
