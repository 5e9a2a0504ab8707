/*
 * Binds ClubData table entries into club_table_adapter rows showing the table type, the record id
 * as the table number, the owning club's title, the price and the capacity. Rows are recycled
 * through a ViewHolder tag. Binding the final position calls the fragment's getdetails().
 */
package com.wellalio.super_admin.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.super_admin.data.ClubData;
import com.wellalio.super_admin.fragment.club.ClubTableListFragment;

import java.util.ArrayList;

/**
 * <h>ClubTableListAdapter</h>
 * <p>
 * This class is used as Adapter used for listing to show club table details
 */
public class ClubTableListAdapter extends ArrayAdapter<ClubData> {

    private ArrayList<ClubData> details;
    private ClubTableListFragment fragment;
    private BaseActivity activity;

    /**
     * The list given here backs both ArrayAdapter and the details field, so both see the same
     * entries.
     */
    public ClubTableListAdapter(BaseActivity activity, ArrayList<ClubData> list, ClubTableListFragment clubTableListFragment) {
        super(activity, R.layout.club_table_adapter, list);
        details = list;
        fragment = clubTableListFragment;
        this.activity = activity;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.club_table_adapter, parent, false);
            vh.tableTypeTV = convertView.findViewById(R.id.tableTypeTV);
            vh.titleTV = convertView.findViewById(R.id.titleTV);
            vh.priceTV = convertView.findViewById(R.id.priceTV);
            vh.capacityTV = convertView.findViewById(R.id.capacityTV);
            vh.tableNoTV = convertView.findViewById(R.id.tableNoTV);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.tableTypeTV.setText(details.get(position).tableType);
        // The table number shown is the record id, converted with String.valueOf so setText
        // receives text.
        vh.tableNoTV.setText(String.valueOf(details.get(position).id));
        // The title is read from the nested club object, so every entry must have its club set.
        vh.titleTV.setText(details.get(position).club.title);
        vh.priceTV.setText(details.get(position).price);
        vh.capacityTV.setText(details.get(position).capacity);
        // Runs on every bind of the last position, e.g. position 4 of 5 entries, including rebinds
        // while scrolling.
        if (position == details.size() - 1) {
            fragment.getdetails();
        }

        return convertView;
    }

    private class ViewHolder {
        TextView tableTypeTV, titleTV, capacityTV, tableNoTV, totalPriceTV, priceTV;
    }
}
