/*
 * Shows one user's profile fetched from the server and links to that user's projects, hardware and
 * transactions. onCreateView reads the user and role ids from the arguments. onViewCreated binds
 * the views and requests api/user/detail, and onSyncSuccess picks the handler from the response's
 * url field, storing projectCount and profileData before filling the views. Tapping the
 * transaction label sends a second request whose rows are collected into transactionDetails and
 * handed to a new UserTransactionFragment, while the project and hardware labels open list
 * fragments directly with the user id. The role id decides whether the hardware and bank sections
 * appear.
 */
package com.wellalio.super_admin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.clientagent.data.TransactionDetail;
import com.wellalio.commondata.BankDetail;
import com.wellalio.commondata.ProfileData;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.fragment.hardware.AssingedHardwareListFragment;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailFragment extends BaseFragment {
    private int id;
    private View view;
    private TextView emailTV, nameTV, phonenumberTV,
            addressTV, bankNameTV, bankAddressTV, acountNoTV, routingNoTV;
    private LinearLayout bankLL;
    private CircleImageView profileImageCIV;
    private ProfileData profileData;
    /**
     * Project count from the last detail response; it is zero until that response arrives, so
     * tapping projects earlier shows the no-project toast.
     */
    private int projectCount;
    private int roleID;
    //transaction detail
    private ArrayList<TransactionDetail> transactionDetails = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Detail",
                true, true, true);
        setHasOptionsMenu(false);
        // The inflated view is kept in a field, so a later onCreateView on the same instance
        // returns the same view instead of inflating again.
        if (view == null) {
            view = inflater.inflate(R.layout.user_detail_layout,
                    container, false);
        }
        // Without arguments id and roleID stay 0, so requests go out with id=0 and, since 0 is
        // neither 5 nor 1, the hardware section stays visible.
        if (getArguments() != null) {
            id = getArguments().getInt("userID");
            roleID = getArguments().getInt("roleID");
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run before any response, because setData writes into the views that init looks
        // up.
        init();
        getDetail();
    }

    private void getDetail() {
        // The reply arrives in onSyncSuccess, which tells the two requests apart by the url field
        // of the response.
        baseActivity.syncManager.sendToServer("api/user/detail?id=" + id, null, this);
    }

    private void getTransactionDetail() {
        baseActivity.syncManager.sendToServer("api/user/transaction-detail?id=" + id, null, this);
    }

    private void init() {
        profileImageCIV = view.findViewById(R.id.profileImageCIV);
        emailTV = view.findViewById(R.id.emailTV);
        nameTV = view.findViewById(R.id.nameTV);
        phonenumberTV = view.findViewById(R.id.phoneTV);
        addressTV = view.findViewById(R.id.addressTV);
        bankAddressTV = view.findViewById(R.id.bankAddressTV);
        bankNameTV = view.findViewById(R.id.bankNameTV);
        routingNoTV = view.findViewById(R.id.routingNoTV);
        acountNoTV = view.findViewById(R.id.acountNoTV);
        TextView transactionTV = view.findViewById(R.id.transactionTV);
        TextView projectTV = view.findViewById(R.id.projectTV);
        TextView hardwareTV = view.findViewById(R.id.hardwareTV);
        bankLL = view.findViewById(R.id.bankLL);
        LinearLayout hardwareLL = view.findViewById(R.id.hardwareLL);

        // roles 5 and 1 have no hardware section
        if (roleID == 5 || roleID == 1)
            hardwareLL.setVisibility(View.GONE);
        else
            hardwareLL.setVisibility(View.VISIBLE);

        projectTV.setOnClickListener(this);
        hardwareTV.setOnClickListener(this);
        transactionTV.setOnClickListener(this);
    }

    //set data
    private void setData() {
        if (profileData != null) {
            emailTV.setText(profileData.email);
            nameTV.setText(profileData.fullName);
            phonenumberTV.setText(profileData.contactNo);
            addressTV.setText(profileData.address);
            // The image is loaded only when a file path is present; otherwise the image set in the
            // layout stays.
            if (profileData.profileFile != null &&
                    !profileData.profileFile.isEmpty()) {
                Picasso.with(getActivity()).load(profileData.profileFile)
                        .placeholder(R.mipmap.img_profile).into(profileImageCIV);
            }

            // bank details are shown only for role 2
            if (profileData.bankDetail != null && roleID == 2) {
                // Nothing here hides this section, so for other roles or a missing bank detail its
                // visibility comes from the layout.
                bankLL.setVisibility(View.VISIBLE);
                BankDetail bankDetail = profileData.bankDetail;
                bankNameTV.setText(bankDetail.name);
                bankAddressTV.setText(bankDetail.address);
                routingNoTV.setText(bankDetail.routingNo);
                acountNoTV.setText(bankDetail.accountNo);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.projectTV:
                // With a count of 0 a toast is shown instead of opening the assigned project list.
                if (projectCount > 0) {
                    Fragment assignedProjectListFragment = new AssignedProjectListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("userID", id);
                    assignedProjectListFragment.setArguments(bundle);
                    baseActivity.getSupportFragmentManager()
                            .beginTransaction().replace(R.id.containermain,
                            assignedProjectListFragment).addToBackStack(null).commit();
                } else
                    showToast(getString(R.string.no_project_assigned));
                break;
            case R.id.hardwareTV:
                Fragment assingedHardwareListFragment = new AssingedHardwareListFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("userID", id);
                assingedHardwareListFragment.setArguments(bundle);
                baseActivity.getSupportFragmentManager()
                        .beginTransaction().replace(R.id.containermain,
                        assingedHardwareListFragment).addToBackStack(null).commit();
                break;
            case R.id.transactionTV:
                // Transactions are fetched again on each tap; the new fragment opens only after a
                // successful response.
                getTransactionDetail();
                break;
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject detail) {
        try {
            // getString throws when url is missing, and the catch below only logs that.
            if (detail.getString("url").equalsIgnoreCase("api/user/detail")) {
                if (detail.getInt("status") == 200) {
                    // optInt yields 0 when projects is absent, which later blocks opening the
                    // project list.
                    projectCount = detail.optInt("projects");
                    profileData = new Gson().fromJson(
                            detail.getJSONObject("detail").toString(), ProfileData.class);
                    setData();
                } else {
                    showToast(detail.optString("error"));
                }
            } else if (detail.getString("url").equalsIgnoreCase("api/user/transaction-detail")) {
                // Cleared before the status check so each response starts from an empty list and
                // repeated taps do not append duplicate rows.
                transactionDetails.clear();
                if (detail.getInt("status") == 200) {
                    JSONArray jsonArray = detail.getJSONArray("detail");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        transactionDetails.add(new Gson().fromJson(
                                String.valueOf(jsonArray.getJSONObject(i)),
                                TransactionDetail.class));
                    }
                    goToUserTransactionFragment();
                } else {
                    showToast(detail.optString("error"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //go to user transaction fragment
    private void goToUserTransactionFragment(){
        Fragment userTransactionFragment = new UserTransactionFragment();
        Bundle bundle = new Bundle();
        // TransactionDetail must be Parcelable to go into the bundle; UserTransactionFragment
        // reads it back under the same list key.
        bundle.putParcelableArrayList("list", transactionDetails);
        userTransactionFragment.setArguments(bundle);
        baseActivity.getSupportFragmentManager()
                .beginTransaction().replace(R.id.containermain,
                userTransactionFragment).addToBackStack(null).commit();
    }
}
