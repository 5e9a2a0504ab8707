/*
 * Collects a title and name for each booked seat of a bus or boat, shows the trip summary and
 * total price, and posts a purchase. init reads the "busDetail" argument and makes one passenger
 * entry per comma-separated seat, pre-filling the first seat and the contact fields from the
 * stored profile when the role is 10. Pressing proceed reads the rows back from their views,
 * checks them in createJsonArray and sends the bus or boat buy request, depending on the "fromBus"
 * argument. A successful reply opens BuyBusTicketFragment with the parsed purchase, the contact
 * details and the guest id and email received in this fragment's arguments.
 */
package com.wellalio.customer.fragment.bus;

import android.os.Bundle;
import android.os.Parcel;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.commondata.ProfileData;
import com.wellalio.customer.adapter.BusPassengerDetailAdapter;
import com.wellalio.customer.data.BusData;
import com.wellalio.customer.data.BusPostData;
import com.wellalio.customer.data.bus.BusBuyData;
import com.wellalio.fragment.BaseFragment;
import com.google.gson.Gson;
import com.toxsl.volley.toolbox.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusPassengerDetailFragment extends BaseFragment {
    /**
     * Kept so that onCreateView returns the same view instead of inflating a new one;
     * onViewCreated still runs init on it each time.
     */
    private View view;
    private RecyclerView enterDataRV;
    private EditText emailET;
    private EditText numberET;
    private BusPassengerDetailAdapter detailAdapter;
    /**
     * One entry per seat, cleared and rebuilt by every init before it is handed to the adapter.
     */
    private ArrayList<BusPostData> postDatas = new ArrayList<>();
    private BusData busData;
    /**
     * Rebuilt from scratch by each createJsonArray call and sent as "BusPassengers" or
     * "BoatPassengers".
     */
    private JSONArray passengerArray = new JSONArray();
    /**
     * Taken from busData.soldTicket and kept at 0 when that is null. It drives the price, the
     * adapter and the "totalseats" value passed on.
     */
    private int totalCount;
    /**
     * Selects the bus or boat type list, its label and which buy endpoint is called.
     */
    private boolean isFromBus;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Passenger Details", true, true, true);

        if (view != null)
            return view;

        return inflater.inflate(R.layout.bus_passenger_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        init();
    }

    private void init() {

        postDatas.clear();
        emailET = view.findViewById(R.id.emailET);
        numberET = view.findViewById(R.id.numberET);
        LinearLayout proceedLL = view.findViewById(R.id.proceedLL);
        enterDataRV = view.findViewById(R.id.enterDataRV);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(baseActivity);
        enterDataRV.setLayoutManager(mLayoutManager);
        enterDataRV.setNestedScrollingEnabled(false);

        TextView busNameTV = (TextView) view.findViewById(R.id.busNameTV);
        TextView dateTV = (TextView) view.findViewById(R.id.dateTV);
        TextView seatNoTV = (TextView) view.findViewById(R.id.seatNoTV);
        TextView seatsTV = (TextView) view.findViewById(R.id.seatsTV);
        TextView busTypeTV = (TextView) view.findViewById(R.id.busTypeTV);
        TextView busTypeTextTV = (TextView) view.findViewById(R.id.busTypeTextTV);
        TextView timeTV = (TextView) view.findViewById(R.id.timeTV);
        TextView priceTV = (TextView) view.findViewById(R.id.priceTV);
        String[] array = null;
        if (getArguments() != null) {
            busData = getArguments().getParcelable("busDetail");
            isFromBus = getArguments().getBoolean("fromBus");
            if (busData.soldTicket != null) {
                totalCount = busData.soldTicket;
            }
            busNameTV.setText(busData.title.toUpperCase() + "(" + busData.origin + "-" + busData.destination + ")");
            dateTV.setText(busData.startDateTime);
            seatNoTV.setText(busData.bookedSeats);
            timeTV.setText(busData.duration);
            // Commission is a percentage of the fare total; fare and commission must parse as
            // numbers. Example: 2 seats, fare "50", commission "10" give a tax of 2*50*10/100 =
            // 10, so the price shows 110 after getRoundOf.
            double tax = ((totalCount * Float.parseFloat(busData.fare)) * Float.parseFloat(busData.commission)) / 100;

            priceTV.setText(busData.currency + " " + baseActivity.getRoundOf("" + ((double) (totalCount * Float.parseFloat(busData.fare)) + tax)));
            seatsTV.setText(busData.soldTicket + "");

            if (isFromBus) {
                array = getResources().getStringArray(R.array.bus_type);
                busTypeTextTV.setText(getString(R.string.bus_type));
            } else {
                array = getResources().getStringArray(R.array.boat_type);
                busTypeTextTV.setText(getString(R.string.boat_type));
            }

            // typeId is 1-based: typeId 1 selects the first entry, so it must lie between 1 and
            // the array length.
            busTypeTV.setText(array[busData.typeId - 1]);

        }
        // Seats are split on commas without trimming, e.g. "3,4" gives two passenger rows, for
        // seats "3" and "4".
        ArrayList<String> seatNumbers = new ArrayList<String>(Arrays.asList(busData.bookedSeats.split(",")));

        for (int i = 0; i < seatNumbers.size(); i++) {
            BusPostData busPostData = new BusPostData(Parcel.obtain());
            // Only the first seat is pre-filled from the profile, together with the shared email
            // and contact fields, and only for role 10.
            if (i == 0 && baseActivity.getprofileDataFromPrefStore().roleId == 10) {
                ProfileData profileData = baseActivity.getprofileDataFromPrefStore();
                busPostData.first_name = profileData.firstName;
                busPostData.last_name = profileData.lastName;
                emailET.setText(profileData.email);
                numberET.setText(profileData.contactNo);
            }
            busPostData.seat = seatNumbers.get(i);
            postDatas.add(busPostData);
        }

        setAdapter();
        // onClick below handles the proceed tap.
        proceedLL.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.proceedLL:
                // The booking request goes out only if every passenger row passes the checks in
                // createJsonArray.
                if (createJsonArray(getPassengerData())) {
                    if (isFromBus)
                        hitBusBookingAPI();
                    else
                        hitBoatBookingAPI();
                }
                break;
        }
    }

    /**
     * Values come from the row views at positions 0 to itemCount-1, not from postDatas, so what
     * the user typed is read. The seat is the row title with "Seat " removed, e.g. "Seat 4" gives
     * "4".
     */
    private ArrayList<BusPostData> getPassengerData() {
        ArrayList<BusPostData> passengers = new ArrayList<>();
        if (detailAdapter == null)
            return passengers;

        for (int i = 0; i < detailAdapter.getItemCount(); i++) {
            View view = enterDataRV.getChildAt(i);
            Spinner genderSP = (Spinner) view.findViewById(R.id.genderSP);
            EditText firstNameET = (EditText) view.findViewById(R.id.firstNameET);
            EditText lastNameET = (EditText) view.findViewById(R.id.lastNameET);
            TextView titleTV = (TextView) view.findViewById(R.id.titleTV);
            BusPostData busPostData = new BusPostData(Parcel.obtain());
            busPostData.title = (String) genderSP.getSelectedItem();
            busPostData.first_name = firstNameET.getText().toString();
            busPostData.last_name = lastNameET.getText().toString();
            busPostData.seat = titleTV.getText().toString().replace("Seat ", "");
            passengers.add(busPostData);
        }
        return passengers;
    }

    /**
     * The time slot and the search dates are added only when those argument keys are present; the
     * bus id goes in the query string.
     */
    private void hitBusBookingAPI() {
        RequestParams requestParams = new RequestParams();
        if (getArguments() != null && getArguments().containsKey("timeSlotID"))
            requestParams.put("Bus[time]", getArguments().getInt("timeSlotID"));

        requestParams.put("Bus[email]", emailET.getText().toString());
        requestParams.put("Bus[contact]", numberET.getText().toString());
        if (getArguments() != null && getArguments().containsKey("departDate")) {
            requestParams.put("Bus[search_departure_date]", getArguments().getString("departDate"));
            requestParams.put("Bus[search_return_date]", getArguments().getString("returnDate"));
        }
        requestParams.put("BusPassengers", passengerArray);
        baseActivity.syncManager.sendToServer("api/bus/buy?id=" + busData.id, requestParams, this);
    }

    /**
     * Same request as the bus booking, with "Boat" keys and the boat endpoint.
     */
    private void hitBoatBookingAPI() {
        RequestParams requestParams = new RequestParams();
        if (getArguments() != null && getArguments().containsKey("timeSlotID"))
            requestParams.put("Boat[time]", getArguments().getInt("timeSlotID"));

        requestParams.put("Boat[email]", emailET.getText().toString());
        requestParams.put("Boat[contact]", numberET.getText().toString());
        if (getArguments() != null && getArguments().containsKey("departDate")) {
            requestParams.put("Boat[search_departure_date]", getArguments().getString("departDate"));
            requestParams.put("Boat[search_return_date]", getArguments().getString("returnDate"));
        }
        requestParams.put("BoatPassengers", passengerArray);
        baseActivity.syncManager.sendToServer("api/boat/buy?id=" + busData.id, requestParams, this);
    }

    /**
     * Stops at the first passenger with a null or blank title, first name, last name or seat, or
     * when email or contact is blank, showing a toast and returning false. The array is reset
     * first, so an earlier failed attempt leaves no partial entries.
     */
    private boolean createJsonArray(ArrayList<BusPostData> busPostDatas) {
        passengerArray = new JSONArray();
        for (int i = 0; i < busPostDatas.size(); i++) {
            if (busPostDatas.get(i).title == null || (busPostDatas.get(i).title != null && busPostDatas.get(i).title.trim().isEmpty())
                    || busPostDatas.get(i).first_name == null || (busPostDatas.get(i).first_name != null && busPostDatas.get(i).first_name.trim().isEmpty())
                    || busPostDatas.get(i).last_name == null || (busPostDatas.get(i).last_name != null && busPostDatas.get(i).last_name.trim().isEmpty())
                    || busPostDatas.get(i).seat == null || (busPostDatas.get(i).seat != null && busPostDatas.get(i).seat.trim().isEmpty())
                    || (emailET.getText().toString().trim().isEmpty()) || numberET.getText().toString().trim().isEmpty()) {
                baseActivity.showToast(getString(R.string.please_fill_data));
                return false;
            }
            passengerArray.put(busPostDatas.get(i).getJSONObject());
        }
        return true;
    }

    /**
     * The adapter is created once; later calls only notify it that postDatas changed.
     */
    private void setAdapter() {
        if (detailAdapter == null) {
            detailAdapter = new BusPassengerDetailAdapter(baseActivity, this, postDatas, totalCount);
            enterDataRV.setAdapter(detailAdapter);
        } else {
            detailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replies are routed by "url". Both buy endpoints lead to the same screen with the same
     * bundle, and any other url is ignored.
     */
    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) throws JSONException {
        super.onSyncSuccess(controller, action, status, response);
        try {
            if (response.optString("url").equalsIgnoreCase("api/bus/buy")) {
                if (response.optInt("status") == 200) {
                    // The whole reply object, not a nested field, is mapped onto BusBuyData.
                    BusBuyData busBuyData = new Gson().fromJson(response.toString(), BusBuyData.class);
                    BuyBusTicketFragment fragment = new BuyBusTicketFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("details", busBuyData);
                    bundle.putString("email", emailET.getText().toString());
                    bundle.putString("number", numberET.getText().toString());
                    bundle.putInt("totalseats", totalCount);
                    bundle.putInt("createdById", getArguments().getInt("createdById"));
                    bundle.putString("guestEmail", getArguments().getString("guestEmail"));
                    fragment.setArguments(bundle);
                    baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).addToBackStack(null).commit();

                } else {
                    showToast(response.getString("error"));
                }
            } else if (response.optString("url").equalsIgnoreCase("api/boat/buy")) {
                if (response.optInt("status") == 200) {
                    BusBuyData busBuyData = new Gson().fromJson(response.toString(), BusBuyData.class);
                    BuyBusTicketFragment fragment = new BuyBusTicketFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("details", busBuyData);
                    bundle.putString("email", emailET.getText().toString());
                    bundle.putString("number", numberET.getText().toString());
                    bundle.putInt("totalseats", totalCount);
                    bundle.putInt("createdById", getArguments().getInt("createdById"));
                    bundle.putString("guestEmail", getArguments().getString("guestEmail"));
                    fragment.setArguments(bundle);
                    baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).addToBackStack(null).commit();
                } else {
                    showToast(response.getString("error"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
