/*
 * Sets up a vertical project list, backed by the details list and PromotorProjectAdapter, under a
 * "Projects" toolbar. The view is inflated once and reused. Each onViewCreated runs init, which
 * attaches a new adapter and resets the paging state and both lists.
 */
package com.wellalio.promotor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellalio.R;
import com.wellalio.customer.data.EventsData;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.promotor.activity.PromotorMainActivity;
import com.wellalio.promotor.adapter.PromotorProjectAdapter;
import com.wellalio.super_admin.adapter.FlightAdapter;
import com.wellalio.super_admin.data.FlightData;

import java.util.ArrayList;

public class PromotorProjectFragment extends BaseFragment {
    private View view;
    private RecyclerView menuItemRV;
    /**
     * This list is handed to the adapter by reference, so the number of rows shown follows its
     * size.
     */
    ArrayList<EventsData> details = new ArrayList<>();
    ArrayList<FlightData> flightDatas = new ArrayList<>();
    private boolean singleHit;
    FlightAdapter flightAdapter;
    PromotorProjectAdapter projectAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    int currentPage = 0;
    private int selectedCat;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((PromotorMainActivity) getActivity()).setToolbar("Projects", true, true, true);
        if (view == null) {
            view = inflater.inflate(R.layout.recycler_view, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();

    }

    private void init() {
        menuItemRV = (RecyclerView) view.findViewById(R.id.menuItemRV);
        // LinearLayoutManager with only a context lays rows out vertically.
        mLayoutManager = new LinearLayoutManager(baseActivity);
        menuItemRV.setLayoutManager(mLayoutManager);
        menuItemRV.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets the shared details list and a reference to this fragment.
        projectAdapter=new PromotorProjectAdapter(baseActivity,details,this);
        menuItemRV.setAdapter(projectAdapter);
        singleHit = false;
        currentPage = 0;
        // The lists are cleared after the adapter is attached. Because it is the same list object,
        // the adapter then reports zero rows, so projects from an earlier visit do not reappear
        // when the view is recreated.
        details.clear();
        flightDatas.clear();
    }

}
