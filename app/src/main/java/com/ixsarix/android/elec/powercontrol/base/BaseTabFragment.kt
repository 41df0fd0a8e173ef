/*
 * Base for fragments hosted as tabs in MainActivity. The company id and name live on the activity,
 * so every tab reads and changes the same values. The activity's shared toolbar shows a logo
 * loaded with Glide as its navigation icon. The toolbar's menu and icon are cleared when the
 * fragment is destroyed, because the toolbar outlives the fragment.
 */
package com.ixsarix.android.elec.powercontrol.base

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v7.widget.Toolbar

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.activity.MainActivity

abstract class BaseTabFragment : BaseFragment() {

    lateinit var mainActivity: MainActivity
    lateinit var toolBar: Toolbar

    fun getCompanyId(): String? {
        return mainActivity.companyId
    }

    fun getCompanyName(): String? {
        return mainActivity.companyName
    }

    fun setCompanyId(value: String?) {
        mainActivity.companyId = value
    }

    fun setCompanyName(value: String?) {
        // A null name throws NullPointerException here.
        mainActivity.companyName = value!!
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Both fields are set before super.onActivityCreated, because that call runs init(), where
        // subclasses may already use mainActivity and toolBar. The cast throws ClassCastException
        // in any host other than MainActivity.
        mainActivity = activity as MainActivity
        toolBar = mainActivity.findViewById<Toolbar>(R.id.toolBar)
        super.onActivityCreated(savedInstanceState)
    }

    fun loadLogo(url: String) {
        // Turns on the navigation slot, where the logo is then shown as the toolbar's navigation
        // icon.
        mainActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        Glide.with(mainActivity).load(url).asBitmap().fitCenter()
                .into(object : SimpleTarget<Bitmap>(150, 100) {
                    override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                        toolBar.navigationIcon = BitmapDrawable(mainActivity.resources, resource)
                    }

                    override fun onLoadStarted(placeholder: Drawable?) {
                        super.onLoadStarted(placeholder)
                        // The placeholder and error drawables, either of which may be null,
                        // replace the icon while loading and on failure.
                        toolBar.navigationIcon = placeholder
                    }

                    override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                        super.onLoadFailed(e, errorDrawable)
                        toolBar.navigationIcon = errorDrawable
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        toolBar.menu.clear()
        toolBar.navigationIcon = null
    }

}
