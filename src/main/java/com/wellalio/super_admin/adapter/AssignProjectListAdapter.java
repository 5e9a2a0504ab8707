/*
 * Fills customer_adapter_layout rows with ProjectAssignedDetails entries: the user name, a type
 * label that the activity resolves from typeId, and a circular profile image loaded with Picasso.
 * Rows are recycled through a ViewHolder stored as the view tag. Binding the final position
 * triggers the owning fragment's getdetails() callback.
 */
package com.wellalio.super_admin.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.super_admin.data.ProjectAssignedDetails;
import com.wellalio.super_admin.fragment.AssignedProjectListFragment;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * <h>AssignProjectListAdapter</h>
 * <p>
 * This class is used as Adapter used for listing to show Project details
 */
public class AssignProjectListAdapter extends ArrayAdapter<ProjectAssignedDetails> {

    private BaseActivity baseActivity;
    private ArrayList<ProjectAssignedDetails> details;
    private AssignedProjectListFragment fragment;

    /**
     * The activity serves as the ArrayAdapter context, as the source of type labels and as the
     * Picasso context.
     */
    public AssignProjectListAdapter(BaseActivity baseActivity, ArrayList<ProjectAssignedDetails> details, AssignedProjectListFragment fragment) {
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
        // The entry is read from the list once per bind and every field below comes from that one
        // object.
        ProjectAssignedDetails data = details.get(position);
        vh.nameTV.setText(data.userName);
        // The location field shows the text that baseActivity.getType returns for the entry's
        // typeId, not an address.
        vh.locationTV.setText(baseActivity.getType(data.typeId));
        if (position == details.size() - 1) {
            fragment.getdetails();
        }

        // With an image URL, Picasso shows img_profile while loading. Without one, any pending
        // Picasso request tied to this recycled CircleImageView is cancelled first, so a late
        // image from a row this view showed earlier cannot overwrite the placeholder.
        if (data.userImage != null) {
            Picasso.with(baseActivity).load(data.userImage).placeholder(R.mipmap.img_profile).into(vh.imageCIV);
        } else {
            Picasso.with(baseActivity).cancelRequest(vh.imageCIV);
            vh.imageCIV.setImageResource(R.mipmap.img_profile);
        }
        return convertView;
    }

    /**
     * Being a static nested class, the holder keeps no reference to the adapter instance.
     */
    private static class ViewHolder {
        TextView nameTV, locationTV;
        CircleImageView imageCIV;
    }
}
