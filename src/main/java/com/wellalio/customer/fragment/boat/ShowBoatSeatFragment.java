/*
 * Shows a boat trip's timings and either a seat grid or a ticket counter, then sends the booking
 * and opens the next screen. The trip and its timings come from the fragment arguments in
 * onCreate, and initUI → setData → setSeatLayout/setAdapter build the screen from them. A layout
 * code that is missing, blank or contains "0" switches to counter mode: the plus and minus buttons
 * change count, and Done calls api/boat/buy-ticket. Otherwise a timing must be chosen first:
 * getSelectedSeats fetches its taken seats, and Done calls api/boat/book with the seats shown in
 * seatsTV. All server replies come back through onSyncSuccess, which routes on the echoed url.
 */
package com.wellalio.customer.fragment.boat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.commondata.ProfileData;
import com.wellalio.customer.adapter.BusSeatLayoutAdapter;
import com.wellalio.customer.adapter.BusSlotAdapter;
import com.wellalio.customer.data.BusData;
import com.wellalio.customer.data.BusSeatData;
import com.wellalio.customer.data.BusTimingSlots;
import com.wellalio.customer.data.bus.BusBuyData;
import com.wellalio.customer.fragment.bus.BusPassengerDetailFragment;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.customer.fragment.bus.BuyBusTicketFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.toxsl.volley.toolbox.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowBoatSeatFragment extends BaseFragment {

    private BusSlotAdapter adapter;
    private BusSeatLayoutAdapter seatAdapter;
    private RecyclerView busSlotRV, seatsRV;
    private ImageView posativeCountIV, negativeCountIV;
    private TextView q_totalAmountTV, fareTV, seatsTV, totalPriceTV, q_priceTV, destinationTV, terminalTV
            , countTV, seatTV, slottextTV;
    /**
     * Read from the "boatData" argument; onCreateView and onClick use it without a null check, so
     * the fragment needs that argument.
     */
    private BusData boatData;
    /**
     * Timings from the "boatTimeSlots" argument; setAdapter passes this same list to the slot
     * adapter.
     */
    private ArrayList<BusTimingSlots> boatDataSlotses = new ArrayList<>();
    /**
     * Grid cells, aisle cells included, that setSeatLayout clears and refills in place so the list
     * given to the seat adapter when it was built is the one that changes.
     */
    private ArrayList<BusSeatData> seatDataList = new ArrayList<>();
    /**
     * Ticket quantity in counter mode; it starts at 0 and only the plus and minus buttons change
     * it.
     */
    private int count;
    /**
     * Set by getSelectedSeats and never reset here; Done in seat mode and the redraw in setData
     * both depend on it.
     */
    public boolean slotSelected;
    private LinearLayout layoutVLL, fairDetailLL, updateQuantityLL;
    /**
     * Stays 0 until a timing is chosen; bookWithoutLayoutApi sends an empty string in that case.
     */
    private int selectedTimeSlotId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            boatDataSlotses = bundle.getParcelableArrayList("boatTimeSlots");
            boatData = bundle.getParcelable("boatData");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) this.getActivity()).setToolbar(boatData.origin + " - " +  boatData.destination, true, true, true);
        View v = inflater.inflate(R.layout.fragment_show_bus_seats, container, false);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
    }

    private void initUI(View v) {
        totalPriceTV = (TextView) v.findViewById(R.id.totalPriceTV);
        fareTV = (TextView) v.findViewById(R.id.fareTV);
        seatsTV = (TextView) v.findViewById(R.id.seatsTV);
        q_totalAmountTV = (TextView) v.findViewById(R.id.totalAmountTV);
        q_priceTV = (TextView) v.findViewById(R.id.priceTV);
        fareTV = (TextView) v.findViewById(R.id.fareTV);
        destinationTV = (TextView) v.findViewById(R.id.destinationTV);
        terminalTV = (TextView) v.findViewById(R.id.terminalTV);
        countTV = (TextView) v.findViewById(R.id.countTV);
        seatTV = (TextView) v.findViewById(R.id.seatTV);
        slottextTV = (TextView) v.findViewById(R.id.slottextTV);

        posativeCountIV = (ImageView) v.findViewById(R.id.posativeCountIV);
        negativeCountIV = (ImageView) v.findViewById(R.id.negativeCountIV);

        Button doneBT = (Button) v.findViewById(R.id.doneBT);

        busSlotRV = (RecyclerView) v.findViewById(R.id.busSlotRV);
        seatsRV = (RecyclerView) v.findViewById(R.id.seatsRV);
        layoutVLL = (LinearLayout) v.findViewById(R.id.layoutVLL);
        fairDetailLL = (LinearLayout) v.findViewById(R.id.fairDetailLL);
        updateQuantityLL = (LinearLayout) v.findViewById(R.id.updateQuantityLL);

        // Timings scroll in one horizontal row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false);
        busSlotRV.setLayoutManager(layoutManager);
        busSlotRV.setNestedScrollingEnabled(false);

        // The fragment is the click handler for all three buttons, so they all end up in onClick.
        doneBT.setOnClickListener(this);
        posativeCountIV.setOnClickListener(this);
        negativeCountIV.setOnClickListener(this);
        // Runs only after every view above has been looked up, because setData writes to them.
        setData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Tickets still free, e.g. 10 available minus 7 sold gives 3; only the plus button uses
        // it.
        int available = (boatData.availableTicket - boatData.soldTicket);
        switch (v.getId()) {
            case R.id.doneBT:
                // Same counter-mode test as setSeatLayout, except this one also trims, so a layout
                // of only spaces counts as counter mode here.
                if (boatData.layout == null || boatData.layout.contains("0") || boatData.layout.trim().isEmpty()) {
                    if (count > 0) {
                        bookWithoutLayoutApi();
                        return;
                    } else {
                        showToast(getString(R.string.please_add_ticket_quantity));
                        return;
                    }
                }
                // In seat mode both a timing and at least one chosen seat are needed before
                // booking; otherwise a toast says which one is missing.
                if (slotSelected) {
                    if (seatAdapter != null && seatAdapter.getSeatsList().size() > 0) {
                        bookSeatsApi();
                    } else {
                        showToast(getString(R.string.select_seat));
                    }
                } else {
                    showToast(getString(R.string.select_timing_slot_first));
                }
                break;
            case R.id.posativeCountIV:
                // Count can reach at most the free tickets: with 3 free and count 3, the next
                // press shows the not-available toast.
                if (available > count) {
                    count = count + 1;
                    countTV.setText("" + count);
                    q_priceTV.setText(boatData.currency + " " + count + "*" + boatData.totalPrice);
                    // Total as count times the parsed price, e.g. 2 × "150.5" gives 301.0; a price
                    // string that is not a number throws NumberFormatException.
                    q_totalAmountTV.setText(boatData.currency + " " + (count * Float.parseFloat(boatData.totalPrice)));
                } else {
                    showToast(getString(R.string.tickets_not_available));
                }
                break;
            case R.id.negativeCountIV:
                // Once count is 1 or more it does not drop below 1; from 0 it stays 0, and the
                // labels are refreshed in both cases.
                if (count > 1) {
                    count = count - 1;
                }
                countTV.setText("" + count);
                q_priceTV.setText(boatData.currency + " " + count + "*" + boatData.totalPrice);
                q_totalAmountTV.setText(boatData.currency + " " + (count * Float.parseFloat(boatData.totalPrice)));
                break;
        }
    }

    private void bookWithoutLayoutApi() {
        RequestParams request = new RequestParams();
        request.put("Boat[boat_id]", boatData.id);
        request.put("Boat[sold_ticket]", count);
        // Cast to Object so the conditional can produce either an Integer or an empty string.
        request.put("Boat[time]", selectedTimeSlotId > 0 ? (Object) Integer.valueOf(selectedTimeSlotId) : "");
        // Dates come straight from the arguments; getArguments() is not null-checked here.
        request.put("Boat[start_date_time]", getArguments().getString("departDate"));
        request.put("Boat[end_date_time]", getArguments().getString("returnDate"));
        baseActivity.syncManager.sendToServer("api/boat/buy-ticket", request, this);
    }

    private void setData() {
        if (boatData != null) {

            fareTV.setText(boatData.currency + " " + boatData.totalPrice);
            q_priceTV.setText(boatData.currency + " " + boatData.totalPrice);
            terminalTV.setText(boatData.origin);
            destinationTV.setText(boatData.destination);

            // Hides the timing caption when the trip has no timings.
            if (boatDataSlotses.size() == 0) {
                slottextTV.setVisibility(View.GONE);
            } else {
                slottextTV.setVisibility(View.VISIBLE);
            }
            setSeatLayout();
            setAdapter();
            // A view made again (Back from the passenger form) draws its selected timing's taken
            // seats, as a tap on the timing does.
            if (slotSelected) {
                getSelectedSeats(boatData.id, selectedTimeSlotId);
            }
        }
    }

    /**
     * Writes the chosen seats to seatsTV; bookSeatsApi later sends that text as booked_seats, so
     * it must run after each change to the selection.
     */
    public void setSeats() {
        if (seatAdapter != null) {
            String seats = seatAdapter.getSeatsList().toString();

            // A list [3, 4] turns into "3, 4" once the brackets from toString are removed.
            seatsTV.setText(seats.replace("[", "").replace("]", ""));

            int counts = seatAdapter.getSeatsList().size();
            if (counts > 0) {
                // With seats chosen the fare reads like "2*150" with no currency, and the total is
                // 2 × 150 = 300.0; with none it goes back to the single-seat fare and 0.0.
                fareTV.setText(counts + "*" + boatData.totalPrice);
                totalPriceTV.setText("" + (counts * Float.parseFloat(boatData.totalPrice)));
            } else {
                fareTV.setText(boatData.currency + " " + boatData.totalPrice);
                totalPriceTV.setText("" + (counts * Float.parseFloat(boatData.totalPrice)));
            }
        }
    }

    private void setSeatLayout() {
        int totalSeats = boatData.totalTicket;
        // Seats numbered 1 to not_available start out taken; with 4, seats 1–4 are unavailable.
        int bookedSeats = boatData.not_available;

        if (boatData.layout == null || boatData.layout.contains("0") || boatData.layout.isEmpty()) {
            fairDetailLL.setVisibility(View.GONE);
            seatTV.setVisibility(View.GONE);
            layoutVLL.setVisibility(View.GONE);
            updateQuantityLL.setVisibility(View.VISIBLE);
            return;
        }
        // A layout string that is not a number throws NumberFormatException here.
        int layout = Integer.parseInt(boatData.layout);
        int seatInRow = getLayout(layout);
        int seatNO = 1;
        // Index of the first aisle cell: 2 for 5 columns, 3 for 6 or 7.
        int aisleSeat = seatInRow / 2;
        int position = 0;
        // Starting one cell later moves code 23's aisle left: each row is 2 seats, aisle, 3 seats,
        // rather than the 3+aisle+2 that code 32 gives.
        if (layout == 23) {
            position = 1;
        }

        seatDataList.clear();
        // Grid cells: every row gets one hidden aisle cell until all seats are placed
        while (seatNO <= totalSeats) {
            BusSeatData busSeatData = new BusSeatData();

            // Worked out for aisle cells too, from the seat number that comes next.
            busSeatData.isAvailable = seatNO > bookedSeats;

            // For code 22 (5 columns) cells 0–1 hold seats 1–2, cell 2 is the aisle, cells 3–4
            // hold seats 3–4, and the next aisle falls at 2 + 5 = 7.
            if (aisleSeat == position) {
                busSeatData.isVisible = false;
                aisleSeat += seatInRow;
                // Aisle cells get seat ID 0, so seat numbers never match them.
                busSeatData.seatID = 0;
            } else {
                busSeatData.isVisible = true;
                // Each rebuild clears any seat selection as well as reservations.
                busSeatData.isSelected = false;
                busSeatData.isReserved = false;
                busSeatData.seatID = seatNO;
                seatNO++;
            }
            position++;
            seatDataList.add(busSeatData);

        }

        // Column count includes the aisle column, so each grid row lines up with one stretch of
        // seatInRow cells.
        seatsRV.setLayoutManager(new GridLayoutManager(baseActivity, seatInRow));
        seatsRV.setNestedScrollingEnabled(false);

        // A new adapter is made after onDestroyView clears the old one; otherwise the existing one
        // is only told that the refilled list changed.
        if (seatAdapter == null) {
            seatAdapter = new BusSeatLayoutAdapter(baseActivity, seatDataList, this);
            seatsRV.setAdapter(seatAdapter);
        } else {
            seatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so that a view made again (Back from the passenger form) sets adapters on its
        // new timing and seat lists, which would otherwise stay empty.
        adapter = null;
        seatAdapter = null;
    }

    /**
     * Same reuse rule as the seat adapter: build and attach once per view, otherwise just refresh.
     */
    private void setAdapter() {
        if (adapter == null) {
            adapter = new BusSlotAdapter(baseActivity, boatDataSlotses, this);
            busSlotRV.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Records the timing before the request goes out, so the reply and a later Done both use this
     * timing; the IDs travel in the query string, with no body.
     */
    public void getSelectedSeats(Integer boat_id, int timeSlotId) {
        slotSelected = true;
        selectedTimeSlotId = timeSlotId;
        baseActivity.syncManager.sendToServer("api/boat/selected-seat" + "?boatId=" + boat_id + "&timingId=" + timeSlotId, null, this);
    }

    private void bookSeatsApi() {
        final RequestParams request = new RequestParams();
        request.put("Boat[boat_id]", boatData.id);
        // Sends the text written by setSeats, e.g. "3, 4", and not the adapter's list itself.
        request.put("Boat[booked_seats]", seatsTV.getText());
        request.put("Boat[sold_ticket]", seatAdapter.getSeatsList().size());
        // Sent as a number here even when it is 0, unlike the buy-ticket request.
        request.put("Boat[time]", selectedTimeSlotId);
        request.put("Boat[start_date_time]", getArguments().getString("departDate"));
        request.put("Boat[end_date_time]", getArguments().getString("returnDate"));
        baseActivity.syncManager.sendToServer("api/boat/book", request, this);
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) throws JSONException {
        super.onSyncSuccess(controller, action, status, response);
        try {
            // Dispatch uses the "url" field echoed in the response body, not the callback's arguments. A
            // missing field throws JSONException, which is caught below and only logged.
            if (response.getString("url").equalsIgnoreCase("api/boat/selected-seat")) {
                // A missing status reads as 0 and is treated as an error.
                if (response.optInt("status") == 200) {
                    // Seat IDs already taken for this timing, e.g. [5, 9], parsed into Integers
                    // for updateSeats.
                    JSONArray bookedSeats = response.getJSONArray("onward_seat");
                    Gson gson = new Gson();
                    ArrayList<Integer> bookedSeatIds = gson.fromJson(bookedSeats.toString(), new TypeToken<ArrayList<Integer>>() {
                    }.getType());

                    updateSeats(bookedSeatIds);
                } else {
                    showToast(response.optString("error"));
                }

            } else if (response.getString("url").equalsIgnoreCase("api/boat/book")) {
                if (response.optInt("status") == 200) {
                    final Gson mGson = new Gson();
                    BusData busData = mGson.fromJson(response.getJSONObject("model").toString(), BusData.class);
                    JSONObject timingModel = response.getJSONObject("time");
                    // Start time is the passenger model's departure_time, a space, then the
                    // timing's bus_time passed to changeDateFormat with HH:mm:ss as source pattern
                    // and hh:mm aa as target.
                    busData.startDateTime = response.getJSONObject("boatPassengersModel").optString("departure_time")
                            + " " + baseActivity.changeDateFormat(timingModel.optString("bus_time"), "HH:mm:ss", "hh:mm aa");
                    // The timing ID comes from the reply, not from selectedTimeSlotId.
                    int timeSlotId = response.getJSONObject("time").optInt("id");
                    gotoBusPassengerDetail(timeSlotId, busData);

                } else {
                    showToast(response.optString("error"));
                }
            } else if (response.getString("url").equalsIgnoreCase("api/boat/buy-ticket")) {
                if (response.optInt("status") == 200) {
                    final Gson mGson = new Gson();
                    // The whole reply, not just a nested model, is mapped into the purchase data.
                    BusBuyData busData = mGson.fromJson(response.toString(), BusBuyData.class);

                    BuyBusTicketFragment fragment = new BuyBusTicketFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("details", busData);
                    // The buyer's email and number come from the stored profile; createdById and
                    // guestEmail are passed on from this fragment's own arguments.
                    ProfileData profileData = baseActivity.getprofileDataFromPrefStore();
                    bundle.putString("email", profileData.email);
                    bundle.putString("number", profileData.contactNo);
                    // Passes the counter value as the seat count for the purchase screen.
                    bundle.putInt("totalseats", count);
                    bundle.putInt("createdById", getArguments().getInt("createdById"));
                    bundle.putString("guestEmail", getArguments().getString("guestEmail"));
                    fragment.setArguments(bundle);

                    baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment)
                            .addToBackStack(null).commit();

                } else {
                    showToast(response.optString("error"));
                }
            }

        } catch (
                JSONException e
                )

        {
            e.printStackTrace();
        }
    }

    private void gotoBusPassengerDetail(int timeSlotId, BusData busData) {
        BusPassengerDetailFragment fragment = new BusPassengerDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("busDetail", busData);
        bundle.putInt("timeSlotID", timeSlotId);
        // fromBus is false on this path.
        bundle.putBoolean("fromBus", false);
        // createdById and guestEmail are read before the null check on getArguments() below.
        bundle.putInt("createdById", getArguments().getInt("createdById"));
        bundle.putString("guestEmail", getArguments().getString("guestEmail"));
        if (getArguments() != null) {
            bundle.putString("departDate", getArguments().getString("departDate"));
            bundle.putString("returnDate", getArguments().getString("returnDate"));
        }
        fragment.setArguments(bundle);
        // Added to the back stack, as the buy-ticket screen is, so Back from the passenger form returns to this screen.
        baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment)
                .addToBackStack(null).commit();

    }

    private void updateSeats(ArrayList<Integer> bookedList) {
        // Rebuilds the grid first, so taken seats left over from a timing picked earlier are
        // cleared and only this reply's IDs are marked.
        setSeatLayout();
        // With an empty list the redraw comes only from setSeatLayout's own notify, which runs
        // when an adapter already exists.
        if (bookedList.size() > 0) {
            for (int i = 0; i < seatDataList.size(); i++) {
                // Aisle cells have ID 0 and are only hit if the reply contains 0.
                if (bookedList.contains(seatDataList.get(i).seatID)) {
                    seatDataList.get(i).isAvailable = false;
                }
            }
            if (seatAdapter != null) {
                seatAdapter.notifyDataSetChanged();
            }
        }
    }

    // Maps the layout code to the grid column count, aisle column included
    private int getLayout(int layout) {
        switch (layout) {
            case 22:
                return 5;
            case 23:
                return 6;
            case 32:
                return 6;
            case 33:
                return 7;
        }
        // Any other code gives 0 columns.
        return 0;
    }
}
