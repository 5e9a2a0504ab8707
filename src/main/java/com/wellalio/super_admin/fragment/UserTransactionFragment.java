/*
 * Displays, in a vertical RecyclerView, the transaction list that another fragment passes in its
 * arguments under the list key. onCreateView inflates the layout once and keeps it, then
 * onViewCreated sets up the layout manager and attaches a TransactionAdapter built from that list.
 */
package com.wellalio.super_admin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.clientagent.data.TransactionDetail;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.adapter.TransactionAdapter;

import java.util.ArrayList;

public class UserTransactionFragment extends BaseFragment {
    private View view;
    private RecyclerView menuItemRV;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar(getString(R.string.transaction),
                true, true, true);
        if (view == null) {
            view = inflater.inflate(R.layout.recycler_view,
                    container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    private void initUI() {
        menuItemRV = view.findViewById(R.id.menuItemRV);

        LinearLayoutManager layoutManager = new LinearLayoutManager(baseActivity);
        // Auto measure lets the RecyclerView size itself from its items.
        layoutManager.setAutoMeasureEnabled(true);
        menuItemRV.setLayoutManager(layoutManager);
        menuItemRV.setItemAnimator(new DefaultItemAnimator());
        setAdapter();
    }

    /* set adapter */
    private void setAdapter() {
        // With no arguments no adapter is attached, so the list shows nothing.
        if (getArguments() != null) {
            ArrayList<TransactionDetail> transactionDetails = getArguments()
                    .getParcelableArrayList("list");
            TransactionAdapter adapter = new TransactionAdapter(baseActivity, transactionDetails);
            menuItemRV.setAdapter(adapter);
        }
    }
}
