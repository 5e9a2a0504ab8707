/*
 * Shows BusTimingSlots entries in boat_timing_adapter rows with the bus name, bus number and a
 * departure time reformatted through the activity. Rows are recycled through a ViewHolder tag.
 * Binding the final position calls the fragment's getdetails().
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
import com.wellalio.customer.data.BusTimingSlots;
import com.wellalio.super_admin.fragment.boat.BoatTimeListFragment;

import java.util.ArrayList;

/**
 * <h>BoatTimeListAdapter</h>
 * <p>
 * This class is used as Adapter used for listing to show bus timing details
 */
public class BoatTimeListAdapter extends ArrayAdapter<BusTimingSlots> {

    private ArrayList<BusTimingSlots> details;
    private BaseActivity activity;
    private BoatTimeListFragment fragment;

    public BoatTimeListAdapter(BaseActivity activity, ArrayList<BusTimingSlots> details, BoatTimeListFragment fragment) {
        // The resource passed to the superclass is 0 because this class's getView inflates
        // boat_timing_adapter itself.
        super(activity, 0, details);
        this.details = details;
        this.activity = activity;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.boat_timing_adapter, parent, false);
            vh.busNameTV = convertView.findViewById(R.id.busNameTV);
            vh.busNumberTV = convertView.findViewById(R.id.busNumberTV);
            vh.busTimeTV = convertView.findViewById(R.id.busTimeTV);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.busNameTV.setText(this.details.get(position).busName);
        vh.busNumberTV.setText(this.details.get(position).busNumber);
        // The patterns passed are HH:mm:ss (24-hour) and hh:mm aa (12-hour with marker); under
        // these patterns a stored "14:30:00" reads as "02:30 PM".
        vh.busTimeTV.setText(activity.changeDateFormat(this.details.get(position).busTime, "HH:mm:ss", "hh:mm aa"));
        // Runs on every bind of the last position, including rebinds while scrolling.
        if (position == details.size() - 1)
            fragment.getdetails();
        return convertView;
    }

    private class ViewHolder {
        TextView busNameTV, busNumberTV, busTimeTV;
    }
}
