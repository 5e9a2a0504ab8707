// Plain stand-in for MPAndroidChart's BarDataSet: the entries, a label and bar colours.
package com.github.mikephil.charting.data;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet implements IBarDataSet {
    private final List<BarEntry> entries;
    private final String label;
    private int[] colors = {Color.rgb(140, 234, 255)};

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<BarEntry>() : entries;
        this.label = label;
    }
    public List<BarEntry> getEntries() { return entries; }
    public String getLabel() { return label; }
    public void setColor(int color) { colors = new int[]{color}; }
    public void setColors(int[] colorRes, Context c) {
        colors = new int[colorRes.length];
        for (int i = 0; i < colorRes.length; i++) colors[i] = ContextCompat.getColor(c, colorRes[i]);
    }
    public int getColor(int index) { return colors[index % colors.length]; }
}
