/*
 * Shows ProfileData entries, each with a name, an address and an avatar, for either a customer
 * list or a guest list fragment. When the last row is bound it calls getCustomerList on the
 * fragment, treating a CustomerListFragment as such and any other fragment as a GuestListFragment.
 * Avatars load through Picasso, and rows without an image get the img_profile placeholder.
 */
package com.wellalio.super_admin.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.commondata.ProfileData;
import com.wellalio.super_admin.fragment.CustomerListFragment;
import com.wellalio.super_admin.fragment.GuestListFragment;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * <h>CustomerListAdapter</h>
 * <p>
 * This class is used as Adapter used for listing to customer/guests details
 */
public class CustomerListAdapter extends ArrayAdapter<ProfileData> {

    private BaseActivity baseActivity;
    private ArrayList<ProfileData> details;
    /**
     * Must be a CustomerListFragment or a GuestListFragment, because getView casts any other
     * fragment to GuestListFragment.
     */
    private Fragment fragment;

    public CustomerListAdapter(BaseActivity baseActivity, ArrayList<ProfileData> details, Fragment fragment) {
        super(baseActivity, R.layout.customer_adapter_layout, details);
        this.baseActivity = baseActivity;
        this.details = details;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.customer_adapter_layout, parent, false);
            vh.locationTV = convertView.findViewById(R.id.locationTV);
            vh.nameTV = convertView.findViewById(R.id.userNameTV);
            vh.imageCIV = convertView.findViewById(R.id.profileCIV);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // fullName is preferred, and an empty fullName falls back to firstName; fullName must be
        // non-null since isEmpty is called on it.
        vh.nameTV.setText((details.get(position).fullName.isEmpty()) ? details.get(position).firstName : details.get(position).fullName);
        vh.locationTV.setText(details.get(position).address);
        // Any fragment that is not a CustomerListFragment is cast to GuestListFragment, so another
        // type would throw ClassCastException here.
        if (position == details.size() - 1) {
            if (fragment instanceof CustomerListFragment)
                ((CustomerListFragment) fragment).getCustomerList();
            else
                ((GuestListFragment) fragment).getCustomerList();
        }

        // Missing or empty profileFile first cancels any pending Picasso request for this recycled
        // view, so an older image cannot replace the placeholder.
        if (details.get(position).profileFile != null && !details.get(position).profileFile.isEmpty()) {
            Picasso.with(baseActivity).load(details.get(position).profileFile).placeholder(R.mipmap.img_profile).into(vh.imageCIV);
        } else {
            Picasso.with(baseActivity).cancelRequest(vh.imageCIV);
            vh.imageCIV.setImageResource(R.mipmap.img_profile);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView nameTV, locationTV;
        CircleImageView imageCIV;
    }
}
