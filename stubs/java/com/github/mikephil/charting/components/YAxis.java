// Plain stand-in for MPAndroidChart's YAxis.
package com.github.mikephil.charting.components;

/**
 * Space settings are ignored here.
 */
public class YAxis extends AxisBase {
    public void setSpaceBottom(float f) {}
    public void setSpaceTop(float f) {}
    public void setStartAtZero(boolean b) { if (b) setAxisMinimum(0f); }
}
