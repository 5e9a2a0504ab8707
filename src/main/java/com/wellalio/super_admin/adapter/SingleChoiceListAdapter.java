/*
 * Shows SubAdminData users in a spinner by first and last name. When the last user row is
 * rendered, it asks the fragment shown in containermain for its user list. That lookup replaces
 * the fragment given to the constructor, and only AssignProjectFragment and AssignHardwareFragment
 * are handled.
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
import com.wellalio.super_admin.data.SubAdminData;
import com.wellalio.super_admin.fragment.AssignProjectFragment;
import com.wellalio.super_admin.fragment.hardware.AssignHardwareFragment;

import java.util.ArrayList;

public class SingleChoiceListAdapter extends ArrayAdapter<SubAdminData> {

    private BaseActivity context;
    private Fragment fragment;
    private ArrayList<SubAdminData> users;


    public SingleChoiceListAdapter(BaseActivity context, ArrayList<SubAdminData> users, Fragment fragment) {
        super(context, 0, users);
        this.fragment = fragment;
        this.users = users;
        this.context = context;

    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            row = inflater.inflate(R.layout.spinner_item, parent, false);
        }
        final SubAdminData item = getItem(position);

        TextView labelTV = (TextView) row.findViewById(R.id.spinnerTV);
        // A null name part shows as "null"; first_name "A" with last_name null gives "A null".
        labelTV.setText(item.first_name + " " + item.last_name);
        labelTV.setPadding(30, 7, 0, 7);
        // getView can run again for the same position when the spinner re-lays out, so the
        // fragment's getUserList can be reached more than once for one list size.
        if (position == users.size() - 1) {
            // The fragment is looked up on each last-row render, so the call follows whichever
            // screen currently holds the container.
            fragment = context.getSupportFragmentManager().findFragmentById(R.id.containermain);
            if (fragment instanceof AssignProjectFragment) {
                ((AssignProjectFragment) fragment).getUserList();
            } else if (fragment instanceof AssignHardwareFragment) {
                ((AssignHardwareFragment) fragment).getUserList();
            }
        }
        return row;
    }
}
