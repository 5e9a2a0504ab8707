// Small working replacement of the SwipeMenuListView library's menu item: id, title, icon, background, width.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
    int id, icon, width;
    String title;
    Drawable background;

    public SwipeMenuItem(Context context) {}
    public void setId(int id) { this.id = id; }
    public int getId() { return id; }
    public void setTitle(String title) { this.title = title; }
    public String getTitle() { return title; }
    public void setIcon(int icon) { this.icon = icon; }
    public void setBackground(Drawable background) { this.background = background; }
    public void setWidth(int width) { this.width = width; }
}
