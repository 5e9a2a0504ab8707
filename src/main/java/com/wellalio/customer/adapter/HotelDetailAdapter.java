/*
 * Shows hotel search results as rows and opens a hotel's detail screen on tap. Each bind fills in
 * the name, an HTML-rendered address and a price range. Binding the last item calls searchHotelApi
 * on the owning HotelsListFragment. A tap on a row's main layout replaces containermain with a
 * HotelDetailsFragment that carries that hotel's id and data.
 */
package com.wellalio.customer.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.data.HotelData;
import com.wellalio.customer.fragment.ticketDetailsFragments.HotelDetailsFragment;
import com.wellalio.customer.fragment.ticketDetailsFragments.HotelsListFragment;

import java.util.ArrayList;

public class HotelDetailAdapter extends RecyclerView.Adapter<HotelDetailAdapter.CustomHolder> {
    private ArrayList<HotelData> hotelDatas;
    HotelsListFragment fragment;
    BaseActivity context;

    public HotelDetailAdapter(BaseActivity context, ArrayList<HotelData> hotelDatas, HotelsListFragment fragment) {
        this.hotelDatas = hotelDatas;
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public CustomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hotel_detail_item_adapter, parent, false);
        return new CustomHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CustomHolder holder, int position) {
        HotelData data = hotelDatas.get(position);
        holder.hotel_addressTV.setText(context.fromHtml(data.address));
        holder.hotel_nameTV.setText(data.name);
        // Example: currency $ with minAmount 50 and maxAmount 120 gives $50-$120. The currency is
        // repeated before each amount, with no spaces.
        holder.hotel_PriceTV.setText(data.currency + data.minAmount + "-" + data.currency + data.maxAmount);
        // True only for the final position. It runs on every bind of that row, including a rebind
        // after scrolling back, so searchHotelApi can be called more than once for the same end of
        // the list.
        if ((position + 1) == hotelDatas.size()) {
            fragment.searchHotelApi();
        }
    }

    @Override
    public int getItemCount() {
        return hotelDatas.size();
    }

    public class CustomHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView hotel_nameTV, hotel_addressTV, hotel_PriceTV;
        private ImageView hotelIV;
        private RelativeLayout mainRL;

        public CustomHolder(View itemView) {
            super(itemView);
            hotel_nameTV = itemView.findViewById(R.id.hotel_nameTV);
            hotel_addressTV = itemView.findViewById(R.id.hotel_addressTV);
            hotel_PriceTV = itemView.findViewById(R.id.hotel_PriceTV);
            hotelIV = itemView.findViewById(R.id.hotelIV);
            mainRL = itemView.findViewById(R.id.mainRL);
            // One listener per holder. It reads the row position at click time, so a recycled
            // holder opens the hotel it shows now.
            mainRL.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.mainRL:
                    int position = getAdapterPosition();
                    // NO_POSITION means the row has no current item, as while it is being removed,
                    // so the tap is ignored.
                    if (position != RecyclerView.NO_POSITION) {
                        gotoHotelRoomDetailFragment(position);
                    }
                    break;
            }
        }

        private void gotoHotelRoomDetailFragment(int position) {
            Fragment fragment = new HotelDetailsFragment();
            Bundle bundle = new Bundle();
            // The id is stored under its own key as well as inside the parcelable below, so the
            // detail fragment can read either.
            bundle.putInt("id", hotelDatas.get(position).id);
            // HotelData implements Parcelable, so the element is passed to putParcelable as is.
            bundle.putParcelable("hotelData", hotelDatas.get(position));
            fragment.setArguments(bundle);
            // replace removes whatever fragment is in containermain. commit schedules the
            // transaction on the main thread rather than running it at once.
            context.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).commit();
        }
    }

}
