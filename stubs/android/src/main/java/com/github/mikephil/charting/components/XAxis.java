// Stand-in for MPAndroidChart 3.0.x XAxis.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    /**
     * The library also has BOTH_SIDED and TOP_INSIDE.
     */
    public enum XAxisPosition { TOP, BOTTOM, BOTTOM_INSIDE }

    private XAxisPosition position = XAxisPosition.TOP;

    public XAxisPosition getPosition() { return position; }
    public void setPosition(XAxisPosition pos) { position = pos; }
}
