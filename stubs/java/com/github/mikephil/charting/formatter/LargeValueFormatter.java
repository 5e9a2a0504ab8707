// Plain stand-in for MPAndroidChart's LargeValueFormatter: 1500 -> 1.5k.
package com.github.mikephil.charting.formatter;

/**
 * Millions stay in k: 2000000 gives 2000.0k, not the library's m.
 */
public class LargeValueFormatter implements IAxisValueFormatter, IValueFormatter {
    public String getFormattedValue(float v) {
        return Math.abs(v) >= 1000 ? String.format(java.util.Locale.US, "%.1fk", v / 1000f) : String.valueOf((int) v);
    }
}
