// Plain stand-in for MPAndroidChart's XAxis.
package com.github.mikephil.charting.components;

/**
 * Position and centred labels are ignored.
 */
public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }
    public void setPosition(XAxisPosition p) {}
    public void setCenterAxisLabels(boolean b) {}
}
