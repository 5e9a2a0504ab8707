/*
 * Shows the detail screen for one event. The event passed in the "details" argument supplies only
 * its id, which is sent with the "type" argument to the event-detail endpoint. The reply replaces
 * that event, and setdata fills the views from it. The buy button leads to sign-in, a booking
 * screen or a toast, chosen from the event's typeId, modelType and ticket count, the login status
 * and the group flag in the reply. Pull-to-refresh repeats the request, and the app bar offset
 * listener, added in onResume and removed in onPause, allows refresh only while the bar is fully
 * expanded.
 */
package com.wellalio.customer.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.data.EventsData;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.fragment.SignInSignUpHomeFragment;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleClickEventFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AppBarLayout.OnOffsetChangedListener {
    private ImageView imageIV;
    private AppBarLayout appBarLayout;
    private TextView titleTV, priceTextTV, desciptionTV, locationTV, ticketsTV, buyTV, priceTV, dateTV, enddateTV;
    private Toolbar toolBar;
    private LinearLayout ticketPriceLL;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private EventsData eventsData;
    /**
     * Stays 0 when the arguments carry no "type". It is sent as type_id and also picks the
     * placeholder image in setdata.
     */
    private int type = 0;
    /**
     * Set only when a reply contains "group", so it keeps its previous value across refreshes if
     * the key is missing. For modelType 1, a value of 1 enables group booking and 0 shows the
     * not-available text.
     */
    private int group;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar(("Details"), false, true, true);
        return inflater.inflate(R.layout.single_event_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    private void init(View view) {
        toolBar = (Toolbar) view.findViewById(R.id.toolbar);
        // The layout's toolbar becomes the support action bar, with a custom back icon and no
        // title, because titleTV shows the event title.
        baseActivity.setSupportActionBar(toolBar);
        baseActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        baseActivity.getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back);
        baseActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        imageIV = (ImageView) view.findViewById(R.id.imageIV);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.app_bar_layout);
        titleTV = (TextView) view.findViewById(R.id.titleTV);
        priceTextTV = (TextView) view.findViewById(R.id.priceTextTV);
        desciptionTV = (TextView) view.findViewById(R.id.desciptionTV);
        locationTV = (TextView) view.findViewById(R.id.locationTV);
        ticketsTV = (TextView) view.findViewById(R.id.ticketsTV);
        buyTV = (TextView) view.findViewById(R.id.buyTV);
        priceTV = (TextView) view.findViewById(R.id.priceTV);
        dateTV = (TextView) view.findViewById(R.id.dateTV);
        enddateTV = (TextView) view.findViewById(R.id.enddateTV);
        ticketPriceLL = (LinearLayout) view.findViewById(R.id.ticketPriceLL);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeSRL);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent,
                R.color.colorAccent, R.color.colorAccent,
                R.color.colorAccent);
        // Passing this compiles only because BaseFragment implements View.OnClickListener. The
        // onClick override below handles the tap.
        buyTV.setOnClickListener(this);
        // eventsData is set only from the "details" argument. getDetail reads eventsData.id, so
        // that argument must be present.
        if (getArguments() != null && getArguments().containsKey("details")) {
            eventsData = getArguments().getParcelable("details");
            if (getArguments().containsKey("type"))
                type = getArguments().getInt("type");
        }
        getDetail();
    }

    private void getDetail() {
        // id and type go in the query string with no body parameters. The reply comes back through
        // onSyncSuccess because this fragment is the callback.
        baseActivity.syncManager.sendToServer("api/menu/event-detail?id="+eventsData.id+"&type_id="+type, null, this);
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject jsonObject) throws JSONException {
        super.onSyncSuccess(controller, action, status, jsonObject);
        // Replies are matched by the "url" field echoed in the JSON, not by controller or action.
        if (jsonObject.optString("url").equalsIgnoreCase("api/menu/event-detail")) {
            if (jsonObject.optInt("status") == 200) {
                // The whole object is replaced by the parsed detail, so nothing from the argument
                // copy survives.
                eventsData = new Gson().fromJson(jsonObject.getJSONObject("detail").toString(), EventsData.class);
                // When "LondonImages" exists and is non-empty, the url of its first entry
                // overrides imageFile.
                if (jsonObject.getJSONObject("detail").has("LondonImages")){
                    JSONArray jsonArray=jsonObject.getJSONObject("detail").getJSONArray("LondonImages");
                    if (jsonArray.length()>0){
                        eventsData.imageFile=jsonArray.getJSONObject(0).optString("url");
                    }
                }
                if (jsonObject.has("group")){
                    group=jsonObject.optInt("group");

                }
                setdata();
            } else {
                showToast(jsonObject.optString("error"));
            }
            // Runs for both the success and error branches of this endpoint, so the spinner
            // started by onRefresh always stops.
            if (mSwipeRefreshLayout.isRefreshing())
                mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private void setdata() {
        if (eventsData != null) {
            // Chooses a placeholder by type: 0 gives cover, 1 theatre, 2 sport, 3 deal, 4 seminar,
            // and any other value club (for example, 5 gives club). It is shown only when
            // imageFile is null or empty.
            Drawable drawable = type == 0 ?
                    ContextCompat.getDrawable(baseActivity, R.drawable.img_cover)
                    : type == 1 ? ContextCompat.getDrawable(baseActivity, R.drawable.theatre) :
                    type == 3 ? ContextCompat.getDrawable(baseActivity, R.drawable.deal) :
                            type == 4 ? ContextCompat.getDrawable(baseActivity, R.drawable.seminar) :
                                    type == 2 ? ContextCompat.getDrawable(baseActivity, R.drawable.sport) :
                                            ContextCompat.getDrawable(baseActivity, R.drawable.club);
            if (eventsData.imageFile != null && !eventsData.imageFile.isEmpty()) {
                try {
                    // Picasso loads asynchronously, so this catch sees only errors raised while
                    // building the request.
                    Picasso.with(baseActivity).load(eventsData.imageFile).into(imageIV);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                imageIV.setImageDrawable(drawable);
            }
            // A free event hides the price row and uses the pass label, whatever its price.
            if (eventsData.isFree==1){
                ticketPriceLL.setVisibility(View.GONE);
                buyTV.setText(getString(R.string.get_a_pass));
            }else {
                // A null price or the string "0" hides the row. Otherwise currency and price are
                // joined by a space, for example "USD" and "10" give "USD 10".
                if (eventsData.price == null || eventsData.price.equals("0")) {
                    ticketPriceLL.setVisibility(View.GONE);
                } else {
                    ticketPriceLL.setVisibility(View.VISIBLE);
                    priceTV.setText(eventsData.currency + " " + eventsData.price);
                }
                if (eventsData.modelType==15)
                    buyTV.setText(getString(R.string.buy_evoucher));
                else
                    buyTV.setText(getString(R.string.buy_tickets));
            }
            titleTV.setText(eventsData.title);
            desciptionTV.setText(baseActivity.fromHtml(eventsData.description));
            // Location sources in order: the event venue's name and location, then the London
            // venue's name and address, then location, then country_name. If none applies,
            // locationTV keeps its previous text.
            if (eventsData.eventVenue != null && eventsData.eventVenue.location != null) {
                locationTV.setText(eventsData.eventVenue.name + " " + eventsData.eventVenue.location);
            } else if (eventsData.londonVenue != null && eventsData.londonVenue.address != null) {
                locationTV.setText(eventsData.londonVenue.name + " " + eventsData.londonVenue.address);
            } else if (eventsData.location != null && !eventsData.location.isEmpty()) {
                locationTV.setText(eventsData.location);
            } else if (eventsData.country_name != null && !eventsData.country_name.isEmpty()) {
                locationTV.setText(eventsData.country_name);
            }
            // The ticket line depends on modelType. Type 5 needs club tables. Type 1 depends on
            // group. Types 2, 4 and 10 depend on availableTickets. Type 15 uses voucher texts and
            // relabels the price heading. Any other type, including 5 with no tables, leaves
            // ticketsTV unchanged.
            if (eventsData.modelType == 5 && eventsData.clubTable.size()>0)
                ticketsTV.setText(baseActivity.getString(R.string.available_tickets));
            else if (eventsData.modelType == 1)
                if (group==0)
                    ticketsTV.setText(getString(R.string.groups_not_available));
                else
                    ticketsTV.setText(getString(R.string.view_available_groups));
            else if (eventsData.modelType == 2 || eventsData.modelType == 4||eventsData.modelType == 10) {
                if (eventsData.availableTickets != null && eventsData.availableTickets > 0)
                    ticketsTV.setText(getString(R.string.available_tickets));
                else
                    ticketsTV.setText(baseActivity.getString(R.string.not_available_tickets));
            }
            else if (eventsData.modelType==15) {
                priceTextTV.setText(R.string.voucher_price);
                if (eventsData.availableTickets != null && eventsData.availableTickets > 0){
                    ticketsTV.setText(getString(R.string.available_voucher));
                    ticketsTV.setText(getString(R.string.available_voucher));
                }
                else
                    ticketsTV.setText(baseActivity.getString(R.string.not_available_voucher));
            }
            // Converts from the server pattern "yyyy-MM-dd HH:mm:ss" to weekday, month, day and
            // 12-hour time with AM/PM.
            dateTV.setText(baseActivity.changeDateFormat(eventsData.startDateTime, "yyyy-MM-dd HH:mm:ss",
                    "EEE, MMM dd, hh:mm aa"));
            // The lifetime label applies only to modelType 15 with a non-null but empty end date.
            // Every other case formats endDateTime.
            if (eventsData.modelType==15 && eventsData.endDateTime!=null &&eventsData.endDateTime.isEmpty())
                enddateTV.setText(getString(R.string.lifetime));
            else
                enddateTV.setText(baseActivity.changeDateFormat(eventsData.endDateTime, "yyyy-MM-dd HH:mm:ss",
                        "EEE, MMM dd, hh:mm aa"));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.buyTV){
            // Login is checked first: a typeId 1 event without login status pushes the sign-in
            // screen onto the back stack before any availability check.
            if (eventsData.typeId!=null && eventsData.typeId==1 && baseActivity.syncManager.getLoginStatus()==null){
                baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain,new SignInSignUpHomeFragment()).addToBackStack(null).commit();
            }
            else if (eventsData.modelType == 5 && eventsData.clubTable.size()>0)
                gototicketBook();
            else if (eventsData.modelType == 1 && group==1)
                gototicketBook();
            else if (eventsData.modelType != 5 && eventsData.modelType != 1 && (eventsData.availableTickets != null && eventsData.availableTickets > 0))
                gototicketBook();
            else if (eventsData.modelType==1)
                showToast(baseActivity.getString(R.string.groups_not_available));
            else
                showToast(baseActivity.getString(R.string.not_available_tickets));

        }
    }

    /**
     * Passes the event and its title in the arguments. Types 2, 4, 5, 10 and 15 open
     * BuyTicketsFragment and type 1 opens TicketGroupFragment. Any other type, for example 3 with
     * tickets available, does nothing.
     */
    private void gototicketBook() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("details", eventsData);
        bundle.putString("title", eventsData.title);
        if (eventsData.modelType == 4 || eventsData.modelType == 2 || eventsData.modelType == 5||eventsData.modelType == 10|| eventsData.modelType == 15) {
            Fragment fragment = new BuyTicketsFragment();
            fragment.setArguments(bundle);
            baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).addToBackStack(null).commit();
        }
        else if (eventsData.modelType == 1){
            Fragment fragment = new TicketGroupFragment();
            fragment.setArguments(bundle);
            baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).addToBackStack(null).commit();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so the listener is attached only while the
        // fragment is resumed.
        if (appBarLayout != null)
            appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void onRefresh() {
        // The spinner is shown explicitly and turned off again in onSyncSuccess.
        mSwipeRefreshLayout.setRefreshing(true);
        getDetail();

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSwipeRefreshLayout != null) {
            // Stops the spinner on pause, so an unanswered refresh does not leave it showing when
            // the fragment returns.
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.destroyDrawingCache();
            mSwipeRefreshLayout.clearAnimation();
        }
        if (appBarLayout != null)
            appBarLayout.removeOnOffsetChangedListener(this);
    }


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // An offset of 0 means the app bar is fully expanded. At any other offset, refresh is
        // disabled, so a downward swipe expands the bar instead.
        mSwipeRefreshLayout.setEnabled(i == 0);
    }

}
