/*
 * Shows a list of flight search results, lets the user pick a departure flight, and also a return
 * flight when the search was a round trip, then moves on to booking. The first results, the search
 * criteria and the page count arrive in the fragment arguments. searchFlightApi asks for more
 * pages with the same criteria, and onSyncSuccess appends each page to the shared list and
 * refreshes the adapter. On proceed, a user who is not signed in goes to sign-in, a role 10 user
 * goes straight to FlightDetailFragment, and any other user fills in a guest form first, whose
 * server reply supplies the id and email passed on. Round trips first ask the server to resolve
 * the chosen pair, and its reply then follows the same role-based path.
 */
package com.wellalio.customer.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.adapter.FlightListAdapter;
import com.wellalio.customer.adapter.HotelDetailAdapter;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.fragment.SignInSignUpHomeFragment;
import com.wellalio.super_admin.data.FlightData;
import com.google.gson.Gson;
import com.toxsl.volley.toolbox.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlightsListFragment extends BaseFragment {

    private RecyclerView flightsRecyclerView;
    private FlightListAdapter listAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Built from the "flightList" argument and handed to the adapter when it is created; each
     * successful search page is appended here, and setAdapter then notifies the adapter.
     */
    private ArrayList<FlightData> flightDatas;
    private HotelDetailAdapter adapter;
    /**
     * True for a round-trip search; it is set only when the "isReturn" argument is present and
     * stays false otherwise.
     */
    private boolean isReturn;
    /**
     * True means no further page request may be sent. It stays true until a response reports more
     * pages than have been loaded, or a page request fails.
     */
    private boolean singleHit = true;
    /**
     * Value sent as the page query parameter; it is set to 1 in onCreate and increased after each
     * successful search reply.
     */
    private int page;
    /**
     * Return flight parsed from the last successful return-booking reply; it stays null otherwise
     * and is put in the detail arguments only for round trips.
     */
    private FlightData returnData = null;
    /**
     * Email from the guest-user reply; it is empty until that reply arrives and is always copied
     * into the detail fragment's arguments.
     */
    private String guestEmail = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            flightDatas = getArguments().getParcelableArrayList("flightList");
            if (getArguments().containsKey("isReturn"))
                isReturn = getArguments().getBoolean("isReturn");
        }
        // Paging opens only when more pages exist than the one already shown: a pageCount of 3
        // gives 3 > 1, so singleHit becomes false; a missing pageCount reads as 0 and keeps it
        // true.
        page = 1;
        if (getArguments() != null && getArguments().getInt("pageCount") > page)
            singleHit = false;
    }

    /**
     * Sends at most one page request at a time, because singleHit is set before sending and is
     * only reset by the reply. Every criterion is read back from the arguments, so this needs the
     * arguments that onCreate read. The reply is handled in onSyncSuccess under the search url.
     */
    public void searchFlightApi() {
        if (!singleHit) {
            singleHit = true;
            RequestParams details = new RequestParams();
            details.put("Flights[origin]", getArguments().getString("origin"));
            details.put("Flights[destination]", getArguments().getString("destination"));
            details.put("Flights[departure_time] ", getArguments().getString("departure_time"));
            details.put("Flights[return_time]", getArguments().getString("return_time"));
            details.put("Flights[adult_no]", getArguments().getString("adult_no"));
            details.put("Flights[children_no] ", getArguments().getString("children_no"));
            details.put("Flights[infaints] ", getArguments().getString("infaints"));
            details.put("Flights[cabin_class]", getArguments().getString("cabin_class"));

            baseActivity.syncManager.sendToServer("api/flights/search" + "?page=" + page, details, this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Flights List", true, true, true);
        return inflater.inflate(R.layout.fragment_hotel_ticket_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        flightsRecyclerView = (RecyclerView) view.findViewById(R.id.hotel_recyclerView);
        Button proceedBT = (Button) view.findViewById(R.id.proceedBT);

        mLayoutManager = new LinearLayoutManager(baseActivity);
        flightsRecyclerView.setLayoutManager(mLayoutManager);
        flightsRecyclerView.setItemAnimator(new DefaultItemAnimator());

        proceedBT.setOnClickListener(this);

        setAdapter();
    }

    /**
     * Creates the adapter once per view; later calls, such as after a page arrives, only call
     * notifyDataSetChanged. Because onDestroyView clears listAdapter, a recreated view gets a new
     * adapter bound to its new RecyclerView.
     */
    private void setAdapter() {
        if (listAdapter == null) {
            listAdapter = new FlightListAdapter(baseActivity, flightDatas, FlightsListFragment.this, isReturn);
            flightsRecyclerView.setAdapter(listAdapter);
        } else {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.proceedBT:
                // A null login status means no one is signed in, so sign-in replaces this screen
                // and the list stays on the back stack.
                if (baseActivity.syncManager.getLoginStatus() == null) {
                    baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new SignInSignUpHomeFragment()).addToBackStack(null).commit();
                } else if (baseActivity.getprofileDataFromPrefStore() != null && baseActivity.getprofileDataFromPrefStore().roleId == 10) {
                    if (listAdapter != null) {
                        // A departID of 0 means no departure flight has been chosen; returnID uses
                        // 0 in the same way.
                        if (listAdapter.departID == 0) {
                            showToast(getString(R.string.please_selct_depart_flight));
                        } else if (isReturn) {
                            if (listAdapter.returnID == 0) {
                                showToast(getString(R.string.please_select_return_flight));
                            } else {

                                // Both chosen ids go in the query string; the reply is handled in
                                // onSyncSuccess, which opens the detail screen with both flights.
                                baseActivity.syncManager.sendToServer("api/flights/return-booking" + "?departureId=" + listAdapter.departID + "&returnId=" + listAdapter.returnID, null, this);
                            }

                        } else {
                            // One-way booking passes the flight at the adapter's selected
                            // position, with no return flight and a creator id of 0.
                            gotoFlightDetailFragment(flightDatas.get(listAdapter.selectedPosition), null, 0);
                        }
                    } else {
                        showToast(getString(R.string.please_select_your_flight));
                    }
                } else {
                    if (listAdapter != null) {
                        // Users without role 10 go through the guest form before booking, once
                        // the flights are picked as above; a return trip's pair is resolved by the
                        // server first.
                        if (listAdapter.departID == 0) {
                            showToast(getString(R.string.please_selct_depart_flight));
                        } else if (isReturn && listAdapter.returnID == 0) {
                            showToast(getString(R.string.please_select_return_flight));
                        } else if (isReturn) {
                            baseActivity.syncManager.sendToServer("api/flights/return-booking" + "?departureId=" + listAdapter.departID + "&returnId=" + listAdapter.returnID, null, this);
                        } else {
                            // The one-way guest path opens the guest form directly with the
                            // selected flight.
                            showCreateGuestDialog(flightDatas.get(listAdapter.selectedPosition));
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Flight kept between submitting the guest form and the guest-user reply, which then passes it
     * to the detail screen.
     */
    private FlightData dataFlight;

    /**
     * Builds and shows a dialog without a title or background for guest details. The cross only
     * dismisses it, and submit checks the fields and posts them. Name, contact and a non-empty
     * email that passes isValidMail are required; the address fields are sent trimmed and may be
     * empty.
     */
    private void showCreateGuestDialog(final FlightData flight) {
        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_guest_user_detail_form_layout);
        final EditText nameET = (EditText) dialog.findViewById(R.id.nameET);
        final EditText emailET = (EditText) dialog.findViewById(R.id.emailET);
        final EditText contactET = (EditText) dialog.findViewById(R.id.contactET);
        final EditText addressET = (EditText) dialog.findViewById(R.id.addressET);
        final EditText cityET = (EditText) dialog.findViewById(R.id.cityET);
        final EditText stateET = (EditText) dialog.findViewById(R.id.stateET);
        final EditText zipET = (EditText) dialog.findViewById(R.id.zipET);
        final EditText countryET = (EditText) dialog.findViewById(R.id.countryET);
        final Button submitBT = (Button) dialog.findViewById(R.id.submitBT);
        final ImageView crossIV = (ImageView) dialog.findViewById(R.id.crossIV);
        // The dialog is stored as each button's tag so that its listener can reach and dismiss it.
        crossIV.setTag(dialog);
        crossIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Dialog) view.getTag()).dismiss();
            }
        });
        submitBT.setTag(dialog);
        // The flight reaches the anonymous listener through ClickListener's flightData field.
        submitBT.setOnClickListener(new ClickListener(nameET, emailET, contactET, addressET, cityET, stateET, zipET, countryET, flight) {
            @Override
            public void onClick(View v) {
                if (nameET.getText().toString().trim().isEmpty()) {
                    showToast(getString(R.string.please_enter_name));
                } else if (emailET.getText().toString().trim().isEmpty()) {
                    showToast(getString(R.string.please_enter_email));
                } else if (!baseActivity.isValidMail(emailET.getText().toString())) {
                    showToast(getString(R.string.plz_enter_valid_email));
                } else if (contactET.getText().toString().trim().isEmpty()) {
                    showToast(getString(R.string.please_enter_number));
                } else {
                    RequestParams details = new RequestParams();
                    // Saved before the request so that onSyncSuccess knows which flight the new
                    // guest is booking.
                    FlightsListFragment.this.dataFlight = flightData;
                    details.put("GuestUser[full_name]", nameET.getText().toString().trim());
                    details.put("GuestUser[email]", emailET.getText().toString().trim());
                    details.put("GuestUser[contact_no]", contactET.getText().toString().trim());
                    details.put("GuestUser[address]", addressET.getText().toString().trim());
                    details.put("GuestUser[city]", cityET.getText().toString().trim());
                    details.put("GuestUser[state]", stateET.getText().toString().trim());
                    details.put("GuestUser[zipcode]", zipET.getText().toString().trim());
                    details.put("GuestUser[country] ", countryET.getText().toString().trim());
                    // The dialog closes as soon as the request is sent; a failed reply only shows
                    // a toast, so the user has to press proceed again.
                    baseActivity.syncManager.sendToServer("api/guest-user/add", details, FlightsListFragment.this);
                    ((Dialog) v.getTag()).dismiss();
                }
            }
        });
        // Resizes the dialog when the keyboard opens so that the lower fields stay reachable.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.show();
    }

    /**
     * Holds the dialog's input fields and the flight so that the subclass made in
     * showCreateGuestDialog can use them; that subclass provides onClick.
     */
    abstract class ClickListener implements View.OnClickListener {
        EditText nameET, emailET, contactET, addressET, cityET, stateET, zipET, countryET;
        FlightData flightData;

        ClickListener(EditText nameET, EditText emailET, EditText contactET, EditText addressET, EditText cityET, EditText stateET, EditText zipET, EditText countryET, FlightData flightData) {
            this.nameET = nameET;
            this.emailET = emailET;
            this.contactET = contactET;
            this.addressET = addressET;
            this.cityET = cityET;
            this.stateET = stateET;
            this.zipET = zipET;
            this.countryET = countryET;
            this.flightData = flightData;
        }
    }

    /**
     * Opens FlightDetailFragment in the main container and adds it to the back stack. It passes
     * the departure flight, the return flight only when isReturn is set, the creator id (0 for
     * role 10 users, the guest id otherwise) and the current guestEmail.
     */
    public void gotoFlightDetailFragment(FlightData data, FlightData returnData, int id) {
        FlightDetailFragment flightDetailFragment = new FlightDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("flightData", data);
        if (isReturn)
            bundle.putParcelable("returnData", returnData);
        bundle.putInt("createById", id);
        bundle.putString("guestEmail", guestEmail);
        flightDetailFragment.setArguments(bundle);
        baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, flightDetailFragment).addToBackStack(null).commit();
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) throws JSONException {
        super.onSyncSuccess(controller, action, status, response);
        if (response.getString("url").equalsIgnoreCase("api/guest-user/add")) {
            if (response.getInt("status") == 200) {
                JSONObject object = response.getJSONObject("detail");
                guestEmail = object.optString("email");
                gotoFlightDetailFragment(dataFlight, null, object.optInt("id"));
            } else
                baseActivity.showToast(response.getString("error"));
        } else if (response.getString("url").equalsIgnoreCase("api/flights/search")) {
            if (response.getInt("status") == 200) {
                // Example with pageCount 3: after the first extra page, page becomes 2 and 3 > 2
                // keeps paging open; after the next page, page is 3 and 3 > 3 is false, so
                // singleHit stays true and no more requests go out.
                page++;
                singleHit = true;
                if (response.optInt("pageCount") > page)
                    singleHit = false;
                JSONArray detail = response.getJSONArray("detail");
                // Each result object is turned back into JSON text and parsed into a FlightData by
                // Gson, then appended in server order.
                for (int i = 0; i < detail.length(); i++) {
                    JSONObject flightObject = detail.getJSONObject(i);

                    FlightData data = new Gson().fromJson(flightObject.toString(), FlightData.class);
                    flightDatas.add(data);
                }
                setAdapter();
            } else {
                // A failed page reopens paging without changing page, so the next call asks for
                // the same page again.
                singleHit = false;
                try {
                    showToast(response.getString("error"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (response.getString("url").equalsIgnoreCase("api/flights/return-booking")) {
            if (response.getInt("status") == 200) {
                FlightData depatData = new Gson().fromJson(response.getJSONObject("departure_flight_data").toString(), FlightData.class);
                // The return flight is parsed only for round trips; otherwise the returnData held
                // earlier is kept.
                if (isReturn)
                    returnData = new Gson().fromJson(response.getJSONObject("return_flight_data").toString(), FlightData.class);

                // Same role split as onClick: role 10 goes straight to the detail screen with the
                // resolved flights, and other users get the guest form for the departure flight.
                if (baseActivity.getprofileDataFromPrefStore().roleId == 10)
                    gotoFlightDetailFragment(depatData, returnData, 0);
                else
                    showCreateGuestDialog(depatData);
            } else {
                try {
                    showToast(response.getString("error"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared with the view so that setAdapter builds a fresh adapter for the next view
        // instead of notifying one attached to the old RecyclerView.
        listAdapter = null;
    }

}
