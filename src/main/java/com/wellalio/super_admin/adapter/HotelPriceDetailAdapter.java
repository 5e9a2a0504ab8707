/*
 * Fills ListView rows with HotelPriceDetailData, showing the rate plan type, hotel name, base
 * price and total. A row is inflated once by getConvertedView, its views are cached in a tag
 * holder, and the row is reused after that. Binding the last row calls the owning
 * HotelPriceDetailListFragment's getdetails to load more entries as the user scrolls.
 */
package com.wellalio.super_admin.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.super_admin.data.HotelPriceDetailData;
import com.wellalio.super_admin.fragment.hotel.HotelPriceDetailListFragment;

import java.util.ArrayList;

public class HotelPriceDetailAdapter extends ArrayAdapter<HotelPriceDetailData> {
    private ArrayList<HotelPriceDetailData> details;
    private HotelPriceDetailListFragment fragment;
    private BaseActivity activity;

    public HotelPriceDetailAdapter(BaseActivity activity, ArrayList<HotelPriceDetailData> details, HotelPriceDetailListFragment fragment) {
        super(activity, R.layout.hotel_price_detail_adapter, details);
        this.details= details;
        this.activity = activity;
        this.fragment = fragment;
    }

    @SuppressWarnings({"NullableProblems", "ConstantConditions"})
    @NonNull
    @Override
    public View getView(final int position, View v, @NonNull ViewGroup parent) {

        ViewHolder viewHolder ;
        final View currentView;
        if (v == null) {
            viewHolder = new ViewHolder();
            currentView = getConvertedView(parent,viewHolder);
        } else {
            currentView = v;
            // A recycled row carries the ViewHolder set as its tag in getConvertedView.
            viewHolder = (ViewHolder) v.getTag();
        }
        // The label is set on every bind so the shared layout reads as assigned-to text on this
        // screen.
        viewHolder.labelTV.setText(getContext().getString(R.string.assigned_to));
        viewHolder.ratePlanTV.setText(details.get(position).ratePlanType);
        viewHolder.titleTV.setText(details.get(position).hotelName);
        // Concatenating with a leading space turns the value into text; a base price of 120 shows
        // as " 120", and the total is handled the same way.
        viewHolder.basePriceTV.setText(" "+details.get(position).basePrice);
        viewHolder.totalPriceTV.setText(" "+details.get(position).total);
        // For a list of 5, binding position 4 calls getdetails, and it does so again each time
        // that row is bound.
        if (position== details.size()-1) {
            fragment.getdetails();
        }
        return currentView;
    }

    private class ViewHolder {
        TextView ratePlanTV,labelTV,titleTV,basePriceTV,totalPriceTV;
    }

    @NonNull
    private View getConvertedView(ViewGroup parent, ViewHolder holder) {
        View v;
        LayoutInflater vi = LayoutInflater.from(getContext());
        v = vi.inflate(R.layout.hotel_price_detail_adapter, parent, false);
        holder.ratePlanTV = (TextView)v.findViewById(R.id.ratePlanTV);
        // labelTV is bound to the titleLabelTV view of the shared layout.
        holder.labelTV = (TextView)v.findViewById(R.id.titleLabelTV);
        holder.titleTV = (TextView)v.findViewById(R.id.titleTV);
        holder.basePriceTV = (TextView)v.findViewById(R.id.basePriceTV);
        holder.totalPriceTV = (TextView)v.findViewById(R.id.totalPriceTV);
        v.setTag(holder);
        return v;
    }

    /**
     * View click listener base that keeps a row position given at construction.
     */
    private abstract class OnClick implements View.OnClickListener {
        int position;
        OnClick(int position) {
            this.position = position;
        }
    }
}
