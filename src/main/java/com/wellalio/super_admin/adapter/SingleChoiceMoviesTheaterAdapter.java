/*
 * Shows MovieTheater entries by title as centered, full-width spinner rows. When the last row is
 * rendered, it calls getMovieTheater on the constructor's fragment if that fragment is an
 * AddMovieSlotsFragment. The list in items is the one ArrayAdapter reads, so the last-row test and
 * getItem agree on positions.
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
import com.wellalio.super_admin.data.moviedata.MovieTheater;
import com.wellalio.super_admin.fragment.movie.AddMovieSlotsFragment;

import java.util.ArrayList;

public class SingleChoiceMoviesTheaterAdapter extends ArrayAdapter<MovieTheater> {

    private BaseActivity context;
    private Fragment fragment;
    private ArrayList<MovieTheater> items;


    public SingleChoiceMoviesTheaterAdapter(BaseActivity context, ArrayList<MovieTheater> items, Fragment fragment) {
        super(context, 0, items);
        this.fragment = fragment;
        this.items = items;
        this.context = context;

    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Reuses the recycled row when given; otherwise spinner_item is inflated, since super was
        // given resource id 0.
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            row = inflater.inflate(R.layout.spinner_item, parent, false);
        }
        final MovieTheater item = getItem(position);

        TextView labelTV = (TextView) row.findViewById(R.id.spinnerTV);
        labelTV.setText(item.title);
        // New layout params are set on every call, so a recycled row always ends up full width
        // with the same centered text and 10 padding top and bottom.
        labelTV.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        labelTV.setPadding(0, 10, 0, 10);
        labelTV.setGravity(Gravity.CENTER);
        // Only the last position triggers the call, and any fragment other than
        // AddMovieSlotsFragment gets none.
        if (position == items.size() - 1) {
            if (fragment instanceof AddMovieSlotsFragment) {
                ((AddMovieSlotsFragment) fragment).getMovieTheater();
            }
        }
        return row;
    }
}
