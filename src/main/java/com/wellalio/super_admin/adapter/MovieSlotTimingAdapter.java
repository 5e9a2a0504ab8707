/*
 * Shows each MovieSlotTiming in super_admin_adapter_movie_theater_layout as a title with start and
 * end times. Binding the last row asks a ShowMovieSlotTimingFragment host to load more. Each row's
 * views are found once and kept in a ViewHolder in the view's tag.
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
import com.wellalio.super_admin.data.moviedata.MovieSlotTiming;
import com.wellalio.super_admin.fragment.movie.ShowMovieSlotTimingFragment;

import java.util.ArrayList;

public class MovieSlotTimingAdapter extends ArrayAdapter<MovieSlotTiming> {
    private ArrayList<MovieSlotTiming> details;
    private BaseActivity activity;
    private Fragment fragment;

    public MovieSlotTimingAdapter(BaseActivity context, ArrayList<MovieSlotTiming> details, Fragment fragment) {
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
            // This is the theater row layout; its three label views are relabelled below so the
            // columns read as title, start time and end time.
            convertView = inflater.inflate(R.layout.super_admin_adapter_movie_theater_layout, parent, false);

            holder.theaterTV = convertView.findViewById(R.id.theaterTV);
            holder.movieTV = convertView.findViewById(R.id.movieTV);
            holder.labelTV = convertView.findViewById(R.id.labelTV);
            holder.seatsTV = convertView.findViewById(R.id.seatsTV);
            holder.slotStartTV = convertView.findViewById(R.id.slotStartTV);
            holder.slotEndTV = convertView.findViewById(R.id.slotEndTV);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.theaterTV.setText(details.get(position).title);
        // time goes into movieTV and endTime into seatsTV, beside the Start Time and End Time
        // labels set just after.
        holder.movieTV.setText(details.get(position).time);
        holder.seatsTV.setText(details.get(position).endTime);
        // The labels are fixed English text, not string resources, and are set on every bind.
        holder.labelTV.setText("Title");
        holder.slotStartTV.setText("Start Time");
        holder.slotEndTV.setText("End Time");

        // For 3 timings, binding position 2 calls getMovieSlotTiming, and again on every rebind of
        // that row; other hosts get no call.
        if(position==details.size()-1){
            if(fragment instanceof ShowMovieSlotTimingFragment){
                ((ShowMovieSlotTimingFragment) fragment).getMovieSlotTiming();
            }
        }

        return convertView;
    }

    private class ViewHolder {
        TextView theaterTV, movieTV, seatsTV, labelTV, slotStartTV, slotEndTV;
    }
}
