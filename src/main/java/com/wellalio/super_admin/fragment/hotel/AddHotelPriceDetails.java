/*
 * Shows a form for creating or editing a hotel price detail. When arguments are present the
 * fragment is in update mode and holds the passed record in priceDetailData. After the view is
 * created, init binds the widgets and getHotels requests the first page of hotels. onSyncSuccess
 * collects the hotels into details, and in update mode it fills the form from the record and
 * labels the matching hotel. Tapping the hotel label opens a single-choice dialog over details
 * that sets hotelID. The done menu item runs validate and then posts the form to the add or update
 * endpoint, whose successful reply shows a toast and goes back.
 */
package com.wellalio.super_admin.fragment.hotel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.data.EventsData;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.adapter.SingleChoiceEventAdapter;
import com.wellalio.super_admin.data.HotelPriceDetailData;
import com.google.gson.Gson;
import com.toxsl.volley.toolbox.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddHotelPriceDetails extends BaseFragment {
    private View view;
    /**
     * Set whenever arguments were supplied; it selects the update endpoint and the toolbar title,
     * and decides whether setData runs after hotels load.
     */
    private boolean isUpdate;
    private EditText ratePlanET, totalPriceET, basePriceET, roomDescET, commissionET, rateDescCommentET,
            roomRateDescET, cancelInfoET, locationInfoET;
    private Spinner lunchSP, dinnerSP, breakfastSP, rateSP, extraFeeSP, rateChangeSP,stateSP;
    private HotelPriceDetailData priceDetailData;
    /**
     * Hotels received so far across pages; it backs the selection dialog and each get-hotels reply
     * appends to it without clearing.
     */
    private ArrayList<EventsData> details = new ArrayList<>();

    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private SingleChoiceEventAdapter eventAdapter;
    private TextView hotelTV;
    /**
     * Id of the chosen hotel, sent as hotel_id; it stays 0 until a hotel is picked in the dialog
     * or matched in update mode.
     */
    private int hotelID;
    /**
     * Guards against overlapping hotel requests: it is set before sending, cleared when a
     * get-hotels reply arrives, and set again once the last page is reached so getHotels sends
     * nothing further.
     */
    private boolean singleHit;
    private int currentPage = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        // Any non-null arguments bundle switches to update mode, and the record is read from the
        // "detail" key.
        if (getArguments() != null) {
            priceDetailData = getArguments().getParcelable("detail");
            isUpdate = true;
        }

        if (!isUpdate) {
            ((BaseActivity) getActivity()).setToolbar("Add Hotel Price Detail", true, true, true);

        } else {
            ((BaseActivity) getActivity()).setToolbar("Update Hotel Price Detail", true, true, true);
        }

        // The inflated view is kept in the field and reused, not inflated again, when onCreateView
        // runs again.
        if (view == null) {
            view = inflater.inflate(R.layout.add_hotel_price_detail, container, false);

        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run before getHotels because the reply handler writes to hotelTV and, in
        // update mode, to every form widget.
        init();
        getHotels();
    }

    private void init() {
        ratePlanET = (EditText) view.findViewById(R.id.ratePlanET);
        basePriceET = (EditText) view.findViewById(R.id.basePriceET);
        totalPriceET = (EditText) view.findViewById(R.id.totalPriceET);
        cancelInfoET = (EditText) view.findViewById(R.id.cancelInfoET);
        commissionET = (EditText) view.findViewById(R.id.commissionET);
        roomDescET = (EditText) view.findViewById(R.id.roomDescET);
        roomRateDescET = (EditText) view.findViewById(R.id.roomRateDescET);
        rateDescCommentET = (EditText) view.findViewById(R.id.rateDescCommentET);
        locationInfoET = (EditText) view.findViewById(R.id.locationInfoET);
        hotelTV = (TextView) view.findViewById(R.id.hotelTV);
        lunchSP = (Spinner) view.findViewById(R.id.lunchSP);
        dinnerSP = (Spinner) view.findViewById(R.id.dinnerSP);
        breakfastSP = (Spinner) view.findViewById(R.id.breakfastSP);
        rateSP = (Spinner) view.findViewById(R.id.rateSP);
        extraFeeSP = (Spinner) view.findViewById(R.id.extraFeeSP);
        rateChangeSP = (Spinner) view.findViewById(R.id.rateChangeSP);
        stateSP = (Spinner)view.findViewById(R.id.stateSP);

        // Only the state spinner gets an adapter here; its position is sent as state_id unchanged,
        // so the order of R.array.event_state decides which ids go out.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(baseActivity,
                R.array.event_state, android.R.layout.simple_spinner_item);
        stateSP.setAdapter(adapter);
        // The fragment itself receives the tap, which is handled in onClick.
        hotelTV.setOnClickListener(this);


    }

    public void getHotels() {
        // Does nothing while a request is in flight or after the last page; in this file it is
        // called from onViewCreated, when currentPage is still 0.
        if (!singleHit) {
            singleHit = true;
            baseActivity.syncManager.sendToServer("api/hotel-price-detail/get-hotels?page=" + currentPage, null, this);
        }
    }

    private void setDummyData() {
        ratePlanET.setText("Hourly Bases");
        basePriceET.setText("200");
        totalPriceET.setText("300");
        commissionET.setText("20");
        roomDescET.setText("AC room");
        roomRateDescET.setText("100 per hour");
        rateDescCommentET.setText("total price will be 100$ base price plus tax");
        cancelInfoET.setText("Booking cancellation amount deduction will be 5% of total amount");
        locationInfoET.setText("5 sample block, sample town");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        baseActivity.hideSoftKeyboard();
        switch (view.getId()) {
            // With no hotels loaded yet the tap is ignored and no dialog opens.
            case R.id.hotelTV:
                if (details.size() > 0)
                    showHotelListDialog();

                break;
        }
    }

    private void showHotelListDialog() {
        // A new builder and adapter are made on each open; a non-null builder later tells
        // onSyncSuccess that there is an adapter to refresh.
        builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle(R.string.select_hotel);
        View convertView = LayoutInflater.from(baseActivity).inflate(R.layout.simple_list_layout, null);
        builder.setView(convertView);
        ListView lv = (ListView) convertView.findViewById(R.id.dialogLV);

        eventAdapter = new SingleChoiceEventAdapter(baseActivity, details, this);
        lv.setAdapter(eventAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes details directly, since the adapter was built over that same
                // list.
                EventsData data = details.get(position);
                hotelTV.setText(data.title);
                hotelID = data.id;
                // dialog is assigned below before show, so it is set by the time a row can be
                // clicked.
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.done:
                // Nothing is sent unless every check in validate passes.
                if (validate()) {
                    hitAddEventApi();
                }
                break;
        }
        // Every menu item is reported as consumed, including ones this switch ignores.
        return true;
    }

    /**
     * Checks run in order and stop at the first failure, which shows a single toast; for example a
     * base price of "abc" passes the empty check, then fails isValidPrice and shows
     * enter_valid_price. Commission, rate description comment and room rate description are not
     * checked.
     */
    private boolean validate() {
        boolean validate = false;

        if (hotelTV.getText().toString().trim().isEmpty()) {
            showToast(baseActivity.getString(R.string.select_hotel));
        } else if (ratePlanET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_rate_plan_type));
        } else if (basePriceET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_base_price));
        } else if (!baseActivity.isValidPrice(basePriceET.getText().toString())) {
            showToast(getString(R.string.enter_valid_price));
        } else if (totalPriceET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_total_price));
        } else if (!baseActivity.isValidPrice(totalPriceET.getText().toString())) {
            showToast(getString(R.string.enter_valid_price));
        } else if (roomDescET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_room_description));
        } else if (cancelInfoET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_cancel_info));
        } else if (locationInfoET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_location_info));
        } else {
            validate = true;
        }
        return validate;
    }

    private void hitAddEventApi() {

        RequestParams params = new RequestParams();
        // Text fields are passed as their Editable values and spinners as the selected item cast
        // to String, under HotelPriceDetail[...] form keys.
        params.put("HotelPriceDetail[rate_plan_type]", ratePlanET.getText());
        params.put("HotelPriceDetail[base_price]", basePriceET.getText());
        params.put("HotelPriceDetail[total]", totalPriceET.getText());
        params.put("HotelPriceDetail[rate_change_indicator]", (String) rateChangeSP.getSelectedItem());
        params.put("HotelPriceDetail[extra_fees_included]", (String) extraFeeSP.getSelectedItem());
        params.put("HotelPriceDetail[room_description]", roomDescET.getText());
        params.put("HotelPriceDetail[commission]", commissionET.getText());
        params.put("HotelPriceDetail[breakfast]", (String) breakfastSP.getSelectedItem());
        params.put("HotelPriceDetail[lunch]", (String) lunchSP.getSelectedItem());
        params.put("HotelPriceDetail[dinner]", (String) dinnerSP.getSelectedItem());
        // Rate is sent one-based: spinner position 0 goes out as 1, and setData subtracts 1 to
        // reverse this.
        params.put("HotelPriceDetail[rate]", rateSP.getSelectedItemPosition() + 1);
        params.put("HotelPriceDetail[rate_description_comment]", rateDescCommentET.getText());
        params.put("HotelPriceDetail[room_rate_description]", roomRateDescET.getText());
        params.put("HotelPriceDetail[cancellation_info]", cancelInfoET.getText());
        params.put("HotelPriceDetail[location_info]", locationInfoET.getText());
        params.put("HotelPriceDetail[hotel_id]", hotelID);
        // State is sent zero-based as the raw spinner position, and setData selects stateId
        // unchanged.
        params.put("HotelPriceDetail[state_id]", stateSP.getSelectedItemPosition());


        // Update mode puts the record's id in the query string; onSyncSuccess matches that reply
        // by its url field without the query.
        if (isUpdate)
            baseActivity.syncManager.sendToServer("api/hotel-price-detail/update?id=" + priceDetailData.id, params, this);
        else
            baseActivity.syncManager.sendToServer("api/hotel-price-detail/add", params, this);
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) throws JSONException {
        super.onSyncSuccess(controller, action, status, response);
        try {

            // Replies are routed by the url value echoed in the response, compared
            // case-insensitively, not by the controller and action arguments.
            if (response.getString("url").equalsIgnoreCase("api/hotel-price-detail/add")) {
                if (response.getInt("status") == 200) {
                    baseActivity.showToast("Successfully Added");
                    // On success the fragment leaves itself by going back.
                    baseActivity.onBackPressed();

                } else {
                    showToast(response.optString("error"));
                }
            } else if (response.getString("url").equalsIgnoreCase("api/hotel-price-detail/update")) {
                if (response.getInt("status") == 200) {
                    baseActivity.showToast("Successfully Updated");
                    baseActivity.onBackPressed();

                } else {
                    showToast(response.optString("error"));
                }

            } else if (response.getString("url").equalsIgnoreCase("api/hotel-price-detail/get-hotels")) {
                // Clearing the guard first lets another page be requested; it is set again below
                // when no page remains.
                singleHit = false;

                if (response.getInt("status") == 200) {
                    // currentPage counts pages received; with pageCount 1, the first reply makes
                    // it 1, so 1 >= 1 and the guard stays set.
                    currentPage++;
                    int pageCount = response.getInt("pageCount");
                    // No further pages to load
                    if (currentPage >= pageCount) {
                        singleHit = true;
                    }
                    JSONArray jsonArray = response.getJSONArray("detail");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        EventsData data = new Gson().fromJson(jsonArray.getJSONObject(i).toString(), EventsData.class);
                        details.add(data);
                        // In update mode the hotel whose id equals the record's hotelId fills the
                        // label and hotelID, so the form passes the hotel check without a dialog
                        // pick.
                        if (isUpdate && data.id.equals(priceDetailData.hotelId)) {
                            hotelTV.setText(data.title);
                            hotelID = priceDetailData.hotelId;
                        }
                      }
                    // setData runs after every page of hotels and rewrites the form from the
                    // record each time.
                    if (isUpdate) {
                        setData();
                    }

                    // Refreshes the list of an already opened dialog so rows from this page
                    // appear.
                    if (builder != null && eventAdapter != null) {
                        eventAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Errors on later pages stay silent; a failure shows a toast only while no
                    // page has been received.
                    if (currentPage == 0)
                        baseActivity.showToast(response.getString("error"));
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void setData() {
        ratePlanET.setText(priceDetailData.ratePlanType);
        basePriceET.setText(priceDetailData.basePrice);
        totalPriceET.setText(priceDetailData.total);
        cancelInfoET.setText(priceDetailData.cancellationInfo);
        commissionET.setText(priceDetailData.commission);
        roomDescET.setText(priceDetailData.roomDescription);

        roomRateDescET.setText(priceDetailData.roomRateDescription);
        rateDescCommentET.setText(priceDetailData.rateDescriptionComment);

        locationInfoET.setText(priceDetailData.locationInfo);
        // A null stateId leaves the spinner at its current position.
        if (priceDetailData.stateId != null) {
            stateSP.setSelection(priceDetailData.stateId);
        }
        lunchSP.setSelection(getSelection(priceDetailData.lunch));
        dinnerSP.setSelection(getSelection(priceDetailData.dinner));
        breakfastSP.setSelection(getSelection(priceDetailData.breakfast));
        // Rate is sent as spinner position + 1
        rateSP.setSelection(Integer.parseInt(priceDetailData.rate) - 1);
        extraFeeSP.setSelection(getSelection(priceDetailData.extraFeesIncluded));
        rateChangeSP.setSelection(getSelection(priceDetailData.rateChangeIndicator));

    }

    /**
     * Maps a boolean text to a spinner position: "True" in any case gives 0, and every other
     * value, including "False", gives 1.
     */
    private int getSelection(String val) {
        if (val.equalsIgnoreCase("True")) {
            return 0;
        } else {
            return 1;
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first leaves done_menu's items as the only ones in the menu.
        menu.clear();
        inflater.inflate(R.menu.done_menu, menu);
    }
}
