/*
 * Shows a list of bus search results and opens the seat screen for the bus the user picks. The
 * list starts from the rows passed in the "detail" argument; searchBusApi appends further pages of
 * the same search and setAdapter rebuilds the list while keeping its scroll position.
 * hitBusDetailApi saves the picked bus id and either fetches that bus's detail at once (role 10)
 * or first creates a guest user through a dialog and fetches the detail when that reply arrives.
 * Every server reply comes back through onSyncSuccess, which routes it by its "url" field. A
 * successful detail reply, together with the saved guest id and email, is passed to
 * ShowBusSeatsFragment.
 */
package com.wellalio.customer.fragment.bus;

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
import com.wellalio.customer.adapter.BusDetailAdapter;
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

public class BusDetailFragment extends BaseFragment {

    private RecyclerView busRecyclerView;
    private BusDetailAdapter adapter;
    /**
     * 1-based page number sent in the search query; it starts at 1 in onCreate and goes up by one
     * after each successful search reply.
     */
    private int page;
    /**
     * Rows shown in the list: first the argument rows, then each search page appended at the end.
     * Detail replies also look up their sold-ticket count here.
     */
    private ArrayList<BusData> busData = new ArrayList<>();
    /**
     * Id of the tapped bus, saved by hitBusDetailApi so the guest-user reply can still fetch that
     * bus's detail after the dialog round trip.
     */
    private int bus_id;
    /**
     * Time slots from the latest detail reply, passed on to the seat screen.
     */
    private ArrayList<BusTimingSlots> busTimingSlotses = new ArrayList<>();
    /**
     * Guard for search paging. While true, searchBusApi sends nothing. It is set true before a
     * request goes out and cleared when the server reports more pages or a search fails, so at most one search
     * request is in flight.
     */
    private boolean singleHit = true;
    /**
     * Guest id and email from the guest-user reply; forwarded as "createdById" and "guestEmail",
     * and left at 0 and null when the role-10 path skips guest creation.
     */
    private int guest_id;
    private String guestEmail;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            busData = getArguments().getParcelableArrayList("detail");
        }
        // Searching is allowed only when the "pageCount" argument is above 1: pageCount 3 clears
        // singleHit, while 1 or a missing key (getInt gives 0) leaves it true, so searchBusApi
        // sends nothing.
        page = 1;
        if (getArguments().getInt("pageCount") > page)
            singleHit = false;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar(getString(R.string.bus_list), true, true, true);

        return inflater.inflate(R.layout.fragment_bus_detail, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        busRecyclerView = (RecyclerView) view.findViewById(R.id.bus_recyclerView);
        // setAdapter either shows the rows already held or, when there are none, starts a search.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(baseActivity);
        busRecyclerView.setLayoutManager(mLayoutManager);
        busRecyclerView.setItemAnimator(new DefaultItemAnimator());
        setAdapter();
    }

    /**
     * Repeats the search with the origin, destination and dates from the arguments and puts the
     * current page in the query string; the reply is handled under "api/bus/search" in
     * onSyncSuccess.
     */
    public void searchBusApi() {
        if (!singleHit) {
            singleHit = true;
            RequestParams requestParams = new RequestParams();
            requestParams.put("Bus[origin]", getArguments().getString("origin"));
            requestParams.put("Bus[destination]", getArguments().getString("destination"));
            requestParams.put("Bus[search_departure_date]", getArguments().getString("departDate"));
            requestParams.put("Bus[search_return_date]", getArguments().getString("returnDate"));
            baseActivity.syncManager.sendToServer("api/bus/search?page=" + page, requestParams, this);
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) throws JSONException {
        super.onSyncSuccess(controller, action, status, response);

        // Responses are routed by the "url" field inside the JSON body, not by the callback's arguments.
        if (response.getString("url").equalsIgnoreCase("api/bus/detail")) {
            try {
                // Cleared first so that a non-200 detail reply leaves no slots from an earlier
                // bus.
                busTimingSlotses.clear();
                if (response.optInt("status") == 200) {
                    Gson gson = new Gson();
                    BusData detail = gson.fromJson(response.getJSONObject("bus").toString(), BusData.class);
                    // The tickets left are the searched date's, which the tapped search row holds.
                    for (BusData row : busData) if (row.id.equals(detail.id)) detail.soldTicket = row.soldTicket;
                    // A TypeToken is needed because Gson cannot see the element type of a generic
                    // ArrayList at runtime.
                    busTimingSlotses = new Gson().fromJson(response.getJSONArray("time").toString(), new TypeToken<ArrayList<BusTimingSlots>>() {
                    }.getType());
                    gotoBusSeatsFragment(detail);
                } else {
                    showToast(response.optString("error"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (response.getString("url").equalsIgnoreCase("api/guest-user/add")) {
            // A created guest replaces any earlier guest id and email, and the detail request then
            // goes out for the bus id saved before the dialog opened.
            if (response.optInt("status") == 200) {
                JSONObject jsonObject = response.getJSONObject("detail");
                guest_id = jsonObject.optInt("id");
                guestEmail = jsonObject.optString("email");
                hitBusDetailAPI(bus_id);
            } else {
                showToast(response.getString("error"));
            }
        } else if (response.getString("url").equalsIgnoreCase("api/bus/search")) {
            if (response.getInt("status") == 200) {
                // Example: page 1 succeeds, so page becomes 2; with pageCount 3 (> 2) singleHit is
                // cleared and one more search may go out, and with pageCount 2 it stays true and
                // paging stops.
                page++;
                singleHit = true;
                if (response.optInt("pageCount") > page)
                    singleHit = false;
                JSONArray jsonArray = response.getJSONArray("detail");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    BusData busData = new BusData();
                    Gson gson = new Gson();
                    // Each element is parsed on its own and appended to the field; the local
                    // busData shadows the field, hence this.busData.
                    busData = gson.fromJson(jsonObject.toString(), BusData.class);
                    this.busData.add(busData);
                }
                // setAdapter installs a new adapter, which would reset the list to the top; saving
                // and restoring the layout manager state keeps the user's scroll position.
                Parcelable listState = busRecyclerView.getLayoutManager().onSaveInstanceState();
                setAdapter();
                busRecyclerView.getLayoutManager().onRestoreInstanceState(listState);
            } else {
                // page was not incremented, so clearing the guard lets the same page be requested
                // again.
                singleHit = false;
                try {
                    showToast(response.getString("error"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Bundles the detail, its time slots, the guest id and email, and the search dates. The
     * replace is added to the back stack so that Back returns to this list.
     */
    private void gotoBusSeatsFragment(BusData detail) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("busData", detail);
        bundle.putParcelableArrayList("busTimeSlots", busTimingSlotses);
        bundle.putInt("createdById", guest_id);
        bundle.putString("guestEmail", guestEmail);
        if (getArguments() != null) {
            bundle.putString("departDate", getArguments().getString("departDate"));
            bundle.putString("returnDate", getArguments().getString("returnDate"));
        }
        Fragment fragment = new ShowBusSeatsFragment();
        fragment.setArguments(bundle);
        baseActivity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.containermain, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * A new adapter is built on every call, so appended rows show up without a notify call. An
     * empty list triggers a search instead of showing an empty adapter.
     */
    private void setAdapter() {
        if (busData.size() > 0) {
            adapter = new BusDetailAdapter(baseActivity, busData, this, getArguments().getString("departDate"));
            busRecyclerView.setAdapter(adapter);
        } else {
            searchBusApi();
        }
    }

    /**
     * bus_id is stored before branching because the guest path only reaches the detail request
     * later, from onSyncSuccess.
     */
    public void hitBusDetailApi(int payableDepartureBusID) {
        bus_id = payableDepartureBusID;
        if (baseActivity.getprofileDataFromPrefStore().roleId == 10) {
            hitBusDetailAPI(payableDepartureBusID);
        } else {
            showCreateGuestDialog();
        }
    }

    /**
     * Same name as the public method but with different capitals; it sends no parameters, and its
     * reply is routed under "api/bus/detail".
     */
    private void hitBusDetailAPI(int payableDepartureBusID) {
        baseActivity.syncManager.sendToServer("api/bus/detail?id=" + payableDepartureBusID, null, this);
    }


    /**
     * The dialog is stored in each button's tag so that its listener can dismiss it. Submit
     * requires a name, an email that passes isValidMail and a contact number. The other fields are
     * sent trimmed and may be empty.
     */
    private void showCreateGuestDialog() {
        Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //transparent background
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
        ImageView crossIV = (ImageView) dialog.findViewById(R.id.crossIV);
        crossIV.setTag(dialog);
        crossIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dialog) v.getTag()).dismiss();
            }
        });
        submitBT.setTag(dialog);
        submitBT.setOnClickListener(new ClickListener(nameET, emailET, contactET, addressET, cityET, stateET, zipET, countryET) {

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
                    RequestParams params = new RequestParams();
                    params.put("GuestUser[full_name]", nameET.getText().toString().trim());
                    params.put("GuestUser[email]", emailET.getText().toString().trim());
                    params.put("GuestUser[contact_no]", contactET.getText().toString().trim());
                    params.put("GuestUser[address]", addressET.getText().toString().trim());
                    params.put("GuestUser[city]", cityET.getText().toString().trim());
                    params.put("GuestUser[state]", stateET.getText().toString().trim());
                    params.put("GuestUser[zipcode]", zipET.getText().toString().trim());
                    params.put("GuestUser[country] ", countryET.getText().toString().trim());
                    baseActivity.syncManager.sendToServer("api/guest-user/add", params, BusDetailFragment.this);
                    ((Dialog) v.getTag()).dismiss();
                }
            }
        });
        // Resize mode lets the form shrink to stay visible when the soft keyboard opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.show();
    }

    /**
     * Carries the dialog's eight fields into the listener; inside the anonymous subclass these
     * inherited fields take precedence over the same-named locals, so onClick reads them. onClick
     * is left to that subclass.
     */
    abstract class ClickListener implements View.OnClickListener {
        EditText nameET;
        EditText emailET;
        EditText contactET;
        EditText addressET;
        EditText cityET;
        EditText stateET;
        EditText zipET;
        EditText countryET;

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
