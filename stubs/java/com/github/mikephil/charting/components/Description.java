// Plain stand-in for MPAndroidChart's chart description.
package com.github.mikephil.charting.components;

public class Description {
    public String text = "";
    public void setText(String text) { this.text = text; }
}
