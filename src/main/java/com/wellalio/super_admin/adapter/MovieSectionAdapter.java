/*
 * Shows each MovieSection as a row from super_admin_adapter_movie_slot_layout with title, slot
 * time, seat counts and price. Rows reuse a ViewHolder stored in the view's tag, and binding the
 * final row asks a ShowMovieSectionFragment host to fetch the next batch.
 */
package com.wellalio.super_admin.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.super_admin.data.moviedata.MovieSection;
import com.wellalio.super_admin.fragment.movie.ShowMovieSectionFragment;

import java.util.ArrayList;

public class MovieSectionAdapter extends ArrayAdapter<MovieSection> {
    private ArrayList<MovieSection> details;
    private BaseActivity activity;
    private Fragment fragment;

    public MovieSectionAdapter(BaseActivity context, ArrayList<MovieSection> details, Fragment fragment) {
        // The layout id given to the superclass is 0 because getView inflates its own row.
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
            convertView = inflater.inflate(R.layout.super_admin_adapter_movie_slot_layout, parent, false);

            holder.theaterTV = convertView.findViewById(R.id.theaterTV);
            holder.slotTV = convertView.findViewById(R.id.slotTV);
            holder.seatsTV = convertView.findViewById(R.id.seatsTV);
            holder.titleTV = convertView.findViewById(R.id.titleTV);
            holder.priceTV = convertView.findViewById(R.id.priceTV);
            holder.labelTV = convertView.findViewById(R.id.labelTV);
            holder.slotLabelTV = convertView.findViewById(R.id.slotLabelTV);
            holder.priceLL = convertView.findViewById(R.id.priceLL);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The shared slot layout gets this adapter's labels from string resources through the
        // activity, and the price row is always shown.
        holder.slotLabelTV.setText(activity.getString(R.string.available_seats));
        holder.labelTV.setText(activity.getString(R.string.slot));
        holder.priceLL.setVisibility(View.VISIBLE);

        holder.titleTV.setText(details.get(position).title);
        // Concatenating with "" hands setText a String whatever the field's type, so a numeric
        // count is never taken as a string resource id.
        holder.slotTV.setText(details.get(position).availableSeats+"");
        // theaterTV gets slotTime and seatsTV gets noOfSeats, by position in the shared layout.
        holder.theaterTV.setText(details.get(position).slotTime);
        holder.seatsTV.setText(details.get(position).noOfSeats+"");
        holder.priceTV.setText(details.get(position).price);

        // For 8 sections, binding position 7 calls getMovieSection, again on every rebind of that
        // row; a host of any other type gets no call.
        if(position==details.size()-1){
            if(fragment instanceof ShowMovieSectionFragment){
                ((ShowMovieSectionFragment) fragment).getMovieSection();
            }
        }

        return convertView;
    }

    private class ViewHolder {
        TextView theaterTV, slotTV, seatsTV, titleTV, slotLabelTV, labelTV, priceTV;
        LinearLayout priceLL;
    }
}
