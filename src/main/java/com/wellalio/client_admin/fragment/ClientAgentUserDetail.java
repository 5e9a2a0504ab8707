/*
 * Shows one user's details. The "userID" argument sets the id sent to api/user/detail, and the
 * reply is parsed into ProfileData and written into the text views and the profile image. The
 * request goes out from init during onViewCreated, after onCreateView has read the arguments, and
 * onSyncSuccess fills the views when the reply arrives.
 */
package com.wellalio.client_admin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.client_admin.activity.ClientAdminMainActivity;
import com.wellalio.commondata.ProfileData;
import com.wellalio.fragment.BaseFragment;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientAgentUserDetail extends BaseFragment {

    ImageView profileImageIV;
    TextView nameTV;
    TextView emailTV;
    TextView contactNoTV;
    TextView projectsTV;
    TextView hardwareTV;
    TextView addressTV;
    private ProfileData profileData;
    private View view;
    /**
     * Stays 0 when the fragment is created without arguments, and that 0 is then sent as the id.
     */
    private int id;
    private int roleID;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ClientAdminMainActivity clientAdminMainActivity = (ClientAdminMainActivity) getActivity();
        clientAdminMainActivity.setToolbar("Detail", true, true, true);
        setHasOptionsMenu(false);
        // The view is inflated only once and reused when the fragment's view is created again.
        if (view == null) {
            view = inflater.inflate(R.layout.client_admin_agent_detail, container, false);
        }
        // Arguments are read here, before onViewCreated calls init, so id is already set when
        // getDetail builds the request.
        if (getArguments() != null) {
            id = getArguments().getInt("userID");
            roleID = getArguments().getInt("roleID");
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    private void init() {
        profileImageIV = (ImageView) view.findViewById(R.id.profileImageIV);
        nameTV = (TextView) view.findViewById(R.id.nameTV);
        emailTV = (TextView) view.findViewById(R.id.emailTV);
        contactNoTV = (TextView) view.findViewById(R.id.contactNoTV);
        projectsTV = (TextView) view.findViewById(R.id.projectsTV);
        hardwareTV = (TextView) view.findViewById(R.id.hardwareTV);
        addressTV = (TextView) view.findViewById(R.id.addressTV);
        getDetail();
    }

    private void getDetail() {
        baseActivity.syncManager.sendToServer("api/user/detail?id=" + id, null, this);
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) {
        try {
            // getString and getInt throw if a key is missing, and that exception is caught below
            // and printed. On a non-200 status, optString gives an empty string when "error" is
            // missing.
            if (response.getString("url").equalsIgnoreCase("api/user/detail")) {
                if (response.getInt("status") == 200) {
                    profileData = new Gson().fromJson(response.getJSONObject("detail").toString(), ProfileData.class);
                    setData();
                } else {
                    showToast(response.optString("error"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setData() {
        if (profileData != null) {
            // This screen shows fullName, while the edit screen works with the separate first and
            // last names.
            nameTV.setText(profileData.fullName);
            emailTV.setText(profileData.email);
            contactNoTV.setText(profileData.contactNo);
            addressTV.setText(profileData.address);
            if ((profileData.profileFile != null) && !profileData.profileFile.isEmpty()) {
                // The image is resized to the _80dp dimension, converted to whole pixels, in both
                // directions; without a picture URL the view keeps its layout image.
                Picasso.with(getActivity())
                        .load(profileData.profileFile)
                        .resize((int) baseActivity.getResources().getDimension(R.dimen._80dp), (int) baseActivity.getResources().getDimension(R.dimen._80dp))
                        .placeholder(R.mipmap.img_profile)
                        .into(profileImageIV);
            }
        }
    }
}
