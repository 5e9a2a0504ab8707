/*
 * Lets a customer pick a departure timing for one bus, then either choose seats on a drawn seat
 * grid or set a ticket count, and books them. The bus and its timings arrive as fragment
 * arguments, and the layout code in the bus data decides which of the two modes is shown. A timing
 * is chosen through getSelectedSeats, which sets slotSelected and asks the server for that
 * timing's taken seats so they can be marked on the grid. The Done button then posts a booking,
 * and its reply opens the passenger form with the booked bus data. Both replies come back to
 * onSyncSuccess, which tells them apart by the url field of the response.
 */
package com.wellalio.customer.fragment.bus;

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
import com.wellalio.customer.adapter.BusSeatLayoutAdapter;
import com.wellalio.customer.adapter.BusSlotAdapter;
import com.wellalio.customer.data.BusData;
import com.wellalio.customer.data.BusSeatData;
import com.wellalio.customer.data.BusTimingSlots;
import com.wellalio.fragment.BaseFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.toxsl.volley.toolbox.RequestParams;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowBusSeatsFragment extends BaseFragment {
    private TextView totalPriceTV;
    private TextView q_totalAmountTV;
    private TextView q_priceTV;
    private TextView fareTV;
    private TextView seatsTV, destinationTV;
    private TextView terminalTV;
    private TextView countTV;
    private TextView seatTV, slottextTV;
    private ImageView posativeCountIV;
    private ImageView negativeCountIV;
    private RecyclerView busSlotRV, seatsRV;
    private BusSlotAdapter adapter;
    private BusSeatLayoutAdapter seatAdapter;
    /**
     * Ticket quantity for count mode; it starts at 0, so Done refuses to book until plus has been
     * tapped at least once.
     */
    private int count;
    /**
     * Set only by getSelectedSeats and never cleared, so once a timing is picked it stays picked
     * for this fragment instance, including after its view is rebuilt.
     */
    public boolean slotSelected;
    private BusData busData;
    /**
     * Timing id sent with the booking; it has a meaning only once slotSelected is true.
     */
    private int selectedTimeSlotId;
    private ArrayList<BusTimingSlots> busDataSlotses = new ArrayList<>();
    /**
     * Grid cells in display order, aisle cells included; setSeatLayout refills this same list in
     * place.
     */
    private ArrayList<BusSeatData> seatDataList = new ArrayList<>();
    private LinearLayout fairDetailLL, layoutVLL, updateQuantityLL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            busDataSlotses = bundle.getParcelableArrayList("busTimeSlots");
            busData = (BusData) bundle.getParcelable("busData");
        }
    }

    /**
     * busData must already be set from the arguments, since the toolbar title is built from its
     * origin and destination before the view exists.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar(busData.origin + " - " + busData.destination, true, true, true);
        return inflater.inflate(R.layout.fragment_show_bus_seats, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
    }

    private void initUI(View view) {
        totalPriceTV = (TextView) view.findViewById(R.id.totalPriceTV);
        q_totalAmountTV = (TextView) view.findViewById(R.id.totalAmountTV);
        q_priceTV = (TextView) view.findViewById(R.id.priceTV);
        fareTV = (TextView) view.findViewById(R.id.fareTV);
        seatsTV = (TextView) view.findViewById(R.id.seatsTV);
        destinationTV = (TextView) view.findViewById(R.id.destinationTV);
        terminalTV = (TextView) view.findViewById(R.id.terminalTV);
        countTV = (TextView) view.findViewById(R.id.countTV);
        seatTV = (TextView) view.findViewById(R.id.seatTV);
        slottextTV = (TextView) view.findViewById(R.id.slottextTV);
        Button doneBT = (Button) view.findViewById(R.id.doneBT);
        posativeCountIV = (ImageView) view.findViewById(R.id.posativeCountIV);
        negativeCountIV = (ImageView) view.findViewById(R.id.negativeCountIV);
        busSlotRV = (RecyclerView) view.findViewById(R.id.busSlotRV);
        seatsRV = (RecyclerView) view.findViewById(R.id.seatsRV);
        layoutVLL = (LinearLayout) view.findViewById(R.id.layoutVLL);
        fairDetailLL = (LinearLayout) view.findViewById(R.id.fairDetailLL);
        updateQuantityLL = (LinearLayout) view.findViewById(R.id.updateQuantityLL);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false);
        busSlotRV.setLayoutManager(linearLayoutManager);
        busSlotRV.setNestedScrollingEnabled(false);
        posativeCountIV.setOnClickListener(this);
        negativeCountIV.setOnClickListener(this);
        doneBT.setOnClickListener(this);
        // setData runs last because it writes into the views and recycler views found above.
        setData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Seats still sellable, e.g. 40 available with 37 sold leaves 3, so plus can raise count
        // to at most 3 and a fourth tap shows the toast.
        int remainingTickets = busData.availableTicket - busData.soldTicket;
        switch (v.getId()) {

            case R.id.posativeCountIV:
                if (remainingTickets > count) {
                    count++;
                    countTV.setText(count + "");
                    q_priceTV.setText(count + "*" + busData.totalPrice);
                    // totalPrice must parse as a float; e.g. count 3 with price 12.5 shows 37.5.
                    q_totalAmountTV.setText((count * Float.parseFloat(busData.totalPrice)) + "");
                } else {
                    showToast(getString(R.string.tickets_not_available));
                }
                break;
            case R.id.negativeCountIV:
                // Minus never goes below 1; a count of 0 stays 0, and the texts are rewritten
                // unchanged.
                if (count > 1) {
                    count--;
                }
                countTV.setText(count + "");
                q_priceTV.setText(count + "*" + busData.totalPrice);
                q_totalAmountTV.setText((count * Float.parseFloat(busData.totalPrice)) + "");
                break;
            case R.id.doneBT:
                if (slotSelected) {
                    // Same test as setSeatLayout: a non-blank layout code with no 0 digit means
                    // grid mode, where booking needs at least one selected seat; otherwise count
                    // mode needs count above 0.
                    if (busData.layout != null && !busData.layout.contains("0") && !busData.layout.trim().isEmpty()) {
                        if (seatAdapter != null && seatAdapter.getSeatsList().size() > 0) {
                            bookSeatsApi(true);
                        } else {
                            showToast(getString(R.string.select_seat));
                        }
                    } else {
                        if (count > 0) {
                            bookSeatsApi(false);
                        } else {
                            showToast(getString(R.string.please_add_ticket_quantity));
                        }
                    }
                } else {
                    showToast(getString(R.string.select_timing_slot_first));
                }
                break;
        }
    }

    private void setData() {
        if (busData != null) {
            fareTV.setText(busData.currency + " " + busData.totalPrice);
            q_priceTV.setText(busData.currency + " " + busData.totalPrice);
            terminalTV.setText(busData.origin);
            destinationTV.setText(busData.destination);
            if (busDataSlotses.size() == 0) {
                slottextTV.setVisibility(View.GONE);
            } else slottextTV.setVisibility(View.VISIBLE);
            setSeatLayout();
            setAdapter();
            // A view made again (Back from the passenger form) draws its selected timing's taken
            // seats, as a tap on the timing does.
            if (slotSelected) {
                getSelectedSeats(busData.id, selectedTimeSlotId);
            }

        }
    }

    /**
     * Shows the adapter's selected seats as the list's text without brackets, so [3, 4] shows as
     * 3, 4, and the fare as count*price with the product as total, e.g. 2 seats at 15 give 2*15
     * and 30.0. With none selected, the single fare returns and the total is blanked. bookSeatsApi
     * sends this same text as the booked seats.
     */
    public void setSeats() {
        if (seatAdapter != null) {
            seatsTV.setText(seatAdapter.getSeatsList().toString().replace("[", "").replace("]", ""));
            int size = seatAdapter.getSeatsList().size();
            if (size > 0) {
                fareTV.setText(size + "*" + busData.totalPrice);
                totalPriceTV.setText((size * Float.parseFloat(busData.totalPrice)) + "");
            } else {
                fareTV.setText(busData.currency + " " + busData.totalPrice);
                totalPriceTV.setText("");
            }
        }
    }

    private void setSeatLayout() {
        // Seats 1 up to not_available are drawn unavailable before any server reply.
        int totalSeats = busData.totalTicket;
        int bookedSeats = busData.not_available;
        if (busData.layout != null && !busData.layout.contains("0") && !busData.layout.trim().isEmpty()) {
            // The tens digit is the number of seats left of the aisle and the units digit the
            // number right of it, e.g. 23 gives 6 columns: 2 seats, aisle, 3 seats.
            int layout = Integer.parseInt(busData.layout);
            int seatLayout = getLayout(layout);
            // aisleSeat is the cell index of the next aisle; it steps forward by one row width
            // each time an aisle is placed.
            int aisleSeat = seatLayout / 2;
            seatDataList.clear();
            int seatNO = 1;
            int index = 0;
            // For 23 the aisle must sit in column 2, not 6/2 = 3, so the index starts one ahead to
            // pull each aisle one cell earlier.
            if (layout == 23) index = 1;
            // the middle column of each row is an invisible aisle cell
            while (seatNO <= totalSeats) {
                BusSeatData model = new BusSeatData();
                model.isAvailable = seatNO > bookedSeats;
                // E.g. layout 22: 5 columns and aisleSeat 2, so cells 0 and 1 hold seats 1 and 2,
                // cell 2 is the aisle and aisleSeat moves to 7, and cells 3 to 6 hold seats 3 to
                // 6.
                if (aisleSeat == index) {
                    model.isVisible = false;
                    aisleSeat += seatLayout;
                    // Aisle cells take seat ID 0 and do not use up a seat number, so the loop
                    // makes totalSeats seat cells plus the aisles between them.
                    model.seatID = 0;
                } else {
                    model.isVisible = true;
                    model.isSelected = false;
                    model.isReserved = false;
                    model.seatID = seatNO;
                    seatNO++;
                }
                index++;
                seatDataList.add(model);
            }
            GridLayoutManager gridLayoutManager = new GridLayoutManager(baseActivity, seatLayout);
            seatsRV.setLayoutManager(gridLayoutManager);
            seatsRV.setNestedScrollingEnabled(false);
            // The list was refilled in place, so an existing adapter is only notified.
            if (seatAdapter == null) {
                seatAdapter = new BusSeatLayoutAdapter(baseActivity, seatDataList, this);
                seatsRV.setAdapter(seatAdapter);
            } else {
                seatAdapter.notifyDataSetChanged();
            }
        } else {
            // Count mode: the grid, its fare details and the seat label are hidden, and the
            // quantity controls are shown.
            fairDetailLL.setVisibility(View.GONE);
            seatTV.setVisibility(View.GONE);
            layoutVLL.setVisibility(View.GONE);
            updateQuantityLL.setVisibility(View.VISIBLE);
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
     * Builds the timing adapter once per view; after onDestroyView clears it, the next view gets a
     * new one.
     */
    private void setAdapter() {
        if (adapter == null) {
            adapter = new BusSlotAdapter(baseActivity, busDataSlotses, this);
            busSlotRV.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    // send data to server
    public void getSelectedSeats(Integer busId, int timingId) {
        // The timing counts as chosen from the moment the request is sent, whatever its reply.
        slotSelected = true;
        this.selectedTimeSlotId = timingId;
        // No params are passed; bus and timing go in the query string, and the reply reaches
        // onSyncSuccess.
        baseActivity.syncManager.sendToServer("api/bus/selected-seat" + "?busId=" + busId + "&timingId=" + timingId, null, this);
    }

    /**
     * isSeats selects grid mode, which sends the seat numbers as shown in seatsTV and their count
     * as sold tickets, so setSeats must have run after the last selection change; count mode sends
     * only count.
     */
    public void bookSeatsApi(boolean isSeats) {
        RequestParams params = new RequestParams();
        params.put("Bus[bus_id]", busData.id);
        if (isSeats) {
            params.put("Bus[booked_seats]", seatsTV.getText());
            params.put("Bus[sold_ticket]", seatAdapter.getSeatsList().size());
        } else {
            params.put("Bus[sold_ticket]", count);
        }
        params.put("Bus[time]", selectedTimeSlotId);
        // Both dates come from the fragment arguments, which must be present here.
        params.put("Bus[start_date_time]", getArguments().getString("departDate"));
        params.put("Bus[end_date_time]", getArguments().getString("returnDate"));
        baseActivity.syncManager.sendToServer("api/bus/book", params, this);
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject jsonResponse) throws JSONException {
        super.onSyncSuccess(controller, action, status, jsonResponse);
        try {
            // A reply without a url field throws JSONException, which is caught below and only
            // logged.
            if (jsonResponse.getString("url").equalsIgnoreCase("api/bus/selected-seat")) {
                if (jsonResponse.optInt("status") == 200) {
                    // onward_seat holds the taken seat numbers as a JSON array of integers.
                    updateSeats((ArrayList<Integer>) new Gson().fromJson(jsonResponse.getJSONArray("onward_seat").toString(), new TypeToken<ArrayList<Integer>>() {
                    }.getType()));
                } else showToast(jsonResponse.optString("error"));
            } else if (jsonResponse.getString("url").equalsIgnoreCase("api/bus/book")) {
                if (jsonResponse.optInt("status") == 200) {
                    // This local BusData, built from the reply, shadows the field and is what goes
                    // to the passenger form; the field keeps the searched bus.
                    BusData busData = new Gson().fromJson(jsonResponse.getJSONObject("model").toString(), BusData.class);
                    JSONObject busTime = jsonResponse.getJSONObject("time");
                    // The start time joins the passenger model's departure_time with the timing's
                    // bus_time converted from the HH:mm:ss pattern to hh:mm aa.
                    busData.startDateTime = jsonResponse.getJSONObject("busPassengersModel").optString("departure_time") + " " + baseActivity.changeDateFormat(busTime.optString("bus_time"), "HH:mm:ss", "hh:mm aa");
                    int timeSlotID = jsonResponse.getJSONObject("time").optInt("id");

                    gotoBusPassengerDetail(timeSlotID, busData);
                } else showToast(jsonResponse.optString("error"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void gotoBusPassengerDetail(int timeSlotID, BusData busData) {
        BusPassengerDetailFragment fragment = new BusPassengerDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("busDetail", busData);
        bundle.putInt("timeSlotID", timeSlotID);
        bundle.putBoolean("fromBus", true);
        bundle.putInt("createdById", getArguments().getInt("createdById"));
        bundle.putString("guestEmail", getArguments().getString("guestEmail"));
        if (getArguments() != null) {
            bundle.putString("departDate", getArguments().getString("departDate"));
            bundle.putString("returnDate", getArguments().getString("returnDate"));
        }
        fragment.setArguments(bundle);
        // Added to the back stack, so Back from the passenger form returns to seat selection.
        baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).addToBackStack(null).commit();
    }

    /**
     * Rebuilds the grid from busData first, which resets every seat to the not_available baseline
     * and unselected, then marks each seat whose ID the server lists as unavailable. E.g. with
     * not_available 2 and a reply of [5, 7], seats 1, 2, 5 and 7 end up unavailable. In count mode
     * the grid list is empty and nothing changes.
     */
    private void updateSeats(ArrayList<Integer> selectedSeatServerList) {
        setSeatLayout();
        if (selectedSeatServerList.size() > 0) {
            ArrayList<BusSeatData> seatList = seatDataList;
            for (int j = 0; j < seatList.size(); j++) {
                if (selectedSeatServerList.contains(seatList.get(j).seatID)) {
                    seatList.get(j).isAvailable = false;
                }
            }
            // The marks were applied after setSeatLayout's own refresh, so the grid is refreshed
            // again.
            if (seatAdapter != null) {
                seatAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Maps a layout code to grid columns as left seats plus right seats plus one aisle, so 22
     * gives 5 and 33 gives 7; any other code gives 0.
     */
    private int getLayout(int type) {
        switch (type) {
            case 22:
                return 5;
            case 23:
                return 6;
            case 32:
                return 6;
            case 33:
                return 7;
        }
        return 0;
    }
}
