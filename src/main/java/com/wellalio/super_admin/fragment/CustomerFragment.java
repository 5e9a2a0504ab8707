/*
 * Switches a child container between a customer list and a guest list using two tab labels,
 * highlighting the active one. init shows the guest list only when a restored child is not a
 * CustomerListFragment, and the customer list otherwise.
 */
package com.wellalio.super_admin.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.fragment.BaseFragment;

public class CustomerFragment extends BaseFragment {


    private TextView customerTV, guestTV;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        ((BaseActivity) getActivity()).setToolbar("Customer", true, true, true);
        // Inflates only the first time; onViewCreated stores the view for reuse.
        return view == null ? inflater.inflate(R.layout.superadmin_customer_fragment, container, false) : view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        init();
    }

    private void init() {
        customerTV = (TextView) view.findViewById(R.id.customerTV);
        guestTV = (TextView) view.findViewById(R.id.guestTV);
        customerTV.setOnClickListener(this);
        guestTV.setOnClickListener(this);
        // A child left in the container means a restore; it is replaced by a fresh fragment of the
        // same kind.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.container);
        if (fragment != null) {
            if (fragment instanceof CustomerListFragment) {
                gotoCustomerFragment();
            } else {
                gotoGuestFragment();
            }
        } else {
            gotoCustomerFragment();
        }
    }


    /**
     * Each goto method resets the other label and highlights its own before swapping the child,
     * and neither adds a back stack entry.
     */
    private void gotoCustomerFragment() {
        guestTV.setTextColor(Color.WHITE);
        guestTV.setBackground(null);
        customerTV.setTextColor(ContextCompat.getColor(baseActivity, R.color.colorAccent));
        customerTV.setBackgroundColor(ContextCompat.getColor(baseActivity, R.color.colorPrimarySelector));
        getChildFragmentManager().beginTransaction().replace(R.id.container, new CustomerListFragment()).commit();
    }

    private void gotoGuestFragment() {
        customerTV.setTextColor(Color.WHITE);
        customerTV.setBackground(null);
        guestTV.setTextColor(ContextCompat.getColor(baseActivity, R.color.colorAccent));
        guestTV.setBackgroundColor(ContextCompat.getColor(baseActivity, R.color.colorPrimarySelector));
        getChildFragmentManager().beginTransaction().replace(R.id.container, new GuestListFragment()).commit();
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.customerTV:
                gotoCustomerFragment();
                break;
            case R.id.guestTV:
                gotoGuestFragment();
                break;
        }

    }
}
