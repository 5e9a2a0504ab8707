/*
 * Shows the profile saved in the preference store. onCreateView sets a "Profile" toolbar and
 * inflates the layout once. onViewCreated then reads the ProfileData through baseActivity, and
 * init fills the text fields and loads the picture.
 */
package com.wellalio.promotor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.commondata.ProfileData;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.promotor.activity.PromotorMainActivity;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class PromotorProfileFragment extends BaseFragment {
    private ProfileData profileData;
    private View view;
    TextView emailTV,nameTV,phonenumberTV,addressTV;
    CircleImageView profileImageCIV;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((PromotorMainActivity) getActivity()).setToolbar("Profile", true, true, true);
        // The view is kept in a field and reused, and init looks up its children through this
        // field.
        if (view == null) {
            view = inflater.inflate(R.layout.details_profile_fragment, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The profile is read each time the view is created, so data stored since the last visit
        // shows when the tab is reopened.
        profileData=baseActivity.getprofileDataFromPrefStore();
        init();
    }

    private void init() {
        profileImageCIV = (CircleImageView) view.findViewById(R.id.profilePicIV);
        emailTV = (TextView) view.findViewById(R.id.emailTV);
        nameTV = (TextView) view.findViewById(R.id.nameTV);
        phonenumberTV=(TextView)view.findViewById(R.id.phoneTV);
        addressTV=(TextView)view.findViewById(R.id.addressTV);

        // If no profile is stored, the fields keep the layout's default text.
        if (profileData != null) {
            emailTV.setText(profileData.email);
            nameTV.setText(profileData.fullName);
            phonenumberTV.setText(profileData.contactNo);
            addressTV.setText(profileData.address);
            // Picasso is called only for a non-empty path, because its load rejects an empty
            // string. The img_profile placeholder shows while the image loads.
            if(profileData.profileFile!=null && !profileData.profileFile.isEmpty())
            Picasso.with(getActivity()).load(profileData.profileFile).placeholder(R.mipmap.img_profile).into(profileImageCIV);
        }
    }
}
