/*
 * Hosts a tab bar of five buttons over a child container. The first button shows
 * ClientAdminFragment, and the others show PromotorFragment with a role number of 4, 3, 5 or 1.
 * Each role button stores its number under goto in baseActivity.store. When a child fragment
 * already exists, init reads that number back, so the same tab is highlighted and reopened after
 * the view is rebuilt. changeUI resets every button before one is highlighted, and the tech
 * support button and its divider appear only for roleId 0.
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

public class ClientFragment extends BaseFragment {

    private View view;
    private TextView clientAgentBT, clientAjentBT, houseAgentBT, promotorBT, techSupportBT;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Client", true, true, true);
        // Inflates only the first time; later calls hand back the view stored in onViewCreated.
        return view == null ? inflater.inflate(R.layout.superadmin_client_fragment, container, false) : view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        init();
    }

    private void init() {
        clientAgentBT = (TextView) view.findViewById(R.id.clientAgentBT);
        promotorBT = (TextView) view.findViewById(R.id.promotorBT);
        clientAjentBT = (TextView) view.findViewById(R.id.clientAjentBT);
        houseAgentBT = (TextView) view.findViewById(R.id.houseAgentBT);
        techSupportBT = (TextView) view.findViewById(R.id.techSupportBT);
        View textSupportVW = view.findViewById(R.id.textSupportVW);

        clientAgentBT.setOnClickListener(this);
        promotorBT.setOnClickListener(this);
        clientAjentBT.setOnClickListener(this);
        houseAgentBT.setOnClickListener(this);
        techSupportBT.setOnClickListener(this);

        if (baseActivity.getprofileDataFromPrefStore().roleId == 0) {
            textSupportVW.setVisibility(View.VISIBLE);
            techSupportBT.setVisibility(View.VISIBLE);
        } else {
            textSupportVW.setVisibility(View.GONE);
            techSupportBT.setVisibility(View.GONE);
        }

        // A child already in the container means the screen is being restored; a fresh
        // ClientAdminFragment or PromotorFragment replaces it, chosen by the child's type and the
        // stored goto.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.container);
        if (fragment != null) {
            if (fragment instanceof ClientAdminFragment) {
                gotoClientAdminFragment();
            } else {
                // A missing goto defaults to 5. Mapping: 4 selects clientAjentBT, 3 selects
                // houseAgentBT, 1 selects techSupportBT, and 5 or any other value selects
                // promotorBT; for example, goto 3 highlights houseAgentBT and opens
                // PromotorFragment with role 3.
                int role = baseActivity.store.containValue("goto") ? baseActivity.store.getInt("goto") : 5;
                TextView selectedBT = role == 4 ? clientAjentBT : role == 3 ? houseAgentBT : role == 1 ? techSupportBT : promotorBT;
                changeUI();
                selectedBT.setTextColor(ContextCompat.getColor(baseActivity, R.color.colorAccent));
                selectedBT.setBackgroundColor(ContextCompat.getColor(baseActivity, R.color.colorPrimarySelector));
                if (baseActivity.store.containValue("goto")) {
                    gotoPromotorFragment(baseActivity.store.getInt("goto"));
                } else {
                    gotoPromotorFragment(5);
                }
            }
        } else {
            gotoClientAdminFragment();
        }
    }

    /**
     * Leaves goto untouched; a restore picks this tab from the child's type instead.
     */
    private void gotoClientAdminFragment() {
        changeUI();
        clientAgentBT.setTextColor(ContextCompat.getColor(baseActivity, R.color.colorAccent));
        clientAgentBT.setBackgroundColor(ContextCompat.getColor(baseActivity, R.color.colorPrimarySelector));
        getChildFragmentManager().beginTransaction().replace(R.id.container, new ClientAdminFragment()).commit();
    }

    /**
     * The number reaches PromotorFragment as its role argument; the commit adds no back stack
     * entry, so switching tabs adds no Back steps.
     */
    private void gotoPromotorFragment(int roleId) {
        Fragment fragment = new PromotorFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("role", roleId);
        fragment.setArguments(bundle);
        getChildFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.clientAgentBT:
                gotoClientAdminFragment();
                break;
            case R.id.clientAjentBT:
                // Each role case stores its number first so a later init restores the same tab,
                // then clears every highlight before marking its own button.
                baseActivity.store.setInt("goto", 4);
                changeUI();
                clientAjentBT.setTextColor(ContextCompat.getColor(baseActivity, R.color.colorAccent));
                clientAjentBT.setBackgroundColor(ContextCompat.getColor(baseActivity, R.color.colorPrimarySelector));
                gotoPromotorFragment(4);
                break;
            case R.id.houseAgentBT:
                baseActivity.store.setInt("goto", 3);
                changeUI();
                houseAgentBT.setTextColor(ContextCompat.getColor(baseActivity, R.color.colorAccent));
                houseAgentBT.setBackgroundColor(ContextCompat.getColor(baseActivity, R.color.colorPrimarySelector));
                gotoPromotorFragment(3);
                break;
            case R.id.promotorBT:
                baseActivity.store.setInt("goto", 5);
                changeUI();
                promotorBT.setTextColor(ContextCompat.getColor(baseActivity, R.color.colorAccent));
                promotorBT.setBackgroundColor(ContextCompat.getColor(baseActivity, R.color.colorPrimarySelector));
                gotoPromotorFragment(5);
                break;
            case R.id.techSupportBT:
                baseActivity.store.setInt("goto", 1);
                changeUI();
                techSupportBT.setTextColor(ContextCompat.getColor(baseActivity, R.color.colorAccent));
                techSupportBT.setBackgroundColor(ContextCompat.getColor(baseActivity, R.color.colorPrimarySelector));
                gotoPromotorFragment(1);
                break;
        }

    }

    /**
     * Resets every tab to white text and no background; callers then highlight one button.
     */
    private void changeUI() {
        techSupportBT.setTextColor(Color.WHITE);
        techSupportBT.setBackground(null);
        houseAgentBT.setTextColor(Color.WHITE);
        houseAgentBT.setBackground(null);
        clientAjentBT.setTextColor(Color.WHITE);
        clientAjentBT.setBackground(null);
        promotorBT.setTextColor(Color.WHITE);
        promotorBT.setBackground(null);
        clientAgentBT.setTextColor(Color.WHITE);
        clientAgentBT.setBackground(null);
    }
}
