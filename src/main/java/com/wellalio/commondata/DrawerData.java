package com.wellalio.commondata;

import java.util.ArrayList;

/**
 * One group of the navigation drawer: its label, icons and the labels of its entries.
 */
public class DrawerData {

    public String name;
    public Integer icon;
    public Integer selected_icon;
    public boolean is_selected;
    public ArrayList<String> subCategoryList = new ArrayList<>();
}
