/*
 * Binds bus timing entries into list rows showing name, number and time, and drives endless
 * loading by calling the owning fragment whenever the final row is bound.
 */
package com.wellalio.customer.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.data.BusTimingSlots;
import com.wellalio.super_admin.fragment.bus.BusTimeListFragment;

import java.util.ArrayList;

public class BusTimeListAdapter extends ArrayAdapter<BusTimingSlots> {
    private ArrayList<BusTimingSlots> details = new ArrayList<>();
    private BaseActivity activity;
    private BusTimeListFragment fragment;
    public BusTimeListAdapter(BaseActivity activity, ArrayList<BusTimingSlots> details, BusTimeListFragment fragment) {
        // The same list object is handed to ArrayAdapter, so the row count follows whatever the
        // fragment appends to it before notifying.
        super(activity, 0,details);
        this.details = details;
        this.activity=activity;
        this.fragment=fragment;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        // check if the view already exists and recycle
        View view = convertView;
        // A row is inflated only when no recycled view is offered; the holder stored as the tag
        // lets later binds skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            view = layoutInflater.inflate(R.layout.bus_timing_adapter, parent, false);
            holder.busNameTV=(TextView)view.findViewById(R.id.busNameTV);
            holder.busNumberTV=(TextView)view.findViewById(R.id.busNumberTV);
            holder.busTimeTV=(TextView)view.findViewById(R.id.busTimeTV);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.busNameTV.setText(details.get(position).busName);
        holder.busNumberTV.setText(details.get(position).busNumber);
        // The time is rewritten from HH:mm:ss to the 12-hour hh:mm aa pattern by the activity's
        // helper.
        holder.busTimeTV.setText(activity.changeDateFormat(details.get(position).busTime,"HH:mm:ss","hh:mm aa"));

        // Last row reached: ask the fragment for the next page
        if (position==details.size()-1){
            // With 20 entries, binding position 19 triggers the call; an empty list never binds a
            // row, so it never triggers.
            fragment.getdetails();
        }
        return view;
    }

    private class ViewHolder {
        TextView busNameTV,busNumberTV,busTimeTV;
    }

}
