/*
 * Lists transaction records from the paged "api/hardware-payment/project-list" endpoint in a
 * RecyclerView. Each time the view is created, the list, adapter and page counter are reset and
 * the first page is requested. onSyncSuccess appends each returned page to details and creates or
 * refreshes the adapter. The singleHit flag keeps one request in flight and stops further requests
 * after the last page. getEventList is public, and the fragment itself is handed to the adapter.
 */
package com.wellalio.clientagent.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellalio.R;
import com.wellalio.clientagent.activity.ClientMainActivity;
import com.wellalio.clientagent.adapter.PaymentListAdapter;
import com.wellalio.clientagent.data.TransactionDetail;
import com.wellalio.fragment.BaseFragment;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentFragment extends BaseFragment {
    /**
     * Rows gathered across pages; the adapter is built on this same list, so the list is cleared
     * in place rather than replaced.
     */
    ArrayList<TransactionDetail> details = new ArrayList<>();
    RecyclerView menuItemRV;
    RecyclerView.LayoutManager mLayoutManager;
    private PaymentListAdapter paymentListAdapter;
    private int columnIndex;
    private NestedScrollView scroll;
    /**
     * True while a request is pending or after the last page has arrived; getEventList does
     * nothing while it is set.
     */
    private boolean singleHit;
    /**
     * Zero-based index of the next page to request.
     */
    private int page=0;
    private int position=0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((ClientMainActivity) getActivity()).setToolbar("Explore", true, true, true);
        return inflater.inflate(R.layout.recycler_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        // Resetting the paging state makes a recreated view reload from page 0 instead of
        // appending duplicates after the old rows.
        details.clear();
        // Dropping the adapter makes setAdapter build a new one for the new RecyclerView.
        paymentListAdapter = null;
        page=0;
        singleHit = false;
        getEventList();
    }

    public void getEventList() {
        // Calls are ignored while singleHit is set. The request asks for the next page.
        if (!singleHit) {
            singleHit = true;
            baseActivity.syncManager.sendToServer("api/hardware-payment/project-list?page=" + page, null, this);
        }
    }

    private void init(View view) {
        menuItemRV = view.findViewById(R.id.menuItemRV);
        mLayoutManager = new LinearLayoutManager(baseActivity);
        menuItemRV.setLayoutManager(mLayoutManager);
        menuItemRV.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is turned off so the list scrolls with its parent layout.
        menuItemRV.setNestedScrollingEnabled(false);
    }

    private void setAdapter() {
        // The first page creates and attaches the adapter; later pages only notify it, because
        // their rows were appended to the same list.
        if (paymentListAdapter == null) {
            paymentListAdapter = new PaymentListAdapter(baseActivity, details, this);
            menuItemRV.setAdapter(paymentListAdapter);
        } else {
            paymentListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject jsonObject) {

        // Responses are matched by the "url" field in the body, not by the callback's arguments.
        if (jsonObject.optString("url").equalsIgnoreCase("api/hardware-payment/project-list")) {
            if (jsonObject.optInt("status") == 200) {
                // page counts the pages received; with pageCount 3, page is 3 after the third
                // response, so singleHit stays true and no more pages are requested.
                page++;
                singleHit = false;
                try {
                    int pageCount=jsonObject.getInt("pageCount");
                    if (page>=pageCount)
                        singleHit=true;

                    JSONArray jsonArray=jsonObject.getJSONArray("detail");

                    for (int i=0;i<jsonArray.length();i++)
                    {
                        TransactionDetail transactionDetail = new Gson().fromJson(jsonArray.getJSONObject(i).toString(), TransactionDetail.class);
                        details.add(transactionDetail);
                    }
                    setAdapter();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // After a failed response the flag is cleared so a later call can retry; the error
                // toast and the empty adapter appear only when no page has loaded yet.
                singleHit = false;
                if (page == 0) {
                    setAdapter();
                    try {
                        baseActivity.showToast(jsonObject.getString("error"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
