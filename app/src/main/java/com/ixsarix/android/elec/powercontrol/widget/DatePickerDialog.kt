package com.ixsarix.android.elec.powercontrol.widget

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.widget.DatePicker

/**
 * A spinner-style date picker dialog whose day (and month) columns can be hidden, to pick a month or
 * a year. The month is 0-based, as in Calendar.MONTH.
 */
class DatePickerDialog(context: Context, listener: OnDateSetListener, year: Int, monthOfYear: Int, dayOfMonth: Int) {

    fun interface OnDateSetListener {
        fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int)
    }

    // The Holo theme gives the spinner picker, whose columns have the ids "day", "month", "year".
    private val dialog = android.app.DatePickerDialog(context, android.R.style.Theme_Holo_Light_Dialog,
            { view, y, m, d -> listener.onDateSet(view, y, m, d) }, year, monthOfYear, dayOfMonth)

    fun show() {
        dialog.show()
    }

    fun hideDay() {
        hide("day")
    }

    fun hideMonth() {
        hide("month")
    }

    private fun hide(name: String) {
        val id = Resources.getSystem().getIdentifier(name, "id", "android")
        if (id != 0) dialog.datePicker.findViewById<View>(id)?.visibility = View.GONE
    }
}
