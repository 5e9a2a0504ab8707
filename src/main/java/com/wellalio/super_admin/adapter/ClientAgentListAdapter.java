/*
 * Lists SubAdminData records with full name, address, a colored status line and a Picasso-loaded
 * avatar. The owning fragment is held as a plain Fragment, and the adapter serves two fragment
 * types: when the last row is bound it checks with instanceof and calls getdetails on a
 * ClientAdminFragment or a PromotorFragment. Records are read through getItem, while the last-row
 * test uses the size of the list given to the constructor, which is the same list ArrayAdapter
 * holds.
 */
package com.wellalio.super_admin.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.super_admin.data.SubAdminData;
import com.wellalio.super_admin.fragment.ClientAdminFragment;
import com.wellalio.super_admin.fragment.PromotorFragment;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * <h>ClientAgentListAdapter</h>
 * <p>
 * This class is used as Adapter used for listing to show Clientagent details
 */
public class ClientAgentListAdapter extends ArrayAdapter<SubAdminData> {

    private ArrayList<SubAdminData> subAdminDatas;
    private BaseActivity baseActivity;
    private Fragment fragment;

    public ClientAgentListAdapter(BaseActivity baseActivity, ArrayList<SubAdminData> subAdminDatas, Fragment fragment) {
        super(baseActivity, R.layout.superadmin_clientagent_adapter, subAdminDatas);
        this.baseActivity = baseActivity;
        this.subAdminDatas = subAdminDatas;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // The record is read through ArrayAdapter.getItem. A null entry leaves the recycled row's
        // earlier contents in place and skips the end-of-list check below.
        SubAdminData subAdminData = getItem(position);
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.superadmin_clientagent_adapter, parent, false);
            vh.agentnameTV = convertView.findViewById(R.id.agentnameTV);
            vh.agentaddressTV = convertView.findViewById(R.id.agentaddressTV);
            vh.agentstatusTV = convertView.findViewById(R.id.agentstatusTV);
            vh.subAdminIV = convertView.findViewById(R.id.subAdminIV);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        if (subAdminData != null) {
            // The displayed name is the first and last names joined by one space.
            vh.agentnameTV.setText(subAdminData.first_name + " " + subAdminData.last_name);
            vh.agentaddressTV.setText(subAdminData.address);
            // Only stateId 1 counts as active, shown as green text with a green dot; any other
            // value shows inactive in Tomato with an orange dot. Text, color and icon are set in
            // both branches so a recycled row cannot keep the previous record's status look.
            if (subAdminData.stateId == 1) {
                vh.agentstatusTV.setText(baseActivity.getString(R.string.active));
                vh.agentstatusTV.setTextColor(ContextCompat.getColor(getContext(), R.color.Green));
                vh.agentstatusTV.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_green_dot, 0, 0, 0);
            } else {
                vh.agentstatusTV.setText(baseActivity.getString(R.string.inactive));
                vh.agentstatusTV.setTextColor(ContextCompat.getColor(getContext(), R.color.Tomato));
                vh.agentstatusTV.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_orange_dot, 0, 0, 0);
            }
            // A non-empty profileFile is loaded with img_profile as both placeholder and error
            // image, and a missing or empty one shows img_profile directly. An exception from this
            // step is printed so the row is still returned.
            try {
                if (subAdminData.profileFile != null && !subAdminData.profileFile.isEmpty())
                    Picasso.with(baseActivity)
                            .load(subAdminData.profileFile)
                            .error(R.mipmap.img_profile)
                            .placeholder(R.mipmap.img_profile)
                            .into(vh.subAdminIV);
                else
                    vh.subAdminIV.setImageResource(R.mipmap.img_profile);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Matches the last index, e.g. position 9 of 10 records. A fragment of any type other
            // than the two checked gets no callback.
            if (position + 1 == subAdminDatas.size()) {
                if (fragment instanceof ClientAdminFragment) {
                    ((ClientAdminFragment) fragment).getdetails();
                } else if (fragment instanceof PromotorFragment) {
                    ((PromotorFragment) fragment).getdetails();
                }
            }
        }
        return convertView;
    }

    private class ViewHolder {
        TextView agentnameTV, agentaddressTV, agentstatusTV;
        CircleImageView subAdminIV;
    }
}
