// Stand-in for MPAndroidChart 3.0.x IValueFormatter (without the view-port parameter).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;

public interface IValueFormatter {
    String getFormattedValue(float value, Entry entry, int dataSetIndex);
}
