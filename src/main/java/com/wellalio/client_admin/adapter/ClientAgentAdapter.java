/*
 * Renders each ClientAgentData row of a list into the superadmin_clientagent_adapter layout. A row
 * shows the name, the address, a colored active or inactive status and a round profile picture
 * loaded with Picasso. Each row's views are found once and cached in a ViewHolder kept in the
 * row's tag, so recycled rows skip findViewById. When the last row is drawn, the adapter calls the
 * owning fragment for more data.
 */
package com.wellalio.client_admin.adapter;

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
import com.wellalio.client_admin.data.ClientAgentData;
import com.wellalio.client_admin.fragment.ClientAdminAgentFragment;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ClientAgentAdapter extends ArrayAdapter<ClientAgentData> {

    private BaseActivity baseActivity;
    private ArrayList<ClientAgentData> clientAgentData;
    private Fragment fragment;

    /**
     * The fragment must be a ClientAdminAgentFragment, because getView casts it to that type when
     * the last row is drawn.
     */
    public ClientAgentAdapter(BaseActivity context, ArrayList<ClientAgentData> objects, Fragment fragment) {
        super(context, R.layout.superadmin_clientagent_adapter, objects);
        this.baseActivity = context;
        this.clientAgentData = objects;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        // A null item leaves a recycled row showing whatever the previous row set.
        final ClientAgentData data = getItem(position);

        ViewHolder holder;
        // Only a brand-new row is inflated and has its views looked up; the holder is stored as
        // the tag for reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.superadmin_clientagent_adapter, parent, false);

            holder.agentnameTV = convertView.findViewById(R.id.agentnameTV);
            holder.agentaddressTV = convertView.findViewById(R.id.agentaddressTV);
            holder.agentstatusTV = convertView.findViewById(R.id.agentstatusTV);
            holder.subAdminIV = convertView.findViewById(R.id.subAdminIV);

            convertView.setTag(holder);
        } else {
            // A recycled row's tag is the ViewHolder set when this adapter inflated it.
            holder = (ViewHolder) convertView.getTag();
        }

        if (data != null) {

            holder.agentnameTV.setText(data.firstName + " " + data.lastName);
            holder.agentaddressTV.setText(data.address);

            // Only stateId 1 counts as active; every other value, 0 included, shows inactive. The
            // comparison unboxes stateId, so it must be non-null here.
            if (data.stateId == 1) {
                holder.agentstatusTV.setText(baseActivity.getString(R.string.active));
                holder.agentstatusTV.setTextColor(ContextCompat.getColor(getContext(), R.color.Green));
                holder.agentstatusTV.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_green_dot, 0, 0, 0);
            } else {
                holder.agentstatusTV.setText(baseActivity.getString(R.string.inactive));
                holder.agentstatusTV.setTextColor(ContextCompat.getColor(getContext(), R.color.Tomato));
                holder.agentstatusTV.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_orange_dot, 0, 0, 0);
            }

            try {
                if (data.profileFile != null && !data.profileFile.isEmpty()) {
                    // getDimension returns float pixels, truncated to int for a square resize; the
                    // default profile image serves as both placeholder and error image.
                    Picasso.with(baseActivity).load(data.profileFile).resize((int) baseActivity.getResources().getDimension(R.dimen._80dp), (int) baseActivity.getResources().getDimension(R.dimen._80dp)).error(R.mipmap.img_profile).placeholder(R.mipmap.img_profile).into(holder.subAdminIV);
                } else {
                    // Cancelling first keeps a load still pending from an earlier row on this
                    // recycled view from replacing the default image.
                    Picasso.with(baseActivity).cancelRequest(holder.subAdminIV);
                    holder.subAdminIV.setImageResource(R.mipmap.img_profile);
                }
            } catch (Exception e) {
                // A failure here is only logged, and the row is still returned with its text set.
                e.printStackTrace();
            }

            // Reaching the last row asks the fragment to load more agents
            if (position + 1 == clientAgentData.size()) {
                ((ClientAdminAgentFragment) fragment).getdetails();
            }

        }

        return convertView;
    }

    private static class ViewHolder {

        TextView agentnameTV, agentaddressTV, agentstatusTV;
        CircleImageView subAdminIV;

    }
}
