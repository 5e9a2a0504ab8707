/*
 * Lists hotel search results passed in through the "detail" argument and loads further pages of
 * the same search on request. singleHit is the gate for paging. searchHotelApi sends the next page
 * using the search criteria from the arguments and the traveller counts from the pref store, then
 * closes the gate. onSyncSuccess appends the returned hotels to the list the adapter shows,
 * advances page and reopens the gate while pageCount is larger than page.
 */
package com.wellalio.customer.fragment.ticketDetailsFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.adapter.HotelDetailAdapter;
import com.wellalio.customer.data.HotelData;
import com.wellalio.fragment.BaseFragment;
import com.google.gson.Gson;
import com.toxsl.volley.toolbox.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelsListFragment extends BaseFragment {

    private HotelDetailAdapter adapter;
    private RecyclerView hotel_recyclerView;
    /**
     * The same list object is given to HotelDetailAdapter, so hotels appended in onSyncSuccess
     * appear once notifyDataSetChanged runs.
     */
    private ArrayList<HotelData> hotelData;
    private LinearLayoutManager mLayoutManager;
    /**
     * False only while another page exists and no search request is in flight; true blocks
     * searchHotelApi.
     */
    private boolean singleHit = true;
    /**
     * Starts at 1, is sent as-is in the query and grows by one after each successful reply.
     */
    private int page;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            hotelData = getArguments().getParcelableArrayList("detail");

        page = 1;
        // With pageCount 3 the gate opens here; page=1 is requested, the reply makes page 2 and
        // the gate reopens (3 > 2), page=2 is requested, and the reply makes page 3, leaving the
        // gate closed.
        if (getArguments().getInt("pageCount") > page) {
            singleHit = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Hotel Detail", true, true, true);
        return inflater.inflate(R.layout.fragment_hotel_ticket_detail, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        hotel_recyclerView = view.findViewById(R.id.hotel_recyclerView);
        Button proceedBT = view.findViewById(R.id.proceedBT);
        mLayoutManager = new LinearLayoutManager(baseActivity);
        hotel_recyclerView.setLayoutManager(mLayoutManager);
        hotel_recyclerView.setItemAnimator(new DefaultItemAnimator());
        // This list hides the proceed button.
        proceedBT.setVisibility(View.GONE);
        setAdapter();
    }

    private void setAdapter() {
        // One adapter per view; onDestroyView clears it so a recreated view binds a fresh adapter
        // to its new RecyclerView.
        if (adapter == null) {
            adapter = new HotelDetailAdapter(baseActivity, hotelData, this);
            hotel_recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public void searchHotelApi() {
        if (!singleHit) {
            // Closing the gate before sending stops repeated calls from queuing duplicate requests
            // for the same page.
            singleHit = true;
            RequestParams requestParams = new RequestParams();
            // Every page repeats the original search criteria from the arguments.
            requestParams.put("Hotel[location]", getArguments().getString("location"));
            requestParams.put("Hotel[reference_point]", getArguments().getString("reference_point"));
            requestParams.put("Hotel[from_date]", getArguments().getString("fromDate"));
            requestParams.put("Hotel[to_date]", getArguments().getString("toDate"));
            requestParams.put("Hotel[no_of_room]", getArguments().getString("no_of_room"));
            requestParams.put("Hotel[crib]", getArguments().getString("crib"));
            requestParams.put("Hotel[roll_away_bed]", getArguments().getString("roll_away_bed"));
            requestParams.put("Hotel[no_of_adult]", baseActivity.getAdultValueFromPrefStore());
            requestParams.put("Hotel[no_of_children]", baseActivity.getChildValueFromPrefStore());
            requestParams.put("Hotel[no_of_infant]", baseActivity.getInfaintValueFromPrefStore());
            baseActivity.syncManager.sendToServer("api/hotel/search?page=" + page, requestParams, this);
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject result) throws JSONException {
        super.onSyncSuccess(controller, action, status, result);
        if (result.getString("url").equalsIgnoreCase("api/hotel/search")) {
            if (result.getInt("status") == 200) {
                page++;
                singleHit = true;
                // The gate reopens only when the server reports more pages than the page just
                // advanced to.
                if (result.optInt("pageCount") > page) {
                    singleHit = false;
                }
                JSONArray hotelsJsonArray = result.getJSONArray("detail");
                for (int i = 0; i < hotelsJsonArray.length(); i++) {
                    JSONObject jsonObject = hotelsJsonArray.getJSONObject(i);
                    HotelData hotelData = new HotelData();
                    hotelData = new Gson().fromJson(jsonObject.toString(), HotelData.class);
                    this.hotelData.add(hotelData);
                }
                setAdapter();
            } else {
                // A failed reply reopens the gate without advancing page, so a later call retries
                // the same page.
                singleHit = false;
                try {
                    if (page == 0) {
                        showToast(result.getString("error"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped with the view so that setAdapter creates a new adapter the next time the view is
        // created.
        adapter = null;
    }
}
