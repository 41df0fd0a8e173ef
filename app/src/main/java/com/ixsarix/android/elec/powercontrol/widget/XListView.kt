/*
 * Grows a header inside the list by half of each downward drag while the list shows its first row.
 * On release the header either closes or starts a refresh. A footer row starts loading when it is
 * tapped, or when a drag ends with the last row in view. The refreshing and loading flags block a
 * second start until stopRefresh or stopLoadMore clears them, and a running refresh also blocks
 * loading. The header's height lives only in its text view's layout params, which the drag
 * handling and the start and stop calls all write.
 */
package com.ixsarix.android.elec.powercontrol.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

/**
 * A ListView with a pull-to-refresh header and a load-more footer. Pulling the header down past
 * its height and releasing (or calling startRefresh) fires onRefresh; tapping the footer or
 * releasing a drag at the list's end fires onLoadMore. Refresh is on and load-more off by default.
 */
class XListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ListView(context, attrs) {

    interface IXListViewListener {
        fun onRefresh()
        fun onLoadMore()
    }

    private val density = resources.displayMetrics.density
    /**
     * Pull distance that arms a refresh, and also the footer's height: 50 dp, for example 100 px
     * at density 2.
     */
    private val triggerHeight = (50 * density).toInt()
    private val headerText = TextView(context)
    private val footerText = TextView(context)
    private var listener: IXListViewListener? = null
    private var pullRefresh = true
    private var pullLoad = false
    private var refreshing = false
    private var loading = false
    private var topLoadMore = false
    /**
     * Raw Y of the previous touch event; a negative value means there is none yet, so the next
     * event seeds it.
     */
    private var lastY = -1f

    init {
        val header = LinearLayout(context)
        headerText.gravity = Gravity.CENTER
        // Height 0 keeps the header hidden until a drag or startRefresh sets it; added as not
        // selectable, so tapping it is never an item click.
        header.addView(headerText, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0))
        addHeaderView(header, null, false)
        val footer = LinearLayout(context)
        footerText.gravity = Gravity.CENTER
        footerText.text = "查看更多"
        footerText.visibility = GONE
        footerText.setOnClickListener { startLoadMore() }
        // Footer taps reach startLoadMore through the text's own click listener, because the
        // footer row is added as not selectable.
        footer.addView(footerText, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, triggerHeight))
        addFooterView(footer, null, false)
    }

    fun setXListViewListener(l: IXListViewListener) {
        listener = l
    }

    fun setPullRefreshEnable(enable: Boolean) {
        pullRefresh = enable
        // Disabling refresh during a running refresh leaves the header open until stopRefresh
        // closes it.
        if (!enable && !refreshing) setHeaderHeight(0)
    }

    fun setPullLoadEnable(enable: Boolean) {
        pullLoad = enable
        footerText.visibility = if (enable) VISIBLE else GONE
    }

    /** Chat mode: the top pull loads older messages (through onRefresh); there is no footer. */
    fun setTopLoadMore() {
        topLoadMore = true
        pullRefresh = true
        setPullLoadEnable(false)
    }

    /** Shows the refreshing header and calls onRefresh. */
    fun startRefresh() {
        if (refreshing) return
        refreshing = true
        setHeaderHeight(triggerHeight)
        headerText.text = if (topLoadMore) "正在加载..." else "正在刷新..."
        listener?.onRefresh()
    }

    fun stopRefresh(success: Boolean) {
        refreshing = false
        headerText.text = if (success) "" else "刷新失败"
        setHeaderHeight(0)
    }

    fun stopLoadMore() {
        loading = false
        footerText.text = "查看更多"
    }

    private fun startLoadMore() {
        // Loading needs the footer enabled and neither a load nor a refresh already running.
        if (!pullLoad || loading || refreshing) return
        loading = true
        footerText.text = "正在加载..."
        listener?.onLoadMore()
    }

    private fun headerHeight() = headerText.layoutParams.height

    private fun setHeaderHeight(h: Int) {
        // Negative heights, produced by dragging back up past the top, clamp to 0.
        headerText.layoutParams.height = if (h < 0) 0 else h
        headerText.requestLayout()
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (lastY < 0) lastY = ev.rawY
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> lastY = ev.rawY
            MotionEvent.ACTION_MOVE -> {
                val dy = ev.rawY - lastY
                lastY = ev.rawY
                // While the header is open, upward moves also land here so the header can shrink;
                // returning true keeps the list itself from scrolling meanwhile.
                if (pullRefresh && !refreshing && firstVisiblePosition == 0 && (dy > 0 || headerHeight() > 0)) {
                    // The header grows by half the finger travel: a 240 px pull grows it by 120
                    // px, which is past the 100 px trigger at density 2.
                    setHeaderHeight(headerHeight() + (dy / 2).toInt())
                    headerText.text = if (headerHeight() > triggerHeight) "松开刷新" else "下拉刷新"
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                lastY = -1f
                if (!refreshing && headerHeight() > 0) {
                    // Released past the trigger, the header starts a refresh; released short of
                    // it, the header snaps shut.
                    if (headerHeight() > triggerHeight) startRefresh() else setHeaderHeight(0)
                } else if (lastVisiblePosition == count - 1) {
                    // count includes the header and footer rows, so the last visible position here
                    // is the footer.
                    startLoadMore()
                }
            }
        }
        return super.onTouchEvent(ev)
    }
}
