/*
 * Renders MovieSlot entries as centered, full-width spinner rows. The label depends on the host
 * fragment and on whether a slot has an end time. Drawing the last row asks an
 * AddMovieSlotsTimingsFragment, or under one condition an AddMovieSectionFragment, to load slots.
 * The same adapter serves a customer detail screen, where undated slot rows show a formatted date
 * instead of a title.
 */
package com.wellalio.super_admin.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.fragment.movie.MovieDetailFragment;
import com.wellalio.super_admin.data.moviedata.MovieSlot;
import com.wellalio.super_admin.fragment.movie.AddMovieSectionFragment;
import com.wellalio.super_admin.fragment.movie.AddMovieSlotsTimingsFragment;

import java.util.ArrayList;

public class SingleChoiceMoviesSlotsListAdapter extends ArrayAdapter<MovieSlot> {

    private BaseActivity context;
    private Fragment fragment;
    private ArrayList<MovieSlot> items;


    public SingleChoiceMoviesSlotsListAdapter(BaseActivity context, ArrayList<MovieSlot> items, Fragment fragment) {
        super(context, 0, items);
        this.fragment = fragment;
        this.items = items;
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
        final MovieSlot item = getItem(position);

        TextView labelTV = (TextView) row.findViewById(R.id.spinnerTV);
        // A slot with end_time always shows "time - end_time", such as "10:00 - 12:00". Without
        // one, MovieDetailFragment shows the reformatted slot_date and any other fragment shows
        // title.
        if (fragment instanceof MovieDetailFragment) {
            if (item.end_time != null) {
                labelTV.setText(item.time + " - " + item.end_time);
            } else {
                // Passes the stored pattern yyyy-MM-dd and a display pattern of weekday, month
                // name, day and year, with a trailing space, to the activity's changeDateFormat.
                labelTV.setText(context.changeDateFormat(item.slot_date, "yyyy-MM-dd", "EEE,MMM dd,yyyy "));
            }
        } else {
            if (item.end_time != null) {
                labelTV.setText(item.time + " - " + item.end_time);
            } else {
                labelTV.setText(item.title);
            }
        }
        // Full width, centered text and 10 padding top and bottom set the look of every row this
        // adapter returns.
        labelTV.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        labelTV.setPadding(0, 10, 0, 10);
        labelTV.setGravity(Gravity.CENTER);
        // The check uses the constructor's fragment; a MovieDetailFragment host gets no load call.
        if (position == items.size() - 1) {
            if (fragment instanceof AddMovieSlotsTimingsFragment) {
                ((AddMovieSlotsTimingsFragment) fragment).getMovieSLotsList();
            } else if (fragment instanceof AddMovieSectionFragment) {
                // AddMovieSectionFragment is called only when the last entry has no end_time, that
                // is when it is shown by title and not as a time range.
                if (item.end_time == null) {
                    ((AddMovieSectionFragment) fragment).getMovieSLotsList();
                }
            }
        }
        return row;
    }
}
