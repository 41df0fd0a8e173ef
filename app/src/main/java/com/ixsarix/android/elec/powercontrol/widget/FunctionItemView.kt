/*
 * Compound view that inflates view_function_item into itself and fills its title, subtitle and
 * icon from the fiv_title, fiv_subtitle and fiv_icon XML attributes. Its only constructor takes an
 * AttributeSet, so it is built by inflation from layout XML.
 */
package com.ixsarix.android.elec.powercontrol.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.ixsarix.android.elec.powercontrol.R

class FunctionItemView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_function_item, this)

        // indices into R.styleable.FunctionItemView
        val a = context.obtainStyledAttributes(attrs, R.styleable.FunctionItemView)
        // A missing attribute yields null.
        val drawable = a.getDrawable(R.styleable.FunctionItemView_fiv_icon)
        val title = a.getString(R.styleable.FunctionItemView_fiv_title)
        val subTitle = a.getString(R.styleable.FunctionItemView_fiv_subtitle)
        // These lookups work only because the inflate above attached the layout's children to this
        // view.
        val tv_title = findViewById(R.id.tv_title) as TextView
        val tv_subTitle = findViewById(R.id.tv_subTitle) as TextView
        val iv_icon = findViewById(R.id.iv_icon) as ImageView
        tv_title.text = title
        tv_subTitle.text = subTitle
        iv_icon.setImageDrawable(drawable)
        // The TypedArray is recycled after all three attributes have been read, because it must
        // not be read after recycle.
        a.recycle()

    }
}
