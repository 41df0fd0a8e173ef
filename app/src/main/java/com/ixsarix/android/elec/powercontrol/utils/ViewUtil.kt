/*
 * Gathers view helpers: adding text tabs to a TabLayout, a date picker that writes the chosen date
 * into a TextView, and hiding the soft keyboard. The picker changes the caller's Calendar in
 * place, formats it with a pattern chosen by time type, and only then runs the callback. The
 * callback can therefore read the new date from both the Calendar and the label.
 */
package com.ixsarix.android.elec.powercontrol.utils

import android.app.Activity
import android.content.Context
import android.support.design.widget.TabLayout
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import com.ixsarix.android.elec.powercontrol.bean.TimeType
import com.ixsarix.android.elec.powercontrol.widget.DatePickerDialog

import java.util.Calendar

object ViewUtil {
    fun showToast() {

    }

    fun initTabLayout(tabLayout: TabLayout, vararg titles: String) {

        // Tabs are added in the order the titles are passed.
        for (s in titles) tabLayout.addTab(tabLayout.newTab().setText(s))
    }

    /**
     * * @param c 当前日期
     * * @param tv_date 要显示时间的控件
     */
    fun showDataPicker(context: Context, c: Calendar, tv_date: TextView, timeType: String, callback: () -> Unit) {
        // The dialog opens on c's current year, month and day. On confirm, c is changed before it
        // is formatted, so the caller's Calendar already holds the new date when the callback
        // runs.
        val dialog = DatePickerDialog(context, DatePickerDialog.OnDateSetListener { _, startYear, startMonthOfYear, startDayOfMonth ->
            c.set(Calendar.YEAR, startYear)
            c.set(Calendar.MONTH, startMonthOfYear)
            c.set(Calendar.DAY_OF_MONTH, startDayOfMonth)
            // A timeType other than the four named ones keeps this day pattern.
            var pattern = "yyyy-MM-dd"
            when (timeType) {
                TimeType.REAL_TIME -> {
                    pattern = "yyyy-MM-dd"
                }
                TimeType.DAY -> {
                    pattern = "yyyy-MM-dd"
                }
                TimeType.MONTH -> {
                    pattern = "yyyy-MM"
                }
                TimeType.YEAR -> {
                    pattern = "yyyy"
                }
            }
            tv_date.text = DateUtil.getFormatDate(c, pattern)
            callback.invoke()
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE))
        dialog.show()
        // These choices match the shorter patterns above: MONTH hides the day field, and YEAR
        // hides both the day and the month fields.
        if (timeType == TimeType.MONTH) {
            dialog.hideDay()
        } else if (timeType == TimeType.YEAR) {
            dialog.hideDay()
            dialog.hideMonth()
        }
    }

    fun closeKeyboard(activity: Activity) {
        //关闭输入法
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // A focused view is needed to get a window token, and without this check currentFocus
        // could be null.
        if (imm.isActive && activity.currentFocus != null) {
            imm.hideSoftInputFromWindow(activity.currentFocus.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }
}
