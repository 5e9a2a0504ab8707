// Plain stand-in for MPAndroidChart's axis settings: keeps what it is told.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Grid lines, granularity, label count and line width are ignored here, unlike the library.
 */
public class AxisBase {
    public IAxisValueFormatter formatter;
    public boolean enabled = true;
    public float minimum, maximum;
    public void setEnabled(boolean b) { enabled = b; }
    public void setDrawGridLines(boolean b) {}
    public void setGranularity(float f) {}
    public void setGranularityEnabled(boolean b) {}
    public void setLabelCount(int n) {}
    public void setAxisLineWidth(float f) {}
    public void setAxisMinimum(float f) { minimum = f; }
    public void setAxisMaximum(float f) { maximum = f; }
    public void setValueFormatter(IAxisValueFormatter f) { formatter = f; }
}
