// Plain stand-in for MPAndroidChart's value label formatter.
package com.github.mikephil.charting.formatter;

public interface IValueFormatter {
    String getFormattedValue(float value);
}
