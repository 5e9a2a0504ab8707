package com.wellalio.commondata;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of the navigation drawer: its label, icons and the labels of its entries.
 */
public class DrawerData {

    public String name;
    public Integer icon;
    public Integer selected_icon;
    public boolean is_selected;
    public List<String> subCategoryList = new ArrayList<>();
}
