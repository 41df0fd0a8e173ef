/*
 * Builds a row from the view_personal_item layout when declared in XML, showing the item_name
 * attribute in its text view and the item_icon drawable in its image view.
 */
package com.ixsarix.android.elec.powercontrol.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ixsarix.android.elec.powercontrol.R

class PersonalItemView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_personal_item, this)

        // indices into R.styleable.PersonalItemView
        val a = context.obtainStyledAttributes(attrs, R.styleable.PersonalItemView)
        // Either attribute may be absent and come back null, which leaves the text empty and the
        // image view with no picture.
        val drawable = a.getDrawable(R.styleable.PersonalItemView_item_icon)
        val name = a.getString(R.styleable.PersonalItemView_item_name)
        val tv_name = findViewById(R.id.tv_name) as TextView
        val iv_icon = findViewById(R.id.iv_icon) as ImageView
        tv_name.text = name
        iv_icon.setImageDrawable(drawable)
        // Recycle only after both attributes have been read.
        a.recycle()
    }
}
