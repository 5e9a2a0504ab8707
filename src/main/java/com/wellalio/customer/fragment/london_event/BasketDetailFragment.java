/*
 * Shows the basket passed in as a JSON string, registers it with the app server, then runs
 * checkout: it submits the order, opens the returned payment page in a full-screen web view dialog
 * and, when that page reports back, fetches the submitted basket summary and forwards it to the
 * app server as an order summary. Replies arrive by two routes: onSyncSuccess handles syncManager
 * calls (add-basket, order-summary), and onSuccess handles syncObjectRequest calls (SubmitOrder,
 * SubmittedBasketSummary). The fields object, basketData and detail are filled in that order,
 * first from the argument in onCreateView and then from the add-basket reply. The Buy button does
 * nothing until detail is set. A successful order summary clears the back stack and opens the
 * ticket detail screen.
 */
package com.wellalio.customer.fragment.london_event;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.adapter.LondonTicketAdapter;
import com.wellalio.customer.data.AddBasketData;
import com.wellalio.customer.data.BasketData;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.utils.SyncObjectRequest;
import com.google.gson.Gson;
import com.toxsl.volley.VolleyError;
import com.toxsl.volley.toolbox.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public class BasketDetailFragment extends BaseFragment implements SyncObjectRequest.OnSuccessListner {
    /**
     * Inflated once per fragment instance and reused if the view is created again.
     */
    private View view;
    /**
     * The GetBasketContentResult part of the argument; it feeds the labels, the add-basket event
     * id, the SubmitOrder path and the basket id check in nextScreen.
     */
    private BasketData basketData;
    /**
     * The whole parsed argument, sent unchanged as jsonData to add-basket.
     */
    private JSONObject object;
    private TextView basketIDTV, expireDateTV, eventNameTV, buyTV, priceTV, seatTV, venueNameTV, venueAddressTV, performanceDateTV;
    private RecyclerView ticketRV;
    /**
     * Parsed from the add-basket reply when its status is 200 and null before that; it supplies
     * the customer fields and return URLs for SubmitOrder.
     */
    private AddBasketData detail;
    private WebView webView;
    /**
     * The hosts of the payment page and of the success return page: only a page from one of them
     * may report the basket back.
     */
    private List<String> paymentHosts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar(getString(R.string.basket_detail), true, true, true);
        setHasOptionsMenu(false);
        if (view == null) {
            view = inflater.inflate(R.layout.basket_detail_fragment, container, false);
        }
        // Expects a "detail" argument holding a JSON object with a GetBasketContentResult member;
        // on a JSONException the error is only printed and both fields stay null.
        if (getArguments() != null) {
            String detailString = getArguments().getString("detail");
            try {
                object = new JSONObject(detailString);
                basketData = new Gson().fromJson(object.getJSONObject("GetBasketContentResult").toString(), BasketData.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        // Add-basket is sent each time the view is created, so detail is refreshed before Buy can
        // act.
        sendBasketDetail();
    }

    private void sendBasketDetail() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("jsonData", object);
        // The event id comes from the first item; with no items no request is sent, detail stays
        // null and Buy has no effect.
        if (basketData != null && basketData.items != null && basketData.items.size() > 0){
            baseActivity.syncManager.sendToServer("api/london/add-basket?id=" + basketData.items.get(0).eventId, requestParams, this);
        }
    }

    private void submittedBasketSummery(String basketID) {
        // Its reply is matched in onSuccess by the SubmittedBasketSummary path segment.
        baseActivity.syncObjectRequest.SyncObjectRequestMethod("Baskets/" + basketID + "/SubmittedBasketSummary", baseActivity, 0, null);
    }

    private void sendOrderSummery(JSONObject object) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("jsonData", object);
        // Its reply is matched in onSyncSuccess by the url field api/london/order-summary.
        baseActivity.syncManager.sendToServer("api/london/order-summary", requestParams, this);
    }

    private void init() {
        basketIDTV = (TextView) view.findViewById(R.id.basketIDTV);
        expireDateTV = (TextView) view.findViewById(R.id.expireDateTV);
        buyTV = (TextView) view.findViewById(R.id.buyTV);
        priceTV = (TextView) view.findViewById(R.id.priceTV);
        seatTV = (TextView) view.findViewById(R.id.seatTV);
        venueNameTV = (TextView) view.findViewById(R.id.venueNameTV);
        venueAddressTV = (TextView) view.findViewById(R.id.venueAddressTV);
        eventNameTV = (TextView) view.findViewById(R.id.eventNameTV);
        performanceDateTV = (TextView) view.findViewById(R.id.performanceDateTV);
        ticketRV = (RecyclerView) view.findViewById(R.id.ticketRV);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(baseActivity);
        ticketRV.setLayoutManager(linearLayoutManager);
        buyTV.setOnClickListener(this);
        // Sends the replies of syncObjectRequest calls, SubmitOrder and the basket summary, to
        // this fragment's onSuccess.
        baseActivity.syncObjectRequest.setOnSuccessListner(this);
        setData();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.buyTV:
                submitBasket();
                break;
        }
    }

    /**
     * The request body comes from detail, which holds the add-basket reply, while the path uses
     * basketData.basketId from the argument.
     */
    private void submitBasket() {
        if (detail != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("BasketId", detail.basketId);
                jsonObject.put("Email", detail.createdBy.email);
                jsonObject.put("Name", detail.createdBy.firstName);
                jsonObject.put("LastName", detail.createdBy.lastName);
                jsonObject.put("AddressLine1", detail.createdBy.address);
                jsonObject.put("City", detail.createdBy.city);
                jsonObject.put("Country", 218);
                jsonObject.put("Zip", detail.createdBy.zipcode);
                jsonObject.put("SuccessReturnUrl", detail.successReturnUrl);
                jsonObject.put("FailureReturnUrl", detail.failureReturnUrl);
                jsonObject.put("DeliveryType", 1);
                // The reply reaches the SubmitOrder branch of onSuccess.
                baseActivity.syncObjectRequest.SyncObjectRequestMethod("Baskets/" + basketData.basketId + "/SubmitOrder", baseActivity, 1, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setData() {
        basketIDTV.setText(basketData.basketId);
        // Reparses the server's ISO-style timestamp and shows it day-first on a 12-hour clock with
        // an AM/PM marker.
        expireDateTV.setText(baseActivity.changeDateFormat(basketData.minExpirationDate, "yyyy-MM-dd'T'HH:mm:ss", "dd-MM-yyyy hh:mm aa"));
        // Only the first basket item is displayed, and the ticket list shows only that item's
        // tickets.
        if (basketData.items.size() > 0) {
            eventNameTV.setText(basketData.items.get(0).eventName);
            venueNameTV.setText(basketData.items.get(0).venueName);
            venueAddressTV.setText(basketData.items.get(0).venueAddress + ", " + basketData.items.get(0).venueCity);
            priceTV.setText("" + basketData.items.get(0).priceSubTotal);
            performanceDateTV.setText(baseActivity.changeDateFormat(basketData.items.get(0).performanceDate, "yyyy-MM-dd'T'HH:mm:ss", "dd-MM-yyyy hh:mm aa"));
            // Removes the square brackets from the seats' text form, so "[A1, A2]" becomes "A1,
            // A2".
            seatTV.setText(basketData.items.get(0).seats.toString().replace("[", "").replace("]", ""));
            LondonTicketAdapter londonTicketAdapter = new LondonTicketAdapter(basketData.items.get(0).tickets);
            ticketRV.setAdapter(londonTicketAdapter);
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject jsonObject) throws JSONException {
        super.onSyncSuccess(controller, action, status, jsonObject);
        try {
            // Dispatch is by the reply's url field; a reply without url throws JSONException,
            // which is printed and ignored.
            if (jsonObject.getString("url").equalsIgnoreCase("api/london/add-basket")) {
                if (jsonObject.getInt("status") == 200) {
                    detail = new Gson().fromJson(jsonObject.getJSONObject("detail").toString(), AddBasketData.class);
                } else {
                    showToast(jsonObject.optString("error"));
                }
            } else if (jsonObject.getString("url").equalsIgnoreCase("api/london/order-summary")) {
                if (jsonObject.getInt("status") == 200) {
                    showToast(getString(R.string.order_is_placed_successfully));
                    // optInt yields 0 when the transaction detail has no id, and that 0 is still
                    // passed on.
                    gotoTicketDetailFragment(jsonObject.getJSONObject("transaction-detail").optInt("id"));
                } else {
                    showToast(jsonObject.optString("error"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void gotoTicketDetailFragment(int transactionID) {
        // Popping everything inclusively means Back from the ticket screen does not return to the
        // basket or event screens.
        baseActivity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment fragment = new LondonEventTicketDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", transactionID);
        fragment.setArguments(bundle);
        // Not added to the back stack, so the ticket screen becomes the root.
        baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).commit();
    }

    @Override
    public void onSuccess(String requestName, JSONObject object) {
        try {
            // Matching uses contains because the request name carries the basket id in its path.
            if (requestName.contains("SubmitOrder")) {
                // optString turns both a boolean true and the string "true" into "true", so either
                // form counts as success.
                if (object.optString("Success").equals("true")) {
                    showWebViewDialog(object.getString("PaymentRedirectUrl"));
                } else {
                    showToastMessage(getString(R.string.an_error_has_occurd));
                }
            } else if (requestName.contains("SubmittedBasketSummary")) {
                baseActivity.stopProgressDialog();
                sendOrderSummery(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply without PaymentRedirectUrl lands here and shows the generic error.
            showToastMessage(getString(R.string.an_error_has_occurd));
        }
    }

    @Override
    public void onFailure(String requestName, VolleyError error) {
        // Every failed syncObjectRequest call shows the same message, whatever the request.
        showToastMessage(getString(R.string.an_error_has_occurd));
    }

    private void showWebViewDialog(String paymentUrl) {

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.DialogFullScreen);
        webView = new WebView(getActivity());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        LinearLayout linearLayout = new LinearLayout(getActivity());
        EditText editText = new EditText(getActivity());
        editText.setVisibility(View.GONE);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.addView(editText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Holds the payment page host and the success-return host; when successReturnUrl is null
        // the payment host is used twice. detail is non-null here because SubmitOrder is sent only
        // when detail is set.
        paymentHosts = Arrays.asList(Uri.parse(paymentUrl).getHost(),
                Uri.parse(detail.successReturnUrl != null ? detail.successReturnUrl : paymentUrl).getHost());
        // Exposes webInterface to page scripts as window.Android, which calls nextScreen.
        webView.addJavascriptInterface(new webInterface(baseActivity), "Android");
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
                // Returning false keeps every navigation, including the redirect to a return URL,
                // inside this web view, so webView.getUrl() shows the page that reports back.
                return false;
            }
        };
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(paymentUrl);
        // Hardware layers from KitKat up, software layers below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        alert.setView(linearLayout);
        alert.setPositiveButton("Return", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The page's saveData() reports back through Android.nextScreen()
                webView.loadUrl("javascript:saveData()");
            }
        });
        alert.show();
    }

    /**
     * Receives the basket report from the payment page; its methods are called on the web view's
     * bridge thread, not the UI thread.
     */
    class webInterface {
        Context mContext;
        private String response;

        webInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void nextScreen(String datas) {
            log(datas);
            // Stored in a field so the Runnable below can read it.
            response = datas;
            if (mContext instanceof BaseActivity) {
                ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String basketID = jsonObject.getString("basketId");
                            // Acts only when the reported basketId equals the shown basket's id
                            // and the current page's host is in paymentHosts; String.valueOf turns
                            // a null URL into "null" so parsing does not throw.
                            if (basketData != null && basketID.equals(String.valueOf(basketData.basketId))
                                    && paymentHosts.contains(Uri.parse(String.valueOf(webView.getUrl())).getHost())) {
                                submittedBasketSummery(basketID);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }
}
