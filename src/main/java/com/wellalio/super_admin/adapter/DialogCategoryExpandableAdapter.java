/*
 * Backs an expandable list of CategoryData groups, each holding a list of Child entries. Groups
 * use the spinner_item layout and children use expandable_child_item, and each row shows only a
 * name. Counts and lookups read categoryList and each group's child list directly, so every
 * group's child list must be non-null.
 */
package com.wellalio.super_admin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.super_admin.data.CategoryData;
import com.wellalio.super_admin.data.Child;

import java.util.ArrayList;

/**
 * Has no view holder, so each bind looks up the row's TextView with findViewById.
 */
public class DialogCategoryExpandableAdapter extends BaseExpandableListAdapter{

    private Context context;
    private ArrayList<CategoryData> categoryList;

    public DialogCategoryExpandableAdapter(BaseActivity baseActivity, ArrayList<CategoryData> categoryData) {
        context = baseActivity;
        this.categoryList = categoryData;

    }

    @Override
    public int getGroupCount() {
        return categoryList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with an empty child list reports 0 children and shows nothing when expanded.
        return categoryList.get(groupPosition).child.size();
    }

    @Override
    public CategoryData getGroup(int groupPosition) {
        return categoryList.get(groupPosition);
    }

    @Override
    public Child getChild(int groupPosition, int childPosition) {
        return categoryList.get(groupPosition).child.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are plain positions, and hasStableIds returning false tells the list
        // not to rely on them across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.spinner_item, null);
        }
        ((TextView) convertView.findViewById(R.id.spinnerTV)).setText(getGroup(groupPosition).name);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.expandable_child_item, null);
        }
        ((TextView) convertView.findViewById(R.id.childTV)).setText(getChild(groupPosition, childPosition).name);
        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so child clicks reach the list's click listener.
        return true;
    }

}
