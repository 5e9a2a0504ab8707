/*
 * Shows one hotel's name, address and rating from a parcelable argument, then loads its rooms and
 * images from the server page by page into two lists shown by recycler views. Each resume clears
 * both lists, resets paging and asks for the first page. Replies come back to onSyncSuccess, which
 * appends rooms, fills the images once and refreshes the adapters. showCreateGuestDialog takes a
 * room, posts the guest's details, and a successful reply opens the booking screen with that room,
 * the hotel, the new guest id and the email.
 */
package com.wellalio.customer.fragment.ticketDetailsFragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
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
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.adapter.HotelRoomDetailAdapter;
import com.wellalio.customer.data.HotelData;
import com.wellalio.customer.data.HotelDetailData;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.adapter.HotelImageAdapter;
import com.google.gson.Gson;
import com.toxsl.volley.toolbox.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelDetailsFragment extends BaseFragment {

    private TextView hotelDesTV, rateTV;
    private RecyclerView priceDetailsRV, eventImageRV;
    private TextView hotelTV;
    /**
     * Room rows shared by reference with the room adapter, so the code empties this list with
     * clear() and never replaces it, which keeps the adapter in step.
     */
    private ArrayList<HotelDetailData> hotelDetailDatas = new ArrayList<>();
    private HotelRoomDetailAdapter hotelRoomDetailAdapter;
    private HotelImageAdapter hotelImageAdapter;
    /**
     * Image urls shared by reference with the image adapter; an empty list also means no reply has
     * delivered images yet.
     */
    private ArrayList<String> hotelimages = new ArrayList<>();
    private View view;
    private String currency;
    /**
     * Number of pages loaded so far, sent as the page parameter, so the first request asks for
     * page 0.
     */
    private int page;
    private boolean singleHit;
    private NestedScrollView scroll;
    /**
     * Room chosen when the guest form is submitted, read later when the guest reply arrives.
     */
    private HotelDetailData detailHotelData;
    private String guestEmail = "";
    /**
     * Kept across view re-creation so the divider is added to the image list only once.
     */
    private DividerItemDecoration imageDivider;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Hotel", true, true, true);
        // The inflated view is cached, so a return from the back stack reuses the same widgets and
        // onViewCreated runs initUI on them again.
        if (view == null) {
            view = inflater.inflate(R.layout.customer_hotel_details_fragment, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
        // Without the hotelData argument the header texts keep whatever the layout sets.
        if (getArguments() != null && getArguments().containsKey("hotelData")) {
            HotelData hotelData = getArguments().getParcelable("hotelData");
            currency = hotelData.currency;
            hotelTV.setText(hotelData.name);

            // The address is rendered as HTML through the activity's fromHtml helper.
            hotelDesTV.setText(baseActivity.fromHtml(hotelData.address));
            // A null or empty rating shows the not_set string instead.
            if (hotelData.rating != null && !hotelData.rating.isEmpty()) {
                rateTV.setText(hotelData.rating);
            } else {
                rateTV.setText(R.string.not_set);
            }
        }
    }

    private void initUI() {
        hotelDetailDatas.clear();
        hotelimages.clear();
        page = 0;
        singleHit = false;
        rateTV = view.findViewById(R.id.rateTV);
        hotelTV = view.findViewById(R.id.hotelTV);
        hotelDesTV = view.findViewById(R.id.hotelDesTV);

        priceDetailsRV = view.findViewById(R.id.priceDetailsRV);
        eventImageRV = view.findViewById(R.id.eventImageRV);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(baseActivity);
        // Auto-measure lets the room list take the full height of its items inside the scroll
        // view.
        mLayoutManager.setAutoMeasureEnabled(true);
        priceDetailsRV.setLayoutManager(mLayoutManager);

        priceDetailsRV.setItemAnimator(new DefaultItemAnimator());
        // With nested scrolling off, the outer NestedScrollView does the scrolling of the room
        // list.
        priceDetailsRV.setNestedScrollingEnabled(false);

        LinearLayoutManager horizontalLinearLayoutManager = new LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false);
        eventImageRV.setLayoutManager(horizontalLinearLayoutManager);
        // The view is reused, so without this check every initUI would stack one more divider on
        // the same RecyclerView.
        if (imageDivider == null) {
            imageDivider = new DividerItemDecoration(getActivity(), DividerItemDecoration.HORIZONTAL);
            eventImageRV.addItemDecoration(imageDivider);
        }
        scroll = view.findViewById(R.id.scroll);
        // Asks the scroll view's parents not to intercept its touch events.
        scroll.requestDisallowInterceptTouchEvent(true);
    }

    /**
     * Needs arguments, since it reads them directly; a missing id gives 0. This fragment is passed
     * as the listener, and onSyncSuccess handles the reply.
     */
    public void getHotelDetails() {
        // singleHit blocks overlapping requests and stays set once the last page is loaded
        if (!singleHit) {
            singleHit = true;
            baseActivity.syncManager.sendToServer("api/hotel/detail?id=" + getArguments().getInt("id") + "&page=" + page, null, this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing before the request makes a return to this screen reload from page 0 instead of
        // appending duplicate rows; the adapters are only notified when the reply arrives.
        hotelDetailDatas.clear();
        hotelimages.clear();
        page = 0;
        singleHit = false;
        getHotelDetails();
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject jsonObject) throws JSONException {
        super.onSyncSuccess(controller, action, status, jsonObject);
        // Replies are told apart by the url field they carry.
        if (jsonObject.getString("url").equalsIgnoreCase("api/hotel/detail")) {
            try {
                // Cleared first so a failed or non-200 reply still allows a new request; the
                // last-page check below sets it again.
                singleHit = false;
                if (jsonObject.optInt("status") == 200) {
                    JSONArray detailArray = jsonObject.getJSONArray("detail");
                    // Pages are counted after each success. With pageCount 3 from the server, the
                    // third reply makes page 3 and blocks any further request.
                    page++;
                    int pageCount = jsonObject.getInt("pageCount");
                    if (page >= pageCount) {
                        singleHit = true;
                    }
                    // Each detail entry is parsed by Gson into a HotelDetailData and appended
                    // after the rows of earlier pages.
                    for (int i = 0; i < detailArray.length(); i++) {
                        JSONObject detailObject = detailArray.getJSONObject(i);
                        hotelDetailDatas.add(new Gson().fromJson(detailObject.toString(), HotelDetailData.class));
                    }
                    // Images are taken only while the list is empty. If page 0 carries two urls,
                    // page 1's images are skipped; if page 0 has an empty array, a later page can
                    // still fill it.
                    if (hotelimages.size() == 0 && jsonObject.has("hotel_images")) {
                        JSONArray hotelImageArray = jsonObject.getJSONArray("hotel_images");
                        for (int i = 0; i < hotelImageArray.length(); i++) {
                            JSONObject image = hotelImageArray.getJSONObject(i);
                            hotelimages.add(image.optString("url"));
                        }
                        setImageAdapter();
                    }
                    // The room list is refreshed after every successful page.
                    setAdapter();
                } else if (jsonObject.has("error")) {
                    baseActivity.showToast(jsonObject.getString("error"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (jsonObject.getString("url").equalsIgnoreCase("api/guest-user/add")) {
            if (jsonObject.getInt("status") == 200) {
                JSONObject detailObject = jsonObject.getJSONObject("detail");
                guestEmail = detailObject.optString("email");
                // Uses the room stored at submit time, because the dialog that chose it has
                // already been dismissed.
                gotoBookHotelFragment(detailHotelData, detailObject.optInt("id"));
            } else {
                baseActivity.showToast(jsonObject.getString("error"));
            }
        }
    }

    private void setImageAdapter() {
        // The first call binds the adapter to the hotelimages list; later calls only notify it.
        if (hotelImageAdapter == null) {
            hotelImageAdapter = new HotelImageAdapter(baseActivity, hotelimages, 0, this);
            eventImageRV.setAdapter(hotelImageAdapter);
        } else {
            hotelImageAdapter.notifyDataSetChanged();
        }
        // The image strip is hidden when no urls were loaded.
        if (hotelimages.size() > 0) {
            eventImageRV.setVisibility(View.VISIBLE);
        } else {
            eventImageRV.setVisibility(View.GONE);
        }
    }

    private void setAdapter() {
        if (hotelRoomDetailAdapter == null) {
            // Currency is passed once, when the adapter is created; later pages reuse that
            // adapter.
            hotelRoomDetailAdapter = new HotelRoomDetailAdapter(baseActivity, hotelDetailDatas, this, currency);
            priceDetailsRV.setAdapter(hotelRoomDetailAdapter);
        } else {
            hotelRoomDetailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a guest form for the given room. Closing it with the cross icon sends nothing, while
     * a valid submit posts the guest and closes it.
     */
    public void showCreateGuestDialog(HotelDetailData hotelData) {
        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A transparent window background, so only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_guest_user_detail_form_layout);

        EditText nameET = dialog.findViewById(R.id.nameET);
        EditText emailET = dialog.findViewById(R.id.emailET);
        EditText contactET = dialog.findViewById(R.id.contactET);
        EditText addressET = dialog.findViewById(R.id.addressET);
        EditText cityET = dialog.findViewById(R.id.cityET);
        EditText stateET = dialog.findViewById(R.id.stateET);
        EditText zipET = dialog.findViewById(R.id.zipET);
        EditText countryET = dialog.findViewById(R.id.countryET);

        Button submitBT = dialog.findViewById(R.id.submitBT);
        ImageView crossIV = dialog.findViewById(R.id.crossIV);

        // The dialog rides on the view's tag, so each click handler can dismiss it from the
        // clicked view.
        crossIV.setTag(dialog);
        crossIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Dialog) view.getTag()).dismiss();
            }
        });
        submitBT.setTag(dialog);
        // The anonymous subclass gets the form fields and the room through ClickListener's fields.
        submitBT.setOnClickListener(new ClickListener(nameET, emailET, contactET, addressET, cityET, stateET, zipET, countryET, hotelData) {
            @Override
            public void onClick(View view) {
                // Checks run in order: name, email present, email format, contact number. The
                // first failure shows a toast and leaves the dialog open. Address, city, state,
                // zip and country may be blank.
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
                    // Stores the room for the guest reply, since the request is sent without it.
                    detailHotelData = hotelDetailData;
                    params.put("GuestUser[full_name]", nameET.getText().toString().trim());
                    params.put("GuestUser[email]", emailET.getText().toString().trim());
                    params.put("GuestUser[contact_no]", contactET.getText().toString().trim());
                    params.put("GuestUser[address]", addressET.getText().toString().trim());
                    params.put("GuestUser[city]", cityET.getText().toString().trim());
                    params.put("GuestUser[state]", stateET.getText().toString().trim());
                    params.put("GuestUser[zipcode]", zipET.getText().toString().trim());
                    params.put("GuestUser[country] ", countryET.getText().toString().trim());
                    baseActivity.syncManager.sendToServer("api/guest-user/add", params, HotelDetailsFragment.this);
                    ((Dialog) view.getTag()).dismiss();
                }
            }
        });

        // Resizes the dialog window when the soft keyboard opens, so the lower fields stay
        // reachable.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.show();
    }

    // Holds the guest form fields and the selected room for the submit handler
    abstract class ClickListener implements View.OnClickListener {
        /**
         * Filled by the constructor and read by the subclass's onClick.
         */
        EditText nameET, emailET, contactET, addressET, cityET, stateET, zipET, countryET;
        HotelDetailData hotelDetailData;

        ClickListener(EditText nameET, EditText emailET, EditText contactET, EditText addressET, EditText cityET, EditText stateET, EditText zipET, EditText countryET, HotelDetailData hotelData) {
            this.nameET = nameET;
            this.emailET = emailET;
            this.contactET = contactET;
            this.addressET = addressET;
            this.cityET = cityET;
            this.stateET = stateET;
            this.zipET = zipET;
            this.countryET = countryET;
            this.hotelDetailData = hotelData;
        }
    }

    /**
     * The guest email comes from the field set by the guest reply, not from the form.
     */
    public void gotoBookHotelFragment(HotelDetailData detailHotelData, int createById) {
        Fragment fragment = new HotelBookingCustomerDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("hotelDetailData", detailHotelData);
        // The hotel is passed on as the same parcelable this fragment received.
        bundle.putParcelable("hotelData", getArguments().getParcelable("hotelData"));
        bundle.putInt("createById", createById);
        bundle.putString("guestEmail", guestEmail);
        fragment.setArguments(bundle);
        // Added to the back stack, so Back returns here and onResume reloads the rooms from page
        // 0.
        baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).addToBackStack(null).commit();

    }
}
