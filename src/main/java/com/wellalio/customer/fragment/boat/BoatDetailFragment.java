/*
 * Lists boat search results, loads more pages of them, and leads to the seat screen for a chosen
 * boat, collecting guest details first unless the profile's roleId is 10. Results start as the
 * list from the arguments; if that list is empty, setAdapter requests a page itself instead of
 * showing it. Choosing a row goes through hitBoatDetailApi, which stores the boat id and then
 * either asks for the boat's details directly or shows the guest form, whose reply asks for them.
 * onSyncSuccess routes replies by their url field and appends search pages. On a detail reply, it
 * copies the sold ticket count from the matching search row and then opens ShowBoatSeatFragment.
 */
package com.wellalio.customer.fragment.boat;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.wellalio.customer.adapter.BoatDetailAdapter;
import com.wellalio.customer.data.BusData;
import com.wellalio.customer.data.BusTimingSlots;
import com.wellalio.fragment.BaseFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.toxsl.volley.toolbox.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoatDetailFragment extends BaseFragment {
    private RecyclerView boatRecyclerView;
    private BoatDetailAdapter adapter;
    /**
     * Replaced in onCreate by the list from the arguments. Search replies append to it, and the
     * adapter is rebuilt around it.
     */
    private ArrayList<BusData> busData = new ArrayList<>();
    /**
     * Time slots from the latest detail reply, which are passed to the seat screen. The list is
     * cleared at the start of each detail reply.
     */
    private ArrayList<BusTimingSlots> busTimingSlotses = new ArrayList<>();
    private String guestEmail;
    private boolean singleHit = true;
    /**
     * bus_id keeps the boat chosen in hitBoatDetailApi, so the guest-user reply can fetch its
     * details later. guest_id stays 0 until a guest form succeeds.
     */
    private int page, bus_id, guest_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            busData = getArguments().getParcelableArrayList("detail");
        }
        page = 1;
        // With pageCount 2, the gate opens and page 1 can be requested. With 0 or 1 it stays
        // closed, so an empty starting list triggers no request from setAdapter.
        if (getArguments().getInt("pageCount") > page) {
            singleHit = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar(getString(R.string.boat_list), true, true, true);
        View v = inflater.inflate(R.layout.fragment_bus_detail, container, false);


        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {

        boatRecyclerView = (RecyclerView) view.findViewById(R.id.bus_recyclerView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(baseActivity);
        boatRecyclerView.setLayoutManager(mLayoutManager);
        boatRecyclerView.setItemAnimator(new DefaultItemAnimator());
        setAdapter();

    }


    public void searchBusApi() {
        // Sends the current page counter as page=N and closes the gate until the search reply
        // reopens it.
        if (!singleHit) {
            singleHit = true;
            RequestParams requestParams = new RequestParams();
            requestParams.put("Boat[origin]", getArguments().getString("origin"));
            requestParams.put("Boat[destination]", getArguments().getString("destination"));
            requestParams.put("Boat[search_departure_date]", getArguments().getString("departDate"));
            requestParams.put("Boat[search_return_date]", getArguments().getString("returnDate"));
            requestParams.put("Boat[type_id]", getArguments().getString("type_id"));
            baseActivity.syncManager.sendToServer("api/boat/search?page=" + page, requestParams, this);
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject jsonObject) throws JSONException {
        super.onSyncSuccess(controller, action, status, jsonObject);
        // Responses are routed by the url field in the response body, not by the callback's arguments.
        if (jsonObject.getString("url").equalsIgnoreCase("api/boat/detail")) {
            try {
                // Cleared before the status check, so an error reply also leaves no slots from an
                // earlier boat.
                busTimingSlotses.clear();
                if (jsonObject.optInt("status") == 200) {
                    BusData data = new Gson().fromJson(jsonObject.getJSONObject("boat").toString(), BusData.class);
                    // The tickets left are the searched date's, which the tapped search row holds.
                    for (BusData row : busData) if (row.id.equals(data.id)) data.soldTicket = row.soldTicket;
                    busTimingSlotses = new Gson().fromJson(jsonObject.getJSONArray("time").toString(), new TypeToken<ArrayList<BusTimingSlots>>() {
                    }.getType());
                    // guest_id and guestEmail are passed on as they stand. On the roleId 10 path
                    // they keep the values from any earlier guest reply, or 0 and null if there
                    // was none.
                    gotoBoatSeatsFragment(data);
                } else {
                    showToast(jsonObject.optString("error"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (jsonObject.getString("url").equalsIgnoreCase("api/guest-user/add")) {
            if (jsonObject.optInt("status") == 200) {
                JSONObject detailObj = jsonObject.getJSONObject("detail");
                guest_id = detailObj.optInt("id");
                guestEmail = detailObj.optString("email");
                // Uses the bus_id stored by hitBoatDetailApi before the form was shown, so the
                // details fetched belong to the row that opened the form.
                hitBusDetailAPI(bus_id);
            } else {
                showToast(jsonObject.getString("error"));
            }
        } else if (jsonObject.getString("url").equalsIgnoreCase("api/boat/search")) {
            if (jsonObject.getInt("status") == 200) {
                page++;
                singleHit = true;
                if (jsonObject.optInt("pageCount") > page) {
                    // With pageCount 3, the first page reply moves page to 2, and 3 > 2 reopens
                    // the gate. The second reply moves page to 3, and the gate stays shut.
                    singleHit = false;
                }
                JSONArray jsonArray = jsonObject.getJSONArray("detail");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    BusData data = new BusData();
                    data = new Gson().fromJson(jsonObj.toString(), BusData.class);
                    busData.add(data);
                }
                // The adapter is rebuilt rather than notified, so the layout manager's scroll
                // state is saved first and restored afterwards to keep the user's place in the
                // list.
                Parcelable listState = boatRecyclerView.getLayoutManager().onSaveInstanceState();
                // If the reply held no rows and the list is still empty, setAdapter calls
                // searchBusApi again. That sends the next page only if this reply has just
                // reopened the gate.
                setAdapter();
                boatRecyclerView.getLayoutManager().onRestoreInstanceState(listState);
            } else {
                // A failed search reopens the gate without advancing page, so the same page can be
                // requested again.
                singleHit = false;
                try {
                    showToast(jsonObject.getString("error"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void gotoBoatSeatsFragment(BusData data) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("boatData", data);
        bundle.putParcelableArrayList("boatTimeSlots", busTimingSlotses);
        // The createdById key carries guest_id, which is 0 when no guest form has succeeded.
        bundle.putInt("createdById", guest_id);
        bundle.putString("guestEmail", guestEmail);
        // Dates are forwarded only when arguments exist; otherwise the seat screen gets no dates.
        if (getArguments() != null) {
            bundle.putString("departDate", getArguments().getString("departDate"));
            bundle.putString("returnDate", getArguments().getString("returnDate"));
        }
        Fragment fragment = new ShowBoatSeatFragment();
        fragment.setArguments(bundle);
        baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).addToBackStack(null).commit();
    }

    private void setAdapter() {
        // An empty list gets no adapter and triggers a search instead, so the view stays blank
        // until a search reply rebuilds the adapter.
        if (busData.size() > 0) {
            adapter = new BoatDetailAdapter(baseActivity, busData, this, getArguments().getString("departDate"));
            boatRecyclerView.setAdapter(adapter);
        } else {
            searchBusApi();
        }
    }


    public void hitBoatDetailApi(int bus_post_id) {
        bus_id = bus_post_id;
        // Only roleId 10 skips the guest form. Every other role has to submit the form, and the
        // detail request waits for the guest-user reply.
        if (baseActivity.getprofileDataFromPrefStore().roleId == 10) {
            hitBusDetailAPI(bus_post_id);
        } else {
            showCreateGuestDialog();
        }
    }

    private void hitBusDetailAPI(int bus_post_id) {
        // The request has no parameters: the boat id travels in the query string, and the reply is
        // recognised by its url field, api/boat/detail.
        baseActivity.syncManager.sendToServer("api/boat/detail?id=" + bus_post_id, null, this);
    }

    private void showCreateGuestDialog() {
        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_guest_user_detail_form_layout);
        EditText nameET = (EditText) dialog.findViewById(R.id.nameET);
        EditText emailET = (EditText) dialog.findViewById(R.id.emailET);
        EditText contactET = (EditText) dialog.findViewById(R.id.contactET);
        EditText addressET = (EditText) dialog.findViewById(R.id.addressET);
        EditText cityET = (EditText) dialog.findViewById(R.id.cityET);
        EditText stateET = (EditText) dialog.findViewById(R.id.stateET);
        EditText zipET = (EditText) dialog.findViewById(R.id.zipET);
        EditText countryET = (EditText) dialog.findViewById(R.id.countryET);
        Button submitBT = (Button) dialog.findViewById(R.id.submitBT);

        ImageView cross = (ImageView) dialog.findViewById(R.id.crossIV);
        cross.setTag(dialog);
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dialog) v.getTag()).dismiss();
            }
        });

        submitBT.setTag(dialog);
        submitBT.setOnClickListener(new ClickListener(nameET, emailET, contactET, addressET, cityET, stateET, zipET, countryET) {
            @Override
            public void onClick(View v) {
                // The checks run as name, email, valid email and contact. The first failure shows
                // a toast and leaves the dialog open.
                if (nameET.getText().toString().trim().isEmpty()) {
                    showToast(getString(R.string.please_enter_name));
                } else if (emailET.getText().toString().trim().isEmpty()) {
                    showToast(getString(R.string.please_enter_email));
                } else if (!baseActivity.isValidMail(emailET.getText().toString())) {
                    showToast(getString(R.string.plz_enter_valid_email));
                } else if (contactET.getText().toString().trim().isEmpty()) {
                    showToast(getString(R.string.please_enter_number));
                } else {
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("GuestUser[full_name]", nameET.getText().toString().trim());
                    requestParams.put("GuestUser[email]", emailET.getText().toString().trim());
                    requestParams.put("GuestUser[contact_no]", contactET.getText().toString().trim());
                    requestParams.put("GuestUser[address]", addressET.getText().toString().trim());
                    requestParams.put("GuestUser[city]", cityET.getText().toString().trim());
                    requestParams.put("GuestUser[state]", stateET.getText().toString().trim());
                    requestParams.put("GuestUser[zipcode]", zipET.getText().toString().trim());
                    requestParams.put("GuestUser[country] ", countryET.getText().toString().trim());
                    // The dialog is dismissed right after sending, before the reply arrives. A
                    // failed reply shows its error as a toast, and the form only appears again
                    // when a row is chosen again.
                    baseActivity.syncManager.sendToServer("api/guest-user/add", requestParams, BoatDetailFragment.this);
                    ((Dialog) v.getTag()).dismiss();
                }
            }
        });
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.show();
    }

    /**
     * Carries the form fields into the submit listener. In the anonymous subclass, these inherited
     * fields shadow the enclosing method's locals of the same names.
     */
    abstract class ClickListener implements View.OnClickListener {
        EditText nameET, emailET, contactET, addressET, cityET, stateET, zipET, countryET;

        ClickListener(EditText nameET, EditText emailET, EditText contactET, EditText addressET, EditText cityET, EditText stateET, EditText zipET, EditText countryET) {
            this.nameET = nameET;
            this.emailET = emailET;
            this.contactET = contactET;
            this.addressET = addressET;
            this.cityET = cityET;
            this.stateET = stateET;
            this.zipET = zipET;
            this.countryET = countryET;
        }
    }
}
