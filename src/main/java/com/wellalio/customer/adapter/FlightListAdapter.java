/*
 * Shows flight search results as rows and pages by calling the fragment's searchFlightApi when the
 * last row is bound. Tapping a row's select label toggles that flight and clears every other
 * flight on the same leg. It then records the chosen id in departID or returnID, where 0 means
 * none chosen. After each toggle every row is rebound so each label matches its flag.
 */
package com.wellalio.customer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.fragment.FlightsListFragment;
import com.wellalio.super_admin.data.FlightData;

import java.util.ArrayList;

/**
 * Lists flights for selection. Selection state is kept on each FlightData.isSelected, departID
 * holds the chosen departure's id and returnID the chosen return's.
 */
public class FlightListAdapter extends RecyclerView.Adapter<FlightListAdapter.CustomHolder> {
    /**
     * departID and returnID start at 0 as int fields, so both legs begin with no flight chosen.
     */
    public int selectedPosition, departID, returnID;
    BaseActivity context;
    private ArrayList<FlightData> flightDatas;
    private FlightsListFragment fragment;
    private boolean isReturn;
    public FlightListAdapter(BaseActivity context, ArrayList<FlightData> flightDatas, FlightsListFragment fragment, boolean isReturn) {
        this.flightDatas = flightDatas;
        this.context = context;
        this.fragment = fragment;
        this.isReturn = isReturn;
    }

    @Override
    public CustomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.flight_list_adapter_layout, parent, false);
        return new CustomHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomHolder holder, int position) {
        FlightData data = flightDatas.get(position);
        // Origin and time are joined with no separator. For example, "LHR" and "09:15 AM" give
        // "LHR09:15 AM"; the destination line works the same way.
        holder.sourceTV.setText(data.origin + context.changeDateFormat(data.departureTime, "yyyy-MM-dd HH:mm:ss", "hh:mm aa"));
        holder.destinationTV.setText(data.destination + context.changeDateFormat(data.arrivalTime, "yyyy-MM-dd HH:mm:ss", "hh:mm aa"));
        holder.priceTV.setText(data.currency + " " + context.extractNumber(data.total_price));
        holder.flightTV.setText("Flight No. : " + data.flightnumber);
        holder.sourceAITV.setText(data.carrier);
        holder.destinationAITV.setText(data.carrier);
        holder.timeTV.setText(data.flightTime);
        // The label is read from the data's isSelected flag, not the holder, so a recycled row
        // shows the right state.
        holder.bookTV.setText(data.isSelected ? context.getString(R.string.selected) : context.getString(R.string.select));
        holder.typeTV.setText(data.isReturn ? context.getString(R.string.return_) : context.getString(R.string.departure));
        // Last item bound: load more flights
        if (position + 1 == flightDatas.size()) {
            // Called on every bind of the last row, including rebinds caused by
            // notifyDataSetChanged after a tap.
            fragment.searchFlightApi();
        }
    }

    @Override
    public int getItemCount() {
        return flightDatas.size();
    }


    public class CustomHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView sourceTV, destinationTV, timeTV, typeTV, sourceAITV, destinationAITV, priceTV, bookTV, flightTV;

        public CustomHolder(View itemView) {
            super(itemView);
            sourceTV = (TextView) itemView.findViewById(R.id.sourceTV);
            destinationTV = (TextView) itemView.findViewById(R.id.destinationTV);
            timeTV = (TextView) itemView.findViewById(R.id.timeTV);
            typeTV = (TextView) itemView.findViewById(R.id.typeTV);
            sourceAITV = (TextView) itemView.findViewById(R.id.sourceAITV);
            destinationAITV = (TextView) itemView.findViewById(R.id.destinationAITV);
            priceTV = (TextView) itemView.findViewById(R.id.priceTV);
            bookTV = (TextView) itemView.findViewById(R.id.bookTV);
            flightTV = (TextView) itemView.findViewById(R.id.flightTV);
            // Only the select label reacts to taps; the rest of the row does not.
            bookTV.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.bookTV:
                    selectedPosition = getAdapterPosition();
                    FlightData tapped = flightDatas.get(getAdapterPosition());
                    // Toggle the clicked flight; every other flight of its kind (departure or
                    // return) is deselected. For example, if row 2 is selected and tapped again,
                    // no flight of that kind stays selected and its ID becomes 0.
                    for (int i = 0; i < flightDatas.size(); i++) {
                        if (flightDatas.get(i).isReturn == tapped.isReturn)
                            flightDatas.get(i).isSelected = (i == getAdapterPosition() && !flightDatas.get(i).isSelected);
                    }

                    // Only the tapped leg's id changes, and tapped.isSelected already holds the
                    // new state set by the loop. For example, tapping an unselected return flight
                    // with id 42 sets returnID to 42 and leaves departID as it was.
                    if (tapped.isReturn) {
                        returnID = tapped.isSelected ? tapped.id : 0;
                    } else if (tapped.isSelected) {
                        departID = tapped.id;
                    } else {
                        departID = 0;
                    }
                    // The loop may have cleared a flag on any row of the same leg, so the whole
                    // list is rebound rather than one item.
                    notifyDataSetChanged();
                    break;
            }
        }
    }
}
