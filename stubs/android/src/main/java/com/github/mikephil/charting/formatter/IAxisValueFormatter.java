// Stand-in for MPAndroidChart 3.0.x IAxisValueFormatter (Java, so Kotlin may override it with any nullability).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
