/*
 * Builds list rows for HardwareData terminals, showing id, name and a type line chosen from
 * typeId. A ViewHolder stored in each row's tag caches its views, so recycled rows skip the
 * lookups. Drawing the last row calls getdetails on the constructor's fragment if it is a
 * TerminalListFragment. The list given to the constructor is both ArrayAdapter's list and details,
 * so positions agree.
 */
package com.wellalio.super_admin.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.super_admin.data.HardwareData;
import com.wellalio.super_admin.fragment.terminal.TerminalListFragment;

import java.util.ArrayList;

public class TerminalListAdapter extends ArrayAdapter<HardwareData> {
    private Fragment fragment;
    private ArrayList<HardwareData> details;


    public TerminalListAdapter(BaseActivity activity, ArrayList<HardwareData> details, Fragment fragment) {
        // The layout id passed to super is the same one inflated in getView.
        super(activity, R.layout.hardware_adapter_layout, details);

        this.details = details;
        this.fragment = fragment;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        final ViewHolder viewHolder;
        // A fresh row gets a new holder filled by findViewById; a recycled row returns the holder
        // stored in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.hardware_adapter_layout, parent, false);

            viewHolder.hardwareLL = (LinearLayout) convertView.findViewById(R.id.hardwareLL);
            viewHolder.hardwarelableTV = (TextView) convertView.findViewById(R.id.hardwarelableTV);
            viewHolder.hardwareNoTV = (TextView) convertView.findViewById(R.id.hardwareNoTV);
            viewHolder.titleLabelTV = (TextView) convertView.findViewById(R.id.titleLabelTV);
            viewHolder.idTV = (TextView) convertView.findViewById(R.id.hardwareIDTV);
            viewHolder.titleTV = (TextView) convertView.findViewById(R.id.hardwareTitleTV);
            viewHolder.reAssignTV = (TextView) convertView.findViewById(R.id.reAssignTV);
            // Storing the holder as the tag is what lets the else branch cast getTag() back to
            // ViewHolder.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Prefixing an empty string makes setText show id as text, so a number is not taken as a
        // string resource id.
        viewHolder.idTV.setText("" + details.get(position).id);
        // A null typeId hides the whole type line with GONE; any non-null value makes it visible
        // again, because recycled rows may carry the hidden state.
        if (details.get(position).typeId != null) {
            viewHolder.hardwareLL.setVisibility(View.VISIBLE);
            // typeId 0, 1 and 2 map to the boat, bus and train strings. Any other value sets no
            // text, so hardwareNoTV keeps whatever the view last showed.
            switch (details.get(position).typeId) {
                case 0:
                    viewHolder.hardwareNoTV.setText(getContext().getString(R.string.boat));
                    break;
                case 1:
                    viewHolder.hardwareNoTV.setText(getContext().getString(R.string.bus));
                    break;
                case 2:
                    viewHolder.hardwareNoTV.setText(getContext().getString(R.string.train));
                    break;
            }
        } else {
            viewHolder.hardwareLL.setVisibility(View.GONE);
        }
        // The static labels are set on every bind, not only at inflation.
        viewHolder.titleLabelTV.setText(getContext().getString(R.string.name));
        viewHolder.hardwarelableTV.setText(getContext().getString(R.string.type));
        viewHolder.titleTV.setText(details.get(position).title);

        // When the last row renders, a TerminalListFragment is asked for details; any other
        // fragment gets no call.
        if (position == details.size() - 1) {
            if (fragment instanceof TerminalListFragment) {
                ((TerminalListFragment) fragment).getdetails();
            }
        }
        return convertView;
    }

    /**
     * Caches the row's views: hardwareLL wraps the type line, while the label and value TextViews
     * are filled in getView.
     */
    private class ViewHolder {
        TextView reAssignTV, titleTV, idTV, titleLabelTV, hardwareNoTV, hardwarelableTV;
        LinearLayout hardwareLL;

    }
}
