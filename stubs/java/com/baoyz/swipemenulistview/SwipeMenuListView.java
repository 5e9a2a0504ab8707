// Small working replacement of the SwipeMenuListView library: each row shows, after its own view, the menu items the
// creator builds (no swipe gesture: the items stay visible); tapping one fires the menu item listener.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Rows are rebuilt on every getView and never recycled here, since convertView is dropped and one
 * ignored view type is reported; the library reuses row views.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator creator;
    private OnMenuItemClickListener listener;

    public SwipeMenuListView(Context context) { super(context); }
    public SwipeMenuListView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setMenuCreator(SwipeMenuCreator creator) { this.creator = creator; }
    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) { this.listener = listener; }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    private class MenuAdapter implements ListAdapter {
        final ListAdapter inner;
        MenuAdapter(ListAdapter inner) { this.inner = inner; }

        public View getView(final int position, View convertView, ViewGroup parent) {
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            View content = inner.getView(position, null, row);
            row.addView(content, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            final SwipeMenu menu = new SwipeMenu(inner.getItemViewType(position));
            if (creator != null) creator.create(menu);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItem(i);
                TextView b = new TextView(getContext());
                b.setGravity(Gravity.CENTER);
                b.setText(item.title);
                b.setContentDescription(item.title != null ? item.title : "menu " + item.id);
                if (item.icon != 0) b.setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0);
                if (item.background != null) b.setBackground(item.background);
                final int index = i;
                b.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        // The listener's return value is ignored, as no menu ever opens or closes
                        // here; in the library, false closes the menu.
                        if (listener != null) listener.onMenuItemClick(position, menu, index);
                    }
                });
                row.addView(b, new LinearLayout.LayoutParams(item.width > 0 ? item.width : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
            return row;
        }

        public int getCount() { return inner.getCount(); }
        public Object getItem(int p) { return inner.getItem(p); }
        public long getItemId(int p) { return inner.getItemId(p); }
        public boolean hasStableIds() { return inner.hasStableIds(); }
        public int getItemViewType(int p) { return IGNORE_ITEM_VIEW_TYPE; }
        public int getViewTypeCount() { return 1; }
        public boolean isEmpty() { return inner.isEmpty(); }
        public boolean areAllItemsEnabled() { return inner.areAllItemsEnabled(); }
        public boolean isEnabled(int p) { return inner.isEnabled(p); }
        public void registerDataSetObserver(DataSetObserver o) { inner.registerDataSetObserver(o); }
        public void unregisterDataSetObserver(DataSetObserver o) { inner.unregisterDataSetObserver(o); }
    }
}
