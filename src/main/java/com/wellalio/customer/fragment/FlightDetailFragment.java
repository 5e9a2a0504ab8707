/*
 * Collects passenger details for one flight, shows its price including a service fee, and books
 * it. initUI reads the FlightData argument, builds one HotelCustomerData row per passenger (adults
 * first, then children, then infants) and fills the header through setData. On proceed,
 * getPassengerData reads what was typed from the list's row views. createJsonArray validates those
 * rows and sorts them by type into three JSON arrays held in fields, and hitFlightBookingAPI posts
 * those arrays. A successful booking response is parsed into FlightBookingData and handed on to
 * FlightPaymentFRagment together with this fragment's arguments.
 */
package com.wellalio.customer.fragment;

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
import com.wellalio.customer.adapter.FlightPassengerDetailAdapter;
import com.wellalio.customer.data.FlightBookingData;
import com.wellalio.customer.data.HotelCustomerData;
import com.wellalio.customer.fragment.ticketDetailsFragments.FlightPaymentFRagment;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.data.FlightData;
import com.google.gson.Gson;
import com.toxsl.volley.toolbox.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlightDetailFragment extends BaseFragment {
    private View view;
    private TextView hotelNameTV, hotelLocationTV, priceTV;
    private RecyclerView enterDataRV;
    private FlightPassengerDetailAdapter detailAdapter;
    private ArrayList<HotelCustomerData> postDatas = new ArrayList<>();
    /**
     * Passenger counts from FlightData; a row's position compared against them gives its type.
     */
    private int adult = 0, child = 0, infaints = 0;
    /**
     * createJsonArray rebuilds these and hitFlightBookingAPI reads them, so validation must run
     * before each booking request.
     */
    private JSONArray adultArray = new JSONArray(), childArray = new JSONArray(), inFaintArray = new JSONArray();
    /**
     * Computed in setData and reused by showPriceDetailDialog, so the dialog shows the same
     * figures as the header.
     */
    private float commission, price;
    /**
     * Flight id taken in setData and used in the booking URL.
     */
    private Integer id;
    private Calendar myCalendar;
    private Calendar newDate;
    private String date;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Flight Details", true, true, true);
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
        // Clearing first avoids doubling the rows when the view is created again.
        postDatas.clear();
        hotelNameTV = (TextView) view.findViewById(R.id.hotelNameTV);
        TextView detailTV = (TextView) view.findViewById(R.id.detailTV);
        hotelLocationTV = (TextView) view.findViewById(R.id.hotelLocationTV);
        priceTV = (TextView) view.findViewById(R.id.priceTV);

        TextView guestDetailTV = (TextView) view.findViewById(R.id.guestDetailTV);
        TextView nameTV = (TextView) view.findViewById(R.id.nameTV);
        TextView addressTV = (TextView) view.findViewById(R.id.addressTV);

        // The hotel guest layout is reused, so its labels are replaced with flight wording.
        guestDetailTV.setText(getString(R.string.fill_passengers_details));
        nameTV.setText(getString(R.string.source));
        addressTV.setText(getString(R.string.destination));

        LinearLayout proceedLL = (LinearLayout) view.findViewById(R.id.proceedLL);
        enterDataRV = (RecyclerView) view.findViewById(R.id.enterDataRV);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(baseActivity);
        enterDataRV.setLayoutManager(mLayoutManager);
        proceedLL.setOnClickListener(this);
        detailTV.setOnClickListener(this);
        if (getArguments() != null && getArguments().containsKey("flightData")) {
            FlightData flightData = getArguments().getParcelable("flightData");
            adult = flightData.adultNo;
            child = flightData.childrenNo;
            infaints = flightData.infaints;
            // For example, 2 adults, 1 child and 1 infant give 4 rows: positions 0 and 1 are
            // adults, 2 is the child and 3 is the infant.
            int total = flightData.adultNo + flightData.childrenNo + flightData.infaints;
            for (int i = 0; i < total; i++) {
                HotelCustomerData hotelCustomerData = new HotelCustomerData(Parcel.obtain());
                // The first passenger is prefilled from the profile of a customer account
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
                    hotelCustomerData.genPosition = profileData.gender;
                    hotelCustomerData.genderPosition = profileData.gender;
                }
                postDatas.add(hotelCustomerData);
            }
            // The header and price are set before the adapter is built from the prepared rows.
            setData(flightData);
            setAdapter();
        }
    }

    private void setData(FlightData flightData) {
        id = flightData.id;
        hotelNameTV.setText(flightData.origin);
        hotelLocationTV.setText(flightData.destination);
        // Service fee is (base price + taxes) × commission percent / 100; for example (100 + 20) ×
        // 10 / 100 = 12. Float.parseFloat throws NumberFormatException if the extracted text is
        // not a number.
        commission = ((Float.parseFloat(baseActivity.extractNumber(flightData.approximate_base_price)) + Float.parseFloat(baseActivity.extractNumber(flightData.taxes))) * Float.parseFloat(baseActivity.extractNumber(flightData.commission))) / 100;
        // Total shown is total_price plus the fee; for example 130 + 12 gives 142.0, shown after
        // the currency.
        price = Float.parseFloat(baseActivity.extractNumber(flightData.total_price)) + commission;
        priceTV.setText(flightData.currency + " " + price);
    }

    private void setAdapter() {
        if (detailAdapter == null) {
            // The adapter gets the prefilled rows and the three counts.
            detailAdapter = new FlightPassengerDetailAdapter(baseActivity, this, postDatas, adult, child, infaints);
            enterDataRV.setAdapter(detailAdapter);
        } else {
            detailAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detailTV:
                if (getArguments() != null && getArguments().containsKey("flightData")) {
                    FlightData flightData = getArguments().getParcelable("flightData");
                    showPriceDetailDialog(flightData);
                }
                break;
            case R.id.proceedLL:
                // The booking is sent only when every passenger row passes validation.
                if (createJsonArray(getPassengerData())) {
                    hitFlightBookingAPI();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Row i is read from the RecyclerView's child at index i, so every row must be laid out as a
     * child in adapter order. Each result holds only what is currently typed or selected, not the
     * prefilled objects in postDatas.
     */
    public ArrayList<HotelCustomerData> getPassengerData() {
        ArrayList<HotelCustomerData> passengers = new ArrayList<>();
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
                HotelCustomerData hotelCustomerData = new HotelCustomerData(Parcel.obtain());
                hotelCustomerData.firstName = firstNameET.getText().toString();
                hotelCustomerData.dob = birthDateET.getText().toString();
                hotelCustomerData.lastName = lastNameET.getText().toString();
                hotelCustomerData.email = emailET.getText().toString();
                hotelCustomerData.phone_number = contactET.getText().toString();
                // The spinners' selected items are cast to String, so their entries must be
                // strings.
                hotelCustomerData.gender = (String) genderSP.getSelectedItem();
                hotelCustomerData.gen = (String) genSP.getSelectedItem();
                // Type by position: with adult 2 and child 1, rows 0–1 get 0, row 2 gets 1 and row
                // 3 gets 2.
                hotelCustomerData.type = i < adult ? 0 : (i < adult + child ? 1 : 2);
                passengers.add(hotelCustomerData);
            }
        }
        return passengers;
    }

    private void hitFlightBookingAPI() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("Flights[adult_no]", adultArray);
        requestParams.put("Flights[children_no]", childArray);
        requestParams.put("Flights[infaints]", inFaintArray);
        baseActivity.syncManager.sendToServer("api/flights/book?id=" + this.id, requestParams, this);
    }

    /**
     * Stops at the first passenger that fails a check, shows a toast and returns false, leaving
     * the arrays partly filled. An empty list returns true with three empty arrays.
     */
    private boolean createJsonArray(ArrayList<HotelCustomerData> customerDatas) {
        adultArray = new JSONArray();
        childArray = new JSONArray();
        inFaintArray = new JSONArray();
        for (int i = 0; i < customerDatas.size(); i++) {
            // Each of the five fields must be non-null and not blank after trimming; for example "
            // " fails and shows "Please fill data".
            if (customerDatas.get(i).firstName != null && (customerDatas.get(i).firstName == null || !customerDatas.get(i).firstName.trim().isEmpty())) {
                if (customerDatas.get(i).lastName != null && (customerDatas.get(i).lastName == null || !customerDatas.get(i).lastName.trim().isEmpty())) {
                    if (customerDatas.get(i).dob != null && (customerDatas.get(i).dob == null || !customerDatas.get(i).dob.trim().isEmpty())) {
                        if (customerDatas.get(i).email != null && (customerDatas.get(i).email == null || !customerDatas.get(i).email.trim().isEmpty())) {
                            if (customerDatas.get(i).phone_number != null && (customerDatas.get(i).phone_number == null || !customerDatas.get(i).phone_number.trim().isEmpty())) {
                                // The email format is checked only after every field is known to
                                // be filled.
                                if (baseActivity.isValidMail(customerDatas.get(i).email)) {
                                    // Types 0, 1 and 2 go to the adult, child and infant arrays;
                                    // any other type passes but is added to none.
                                    if (customerDatas.get(i).type == 0) {
                                        adultArray.put(customerDatas.get(i).getFlightJSONObject());
                                    } else if (customerDatas.get(i).type == 1) {
                                        childArray.put(customerDatas.get(i).getFlightJSONObject());
                                    } else if (customerDatas.get(i).type == 2) {
                                        inFaintArray.put(customerDatas.get(i).getFlightJSONObject());
                                    }
                                } else {
                                    showToast(getString(R.string.not_valid_email));
                                    return false;
                                }
                            } else {
                                baseActivity.showToast("Please fill data");
                                return false;
                            }
                        } else {
                            baseActivity.showToast("Please fill data");
                            return false;
                        }
                    } else {
                        baseActivity.showToast("Please fill data");
                        return false;
                    }
                } else {
                    baseActivity.showToast("Please fill data");
                    return false;
                }
            } else {
                baseActivity.showToast("Please fill data");
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the raw price strings from FlightData next to the price and commission computed in
     * setData.
     */
    public void showPriceDetailDialog(FlightData flightData) {
        final Dialog price_detail_dailog = new Dialog(baseActivity);
        price_detail_dailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        price_detail_dailog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        price_detail_dailog.setContentView(R.layout.dailog_price_for_flight_layout);
        TextView serviceFeeTV = (TextView) price_detail_dailog.findViewById(R.id.serviceFeeTV);
        TextView hotelNameTV = (TextView) price_detail_dailog.findViewById(R.id.hotelNameTV);
        TextView basePriceTV = (TextView) price_detail_dailog.findViewById(R.id.basePriceTV);
        TextView totalPriceTV = (TextView) price_detail_dailog.findViewById(R.id.totalPriceTV);
        TextView subPriceTV = (TextView) price_detail_dailog.findViewById(R.id.subPriceTV);
        TextView finalPriceTV = (TextView) price_detail_dailog.findViewById(R.id.finalPriceTV);
        hotelNameTV.setText("adults" + flightData.adultNo + " children" + flightData.childrenNo + " infaints" + flightData.infaints);
        basePriceTV.setText(getString(R.string.base_price) + "     " + flightData.approximate_base_price);
        totalPriceTV.setText(getString(R.string.taxes) + "     " + flightData.taxes);
        subPriceTV.setText(getString(R.string.approximate_total_price) + "     " + flightData.approximate_total_price);
        finalPriceTV.setText(getString(R.string.total_price) + "     " + flightData.currency + " " + price);
        serviceFeeTV.setText(getString(R.string.service_fee) + "     " + flightData.currency + " " + commission);
        ImageView crossIV = (ImageView) price_detail_dailog.findViewById(R.id.crossIV);
        // The dialog is stored as the tag so the close icon's listener can dismiss it without a
        // field.
        crossIV.setTag(price_detail_dailog);
        crossIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dialog) v.getTag()).dismiss();
            }
        });
        price_detail_dailog.show();
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject jsonObject) throws JSONException {
        super.onSyncSuccess(controller, action, status, jsonObject);
        // getString throws JSONException if url is absent, and that exception leaves this method
        // because it is declared.
        if (jsonObject.getString("url").equalsIgnoreCase("api/flights/book")) {
            if (jsonObject.getInt("status") == 200) {
                JSONObject detail = jsonObject.getJSONObject("detail");
                // Gson maps the detail object straight onto FlightBookingData.
                FlightBookingData flightBookingData = new Gson().fromJson(detail.toString(), FlightBookingData.class);
                gotoFlightPaymentFragment(flightBookingData);
            } else {
                showToast(jsonObject.getString("error"));
            }
        }
    }

    /**
     * Passes the booking result and this fragment's flightData, createById and guestEmail
     * arguments on to the payment screen.
     */
    private void gotoFlightPaymentFragment(FlightBookingData flightBookingData) {
        Fragment fragment = new FlightPaymentFRagment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("flightBookingData", flightBookingData);
        bundle.putParcelable("flightData", getArguments().getParcelable("flightData"));
        bundle.putInt("createById", getArguments().getInt("createById"));
        bundle.putString("guestEmail", getArguments().getString("guestEmail"));

        fragment.setArguments(bundle);
        // Added to the back stack, so Back returns to this passenger form.
        baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).addToBackStack(null).commit();
    }
}
