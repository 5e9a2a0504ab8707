package com.wellalio.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Helpers for lists shown inside a scrolling layout, where a ListView would otherwise show one row.
 */
public class ListUtil {

    /**
     * Sets the list's height to the measured height of all its rows and dividers, plus extra pixels.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView, int extra) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null)
            return;
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                listView.getWidth() > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, listView);
            row.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1) + extra;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
