/*
 * Loads images into views with Glide, using the view's own context. The two displayImage overloads
 * take a resource id or a URL, center-crop the image and cross-fade it straight into the
 * ImageView. displayRoundedImage instead decodes to a bitmap and sets it on the view itself.
 */
package com.ixsarix.android.elec.powercontrol.utils

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.ixsarix.android.elec.powercontrol.widget.RoundImageView

object ImageHelper {
    fun displayImage(iv: ImageView, rid: Int) {
        Glide.with(iv.context).load(rid).centerCrop().crossFade().into(iv)
    }

    fun displayImage(iv: ImageView, url: String) {
        Glide.with(iv.context).load(url).centerCrop().crossFade().into(iv)
    }

    fun displayRoundedImage(iv: RoundImageView, url: String) {
        // The target asks for a 150 by 100 bitmap. Load start and failure are ignored, so on
        // failure the view keeps whatever it already showed.
        Glide.with(iv.context).load(url).asBitmap().fitCenter().into(object : SimpleTarget<Bitmap>(150, 100) {
            override fun onLoadStarted(placeholder: Drawable?) {
            }

            override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                iv.setImageBitmap(resource)
            }

            override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
            }
        })
    }
}
