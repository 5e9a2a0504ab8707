/*
 * Supplies airport suggestions to an auto-complete view, holding the full list in resultList and
 * the currently shown subset in mFilteredSuggestionList. getCount, getItem and getView read only
 * the subset. The Filter from getFilter rebuilds that subset by matching typed text against name
 * plus country, and publishResults swaps it in and notifies the view. The isFlight flag changes
 * only how each row's text is formatted.
 */
package com.wellalio.super_admin.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.super_admin.data.AirportData;

import java.util.ArrayList;
import java.util.List;

/**
 * <h>AutoCompleteAdapter</h>
 * <p>
 * This class is used as Adapter used for searching perticuler airport details
 */

public class AutoCompleteAdapter extends BaseAdapter implements Filterable {

    /**
     * Starts as the same list as resultList, so every airport is offered until a filter result
     * replaces it.
     */
    private List<AirportData> mFilteredSuggestionList;
    /**
     * Each constructor replaces this initial empty list with the list it is given.
     */
    private List<AirportData> resultList = new ArrayList<>();

    private Context mContext;
    private boolean isFlight;

    /**
     * This constructor leaves isFlight false, so rows use the plain comma-separated format.
     */
    public AutoCompleteAdapter(Context context, List<AirportData> airports) {
        mContext = context;
        resultList = airports;
        mFilteredSuggestionList = airports;
    }

    public AutoCompleteAdapter(Context context, List<AirportData> airportData, boolean isFlight) {
        mContext = context;
        resultList = airportData;
        this.isFlight = isFlight;
        mFilteredSuggestionList = airportData;
    }

    @Override
    public int getCount() {
        return mFilteredSuggestionList.size();
    }

    @Override
    public AirportData getItem(int position) {
        return mFilteredSuggestionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions within the filtered subset, so the same airport gets a different id
        // after filtering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Exceptions while binding are printed rather than rethrown, and convertView is returned
        // as it stands.
        try {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.spinner_item, parent, false);
            }
            TextView tvName = convertView.findViewById(R.id.spinnerTV);
            // The flight format puts the IATA code first, then in small text the name on one line
            // and "city,country" on the next, rendered through Html.fromHtml. The other format is
            // "name, city, country".
            if (isFlight) {
                tvName.setText(Html.fromHtml(getItem(position).iata + "-<small>"+getItem(position).name+"<br/>" + getItem(position).city+","+ getItem(position).country+ "</small>"));
            } else {
                tvName.setText(getItem(position).name + ", " + getItem(position).city + ", " + getItem(position).country);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Matching lowercases the query and searches the name and country joined with no
                // separator. For name "Frankfurt" and country "Germany" the text is
                // "frankfurtgermany", so a query of "tger" matches across the join. Entries with a
                // null name are skipped, and a null country counts as empty.
                if (constraint != null && constraint.length() > 0) {
                    String charString = constraint.toString().toLowerCase();
                    List<AirportData> filteredAirportData = new ArrayList<>();
                    for (AirportData data : resultList) {
                        String title = data.name;
                        String desc = data.country == null ? "" : data.country;
                        if (title != null && (title.toLowerCase() + desc.toLowerCase()).contains(charString)) {
                            filteredAirportData.add(data);
                        }
                    }
                    results.values = filteredAirportData;
                    results.count = filteredAirportData.size();
                } else {
                    results.values = resultList;
                    results.count = resultList.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A null values field leaves the current suggestions unchanged; performFiltering
                // above always fills it.
                if (results.values != null) {
                    mFilteredSuggestionList = (ArrayList<AirportData>) results.values;
                    notifyDataSetChanged();
                }
            }
        };
    }
}
