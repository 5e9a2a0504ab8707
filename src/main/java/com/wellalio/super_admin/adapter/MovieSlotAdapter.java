/*
 * Shows each MovieSlot in the shared slot row layout with its title, slot date and theater title.
 * Recycled rows reuse a ViewHolder kept in the view's tag, and binding the last row asks a
 * ShowMovieSlotFragment host to load more.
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
import com.wellalio.super_admin.data.moviedata.MovieSlot;
import com.wellalio.super_admin.fragment.movie.ShowMovieSlotFragment;

import java.util.ArrayList;

public class MovieSlotAdapter extends ArrayAdapter<MovieSlot> {
    private ArrayList<MovieSlot> details;
    private BaseActivity activity;
    private Fragment fragment;

    public MovieSlotAdapter(BaseActivity context, ArrayList<MovieSlot> details, Fragment fragment) {
        // 0 is passed as the resource id since getView inflates rows itself.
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
            holder.titleTV = convertView.findViewById(R.id.titleTV);
            holder.seatsLL = convertView.findViewById(R.id.seatsLL);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // seatsLL is hidden on every bind, so only the title, date and theater parts of the layout
        // show.
        holder.seatsLL.setVisibility(View.GONE);

        holder.titleTV.setText(details.get(position).title);
        // slot_date and theater_title go into slotTV and theaterTV as given, without formatting.
        holder.slotTV.setText(details.get(position).slot_date);
        holder.theaterTV.setText(details.get(position).theater_title);

        // For 5 slots, position 4 triggers getMovieSlot; scrolling back to that row calls it
        // again.
        if(position==details.size()-1){
            if(fragment instanceof ShowMovieSlotFragment){
                ((ShowMovieSlotFragment) fragment).getMovieSlot();
            }
        }

        return convertView;
    }

    private class ViewHolder {
        TextView theaterTV, slotTV, titleTV;
        LinearLayout seatsLL;
    }
}
