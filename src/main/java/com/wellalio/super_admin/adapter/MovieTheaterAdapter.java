/*
 * Shows each MovieTheater as a row with its title, the title of its linked movie and its total
 * seats. Binding the last row asks a ShowMovieTheaterListFragment host for more theaters. Views
 * are found once per inflated row and kept in a ViewHolder in the tag.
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
import com.wellalio.super_admin.data.moviedata.MovieTheater;
import com.wellalio.super_admin.fragment.movie.ShowMovieTheaterListFragment;

import java.util.ArrayList;

public class MovieTheaterAdapter extends ArrayAdapter<MovieTheater> {
    private ArrayList<MovieTheater> details;
    private BaseActivity activity;
    private Fragment fragment;

    public MovieTheaterAdapter(BaseActivity context, ArrayList<MovieTheater> details, Fragment fragment) {
        // 0 is passed as the resource id because getView inflates its own row.
        super(context, 0, details);
        this.details = details;
        this.activity = context;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.super_admin_adapter_movie_theater_layout, parent, false);

            holder.theaterTV = convertView.findViewById(R.id.theaterTV);
            holder.movieTV = convertView.findViewById(R.id.movieTV);
            holder.seatsTV = convertView.findViewById(R.id.seatsTV);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.theaterTV.setText(details.get(position).title);
        // A theater with no movie gets an empty string, which also clears text left in a recycled
        // row.
        holder.movieTV.setText(details.get(position).movie!=null?details.get(position).movie.title:"");
        holder.seatsTV.setText(details.get(position).total_seats);

        // For 12 theaters, binding position 11 calls getMovieTheater, and it is called again each
        // time that row is rebound.
        if(position==details.size()-1){
            if(fragment instanceof ShowMovieTheaterListFragment){
                ((ShowMovieTheaterListFragment) fragment).getMovieTheater();
            }
        }

        return convertView;
    }

    private class ViewHolder {
        TextView theaterTV, movieTV, seatsTV;
    }
}
