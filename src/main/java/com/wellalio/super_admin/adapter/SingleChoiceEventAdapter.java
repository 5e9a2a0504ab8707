/*
 * Fills spinner rows from EventsData, labelling each with its title and, when one is present, its
 * flight number. When the last row is drawn, it looks up the fragment currently in the
 * containermain container. It then calls that fragment's own loading method, which differs for the
 * hardware, club table and two hotel screens. The fragment field starts as the constructor
 * argument but is overwritten by that lookup.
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
import com.wellalio.customer.data.EventsData;
import com.wellalio.super_admin.fragment.club.AddClubTableFragment;
import com.wellalio.super_admin.fragment.hardware.AssignHardwareFragment;
import com.wellalio.super_admin.fragment.hotel.AddHotelImageFragment;
import com.wellalio.super_admin.fragment.hotel.AddHotelPriceDetails;

import java.util.ArrayList;

public class SingleChoiceEventAdapter extends ArrayAdapter<EventsData> {

    private BaseActivity context;
    private Fragment fragment;
    private ArrayList<EventsData> eventsDatas;


    public SingleChoiceEventAdapter(BaseActivity context, ArrayList<EventsData> eventsDatas, Fragment fragment) {
        super(context, 0, eventsDatas);
        this.fragment = fragment;
        this.eventsDatas = eventsDatas;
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
        TextView labelTV = (TextView) row.findViewById(R.id.spinnerTV);
        labelTV.setPadding(20, 7, 0, 7);
        final EventsData item = getItem(position);
        // Title "A" with flightnumber "X1" gives "A X1"; a null or empty flightnumber shows the
        // title alone.
        if ((item.flightnumber != null) && (!item.flightnumber.isEmpty())) {
            labelTV.setText(item.title + " " + item.flightnumber);
        } else {
            labelTV.setText(item.title);
        }
        // items and the ArrayAdapter share one list, so size() - 1 is the last index getView is
        // asked for.
        if (position == eventsDatas.size() - 1) {
            // Reads the fragment from the activity's container instead of the constructor
            // argument, so the call reaches whichever screen is showing. A null result or an
            // unlisted fragment type matches no branch and nothing is called.
            fragment = context.getSupportFragmentManager().findFragmentById(R.id.containermain);
            if (fragment instanceof AssignHardwareFragment) {
                ((AssignHardwareFragment) fragment).getModelListApi();
            } else if (fragment instanceof AddClubTableFragment) {
                ((AddClubTableFragment) fragment).getClubList();
            } else if (fragment instanceof AddHotelImageFragment) {
                ((AddHotelImageFragment) fragment).getHotels();
            } else if (fragment instanceof AddHotelPriceDetails) {
                ((AddHotelPriceDetails) fragment).getHotels();
            }
        }
        return row;
    }
}
