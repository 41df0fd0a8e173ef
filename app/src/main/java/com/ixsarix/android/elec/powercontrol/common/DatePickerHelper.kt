/*
 * Drives a three-tab time filter (real-time, day, month) over a layout with start and end date
 * fields and a query button. Selecting a tab runs clickTab, which resets startTime and endTime to
 * a default range, writes them into the text views and fires a callback at once. Tapping a date
 * field hands the matching Calendar and text view to ViewUtil.showDataPicker. The query button
 * reports the shown texts only after DateUtil.checkDate accepts the range. Both callbacks must be
 * set through realTimeCall and dayOrMonthCall before init, because init fires the real-time
 * callback.
 */
package com.ixsarix.android.elec.powercontrol.common

import android.content.Context
import android.support.design.widget.TabLayout
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.bean.TimeType
import com.ixsarix.android.elec.powercontrol.utils.DateUtil
import com.ixsarix.android.elec.powercontrol.utils.ViewUtil
import com.ixsarix.android.elec.powercontrol.widget.RadiusButton

import java.util.Calendar

/**
 * 时间选择器帮助类
 */
class DatePickerHelper(var context: Context, var v_time: View, var tabLayout: TabLayout) {

    /**
     * Both are replaced with new instances on every tab change, so a reference held elsewhere goes
     * stale.
     */
    var startTime: Calendar = Calendar.getInstance()
    var endTime: Calendar = Calendar.getInstance()

    /**
     * Set only by clickTab; it picks the date pattern, whether the end field shows and which
     * callback fires.
     */
    var timeType = TimeType.REAL_TIME
    /**
     * Reading either callback before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var realTimeCallBack: (time: String) -> Unit
    lateinit var dayOrMonthCallBack: (sTim: String, eTime: String, timeType: String) -> Unit

    /**
     * Calling this twice would add a second tab listener, so each selection would run clickTab
     * twice.
     */
    fun init() {

        initListeners()
        initTabLayout(tabLayout)
        clickTab(0)

    }

    //初始化监听事件
    private fun initListeners() {
        //点击起始时间
        (v_time.findViewById(R.id.v_start) as LinearLayout).setOnClickListener {
            showDataPicker(startTime, v_time.findViewById(R.id.tv_start) as TextView)
        }
        //点击结束时间
        (v_time.findViewById(R.id.v_end) as LinearLayout).setOnClickListener {
            showDataPicker(endTime, v_time.findViewById(R.id.tv_end) as TextView)
        }
        //点击查询
        (v_time.findViewById(R.id.btn_query) as RadiusButton).setOnClickListener {
            val sTime = (v_time.findViewById(R.id.tv_start) as TextView).text.toString()
            val eTime = (v_time.findViewById(R.id.tv_end) as TextView).text.toString()

            if (DateUtil.checkDate(startTime, endTime, timeType, context))
                dayOrMonthCallBack(sTime, eTime, timeType)
        }
    }


    private fun showDataPicker(c: Calendar, tv_date: TextView) {
        var oldCalendar = Calendar.getInstance()
        oldCalendar.timeInMillis = c.timeInMillis
        // The completion lambda reads the start text view rather than c, so real-time mode reports
        // only the start date.
        ViewUtil.showDataPicker(context, c, tv_date, timeType, {
            val sTime = (v_time.findViewById(R.id.tv_start) as TextView).text.toString()
            if (TimeType.REAL_TIME == timeType) {
                realTimeCallBack(sTime)
            }
        })
    }

    /**
     * Returns this so both setters can be chained before init.
     */
    fun realTimeCall(call: (time: String) -> Unit): DatePickerHelper {
        realTimeCallBack = call
        return this
    }

    fun dayOrMonthCall(call: (sTim: String, eTime: String, timeType: String) -> Unit): DatePickerHelper {
        dayOrMonthCallBack = call
        return this
    }

    private fun initTabLayout(tabLayout: TabLayout) {
        ViewUtil.initTabLayout(tabLayout, "实时数据", "日数据", "月数据")
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Reselecting the current tab does nothing, so edited dates are kept.
                clickTab(tab.position)
            }
        })
    }

    private fun clickTab(position: Int) {
        var queryEndVisibility = View.GONE
        // Fresh calendars discard any dates picked under the previous tab.
        startTime = Calendar.getInstance()
        endTime = Calendar.getInstance()
        when (position) {
            0 -> timeType = TimeType.REAL_TIME
            1 -> {
                timeType = TimeType.DAY
                queryEndVisibility = View.VISIBLE
                // On March 15 of a non-leap year this gives February 12 to March 14.
                startTime.add(Calendar.DAY_OF_YEAR, -31)
                endTime.add(Calendar.DAY_OF_YEAR, -1)
            }
            2 -> {
                timeType = TimeType.MONTH
                queryEndVisibility = View.VISIBLE
                // On March 15 this gives February of the previous year to February of this year,
                // formatted as yyyy-MM.
                startTime.add(Calendar.MONTH, -13)
                endTime.add(Calendar.MONTH, -1)
            }
        }
        (v_time.findViewById(R.id.v_query_end) as LinearLayout).visibility = queryEndVisibility
        val pattern = getDatePattern()
        val sTime: String = DateUtil.getFormatDate(startTime, pattern)
        val eTime: String = DateUtil.getFormatDate(endTime, pattern)
        (v_time.findViewById(R.id.tv_start) as TextView).text = sTime
        (v_time.findViewById(R.id.tv_end) as TextView).text = eTime
        // Real-time mode reports only the start text; the end field is hidden.
        if (timeType == TimeType.REAL_TIME)
            realTimeCallBack(sTime)
        else
            dayOrMonthCallBack(sTime, eTime, timeType)
    }

    private fun getDatePattern() = if (TimeType.MONTH == timeType) "yyyy-MM" else "yyyy-MM-dd"
}
