/*
 * Feeds an expandable navigation drawer from a list of DrawerData: each entry becomes a group row
 * with an icon, a name and an expand arrow, and its subCategoryList strings become the child rows.
 * Group rows reuse their views through a ViewHolder stored as the view tag, while child rows look
 * up their single TextView on every call. All group and child ids are 0 and ids are reported as
 * not stable.
 */
package com.wellalio.super_admin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.commondata.DrawerData;

import java.util.ArrayList;

public class NavigationMenuAdapter extends BaseExpandableListAdapter{
    private LayoutInflater mInflater;
    public BaseActivity context;
    private ArrayList<DrawerData> groupList;

    public NavigationMenuAdapter(BaseActivity context, ArrayList<DrawerData> groupList) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.groupList = groupList;
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        // Returns the raw string shown in the child row; both indices must be in range or the list
        // lookup throws.
        return groupList.get(groupPosition).subCategoryList.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public int getChildrenCount(int position) {
        // The child count comes straight from the group's subCategoryList, so a group with an
        // empty list has nothing to expand.
        return groupList.get(position).subCategoryList.size();
    }

    @Override
    public Object getGroup(int position) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public long getGroupId(int position) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupCollapsed(int position) {
        super.onGroupCollapsed(position);
    }

    @Override
    public void onGroupExpanded(int position) {
        super.onGroupExpanded(position);
    }

    @Override
    public View getGroupView(int position, boolean isExpanded, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // First use inflates the row and caches its three views in the tag; recycled views skip
        // the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_drawer, null);
            holder.iconIV = (ImageView)convertView.findViewById(R.id.iconIV);
            holder.groupIV = (ImageView)convertView.findViewById(R.id.groupIV);
            holder.nameTV = (TextView)convertView.findViewById(R.id.nameTV);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DrawerData expandableListItem = groupList.get(position);
        // An item whose is_selected is false gets selected_icon and otherwise gets icon, so both
        // resources must be set to match this mapping.
        if (!expandableListItem.is_selected) {
            holder.iconIV.setImageResource(expandableListItem.selected_icon);
        }else{
            holder.iconIV.setImageResource(expandableListItem.icon);
        }
        holder.nameTV.setText(expandableListItem.name);

        // The arrow follows the expanded state passed in by the list: ic_down when open, ic_next
        // when closed.
        if (isExpanded)
            holder.groupIV.setImageResource(R.mipmap.ic_down);
        else
            holder.groupIV.setImageResource(R.mipmap.ic_next);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.expandable_child_item, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.childTV);
        textView.setText(getChild(groupPosition, childPosition));
        // getDimension returns pixels for the 50dp resource, so the left indent scales with
        // density while the 10 top and bottom are raw pixels.
        float dp = context.getResources().getDimension(R.dimen._50dp);
        textView.setPadding((int)dp, 10, 0, 10);
        return convertView;
    }

    public class ViewHolder {
        TextView nameTV;
        ImageView iconIV,groupIV,iconExpandCollapse;
    }

}
