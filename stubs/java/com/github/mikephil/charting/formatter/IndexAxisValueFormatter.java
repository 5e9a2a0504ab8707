// Plain stand-in for MPAndroidChart's IndexAxisValueFormatter: x value i gives label i.
package com.github.mikephil.charting.formatter;

import java.util.Arrays;
import java.util.List;

/**
 * Rounds a fractional value to the nearest label, so 1.6 gives label 2, whereas MPAndroidChart
 * gives an empty label for fractions.
 */
public class IndexAxisValueFormatter implements IAxisValueFormatter {
    private final List<String> labels;
    public IndexAxisValueFormatter(String[] labels) { this(Arrays.asList(labels)); }
    public IndexAxisValueFormatter(List<String> labels) { this.labels = labels; }
    public String getFormattedValue(float value) {
        int i = Math.round(value);
        return i >= 0 && i < labels.size() ? labels.get(i) : "";
    }
}
