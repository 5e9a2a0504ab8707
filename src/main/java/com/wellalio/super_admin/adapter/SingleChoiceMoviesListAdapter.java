/*
 * Shows MoviesData entries by title as spinner rows. When the last row is drawn, it calls
 * getMovieList on the constructor's fragment if that fragment is an AddMovieTheaterFragment or an
 * AddMovieSlotsFragment. The fragment field is never replaced, so the host passed in decides which
 * screen receives the call.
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
import com.wellalio.super_admin.data.moviedata.MoviesData;
import com.wellalio.super_admin.fragment.movie.AddMovieSlotsFragment;
import com.wellalio.super_admin.fragment.movie.AddMovieTheaterFragment;

import java.util.ArrayList;

public class SingleChoiceMoviesListAdapter extends ArrayAdapter<MoviesData> {

    private BaseActivity context;
    private Fragment fragment;
    private ArrayList<MoviesData> items;


    public SingleChoiceMoviesListAdapter(BaseActivity context, ArrayList<MoviesData> items, Fragment fragment) {
        super(context, 0, items);
        this.fragment = fragment;
        this.items = items;
        this.context = context;

    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A null convertView means no row to reuse, so spinner_item is inflated; a recycled row
        // keeps its earlier text until setText below replaces it.
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            row = inflater.inflate(R.layout.spinner_item, parent, false);
        }
        final MoviesData item = getItem(position);

        TextView labelTV = (TextView) row.findViewById(R.id.spinnerTV);
        // A null title leaves the TextView empty, because TextView treats null text as empty.
        labelTV.setText(item.title);
        labelTV.setPadding(20, 7, 0, 7);
        // items is the list ArrayAdapter reads, so this test matches the adapter's last position.
        if (position == items.size() - 1) {
            if (fragment instanceof AddMovieTheaterFragment) {
                ((AddMovieTheaterFragment) fragment).getMovieList();
            }else if(fragment instanceof AddMovieSlotsFragment){
                ((AddMovieSlotsFragment) fragment).getMovieList();
            }
        }
        return row;
    }
}
