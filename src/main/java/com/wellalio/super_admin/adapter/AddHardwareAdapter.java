/*
 * Binds a list of HardwareData records into hardware_adapter_layout rows, showing each record's
 * id, title and hardware number. The adapter keeps its own reference to the list it hands to
 * ArrayAdapter, so getView reads the same entries the superclass counts. It calls back into the
 * owning fragment whenever the last row is bound.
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
import com.wellalio.super_admin.data.HardwareData;
import com.wellalio.super_admin.fragment.hardware.AddedHardwareListFragment;

import java.util.ArrayList;

/**
 * <h>AddHardwareAdapter</h>
 * <p>
 * This class is used as Adapter used for listing to show Added hardware details
 */
public class AddHardwareAdapter extends ArrayAdapter<HardwareData> {

    private ArrayList<HardwareData> details;
    private AddedHardwareListFragment fragment;

    /**
     * The list object is shared with ArrayAdapter, so entries the fragment adds to it are seen
     * here once the adapter is notified.
     */
    public AddHardwareAdapter(BaseActivity baseActivity, ArrayList<HardwareData> details, AddedHardwareListFragment fragment) {
        super(baseActivity, R.layout.hardware_adapter_layout, details);
        this.details = details;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder vh;
        // A null convertView means no recycled row is available, so the row is inflated and its
        // TextViews are looked up once and cached in a ViewHolder kept as the view's tag; recycled
        // rows reuse that holder.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.hardware_adapter_layout, parent, false);
            vh.idTV = convertView.findViewById(R.id.hardwareIDTV);
            vh.titleTV = convertView.findViewById(R.id.hardwareTitleTV);
            vh.hardwareNoTV = convertView.findViewById(R.id.hardwareNoTV);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Concatenating with an empty string turns the id into a String before it reaches setText.
        vh.idTV.setText(details.get(position).id + "");
        vh.titleTV.setText(details.get(position).title);
        vh.hardwareNoTV.setText(details.get(position).hardwareNo);
        // This runs on every bind of the last position, not only the first, so with 20 entries
        // getdetails() is called each time position 19 is drawn again.
        if (position == details.size() - 1) {
            fragment.getdetails();
        }
        return convertView;
    }

    private class ViewHolder {
        TextView idTV, titleTV, labelTV, hardwareNoTV;
    }
}
