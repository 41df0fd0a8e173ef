// Stand-in for MPAndroidChart 3.0.x YAxis (only inherited members are used).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
