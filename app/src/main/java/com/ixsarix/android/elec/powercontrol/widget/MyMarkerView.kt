package com.ixsarix.android.elec.powercontrol.widget

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.ixsarix.android.elec.powercontrol.bean.MarkerData

/**
 * The chart marker: a dark box above the touched point showing the entry's MarkerData text. Its
 * layout is the platform's one-TextView list item, so the app needs no marker layout of its own.
 */
class MyMarkerView(context: Context) : MarkerView(context, android.R.layout.simple_list_item_1) {

    private val tvContent = findViewById<TextView>(android.R.id.text1)!!

    init {
        val pad = (6 * resources.displayMetrics.density).toInt()
        tvContent.minHeight = 0
        tvContent.minimumHeight = 0
        tvContent.setPadding(pad, pad, pad, pad)
        tvContent.textSize = 12f
        tvContent.setTextColor(Color.WHITE)
        tvContent.setBackgroundColor(0xCC333333.toInt())
    }

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        // Only text: firstText is unimplemented in some beans. Placeholder entries have no data.
        tvContent.text = (e?.data as? MarkerData)?.text ?: ""
        super.refreshContent(e, highlight)
    }

    override fun getOffset(): MPPointF {
        return MPPointF(-(width / 2).toFloat(), -height.toFloat())
    }
}
