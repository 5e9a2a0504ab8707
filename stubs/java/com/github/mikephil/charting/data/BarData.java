// Plain stand-in for MPAndroidChart's BarData: the data sets of a bar chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Formatter and highlight settings are ignored here, and a set that is not a BarDataSet throws
 * ClassCastException.
 */
public class BarData {
    private final List<BarDataSet> sets = new ArrayList<>();
    private float barWidth = 0.85f;

    public BarData(IBarDataSet... sets) { this(Arrays.asList(sets)); }
    public BarData(List<IBarDataSet> sets) { for (IBarDataSet s : sets) this.sets.add((BarDataSet) s); }
    public List<BarDataSet> getDataSets() { return sets; }
    public void setBarWidth(float w) { barWidth = w; }
    public float getBarWidth() { return barWidth; }
    public float getGroupWidth(float groupSpace, float barSpace) { return sets.size() * (barWidth + barSpace) + groupSpace; }
    public void setValueFormatter(IValueFormatter f) {}
    public void setHighlightEnabled(boolean b) {}
}
