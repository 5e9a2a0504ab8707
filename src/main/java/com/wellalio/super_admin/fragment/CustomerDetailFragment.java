/*
 * Shows one person's profile with email, name, phone, address, photo and a list of transactions.
 * getDetail asks either api/guest-user/view or api/user/detail, depending on which id the
 * arguments carry. onSyncSuccess parses either reply the same way into profileData and fills the
 * views through setData.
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
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.commondata.ProfileData;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.adapter.TransactionAdapter;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerDetailFragment extends BaseFragment {

    private CircleImageView profileImageCIV;
    private TextView nameTV, phonenumberTV, addressTV, emailTV;
    private RecyclerView projectRV;
    private View view;
    private TransactionAdapter adapter;
    private int id;
    private ProfileData profileData;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Detail", true, true, true);
        setHasOptionsMenu(false);
        // The view is kept across back-stack returns, but onViewCreated still reruns init and
        // getDetail each time, so the data is fetched again.
        if (view == null) {
            view = inflater.inflate(R.layout.customer_detail_fragment, container, false);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Filled from the stored profile first, but nothing is shown until a reply replaces it in
        // onSyncSuccess.
        profileData = baseActivity.getprofileDataFromPrefStore();
        init();
        getDetail();

    }

    private void getDetail() {

        // A guestUserID argument wins over userID. With no arguments, no request is sent and the
        // views stay empty; a missing userID key sends id=0, the Bundle default.
        if (getArguments() != null) {
            if (getArguments().containsKey("guestUserID")) {
                baseActivity.syncManager.sendToServer("api/guest-user/view?id=" + getArguments().getInt("guestUserID"), null, this);
            } else {
                baseActivity.syncManager.sendToServer("api/user/detail?id=" + getArguments().getInt("userID"), null, this);
            }
        }
    }

    private void init() {
        profileImageCIV = (CircleImageView) view.findViewById(R.id.profileImageCIV);

        emailTV = (TextView) view.findViewById(R.id.emailTV);
        nameTV = (TextView) view.findViewById(R.id.nameTV);
        phonenumberTV = (TextView) view.findViewById(R.id.phoneTV);
        addressTV = (TextView) view.findViewById(R.id.addressTV);

        projectRV = (RecyclerView) view.findViewById(R.id.projectRV);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(baseActivity);
        projectRV.setLayoutManager(linearLayoutManager);
        projectRV.setItemAnimator(new DefaultItemAnimator());
        projectRV.setNestedScrollingEnabled(false);
    }

    private void setData() {
        if (profileData != null) {
            emailTV.setText(profileData.email);
            // Falls back to first and last name when fullName is empty; for example, firstName A
            // and lastName B give "A B".
            nameTV.setText(profileData.fullName.isEmpty() ? profileData.firstName + " " + profileData.lastName : profileData.fullName);
            phonenumberTV.setText(profileData.contactNo);
            addressTV.setText(profileData.address);
            // The photo loads only for a non-empty profileFile; otherwise the image view keeps
            // what the layout set.
            if (profileData.profileFile != null && !profileData.profileFile.isEmpty()) {
                Picasso.with(getActivity()).load(profileData.profileFile).placeholder(R.mipmap.img_profile).into(profileImageCIV);
            }
            // A new adapter is built on every reply, so a repeated fetch replaces the transaction
            // list rather than adding to it.
            adapter = new TransactionAdapter(baseActivity, profileData.transactionDetail);
            projectRV.setAdapter(adapter);
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject object) {
        try {
            // getString throws when url is missing, and the catch below then drops the reply; both
            // urls are parsed the same way.
            if (object.getString("url").equalsIgnoreCase("api/user/detail")) {
                if (object.getInt("status") == 200) {
                    profileData = new Gson().fromJson(object.getJSONObject("detail").toString(), ProfileData.class);
                    setData();
                } else {
                    showToast(object.optString("error"));
                }
            } else if (object.getString("url").equalsIgnoreCase("api/guest-user/view")) {
                if (object.getInt("status") == 200) {
                    profileData = new Gson().fromJson(object.getJSONObject("detail").toString(), ProfileData.class);
                    setData();
                } else {
                    showToast(object.optString("error"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
