/*
 * Fills ListView rows with HotelImageData using the shared hotel price detail layout, showing the
 * image id and hotel name and hiding both price blocks. A row is inflated once by
 * getConvertedView, its views are cached in a tag holder, and the row is reused after that.
 * Reaching the last row calls the owning HotelImageListFragment's getdetails, which ties loading
 * more data to scrolling.
 */
package com.wellalio.super_admin.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.super_admin.data.HotelImageData;
import com.wellalio.super_admin.fragment.hotel.HotelImageListFragment;

import java.util.ArrayList;

public class HotelImageListAdapter extends ArrayAdapter<HotelImageData> {
    /**
     * The same list is also given to the ArrayAdapter superclass, so the row count and the index
     * read here come from one list.
     */
    private ArrayList<HotelImageData> details;

    private HotelImageListFragment fragment;
    public HotelImageListAdapter(BaseActivity activity, ArrayList<HotelImageData> details, HotelImageListFragment fragment) {
        super(activity, R.layout.hotel_price_detail_adapter, details);
        this.details= details;
        this.fragment = fragment;
    }

    @SuppressWarnings({"NullableProblems", "ConstantConditions"})
    @NonNull
    @Override
    public View getView(final int position, View v, @NonNull ViewGroup parent) {

        ViewHolder viewHolder ;
        final View currentView;
        // A recycled row already carries the ViewHolder set as its tag in getConvertedView, so its
        // views are not looked up again.
        if (v == null) {
            viewHolder = new ViewHolder();
            currentView = getConvertedView(parent,viewHolder);
        } else {
            currentView = v;
            viewHolder = (ViewHolder) v.getTag();
        }
        // The labels are written on every bind because the layout is shared with the price list
        // and its default labels fit that screen.
        viewHolder.titleLabelTV.setText(getContext().getString(R.string.hotel_image_id));
        viewHolder.rateLabelTV.setText(getContext().getString(R.string.hotel));
        viewHolder.ratePlanTV.setText(details.get(position).hotelName);
        // The id is turned into text by string concatenation before it is displayed.
        viewHolder.titleTV.setText(""+details.get(position).id);
        viewHolder.totalpriceLL.setVisibility(View.GONE);
        viewHolder.basePriceLL.setVisibility(View.GONE);

        // With 10 items, binding position 9 calls getdetails; this repeats each time that last row
        // is bound again.
        if (position== details.size()-1) {
            fragment.getdetails();
        }
        return currentView;
    }

    private class ViewHolder {
        TextView ratePlanTV,titleLabelTV,titleTV, rateLabelTV;
        LinearLayout basePriceLL, totalpriceLL;
    }

    @NonNull
    private View getConvertedView(ViewGroup parent, ViewHolder holder) {
        View v;
        LayoutInflater vi = LayoutInflater.from(getContext());
        v = vi.inflate(R.layout.hotel_price_detail_adapter, parent, false);
        holder.ratePlanTV = (TextView)v.findViewById(R.id.ratePlanTV);
        holder.titleLabelTV = (TextView)v.findViewById(R.id.titleLabelTV);
        holder.rateLabelTV = (TextView)v.findViewById(R.id.rateLabelTV);
        holder.titleTV = (TextView)v.findViewById(R.id.titleTV);
        holder.basePriceLL = (LinearLayout)v.findViewById(R.id.basePriceLL);
        holder.totalpriceLL = (LinearLayout)v.findViewById(R.id.totalpriceLL);

        // The tag is what lets getView find the cached views when this row is recycled.
        v.setTag(holder);
        return v;
    }
}
