/*
 * Shows a guest-details form for a hotel booking, sends the entered guests to the server, and
 * opens the payment screen when the booking succeeds. initUI builds one HotelCustomerData per
 * person, using the child, adult and infant counts kept in the preference store, and hands that
 * list to CustometDetailsHotelAdapter to draw the rows. Tapping proceed reads the rows back into
 * new objects and checks them in createJsonArray, which fills the shared customerArray.
 * hitHotelBookingAPI then posts that array, and onSyncSuccess picks up the reply. The fragment
 * arguments supply the booking id and the hotel and price text shown in the header and the price
 * dialog.
 */
package com.wellalio.customer.fragment.ticketDetailsFragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.commondata.ProfileData;
import com.wellalio.customer.adapter.CustometDetailsHotelAdapter;
import com.wellalio.customer.data.HotelBookingData;
import com.wellalio.customer.data.HotelCustomerData;
import com.wellalio.customer.data.HotelData;
import com.wellalio.customer.data.HotelDetailData;
import com.wellalio.fragment.BaseFragment;
import com.google.gson.Gson;
import com.toxsl.volley.toolbox.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelBookingCustomerDetailFragment extends BaseFragment {
    private View view;
    /**
     * Booking id from the "hotelDetailData" argument, set in setData and appended to the booking
     * request URL; it stays null when that argument is absent.
     */
    private Integer id;
    private String date;
    private TextView hotelNameTV, hotelLocationTV, priceTV;
    private RecyclerView enterDataRV;
    private ArrayList<HotelCustomerData> postDatas = new ArrayList<>();
    private Calendar myCalendar, newDate;
    private CustometDetailsHotelAdapter detailAdapter;
    /**
     * Rebuilt on every proceed tap by createJsonArray and read by hitHotelBookingAPI, so the array
     * sent is always the one from the latest check.
     */
    private JSONArray customerArray = new JSONArray();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Hotel Booking Details", true, true, true);
        // The inflated view is kept across calls, so coming back from the back stack returns the
        // same hierarchy rather than inflating a new one.
        if (view == null) {
            view = inflater.inflate(R.layout.customer_fragment_hotel_customer_detail, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    private void initUI() {
        // initUI runs on every onViewCreated, so the list is cleared first. The adapter holds this
        // same list object, so clearing and refilling it keeps the adapter in step without
        // replacing it.
        postDatas.clear();
        // One form row per person. If all three stored counts are zero, no rows are built, and
        // proceed passes the check with an empty array.
        int totalPersonCount = baseActivity.getChildValueFromPrefStore() + baseActivity.getAdultValueFromPrefStore()
                + baseActivity.getInfaintValueFromPrefStore();
        for (int i = 0; i < totalPersonCount; i++) {
            HotelCustomerData hotelCustomerData = new HotelCustomerData(Parcel.obtain());
            // The first guest is prefilled from the logged-in customer's profile
            if (i == 0 && baseActivity.getprofileDataFromPrefStore().roleId == 10) {
                ProfileData profileData = baseActivity.getprofileDataFromPrefStore();
                hotelCustomerData.firstName = profileData.firstName;
                hotelCustomerData.lastName = profileData.lastName;
                hotelCustomerData.email = profileData.email;
                hotelCustomerData.phone_number = profileData.contactNo;
                hotelCustomerData.city = profileData.city;
                hotelCustomerData.state = profileData.state;
                hotelCustomerData.address = profileData.address;
                hotelCustomerData.zip_code = profileData.zipcode;
                hotelCustomerData.dob = profileData.date_of_birth;
                hotelCustomerData.country = profileData.country;
                // Both gender fields get the profile gender value.
                hotelCustomerData.genPosition = profileData.gender;
                hotelCustomerData.genderPosition = profileData.gender;
            }
            postDatas.add(hotelCustomerData);
        }

        hotelNameTV = (TextView) view.findViewById(R.id.hotelNameTV);
        TextView detailTV = (TextView) view.findViewById(R.id.detailTV);
        hotelLocationTV = (TextView) view.findViewById(R.id.hotelLocationTV);
        priceTV = (TextView) view.findViewById(R.id.priceTV);
        TextView guestDetailTV = (TextView) view.findViewById(R.id.guestDetailTV);
        guestDetailTV.setText(getString(R.string.fill_guests_details));
        LinearLayout proceedLL = (LinearLayout) view.findViewById(R.id.proceedLL);
        enterDataRV = (RecyclerView) view.findViewById(R.id.enterDataRV);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(baseActivity);
        enterDataRV.setLayoutManager(linearLayoutManager);
        // On a second initUI the adapter already exists, so this only calls notifyDataSetChanged
        // on the rebuilt list.
        setAdapter();
        proceedLL.setOnClickListener(this);
        detailTV.setOnClickListener(this);

        // Without this argument the header text views keep their layout defaults and id is not
        // set.
        if (getArguments() != null && getArguments().containsKey("hotelDetailData")) {
            setData((HotelDetailData) getArguments().getParcelable("hotelDetailData"));
        }
    }

    /**
     * Also reads the separate "hotelData" argument. Header text is filled only when that argument
     * is present, while id is set from hotelDetailData either way.
     */
    private void setData(HotelDetailData hotelDetailData) {
        this.id = hotelDetailData.id;
        HotelData hotelData = getArguments().getParcelable("hotelData");
        if (hotelData != null) {
            hotelNameTV.setText(hotelData.name);
            hotelLocationTV.setText(hotelData.address);
            // The currency and the total are joined with no separator.
            priceTV.setText(hotelData.currency + hotelDetailData.total);
        }
    }

    private void setAdapter() {
        if (detailAdapter == null) {
            detailAdapter = new CustometDetailsHotelAdapter(baseActivity, this, postDatas);
            enterDataRV.setAdapter(detailAdapter);
        } else {
            detailAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detailTV:
                if (getArguments() != null && getArguments().containsKey("hotelDetailData")) {
                    showPriceDetailDialog((HotelDetailData) getArguments().getParcelable("hotelDetailData"));
                }
                break;
            case R.id.proceedLL:
                // The booking request is sent only when every guest passes the checks in
                // createJsonArray.
                if (createJsonArray(getPassengerData()))
                    hitHotelBookingAPI();
                break;

        }
    }

    /**
     * Builds the guest list from the text currently in the row views, not from postDatas. Row i is
     * taken from enterDataRV.getChildAt(i), so this relies on child index i being the view for
     * adapter position i. If the adapter is not set yet, it returns an empty list.
     */
    public ArrayList<HotelCustomerData> getPassengerData() {
        ArrayList<HotelCustomerData> passengerData = new ArrayList<>();
        if (detailAdapter != null) {
            for (int i = 0; i < detailAdapter.getItemCount(); i++) {
                View view = enterDataRV.getChildAt(i);
                Spinner genderSP = (Spinner) view.findViewById(R.id.genderSP);
                Spinner genSP = (Spinner) view.findViewById(R.id.genSP);
                EditText firstNameET = (EditText) view.findViewById(R.id.firstNameET);
                EditText lastNameET = (EditText) view.findViewById(R.id.lastNameET);
                EditText birthDateET = (EditText) view.findViewById(R.id.birthDateET);
                EditText contactET = (EditText) view.findViewById(R.id.contactET);
                EditText emailET = (EditText) view.findViewById(R.id.emailET);
                EditText addressET = (EditText) view.findViewById(R.id.addressET);
                EditText cityET = (EditText) view.findViewById(R.id.cityET);
                EditText stateET = (EditText) view.findViewById(R.id.stateET);
                EditText zipET = (EditText) view.findViewById(R.id.zipET);
                EditText countryET = (EditText) view.findViewById(R.id.countryET);

                HotelCustomerData hotelCustomerData = new HotelCustomerData(Parcel.obtain());
                hotelCustomerData.firstName = firstNameET.getText().toString();
                hotelCustomerData.dob = birthDateET.getText().toString();
                hotelCustomerData.lastName = lastNameET.getText().toString();
                hotelCustomerData.email = emailET.getText().toString();
                hotelCustomerData.phone_number = contactET.getText().toString();
                hotelCustomerData.address = addressET.getText().toString();
                hotelCustomerData.city = cityET.getText().toString();
                hotelCustomerData.state = stateET.getText().toString();
                hotelCustomerData.zip_code = zipET.getText().toString();
                hotelCustomerData.country = countryET.getText().toString();
                // getSelectedItem is cast to String, so both spinners must be backed by string
                // items.
                hotelCustomerData.gender = (String) genderSP.getSelectedItem();
                hotelCustomerData.gen = (String) genSP.getSelectedItem();
                passengerData.add(hotelCustomerData);
            }
        }
        return passengerData;
    }

    private void hitHotelBookingAPI() {
        RequestParams requestParams = new RequestParams();
        // The whole guest array goes in as a single parameter under this form-style key.
        requestParams.put("HotelPassenger[passenger_detail]", customerArray);
        // Passing this fragment as the listener sends the reply to onSyncSuccess.
        baseActivity.syncManager.sendToServer("api/hotel-passenger/booking?id=" + id, requestParams, this);
    }

    /**
     * Checks guests in order and stops at the first failure, showing a toast and returning false.
     * Each guest needs ten fields (names, birth date, email, address, city, state, zip, phone,
     * country) to be non-null and not blank after trimming; the gender spinners are not checked.
     * Email format is checked only after all fields are present, so an empty field reports
     * please_fill_data before an invalid address is noticed. For example, if guest 1 is complete
     * and guest 2 has email "abc", the array holds only guest 1 and the method returns false, so
     * nothing is sent.
     */
    private boolean createJsonArray(ArrayList<HotelCustomerData> hotelCustomerData) {
        customerArray = new JSONArray();
        for (int i = 0; i < hotelCustomerData.size(); i++) {
            if ((hotelCustomerData.get(i).firstName != null && (hotelCustomerData.get(i).firstName == null || !hotelCustomerData.get(i).firstName.trim().isEmpty())) &&
                    (hotelCustomerData.get(i).lastName != null && (hotelCustomerData.get(i).lastName == null || !hotelCustomerData.get(i).lastName.trim().isEmpty())) &&
                    (hotelCustomerData.get(i).dob != null && (hotelCustomerData.get(i).dob == null || !hotelCustomerData.get(i).dob.trim().isEmpty())) &&
                    (hotelCustomerData.get(i).email != null && (hotelCustomerData.get(i).email == null || !hotelCustomerData.get(i).email.trim().isEmpty())) &&
                    (hotelCustomerData.get(i).address != null && (hotelCustomerData.get(i).address == null || !hotelCustomerData.get(i).address.trim().isEmpty())) &&
                    (hotelCustomerData.get(i).city != null && (hotelCustomerData.get(i).city == null || !hotelCustomerData.get(i).city.trim().isEmpty())) &&
                    (hotelCustomerData.get(i).state != null && (hotelCustomerData.get(i).state == null || !hotelCustomerData.get(i).state.trim().isEmpty())) &&
                    (hotelCustomerData.get(i).zip_code != null && (hotelCustomerData.get(i).zip_code == null || !hotelCustomerData.get(i).zip_code.trim().isEmpty())) &&
                    (hotelCustomerData.get(i).phone_number != null && (hotelCustomerData.get(i).phone_number == null || !hotelCustomerData.get(i).phone_number.trim().isEmpty())) &&
                    (hotelCustomerData.get(i).country != null && (hotelCustomerData.get(i).country == null || !hotelCustomerData.get(i).country.trim().isEmpty()))) {
                if (baseActivity.isValidMail(hotelCustomerData.get(i).email)) {
                    customerArray.put(hotelCustomerData.get(i).getJSONObject());
                } else {
                    showToast(getString(R.string.not_valid_email));
                    return false;
                }
            } else {
                baseActivity.showToast(getString(R.string.please_fill_data));
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a new dialog on each tap of the detail text, using the "hotelData" argument for the
     * hotel and date lines and the passed HotelDetailData for the prices.
     */
    public void showPriceDetailDialog(HotelDetailData hotelDetailData) {
        HotelData hotelData = getArguments().getParcelable("hotelData");
        Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the dialog layout's own background show instead of
        // the default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dailog_price_for_hotel_booking_layout);
        TextView hotelNameTV = (TextView) dialog.findViewById(R.id.hotelNameTV);
        TextView hotelAddressTV = (TextView) dialog.findViewById(R.id.hotelAddressTV);
        TextView checkinTV = (TextView) dialog.findViewById(R.id.checkinTV);
        TextView checkoutTV = (TextView) dialog.findViewById(R.id.checkoutTV);
        TextView noOfGuestTV = (TextView) dialog.findViewById(R.id.noOfGuestTV);
        TextView basePriceTV = (TextView) dialog.findViewById(R.id.basePriceTV);
        TextView totalPriceTV = (TextView) dialog.findViewById(R.id.totalPriceTV);
        TextView subPriceTV = (TextView) dialog.findViewById(R.id.subPriceTV);
        TextView finalPriceTV = (TextView) dialog.findViewById(R.id.finalPriceTV);

        if (hotelData != null) {
            hotelNameTV.setText(hotelData.name);
            hotelAddressTV.setText(hotelData.address);
            // Changes the 24-hour server time to 12-hour with AM/PM; for example, a time of
            // 14:30:00 is shown as 02:30 PM.
            checkinTV.setText(getString(R.string.check_in_time) + " " + baseActivity.changeDateFormat(hotelData.fromDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd hh:mm aa"));
            checkoutTV.setText(getString(R.string.check_out_time) + " " + baseActivity.changeDateFormat(hotelData.toDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd hh:mm aa"));
            // The guest count here comes from hotelData's adult, child and infant fields, not from
            // the preference-store counts used to build the form rows.
            noOfGuestTV.setText("Rooms " + (hotelData.noOfRoom) + " Guests " + (hotelData.noOfAdult + hotelData.noOfChildren + hotelData.noOfInfant));
            basePriceTV.setText(getString(R.string.base_price) + " " + hotelData.currency + hotelDetailData.basePrice);
            totalPriceTV.setText(getString(R.string.total_with_all_taxes) + " " + hotelData.currency + hotelDetailData.total);
            // The sub-total line repeats the base price and the final line repeats the total, so
            // the dialog shows each figure twice under different labels.
            subPriceTV.setText(getString(R.string.sub_total_price) + " " + hotelData.currency + hotelDetailData.basePrice);
            finalPriceTV.setText(getString(R.string.total_price) + " " + hotelData.currency + hotelDetailData.total);
        }
        ImageView crossIV = (ImageView) dialog.findViewById(R.id.crossIV);
        // The dialog is stored as the close icon's tag so the click listener can reach it and
        // dismiss it.
        crossIV.setTag(dialog);
        crossIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dialog) v.getTag()).dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject data) throws JSONException {
        super.onSyncSuccess(controller, action, status, data);
        // Replies are told apart by their "url" field, so replies from other requests pass through
        // without action here. Missing keys make getString or getInt throw JSONException, which
        // this method passes on.
        if (data.getString("url").equalsIgnoreCase("api/hotel-passenger/booking")) {
            // Status 200 means success, and the "detail" object is mapped by Gson onto
            // HotelBookingData. Any other status shows the server's "error" text.
            if (data.getInt("status") == 200) {
                JSONObject jsonObject = data.getJSONObject("detail");
                Gson gson = new Gson();
                HotelBookingData hotelBookingData = gson.fromJson(jsonObject.toString(), HotelBookingData.class);
                gotoHotelPaymentFragment(hotelBookingData);
            } else {
                showToast(data.getString("error"));
            }
        }
    }

    private void gotoHotelPaymentFragment(HotelBookingData data) {
        Fragment fragment = new HotelPaymentFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("hotelBookingData", data);
        // createById and guestEmail are passed on from this fragment's own arguments. If they are
        // missing, Bundle gives 0 and null.
        bundle.putInt("createById", getArguments().getInt("createById"));
        bundle.putString("guestEmail", getArguments().getString("guestEmail"));
        fragment.setArguments(bundle);
        // Replacing the fragment and adding it to the back stack lets back navigation return to
        // this form, where the cached view is reused.
        baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).addToBackStack(null).commit();
    }
}
