/*
 * Lists payment transactions from the server page by page in a RecyclerView, lets a row retry its
 * payment, and opens a detail screen chosen from the row's model type. The "type" argument sets
 * both the toolbar title and the request query. getTransactions sends a page request.
 * onSyncSuccess appends the parsed rows, advances the page and re-arms the singleHit guard, then
 * setAdapter shows the rows. retryPayment stores the row position so that the retry response can
 * mark that row completed.
 */
package com.wellalio.super_admin.fragment.transaction;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.clientagent.data.TransactionDetail;
import com.wellalio.customer.fragment.london_event.LondonEventTicketDetailFragment;
import com.wellalio.customer.fragment.movie.MovieTicketDetailFragment;
import com.wellalio.customer.fragment.ticketDetailsFragments.BoatTicketDetailFragment;
import com.wellalio.customer.fragment.ticketDetailsFragments.BusTicketDetailFragment;
import com.wellalio.customer.fragment.ticketDetailsFragments.EventTicketDetailFragment;
import com.wellalio.customer.fragment.ticketDetailsFragments.FlightTicketDetailsFragment;
import com.wellalio.customer.fragment.ticketDetailsFragments.HotelTicketDetailFragment;
import com.wellalio.customer.fragment.ticketDetailsFragments.PartyTicketDetailsFragment;
import com.wellalio.customer.fragment.ticketDetailsFragments.TrainTicketDetailsFragment;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.adapter.TransactionsDetailAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionsFragment extends BaseFragment {
    private View view;
    RecyclerView menuItemRV;
    RecyclerView.LayoutManager mLayoutManager;

    private TransactionsDetailAdapter detailAdapter;
    /**
     * The adapter is built on this list. Rows from each page are appended to it, and it is cleared
     * only in initUI.
     */
    ArrayList<TransactionDetail> myTicketsDatas = new ArrayList<>();
    /**
     * Zero-based page index sent with each request. It is incremented only after a successful
     * transaction response.
     */
    private int page;
    // Blocks further page requests while one is pending or the last page has been loaded
    private boolean singleHit;
    private int type;
    /**
     * Row position from the latest retryPayment call, read when the retry response arrives.
     */
    private int pos;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Type 0 and type 1 get their own titles. Any other value gets the generic title.
        if (getArguments().getInt("type") == 0)
            ((BaseActivity) getActivity()).setToolbar("Transactions Stripe", true, true, true);
        else
            if (getArguments().getInt("type") == 1)
                ((BaseActivity) getActivity()).setToolbar("Transactions Interswitch", true, true, true);
            else
        ((BaseActivity) getActivity()).setToolbar("Transactions", true, true, true);

        // The view is inflated once and kept in the field, so later onCreateView calls return the
        // same view object.
        if (view == null) {
            view = inflater.inflate(R.layout.recycler_view, container, false);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    /**
     * Runs each time the view is created. It resets paging and clears the list before the first
     * request, so the list reloads from page 0 instead of gaining duplicate rows.
     */
    private void initUI() {
        page = 0;
        singleHit = false;
        myTicketsDatas.clear();
        menuItemRV = (RecyclerView) view.findViewById(R.id.menuItemRV);
        mLayoutManager = new LinearLayoutManager(baseActivity);
        mLayoutManager.setAutoMeasureEnabled(true);
        menuItemRV.setLayoutManager(mLayoutManager);
        menuItemRV.setItemAnimator(new DefaultItemAnimator());
        getTransactions();
    }

    /**
     * At most one page request is pending at a time: singleHit stays true until onSyncSuccess
     * handles the transaction response. The type is also stored for gotoNextFragment. Example:
     * with type 1 and page 0, the request is "api/payment/transaction?type=1&page=0".
     */
    public void getTransactions() {
        if (!singleHit) {
            singleHit = true;
            // Type 2 sends an empty type parameter. Other types send their number.
            if (getArguments().getInt("type") == 2) {
                type = 2;
                baseActivity.syncManager.sendToServer("api/payment/transaction?" + "type=&" + "page=" + page, null, this);
            }
            else {
                type = getArguments().getInt("type");
                baseActivity.syncManager.sendToServer("api/payment/transaction?" + "type=" + getArguments().getInt("type")+"&" + "page=" + page, null, this);
            }
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject jsonObject) {
        try {
            // Responses are routed by the "url" field inside the JSON, not by the callback's arguments.
            if (jsonObject.getString("url").equalsIgnoreCase("api/payment/transaction")) {
                if (jsonObject.getInt("status") == 200) {
                    // Example: with pageCount 3, the third successful page sets page to 3.
                    // singleHit then stays true and no further page requests go out.
                    page++;
                    singleHit = false;
                    int pageCount = jsonObject.getInt("pageCount");
                    if (page >= pageCount)
                        singleHit = true;
                    JSONArray mJsonArray = jsonObject.getJSONArray("detail");
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        // Each array element is turned back into a JSON string and mapped by Gson
                        // into a TransactionDetail.
                        myTicketsDatas.add(new Gson().fromJson(String.valueOf(mJsonArray.getJSONObject(i)), TransactionDetail.class));
                    }
                    setAdapter();
                } else {
                    // The page counter is left unchanged here, so the next call asks for the same
                    // page again.
                    singleHit = false;
                    showToast(jsonObject.getString("error"));
                }
            }
            else {
                if (jsonObject.getString("url").equalsIgnoreCase("api/payment/retry")) {
                    if (jsonObject.optInt("status") == 200) {
                        if (jsonObject.has("message")) {
                            showToast(jsonObject.getString("message"));
                            // The size check skips a position that is no longer in the list. The
                            // row is updated locally to "completed" rather than reloaded from the
                            // server.
                            if (myTicketsDatas.size() > pos) {
                                myTicketsDatas.get(pos).paymentStatus = "completed";
                                if (detailAdapter != null)
                                    detailAdapter.notifyItemChanged(pos);
                            }
                        }
                    } else {
                        if (jsonObject.has("error")) {
                            showToast(jsonObject.getString("error"));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call creates the adapter on myTicketsDatas. Later calls only notify it that the
     * list passed at creation has changed.
     */
    private void setAdapter() {
        if (detailAdapter == null) {
            detailAdapter = new TransactionsDetailAdapter(baseActivity, myTicketsDatas, this);
            menuItemRV.setAdapter(detailAdapter);
        } else {
            detailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called with the row's position and transaction id. Only one position is stored, so a second
     * retry sent before the first response arrives overwrites pos.
     */
    public void retryPayment(int position, int id) {
        pos = position;
        baseActivity.syncManager.sendToServer("api/payment/retry" + "?id=" + id, null, this);
    }

    public void gotoNextFragment(TransactionDetail transactionDetail) {
        Bundle b = new Bundle();
        // For type 2 the row id is used. Otherwise a numeric transactionId takes precedence, and a
        // non-numeric one falls back to the row id.
        if (type == 2)
            b.putInt("id", transactionDetail.id);
        else {
            if (transactionDetail.transactionId != null) {
                try {
                    b.putInt("id", Integer.parseInt(transactionDetail.transactionId));
                } catch (NumberFormatException e) {
                    b.putInt("id", transactionDetail.id);
                }
            } else
                b.putInt("id", transactionDetail.id);
        }
        // Every detail screen opened from here receives booking set to false.
        b.putBoolean("booking", false);
        // Matching is by substring, so the order of the tests matters. The Party, Deal, Evoucher,
        // Club and Seminar group wins over every later test. "EventOrder" must be tested before
        // "Event": a type containing EventOrder opens EventTicketDetailFragment, while any other
        // type containing Event opens LondonEventTicketDetailFragment.
        Fragment nextFragment = null;
        if (transactionDetail.modelType != null) {
            if (transactionDetail.modelType.contains("Party") ||
                    transactionDetail.modelType.contains("Deal") ||
                    transactionDetail.modelType.contains("Evoucher")||
            transactionDetail.modelType.contains("Club")||
                    transactionDetail.modelType.contains("Seminar")){
                nextFragment = new PartyTicketDetailsFragment();
            } else if (transactionDetail.modelType.contains("EventOrder")) {
                nextFragment = new EventTicketDetailFragment();
            } else if (transactionDetail.modelType.contains("Event")) {
                nextFragment = new LondonEventTicketDetailFragment();
            } else if (transactionDetail.modelType.contains("FlightOrder")) {
                nextFragment = new FlightTicketDetailsFragment();
            } else if (transactionDetail.modelType.contains("Movie")) {
                nextFragment = new MovieTicketDetailFragment();
            } else if (transactionDetail.modelType.contains("Train")) {
                nextFragment = new TrainTicketDetailsFragment();
            } else if (transactionDetail.modelType.contains("Hotel")) {
                nextFragment = new HotelTicketDetailFragment();
            } else if (transactionDetail.modelType.contains("Bus")) {
                nextFragment = new BusTicketDetailFragment();
            } else if (transactionDetail.modelType.contains("Boat")) {
                nextFragment = new BoatTicketDetailFragment();
            }

        }
        // A null or unmatched model type opens nothing.
        if (nextFragment != null) {
            nextFragment.setArguments(b);
            // Adding the replacement to the back stack lets Back return to this list, where the
            // kept view is shown again.
            baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, nextFragment).
                    addToBackStack(null).commit();
        }
    }
}
