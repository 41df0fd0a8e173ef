/*
 * Inflates a fixed row layout into this LinearLayout and fills its name text and icon from the
 * item_name and item_icon attributes of the PersonalItemView styleable.
 */
package com.ixsarix.android.elec.powercontrol.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ixsarix.android.elec.powercontrol.R

class PersonalItemView2(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_personal_item2, this)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PersonalItemView)
        val icon = typedArray.getDrawable(R.styleable.PersonalItemView_item_icon)
        val name = typedArray.getString(R.styleable.PersonalItemView_item_name)
        val tv_name = this.findViewById<View>(R.id.tv_name) as TextView
        val iv_icon = this.findViewById<View>(R.id.iv_icon) as ImageView
        tv_name.text = name
        iv_icon.setImageDrawable(icon)
        // Recycled only after both values are read and applied; a missing attribute leaves null
        // text or a null drawable.
        typedArray.recycle()
    }
}
