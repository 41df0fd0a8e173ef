// Stand-in for SlideDateTimePicker: show() opens the platform DatePickerDialog, then TimePickerDialog, and gives the
// chosen date and time to the listener.
package com.github.jjobes.slidedatetimepicker;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;
import android.widget.TimePicker;
import java.util.Calendar;
import java.util.Date;

public class SlideDateTimePicker {
    private final Builder builder;

    private SlideDateTimePicker(Builder builder) { this.builder = builder; }

    public void show() {
        PickerFragment f = new PickerFragment();
        f.listener = builder.listener;
        f.calendar.setTime(builder.initialDate == null ? new Date() : builder.initialDate);
        f.show(builder.fm, "SlideDateTimePicker");
    }

    public static class Builder {
        private final FragmentManager fm;
        private SlideDateTimeListener listener;
        private Date initialDate;

        public Builder(FragmentManager fm) { this.fm = fm; }

        public Builder setListener(SlideDateTimeListener listener) { this.listener = listener; return this; }
        public Builder setInitialDate(Date date) { initialDate = date; return this; }
        public SlideDateTimePicker build() { return new SlideDateTimePicker(this); }
    }

    /** The date dialog; picking a date opens the time dialog, whose result goes to the listener. */
    public static class PickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        SlideDateTimeListener listener;
        final Calendar calendar = Calendar.getInstance();

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            calendar.set(year, month, day);
            Activity activity = getActivity();
            // Cancelling either platform dialog here tells the listener nothing.
            if (activity == null || listener == null) return;
            new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                @Override public void onTimeSet(TimePicker v, int hour, int minute) {
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, minute);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    listener.onDateTimeSet(calendar.getTime());
                }
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
        }
    }
}
