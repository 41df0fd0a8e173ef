/*
 * Loads an image URL into an ImageView through Glide as a fit-centered bitmap, showing ic_stub
 * while loading and ic_error when the load fails.
 */
package com.ixsarix.android.elec.powercontrol.common

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.ixsarix.android.elec.powercontrol.R

/**
 * imageLoader管理类
 */
object ImageLoaderHelper {


    fun displayImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context)
                .load(url)
                .asBitmap().fitCenter()
                .placeholder(R.drawable.ic_stub)
                .error(R.drawable.ic_error)
                .into(imageView)
    }
}
