/*
 * Loads one event from the app server by the id argument, lists only its performances that still
 * have tickets, and lets the user pick seats on a web seat plan before creating a basket.
 * getDetail fills eventsData and performanceDatas through onSyncSuccess. The public getSeatPlan
 * asks for a performance's seat plan, and its reply opens a web view dialog. The page returns seat
 * ids through JavaScriptInterface.getSeats, which fills selectedSeatList and shows the Buy button.
 * Buy creates a basket through syncObjectRequest; onSuccess then adds the chosen tickets, and the
 * tickets reply is passed to BasketDetailFragment.
 */
package com.wellalio.customer.fragment.london_event;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.adapter.PerformanceAdapter;
import com.wellalio.customer.data.EventsData;
import com.wellalio.customer.data.PerformanceData;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.adapter.HotelImageAdapter;
import com.wellalio.utils.SyncObjectRequest;
import com.google.gson.Gson;
import com.toxsl.volley.VolleyError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LondonEventDetailFragment extends BaseFragment implements SyncObjectRequest.OnSuccessListner, SwipeRefreshLayout.OnRefreshListener {
    private View view;
    private TextView descriptionTV, buyTV, seatCountTV;
    private RecyclerView performnceRV, eventImageRV;
    private EventsData eventsData;
    private int id;
    private PerformanceAdapter performanceAdapter;
    /**
     * Shared with the adapter; it is cleared and refilled in place, so notifyDataSetChanged picks
     * up each reload.
     */
    private ArrayList<PerformanceData> performanceDatas = new ArrayList<>();
    /**
     * Seat ids as strings from the seat page, replaced as a whole by each getSeats call.
     */
    private List<String> selectedSeatList = new ArrayList<>();
    private AlertDialog mAlertDialog;
    private WebView webView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Detail", true, true, true);
        setHasOptionsMenu(false);
        if (view == null) {
            view = inflater.inflate(R.layout.london_event_detail_fragment, container, false);
        }
        if (getArguments() != null) {
            // Stays 0 when the argument has no id.
            id = getArguments().getInt("id");
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        getDetail();
    }

    private void getDetail() {
        // Handled in onSyncSuccess under the url api/london/view, on first load and on each
        // pull-to-refresh.
        baseActivity.syncManager.sendToServer("api/london/view?id=" + id, null, this);
    }

    public void getSeatPlan(int performanceID) {
        baseActivity.syncManager.sendToServer("api/london/seat-plan?performance_id=" + performanceID, null, this);
    }

    private void getBasketID() {
        // The reply is matched in onSuccess by the exact name "Baskets" and supplies the new
        // BasketId.
        baseActivity.syncObjectRequest.SyncObjectRequestMethod("Baskets", baseActivity, 1, null);
    }

    private void addTicketsToBasket(String basketID) {
        try {
            JSONObject jsonObject = new JSONObject();
            List<Long> data = new ArrayList<>();
            // Each id must parse as a number, so the page value "12,13" becomes the body
            // {"Tickets":[12,13]}; Long.valueOf throws NumberFormatException otherwise.
            for (String id : selectedSeatList)
                data.add(Long.valueOf(id));
            jsonObject.putOpt("Tickets", new JSONArray(data));
            baseActivity.syncObjectRequest.SyncObjectRequestMethod("Baskets/" + basketID + "/Tickets", baseActivity, 1, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void init() {
        seatCountTV = (TextView) view.findViewById(R.id.seatCountTV);
        descriptionTV = (TextView) view.findViewById(R.id.descriptionTV);
        buyTV = (TextView) view.findViewById(R.id.buyTV);
        performnceRV = (RecyclerView) view.findViewById(R.id.performnceRV);
        eventImageRV = (RecyclerView) view.findViewById(R.id.eventImageRV);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeSRL);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent,
                R.color.colorAccent,
                R.color.colorAccent,
                R.color.colorAccent);

        LinearLayoutManager imageLayoutManager = new LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false);
        eventImageRV.setLayoutManager(imageLayoutManager);

        LinearLayoutManager performanceLayoutManager = new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false);
        performnceRV.setLayoutManager(performanceLayoutManager);
        performnceRV.setNestedScrollingEnabled(false);
        // Buy and the seat count stay hidden until the seat page returns a selection.
        buyTV.setVisibility(View.GONE);
        seatCountTV.setVisibility(View.GONE);
        buyTV.setOnClickListener(this);
        baseActivity.syncObjectRequest.setOnSuccessListner(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.buyTV:
                getBasketID();
                break;
        }

    }

    private void setData() {
        // The activity can be gone when a late reply arrives, so the toolbar title is set only
        // while attached.
        if ((BaseActivity) getActivity() != null) {
            ((BaseActivity) getActivity()).setToolbar(eventsData.title, true, true, true);
        }
        // The event description is HTML and is rendered as styled text.
        descriptionTV.setText(Html.fromHtml(eventsData.description));
        HotelImageAdapter hotelImageAdapter = new HotelImageAdapter(eventsData.londonImages, baseActivity, this);
        eventImageRV.setAdapter(hotelImageAdapter);
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject jsonObject) {
        try {
            if (jsonObject.getString("url").equalsIgnoreCase("api/london/view")) {
                // Cleared before the status check, so a failed reload leaves the list empty.
                performanceDatas.clear();
                if (jsonObject.getInt("status") == 200) {
                    JSONObject jsonObjectEvent = jsonObject.getJSONObject("event-detail");
                    eventsData = new Gson().fromJson(jsonObjectEvent.toString(), EventsData.class);
                    setData();
                    JSONArray jsonArray = jsonObject.getJSONArray("performance-detail");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A missing count reads as 0 and is dropped; with counts 0 and 3, only the
                        // second performance is listed.
                        if (jsonArray.getJSONObject(i).optInt("TotalAvailableTickesCount") > 0) {
                            performanceDatas.add(new Gson().fromJson(jsonArray.getJSONObject(i).toString(), PerformanceData.class));
                        }
                    }
                } else {
                    showToast(jsonObject.optString("error"));
                }
                // The refresh spinner stops after any view reply, whatever its status.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                setAdapter();
            } else if (jsonObject.getString("url").equalsIgnoreCase("api/london/seat-plan")) {
                if (jsonObject.getInt("status") == 200) {
                    showWebViewDialog(jsonObject.getString("seat-plan-url"));
                } else {
                    showToast(jsonObject.optString("error"));
                }
                setAdapter();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAdapter() {
        // Created once and bound to performanceDatas; later loads only notify it.
        if (performanceAdapter == null) {
            performanceAdapter = new PerformanceAdapter(baseActivity, performanceDatas, this);
            performnceRV.setAdapter(performanceAdapter);
        } else {
            performanceAdapter.notifyDataSetChanged();
        }
    }

    private void showWebViewDialog(String seatPlanUrl) {
        AlertDialog.Builder alert = new AlertDialog.Builder(baseActivity, R.style.DialogFullScreen);
        webView = new WebView(baseActivity);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.addJavascriptInterface(new JavaScriptInterface(baseActivity), "Android");
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        };
        webView.setWebViewClient(webViewClient);
        // The reply's seat-plan-url is appended to a page prefix held in resources.
        String url = getString(R.string.london_seat_page_url) + seatPlanUrl;
        log(url);
        webView.loadUrl(url);
        alert.setView(webView);
        // A null listener here is replaced in onShow, so pressing Ok does not close the dialog by
        // itself.
        alert.setPositiveButton("Ok", null);
        mAlertDialog = alert.create();
        mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Keep the dialog open until the page reports the selected seats
                Button b = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the page's seats element and hands its value to getSeats, which
                        // closes the dialog.
                        webView.loadUrl("javascript:Android.getSeats(document.getElementById('seats').value);");
                    }
                });
            }
        });
        mAlertDialog.show();
    }

    @Override
    public void onSuccess(String requestName, JSONObject object) {
        try {
            // "Baskets" is the create call; every other successful request, here the tickets call,
            // goes to the basket screen.
            if (requestName.equals("Baskets")) {
                addTicketsToBasket(object.getString("BasketId"));
            } else {
                showToast(getString(R.string.your_booking_is_added_successfully));
                // The whole reply is passed as text; BasketDetailFragment reads
                // GetBasketContentResult from it.
                goToBasketFragment(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String requestName, VolleyError error) {
        // Any failed basket call hides the count and Buy, but selectedSeatList keeps its last
        // value.
        showToastMessage(getString(R.string.basket_item_not_found));
        seatCountTV.setVisibility(View.GONE);
        seatCountTV.setText("");
        buyTV.setVisibility(View.GONE);
    }

    private void goToBasketFragment(JSONObject object) {
        Fragment fragment = new BasketDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("detail", "" + object);
        fragment.setArguments(bundle);
        // Added to the back stack, so Back from the basket returns to this event.
        baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).addToBackStack(null).commit();
    }

    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        getDetail();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The layout is null if the fragment pauses before init has run.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.destroyDrawingCache();
            mSwipeRefreshLayout.clearAnimation();
        }
    }

    class JavaScriptInterface {
        Context mContext;

        JavaScriptInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void getSeats(String datas) {
            log(datas);
            // An empty selection keeps the dialog open and shows a toast.
            if (!datas.isEmpty()) {
                // split drops trailing empties, so "5,9," gives ["5","9"]; the list from
                // Arrays.asList has a fixed size.
                selectedSeatList = Arrays.asList(datas.split(","));
                if (mContext instanceof BaseActivity) {
                    ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (selectedSeatList.size() > 0) {
                                seatCountTV.setVisibility(View.VISIBLE);
                                seatCountTV.setText("" + selectedSeatList.size());
                                buyTV.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                }

            } else {
                Toast.makeText(baseActivity, getString(R.string.please_seats_to_basket), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
