// Plain stand-in for MPAndroidChart's BarChart: holds the data it is given and draws plain bars.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Only plain bars are drawn, each entry in its own slot and scaled to the largest value (at least
 * 1); axes, labels, legend and description are not drawn, and touch, zoom, grouping, visible range
 * and moveViewToX do nothing, unlike the library.
 */
public class BarChart extends View {
    private BarData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis left = new YAxis(), right = new YAxis();
    private final Legend legend = new Legend();
    private Description description = new Description();
    private final Paint paint = new Paint();

    public BarChart(Context context) { super(context); }
    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setData(BarData data) { this.data = data; invalidate(); }
    public BarData getData() { return data; }
    public BarData getBarData() { return data; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return left; }
    public YAxis getAxisRight() { return right; }
    public Legend getLegend() { return legend; }
    public Description getDescription() { return description; }
    public void setDescription(Description d) { description = d; }
    public void setTouchEnabled(boolean b) {}
    public void setPinchZoom(boolean b) {}
    public void setScaleEnabled(boolean b) {}
    public void setDrawBarShadow(boolean b) {}
    public void setDrawGridBackground(boolean b) {}
    public void setDrawValueAboveBar(boolean b) {}
    public void setFitBars(boolean b) {}
    public void setVisibleXRangeMaximum(float f) {}
    public void moveViewToX(float x) {}
    public void groupBars(float fromX, float groupSpace, float barSpace) {}

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) return;
        float max = 1;
        int n = 0;
        for (BarDataSet s : data.getDataSets())
            for (BarEntry e : s.getEntries()) { max = Math.max(max, e.getY()); n++; }
        if (n == 0) return;
        float w = getWidth() / (float) n, h = getHeight();
        int i = 0;
        for (BarDataSet s : data.getDataSets())
            for (int j = 0; j < s.getEntries().size(); j++, i++) {
                paint.setColor(s.getColor(j));
                canvas.drawRect(i * w + w / 4, h - h * s.getEntries().get(j).getY() / max, i * w + 3 * w / 4, h, paint);
            }
    }
}
