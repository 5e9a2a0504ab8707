// Small working replacement of the SwipeMenuListView library's menu: the items one row offers.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    private final List<SwipeMenuItem> items = new ArrayList<>();
    private final int viewType;

    public SwipeMenu(int viewType) { this.viewType = viewType; }
    public void addMenuItem(SwipeMenuItem item) { items.add(item); }
    public List<SwipeMenuItem> getMenuItems() { return items; }
    public SwipeMenuItem getMenuItem(int index) { return items.get(index); }
    public int getViewType() { return viewType; }
}
