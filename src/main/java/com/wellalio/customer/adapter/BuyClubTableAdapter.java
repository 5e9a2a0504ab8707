/*
 * Serves one of two radio-button lists from a single adapter: club tables with price and capacity,
 * or movie show slots with a time range. The mode depends only on whether the stored fragment is a
 * BuyTicketsFragment. getView, the view holder setup and getCount all branch on that same test, so
 * the inflated layout and the list being counted agree. Radio buttons only mirror each item's
 * isSelected flag; this adapter sets no click handling, so the flag must be changed elsewhere
 * before a refresh.
 */
package com.wellalio.customer.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.fragment.BuyTicketsFragment;
import com.wellalio.customer.fragment.movie.MovieDetailFragment;
import com.wellalio.super_admin.data.ClubData;
import com.wellalio.super_admin.data.moviedata.MovieSlotTiming;

import java.util.ArrayList;

public class BuyClubTableAdapter extends ArrayAdapter<ClubData> {
    private Fragment fragment;
    private BaseActivity context;
    private ArrayList<ClubData> clubDatas = new ArrayList<>();
    private ArrayList<MovieSlotTiming> movieSlotTimings = new ArrayList<>();
    /**
     * 0 shows the table price; any other value shows the free label and hides the price row.
     */
    private int type;

    public BuyClubTableAdapter(BaseActivity context, ArrayList<ClubData> clubDatas, Fragment fragment, int type) {
        // No list is given to ArrayAdapter, so its own list stays empty and the row count comes
        // only from the overridden getCount.
        super(context, R.layout.buy_club_table_adapter_layout);
        this.clubDatas = clubDatas;
        this.context = context;
        this.fragment = fragment;
        this.type = type;
    }

    /**
     * Here clubDatas stays empty and type stays 0; which list is shown still depends on the
     * fragment type test, not on which constructor ran.
     */
    public BuyClubTableAdapter(ArrayList<MovieSlotTiming> movieSlotTimings, BaseActivity context, MovieDetailFragment fragment) {
        super(context, R.layout.slot_time_list_layout);
        this.movieSlotTimings = movieSlotTimings;
        this.context = context;
        this.fragment = fragment;
    }


    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        // check if the view already exists and recycle
        View view = convertView;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            // In slot mode the time label and radio button reuse the tableTypeTV and tableRB
            // holder fields, while priceTV, capacityTV and priceLL stay null.
            if (fragment instanceof BuyTicketsFragment) {
                view = layoutInflater.inflate(R.layout.buy_club_table_adapter_layout, parent, false);
                holder.priceTV = (TextView) view.findViewById(R.id.priceTV);
                holder.capacityTV = (TextView) view.findViewById(R.id.capacityTV);
                holder.tableTypeTV = (TextView) view.findViewById(R.id.tableTypeTV);
                holder.tableRB = (RadioButton) view.findViewById(R.id.tableRB);
                holder.priceLL = (LinearLayout) view.findViewById(R.id.priceLL);
            } else {
                view = layoutInflater.inflate(R.layout.slot_time_list_layout, parent, false);
                holder.tableTypeTV = (TextView) view.findViewById(R.id.timeTV);
                holder.tableRB = (RadioButton) view.findViewById(R.id.timeRB);

            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (fragment instanceof BuyTicketsFragment) {
            ClubData clubData = clubDatas.get(position);
            if(type==0){
                holder.priceTV.setText(clubData.price);
                holder.priceLL.setVisibility(View.VISIBLE);
            }
            else{
                // The text is set even though its row is hidden, so a recycled row never keeps a
                // price from the item it showed before.
                holder.priceTV.setText(context.getString(R.string.free));
                holder.priceLL.setVisibility(View.GONE);
            }
            holder.capacityTV.setText(clubData.capacity);
            holder.tableTypeTV.setText(clubData.tableType);
            holder.tableRB.setChecked(clubData.isSelected);
        } else {
            MovieSlotTiming movieData = movieSlotTimings.get(position);
            // Both ends go from HH:mm:ss to hh:mm a and are joined with " - " on one line.
            holder.tableTypeTV.setText(context.changeDateFormat(movieData.time, "HH:mm:ss", "hh:mm a") + " - " + context.changeDateFormat(movieData.endTime, "HH:mm:ss", "hh:mm a"));
            holder.tableRB.setChecked(movieData.isSelected);

        }

        return view;
    }

    @Override
    public int getCount() {
        // An adapter built with club data but a fragment that is not a BuyTicketsFragment counts
        // the empty movieSlotTimings and shows no rows.
        if (fragment instanceof BuyTicketsFragment) {
            return clubDatas.size();
        } else {
            return movieSlotTimings.size();
        }
    }

    private class ViewHolder {
        TextView priceTV, capacityTV, tableTypeTV;
        RadioButton tableRB;
        LinearLayout priceLL;
    }
}
