/*
 * Shows a short, image-only toast in the middle of the screen.
 */
package com.ixsarix.android.elec.powercontrol.utils

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.Gravity
import android.widget.ImageView
import android.widget.Toast

object CustomToast {
    /** Shows a centred toast holding the drawable; a frame animation is started. */
    fun showWithIamge(context: Context, drawableRes: Int) {
        val image = ImageView(context)
        image.setImageResource(drawableRes)
        // Posting defers start until the view is attached; a drawable that is not a frame
        // animation is simply shown still.
        image.post { (image.drawable as? AnimationDrawable)?.start() }
        val toast = Toast(context.applicationContext)
        toast.view = image
        toast.duration = Toast.LENGTH_SHORT
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
}
