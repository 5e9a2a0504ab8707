/*
 * Lists ReportData entries by title in a spinner for the movie screens. Rendering the last row
 * calls getMovieSLotsList on the constructor's fragment when that fragment is an
 * AddMovieSlotsTimingsFragment or an AddMovieSectionFragment. The fragment is never re-read from
 * the activity, so it must be passed correctly when the adapter is built.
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
import com.wellalio.super_admin.data.ReportData;
import com.wellalio.super_admin.fragment.movie.AddMovieSectionFragment;
import com.wellalio.super_admin.fragment.movie.AddMovieSlotsTimingsFragment;

import java.util.ArrayList;

public class SingleChoiceMovieCategoryListAdapter extends ArrayAdapter<ReportData> {

    private BaseActivity context;
    private Fragment fragment;
    private ArrayList<ReportData> items;


    public SingleChoiceMovieCategoryListAdapter(BaseActivity context, ArrayList<ReportData> items, Fragment fragment) {
        super(context, 0, items);
        this.fragment = fragment;
        this.items = items;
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
        // getItem reads from the list passed to super, which is the same object as items.
        final ReportData item = getItem(position);

        TextView labelTV = (TextView) row.findViewById(R.id.spinnerTV);
        // Only title is shown, and the padding of 20 on the left sets this label's indent.
        labelTV.setText(item.title);
        labelTV.setPadding(20, 7, 0, 7);
        // Both fragment types expose a method of the same name but no shared type is checked here,
        // so each needs its own instanceof branch.
        if (position == items.size() - 1) {
            if (fragment instanceof AddMovieSlotsTimingsFragment) {
                ((AddMovieSlotsTimingsFragment) fragment).getMovieSLotsList();
            }else if(fragment instanceof  AddMovieSectionFragment){
                ((AddMovieSectionFragment) fragment).getMovieSLotsList();
            }
        }
        return row;
    }
}
