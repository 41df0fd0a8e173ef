// Stand-in for SlideDateTimePicker's SlideDateTimeListener.
package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

public abstract class SlideDateTimeListener {
    /**
     * This stub has no onDateTimeCancel, which the library's listener offers for a dismissed
     * dialog.
     */
    public abstract void onDateTimeSet(Date date);
}
