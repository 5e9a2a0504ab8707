/*
 * Shows a stored hotel booking and lets the user look it up again by UR code or cancel it. The
 * booking arrives as the "retrieveData" argument, which sets order_id and fills the views. Find
 * and cancel both need a non-zero order_id, and each sends a request whose reply comes back to
 * onSyncSuccess. A successful look-up refreshes every view and the passenger list from the reply,
 * and a successful cancel shows any message and leaves the screen.
 */
package com.wellalio.customer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.adapter.HotelCustomerListAdapter;
import com.wellalio.customer.data.HotelRetrieveData;
import com.wellalio.customer.data.Passenger;
import com.wellalio.fragment.BaseFragment;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HotelRetrieveDetailFragment extends BaseFragment {

    private TextView hotelNameTV, hotelCodeTV, addressTV;
    private TextView urCodeTV, contactTV, faxNumTV, bookConfirmCodeTV, bookStatusTV, hotelReservationCodeTV, createDateTV, modifyDateTV;
    private RecyclerView enterDataRV;
    /**
     * Root view kept across view recreation: onCreateView inflates it only the first time, and
     * initUI looks up every child in it.
     */
    private View view;
    private EditText urCodeET;
    /**
     * Booking id taken from the argument; it stays 0 when the argument is missing, and then find
     * and cancel do nothing.
     */
    private int order_id;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Hotel Details", true, true, true);
        if (view == null) {
            view = inflater.inflate(R.layout.customer_fragment_hotel_retrieve_detail, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initUI();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.findTV:
                // The look-up needs a non-empty UR code, which is trimmed and sent with the id in
                // the query string.
                if (order_id != 0) {
                    if (urCodeET.getText().toString().trim().isEmpty())
                        showToast(getString(R.string.please_enter_ur_code));
                    else
                        baseActivity.syncManager.sendToServer("api/hotel/retrieve" + "?id=" + order_id + "&code=" + urCodeET.getText().toString().trim(), null, this);
                }
                break;
            case R.id.cancelTV:
                if (order_id != 0) {
                    // Cancel sends only the booking id and asks for no confirmation first.
                    baseActivity.syncManager.sendToServer("api/hotel/cancel" + "?id=" + order_id, null, this);
                }
                break;
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) throws JSONException {
        super.onSyncSuccess(controller, action, status, response);
        if (response.getString("url").equalsIgnoreCase("api/hotel/cancel")) {
            if (response.optInt("status") == 200) {
                if (response.has("message"))
                    showToast(response.getString("message"));
                // Leaves the screen once cancelled, so the cancelled booking's details are no
                // longer shown.
                baseActivity.onBackPressed();
            } else
                showToast(response.getString("error"));
        } else if (response.getString("url").equalsIgnoreCase("api/hotel/retrieve")) {
            if (response.optInt("status") == 200) {
                JSONObject jsonObject = response.getJSONObject("hotel");
                // The reply's "hotel" and "detail" objects are combined by parseHotelRetrieveData
                // into one model, which is then shown in the same way as the argument data.
                setData(parseHotelRetrieveData(jsonObject, response.getJSONObject("detail")));
            } else
                showToast(response.getString("error"));
        }
    }

    private void initUI() {
        urCodeET = (EditText) view.findViewById(R.id.urCodeET);
        urCodeTV = (TextView) view.findViewById(R.id.urCodeTV);
        TextView cancelTV = (TextView) view.findViewById(R.id.cancelTV);
        hotelNameTV = (TextView) view.findViewById(R.id.hotelNameTV);
        hotelCodeTV = (TextView) view.findViewById(R.id.hotelCodeTV);
        addressTV = (TextView) view.findViewById(R.id.addressTV);
        TextView findTV = (TextView) view.findViewById(R.id.findTV);
        contactTV = (TextView) view.findViewById(R.id.contactTV);
        faxNumTV = (TextView) view.findViewById(R.id.faxNumTV);
        bookConfirmCodeTV = (TextView) view.findViewById(R.id.bookConfirmCodeTV);
        bookStatusTV = (TextView) view.findViewById(R.id.bookStatusTV);
        hotelReservationCodeTV = (TextView) view.findViewById(R.id.hotelReservationCodeTV);
        createDateTV = (TextView) view.findViewById(R.id.createDateTV);
        modifyDateTV = (TextView) view.findViewById(R.id.modifyDateTV);

        cancelTV.setOnClickListener(this);
        findTV.setOnClickListener(this);
        enterDataRV = (RecyclerView) view.findViewById(R.id.enterDataRV);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(baseActivity);
        enterDataRV.setLayoutManager(mLayoutManager);
        // Without a "retrieveData" argument, the views stay empty and order_id stays 0.
        if (getArguments() != null && getArguments().containsKey("retrieveData")) {
            HotelRetrieveData hotelRetrieveData = getArguments().getParcelable("retrieveData");
            if (hotelRetrieveData != null) {
                order_id = hotelRetrieveData.id;
                setData(hotelRetrieveData);
            }
        }
    }

    /**
     * Copies each field into its view. The booking status is mapped through getHotelAPIStatus, and
     * both dates are converted from the pattern yyyy-MM-dd ,HH:mm:ss to dd/MM/yyyy hh:mm aa. The
     * passenger list is replaced only when it is non-null, so a reply without passengers keeps the
     * previous list.
     */
    private void setData(HotelRetrieveData hotelRetrieveData) {
        urCodeTV.setText("UR:" + hotelRetrieveData.urlCode);
        hotelNameTV.setText(hotelRetrieveData.hotelName);
        hotelCodeTV.setText(hotelRetrieveData.hotelCode);
        addressTV.setText(hotelRetrieveData.hotelAddress);
        contactTV.setText(hotelRetrieveData.hotelPhoneNumber);
        faxNumTV.setText(hotelRetrieveData.hotelFaxNumber);
        bookConfirmCodeTV.setText(hotelRetrieveData.bookingConfirmationCode);
        bookStatusTV.setText(baseActivity.getHotelAPIStatus(hotelRetrieveData.bookingStatus));
        hotelReservationCodeTV.setText(hotelRetrieveData.hotelReservationLocatorCode);
        createDateTV.setText(baseActivity.changeDateFormat(hotelRetrieveData.createDate, "yyyy-MM-dd ,HH:mm:ss", "dd/MM/yyyy hh:mm aa"));
        modifyDateTV.setText(baseActivity.changeDateFormat(hotelRetrieveData.modifyDate, "yyyy-MM-dd ,HH:mm:ss", "dd/MM/yyyy hh:mm aa"));
        if (hotelRetrieveData.passenger != null)
            setAdapter(hotelRetrieveData.passenger);
    }

    /**
     * Each call binds a new adapter rather than updating the old one.
     */
    private void setAdapter(List<Passenger> passengers) {
        HotelCustomerListAdapter adapter = new HotelCustomerListAdapter(baseActivity, passengers, this);
        enterDataRV.setAdapter(adapter);
    }
}
