/*
 * Lists hardware assignments, with each HardwareListData row showing an "assigned to" label, the
 * assignee's name with a role label from the activity, and the assigned hardware's title and
 * number. A re-assign control is shown only for some rows, and tapping it passes that row's record
 * to the fragment's gotoReAssignFragment. Rows are recycled through a ViewHolder, and binding the
 * final position calls the fragment's getdetails().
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
import com.wellalio.super_admin.data.HardwareListData;
import com.wellalio.super_admin.fragment.hardware.AssingedHardwareListFragment;

import java.util.ArrayList;

/**
 * <h>AssignedHardwareAdapter</h>
 * <p>
 * This class is used as Adapter used for listing to show assigned hardware list
 */
public class AssignedHardwareAdapter extends ArrayAdapter<HardwareListData> {

    private ArrayList<HardwareListData> details;
    private AssingedHardwareListFragment fragment;
    private BaseActivity activity;

    public AssignedHardwareAdapter(BaseActivity activity, ArrayList<HardwareListData> details, AssingedHardwareListFragment fragment) {
        super(activity, R.layout.hardware_adapter_layout, details);
        this.details = details;
        this.activity = activity;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.hardware_adapter_layout, parent, false);
            vh.idTV = convertView.findViewById(R.id.hardwareIDTV);
            vh.labelTV = convertView.findViewById(R.id.labelTV);
            vh.titleTV = convertView.findViewById(R.id.hardwareTitleTV);
            vh.hardwareNoTV = convertView.findViewById(R.id.hardwareNoTV);
            vh.reAssignTV = convertView.findViewById(R.id.reAssignTV);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // The label is set on every bind because the same layout is inflated elsewhere with
        // different label content.
        vh.labelTV.setText(getContext().getString(R.string.assigned_to));
        // Row text has the form "name : role", where the role text is whatever activity.getRole
        // returns for roleId.
        vh.idTV.setText(details.get(position).userName + " : " + activity.getRole(details.get(position).roleId));
        // Title and number come from the nested hardware object, so each entry must have hardware
        // set.
        vh.titleTV.setText(details.get(position).hardware.title);
        vh.hardwareNoTV.setText(details.get(position).hardware.hardwareNo);
        // The re-assign control is visible only when the fragment has no arguments bundle and the
        // row's roleId is 2; any arguments or any other role hides it. Both branches set
        // visibility because a recycled row would otherwise keep the previous row's state, and
        // INVISIBLE keeps the control's space so rows stay aligned.
        if (fragment.getArguments() != null || details.get(position).roleId != 2)
            vh.reAssignTV.setVisibility(View.INVISIBLE);
        else
            vh.reAssignTV.setVisibility(View.VISIBLE);
        // A fresh listener replaces the previous row's listener on each bind. The position given
        // to OnClick is stored in its field, and the click uses that field to pick the record
        // handed to the fragment.
        vh.reAssignTV.setOnClickListener(new OnClick(position) {
            @Override
            public void onClick(View view) {
                fragment.gotoReAssignFragment(details.get(position));
            }
        });
        if (position == details.size() - 1) {
            fragment.getdetails();
        }
        return convertView;
    }

    /**
     * Small listener base that carries a row position; each anonymous subclass supplies onClick.
     */
    private abstract class OnClick implements View.OnClickListener {
        int position;

        public OnClick(int position) {
            this.position = position;
        }
    }

    private class ViewHolder {
        TextView idTV, titleTV, labelTV, hardwareNoTV, reAssignTV;
    }
}
