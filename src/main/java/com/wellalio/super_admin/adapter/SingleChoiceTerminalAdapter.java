/*
 * Lists HardwareData terminals by title as spinner rows for both admin and customer transport
 * screens. When the last row is drawn, it reads the fragment in the activity's containermain
 * container and calls getTerminalList on it. Six fragment types are handled: the add bus, boat and
 * train screens and the customer bus, train and boat screens. That lookup replaces the fragment
 * given to the constructor.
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
import com.wellalio.customer.fragment.CustomerTrainsFragment;
import com.wellalio.customer.fragment.boat.CustomerBoatFragment;
import com.wellalio.customer.fragment.bus.CustomerbusFragment;
import com.wellalio.super_admin.data.HardwareData;
import com.wellalio.super_admin.fragment.boat.AddBoatFragment;
import com.wellalio.super_admin.fragment.project.AddBusFragment;
import com.wellalio.super_admin.fragment.project.AddTrainFragment;

import java.util.ArrayList;

public class SingleChoiceTerminalAdapter extends ArrayAdapter<HardwareData> {

    private BaseActivity context;
    private Fragment fragment;
    private ArrayList<HardwareData> terminalList;


    public SingleChoiceTerminalAdapter(BaseActivity context, ArrayList<HardwareData> terminalList, Fragment fragment) {
        super(context, 0, terminalList);
        this.fragment = fragment;
        this.terminalList = terminalList;
        this.context = context;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            row = inflater.inflate(R.layout.spinner_item, parent, false);
        }
        final HardwareData item = getItem(position);

        TextView labelTV = (TextView) row.findViewById(R.id.spinnerTV);
        // Only title is shown; a null title leaves the row empty.
        labelTV.setText(item.title);
        labelTV.setPadding(30, 7, 0, 7);
        // terminalList is the list ArrayAdapter reads, so size() - 1 is the last position it can
        // render.
        if (position == terminalList.size() - 1) {
            // Resolving the shown fragment at render time lets one adapter serve any of the six
            // screens without each host passing itself. A null or unlisted fragment matches no
            // branch.
            fragment = context.getSupportFragmentManager().findFragmentById(R.id.containermain);
            if (fragment instanceof AddBusFragment) {
                ((AddBusFragment) fragment).getTerminalList();
            } else if (fragment instanceof AddBoatFragment) {
                ((AddBoatFragment) fragment).getTerminalList();
            } else if (fragment instanceof AddTrainFragment) {
                ((AddTrainFragment) fragment).getTerminalList();
            } else if (fragment instanceof CustomerbusFragment) {
                ((CustomerbusFragment) fragment).getTerminalList();
            } else if (fragment instanceof CustomerTrainsFragment) {
                ((CustomerTrainsFragment) fragment).getTerminalList();
            } else if (fragment instanceof CustomerBoatFragment) {
                ((CustomerBoatFragment) fragment).getTerminalList();
            }
        }
        return row;
    }
}
