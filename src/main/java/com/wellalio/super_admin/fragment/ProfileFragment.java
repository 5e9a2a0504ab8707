/*
 * Shows the signed-in user's own profile, read from stored preferences: email, name, phone,
 * address, an active or inactive status, and a profile picture. onViewCreated loads the stored
 * ProfileData and init binds it to the views. Nothing is fetched from the server.
 */
package com.wellalio.super_admin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.commondata.ProfileData;
import com.wellalio.fragment.BaseFragment;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileFragment extends BaseFragment {

    ProfileData profileData;
    CircleImageView profileImageCIV;
    TextView emailTV, nameTV, phonenumberTV, addressTV, statusTV;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Profile", true, true, true);
        setHasOptionsMenu(false);
        // The view is inflated once and reused whenever the fragment's view is recreated.
        if (view == null) {
            view = inflater.inflate(R.layout.superadmin_profile_fragment, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        profileData = baseActivity.getprofileDataFromPrefStore();
        init();
    }

    private void init() {
        profileImageCIV = (CircleImageView) view.findViewById(R.id.profileImageCIV);
        emailTV = (TextView) view.findViewById(R.id.emailTV);
        nameTV = (TextView) view.findViewById(R.id.nameTV);
        statusTV = (TextView) view.findViewById(R.id.statusTV);
        phonenumberTV = (TextView) view.findViewById(R.id.phoneTV);
        addressTV = (TextView) view.findViewById(R.id.addressTV);
        // When there is no stored profile, every view keeps its layout default.
        if (profileData != null) {
            emailTV.setText(profileData.email);
            nameTV.setText(profileData.fullName);
            phonenumberTV.setText(profileData.contactNo);
            addressTV.setText(profileData.address);
            // stateId 1 shows a green active label. Any other value, including 0, shows a red
            // inactive label.
            if (profileData.stateId == 1) {
                statusTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.Green));
                statusTV.setText(getString(R.string.active));
            } else {
                statusTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.Red));
                statusTV.setText(getString(R.string.inactive));
            }
            // Picasso loads the picture only when the path is not empty, showing the placeholder
            // while loading. Otherwise the layout's own image stays.
            if (profileData.profileFile != null && !profileData.profileFile.isEmpty()) {
                Picasso.with(getActivity())
                        .load(profileData.profileFile)
                        .placeholder(R.mipmap.img_profile)
                        .into(profileImageCIV);
            }
        }
    }
}
