/*
 * Converts between dates, calendars and display strings for report screens, and checks query
 * ranges before they are used. All formatting goes through getFormatDate, which builds a new
 * SimpleDateFormat in the default locale and time zone on every call. The pattern is picked from a
 * TimeType constant for daily, monthly or yearly views. checkDate shows a long toast and returns
 * false on the first rule that is broken.
 */
package com.ixsarix.android.elec.powercontrol.utils

import android.content.Context
import android.widget.Toast
import com.ixsarix.android.elec.powercontrol.bean.TimeType
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object DateUtil {
    fun getCurrentDateStr(): String {
        return getFormatDate(Date(), "yyyy-MM-dd HH:mm:ss")
    }

    /**
     * Splits a minute count into whole hours and zero-padded minutes, dropping any fraction: 135.5
     * gives 2 and 15, so "2:15", and 65 gives "1:05".
     */
    fun getDateTimeByMin(value: Float): String {
        val h = (value / 60).toInt()
        val m = (value - h * 60).toInt()
        val hStr = String.format("%d", h)
        val mStr = String.format("%02d", m)
        return hStr + ":" + mStr
    }

    /**
     * parse throws ParseException when time does not match format.
     */
    fun getDate(time: String, format: String): Date? {
        val simpleDateFormat = SimpleDateFormat(format)
        return simpleDateFormat.parse(time)
    }

    fun checkDate(startTime: Calendar, endTime: Calendar, timeType: String, context: Context): Boolean {
        if (startTime.after(endTime)) {
            Toast.makeText(context, "开始时间不能大于结束时间", Toast.LENGTH_LONG).show()
            return false
        }
        // Works on a copy so that add does not move the caller's startTime. For DAY, an end
        // exactly 31 days after the start passes and an end 32 days after fails. Any other type is
        // checked only for order.
        val tmp = Calendar.getInstance()
        tmp.timeInMillis = startTime.timeInMillis
        if (timeType == TimeType.DAY) {
            tmp.add(Calendar.DAY_OF_YEAR, 31)
            if (tmp.before(endTime)) {//开始时间的31天之后在结束时间之前
                Toast.makeText(context, "时间间隔不应超过31天", Toast.LENGTH_LONG).show()
                return false
            }
        } else if (timeType == TimeType.MONTH) {
            tmp.add(Calendar.MONTH, 12)
            if (tmp.before(endTime)) {
                //开始时间的12个月之后在结束时间之前
                Toast.makeText(context, "时间间隔不应超过12月", Toast.LENGTH_LONG).show()
                return false
            }
        }
        return true
    }

    fun getYesterday(): Calendar {
        val c = Calendar.getInstance()
        c.add(Calendar.DAY_OF_YEAR, -1)
        return c
    }

    /**
     * Shortens a report date to an axis label. A time part in HH:mm:ss loses its seconds, a
     * five-character time is kept as is, a date without a space keeps its last dash-separated
     * field, and text with neither a space nor a dash gives an empty label.
     */
    fun getDateXAxis(reportDate: String): String {
        val arr = reportDate.split(" ")
        return if (arr.size > 1) {
            var t = arr[arr.size - 1]
            if (t.length > 5) {
                t = t.substring(0, t.length - 3)
            }
            t
        } else {
            val a = reportDate.split("-")
            if (a.size > 1)
                a[a.size - 1]
            else
                ""
        }
    }

    fun getFormatDate(calendar: Calendar, pattern: String): String {
        return getFormatDate(calendar.time, pattern)
    }

    fun getFormatDate(date: Date, pattern: String): String {
        val format = SimpleDateFormat(pattern)
        return format.format(date)
    }

    /**
     * REAL_TIME and DAY both format to a full day. A type that matches none of the four leaves the
     * pattern empty.
     */
    fun getFormatDateWithTimeType(date: Calendar, timeType: String): String {
        var pattern = ""
        if (timeType == TimeType.REAL_TIME) {
            pattern = "yyyy-MM-dd"
        } else if (timeType == TimeType.DAY) {
            pattern = "yyyy-MM-dd"
        } else if (timeType == TimeType.MONTH) {
            pattern = "yyyy-MM"
        } else if (timeType == TimeType.YEAR) {
            pattern = "yyyy"
        }
        return getFormatDate(date, pattern)
    }
}
