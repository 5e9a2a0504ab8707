// Plain stand-in for MPAndroidChart's Legend: settings only.
package com.github.mikephil.charting.components;

/**
 * Every setting is ignored here and no legend is drawn.
 */
public class Legend {
    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }
    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }
    public enum LegendOrientation { HORIZONTAL, VERTICAL }
    public void setWordWrapEnabled(boolean b) {}
    public void setVerticalAlignment(LegendVerticalAlignment a) {}
    public void setHorizontalAlignment(LegendHorizontalAlignment a) {}
    public void setOrientation(LegendOrientation o) {}
    public void setDrawInside(boolean b) {}
    public void setYOffset(float f) {}
    public void setXEntrySpace(float f) {}
    public void setYEntrySpace(float f) {}
    public void setTextSize(float f) {}
}
