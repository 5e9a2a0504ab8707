// Plain stand-in for MPAndroidChart's BarEntry: one x/y value.
package com.github.mikephil.charting.data;

public class BarEntry {
    private final float x, y;
    public BarEntry(float x, float y) { this.x = x; this.y = y; }
    public float getX() { return x; }
    public float getY() { return y; }
}
