// Plain stand-in for MPAndroidChart's axis label formatter.
package com.github.mikephil.charting.formatter;

public interface IAxisValueFormatter {
    String getFormattedValue(float value);
}
