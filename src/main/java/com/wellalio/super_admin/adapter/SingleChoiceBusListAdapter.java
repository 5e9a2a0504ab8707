/*
 * Supplies spinner rows for a list of BusData, each labelled busNo/title. Drawing the last row
 * serves as a cue to ask an AddBusTimeFragment for its bus list. ArrayAdapter keeps the same list
 * object that is stored in items, so items.size() matches the adapter's count.
 */
package com.wellalio.super_admin.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.data.BusData;
import com.wellalio.super_admin.fragment.bus.AddBusTimeFragment;

import java.util.ArrayList;

public class SingleChoiceBusListAdapter extends ArrayAdapter<BusData> {

    private BaseActivity context;
    private Fragment fragment;
    private ArrayList<BusData> items;


    public SingleChoiceBusListAdapter(BaseActivity context, ArrayList<BusData> items, Fragment fragment) {
        super(context, 0, items);
        this.fragment = fragment;
        this.items = items;
        this.context = context;

    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Reuses a recycled row when one is given; otherwise it inflates spinner_item, because the
        // resource id passed to super is 0.
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            row = inflater.inflate(R.layout.spinner_item, parent, false);
        }
        final BusData item = getItem(position);

        TextView labelTV = (TextView) row.findViewById(R.id.spinnerTV);
        // For example, busNo "12" and title "Express" give "12/Express".
        labelTV.setText(item.busNo + "/" + item.title);
        labelTV.setPadding(30, 7, 0, 7);
        // Reaching the last position is the only trigger. The fragment from the constructor is
        // checked as is, and any other fragment type gets no call.
        if (position == items.size() - 1) {
            if (fragment instanceof AddBusTimeFragment) {
                ((AddBusTimeFragment) fragment).getBusList();
            }
        }
        return row;
    }
}
