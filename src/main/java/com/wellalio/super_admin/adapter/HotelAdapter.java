/*
 * Binds a list of HotelData records into RecyclerView rows that show ticket counts, check-in time,
 * date parts, location and name, and sends row taps on to other screens. The activity passed in
 * does the date formatting and provides the support fragment manager. The fragment currently in
 * R.id.containermain decides which screen a tap opens and which fragment receives paging and
 * delete requests. Binding the last row asks that host fragment for more data, so scrolling drives
 * paging. Edit opens AddHotelFragment with the record, while delete shows a confirmation dialog
 * before the host fragment's deleteEvent is called.
 */
package com.wellalio.super_admin.adapter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.client_admin.fragment.ClientAdminDashBoard;
import com.wellalio.client_admin.fragment.ClientAdminProjectFragment;
import com.wellalio.customer.data.HotelData;
import com.wellalio.super_admin.fragment.DashboardFragment;
import com.wellalio.super_admin.fragment.hotel.AddHotelFragment;
import com.wellalio.super_admin.fragment.project.ProjectListFragment;

import java.util.ArrayList;

public class HotelAdapter extends RecyclerView.Adapter<HotelAdapter.CustomHolder> {
    /**
     * Holds the caller's list reference rather than a copy, so rows the host appends or removes in
     * that list are what this adapter indexes and counts.
     */
    private ArrayList<HotelData> details = new ArrayList<>();
    private BaseActivity context;
    private Fragment projectListFragment;
    /**
     * A value of 1 shows the update controls row and any other value hides it; the three-argument
     * constructor leaves it at 1.
     */
    private int updatePermission = 1;
    public HotelAdapter(BaseActivity context,ArrayList<HotelData> details, Fragment projectListFragment ) {
        this.details = details;
        this.context = context;
        this.projectListFragment = projectListFragment;
    }

    public HotelAdapter(BaseActivity context, ArrayList<HotelData> details, Fragment projectListFragment, int updatePermission) {
        this.details = details;
        this.context = context;
        this.projectListFragment = projectListFragment;
        this.updatePermission = updatePermission;
    }

    @Override
    public CustomHolder onCreateViewHolder(ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; attaching here would
        // add it to the parent twice.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.super_project_list_adapter, parent, false);
        return new CustomHolder(v);
    }

    @Override
    public void onBindViewHolder(CustomHolder holder, int position) {
        holder.scannedticketTV.setText(details.get(position).tickets_scanned);
        holder.unScannedticketTV.setText(details.get(position).tickets_unscanned);
        holder.completedticketTV.setText(details.get(position).tickets_completely_scanned);
        holder.ticketsoldTV.setText(details.get(position).tickets_sold);

        // changeDateFormat gets the source pattern and then the target pattern; for a check-in
        // time of 14:30:00 the target pattern hh:mm a gives 02:30 PM.
        holder.timeTV.setText(context.changeDateFormat(details.get(position).checkInTime,
                "HH:mm:ss", "hh:mm a"));
        // The same fromDate string is reformatted three times to split it into a two-digit day of
        // month, an abbreviated month name and an abbreviated weekday, each in its own view.
        holder.dateTV.setText(context.changeDateFormat(details.get(position).fromDate,
                "yyyy-MM-dd", "dd"));
        holder.monthTV.setText(context.changeDateFormat(details.get(position).fromDate,
                "yyyy-MM-dd", "MMM"));
        holder.dayTV.setText(context.changeDateFormat(details.get(position).fromDate,
                "yyyy-MM-dd", "EEE"));
        // With an address the two parts are joined with a comma and space; without one only
        // hotelLocation is shown.
        if (details.get(position).address!=null) {
            holder.locationTV.setText(details.get(position).address+", "+details.get(position).hotelLocation);
        } else {
            holder.locationTV.setText(details.get(position).hotelLocation);
        }

        if (updatePermission==1) {
            holder.updateRL.setVisibility(View.VISIBLE);
        } else {
            holder.updateRL.setVisibility(View.GONE);
        }

        // Each icon's visibility is set only when its permission string is non-null: an empty
        // string hides it and any other value shows it. When the permission object or a field is
        // null, the recycled holder keeps whatever visibility it last had.
        if (details.get(position).permission!=null) {
            if (details.get(position).permission.pUpdate!=null) {
                if (details.get(position).permission.pUpdate.equals("")) {
                    holder.editIV.setVisibility(View.GONE);
                } else {
                    holder.editIV.setVisibility(View.VISIBLE);
                }
            }

            if (details.get(position).permission.pDelete!=null) {
                if (details.get(position).permission.pDelete.equals("")) {
                    holder.deleteIV.setVisibility(View.GONE);
                } else {
                    holder.deleteIV.setVisibility(View.VISIBLE);
                }
            }
        }



        holder.titleTV.setText(details.get(position).name);

       // last row bound: ask the hosting fragment for the next page
       if (position+1==details.size()) {
           // The host is looked up in the container instead of using the stored fragment, so only
           // a ClientAdminProjectFragment or ProjectListFragment there is asked. Since this runs
           // on every bind of the last row, scrolling back to it sends the request again.
           Fragment fragment = context.getSupportFragmentManager().findFragmentById(R.id.containermain);
           if (fragment instanceof ClientAdminProjectFragment) {
               ((ClientAdminProjectFragment)fragment).getCategoryList();
           }else if (fragment instanceof ProjectListFragment) {
               ((ProjectListFragment)fragment).getCategoryList();
           }
       }
        // Every row gets the same fixed drawable; the record supplies no image here.
        holder.imageIV.setImageResource(R.drawable.hotel);

    }


    @Override
    public int getItemCount() {
        return details.size();
    }


    /**
     * Caches the row's views once per inflation and handles taps on the image, edit and delete
     * icons.
     */
    class CustomHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView timeTV,dateTV,monthTV,dayTV, locationTV,titleTV,
                scannedticketTV,unScannedticketTV,completedticketTV,ticketsoldTV;
        ImageView imageIV,deleteIV,editIV;
        RelativeLayout updateRL;
        private CustomHolder(View v){
            super(v);

            updateRL = (RelativeLayout)v.findViewById(R.id.updateRL);
            timeTV = (TextView)v.findViewById(R.id.timeTV);
            dateTV = (TextView)v.findViewById(R.id.dateTV);
            monthTV = (TextView)v.findViewById(R.id.monthTV);
            dayTV = (TextView)v.findViewById(R.id.dayTV);
            locationTV = (TextView)v.findViewById(R.id.locationTV);
            titleTV = (TextView)v.findViewById(R.id.titleTV);
            completedticketTV = (TextView)v.findViewById(R.id.completedticketTV);
            scannedticketTV = (TextView)v.findViewById(R.id.scannedticketTV);
            unScannedticketTV = (TextView)v.findViewById(R.id.unScannedticketTV);
            ticketsoldTV = (TextView)v.findViewById(R.id.ticketsoldTV);


            imageIV = (ImageView)v.findViewById(R.id.imageIV);
            deleteIV = (ImageView)v.findViewById(R.id.deleteIV);
            editIV = (ImageView)v.findViewById(R.id.editIV);
            deleteIV.setOnClickListener(this);
            editIV.setOnClickListener(this);
            imageIV.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Dispatches on the id of the tapped view; the three ids are the ones given this
            // listener in the constructor.
            switch (view.getId()) {
                case R.id.imageIV:
                    // The screen that opens depends on the fragment in the container. The client
                    // admin list opens ClientAdminDashBoard and the project list opens
                    // DashboardFragment. Both receive the tapped record under the key hotelData,
                    // and both go on the back stack so Back returns to the list.
                    Fragment fragment = context.getSupportFragmentManager().findFragmentById(R.id.containermain);
                    if (fragment instanceof ClientAdminProjectFragment) {
                        ClientAdminDashBoard clientAdminDashBoard = new ClientAdminDashBoard();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("hotelData",details.get(getAdapterPosition()));
                        clientAdminDashBoard.setArguments(bundle);
                        context.getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.containermain, clientAdminDashBoard)
                                .addToBackStack(null)
                                .commit();
                    } else if (fragment instanceof ProjectListFragment) {
                        DashboardFragment dashboardFragment = new DashboardFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("hotelData",details.get(getAdapterPosition()));
                        dashboardFragment.setArguments(bundle);
                        context.getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.containermain, dashboardFragment)
                                .addToBackStack(null)
                                .commit();
                    }
                    break;

                case R.id.editIV:
                    // NO_POSITION (-1) is returned while the row is being removed or the data is
                    // changing; skipping then keeps -1 from being used as an index into details.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        gotoUpdateEvent(getAdapterPosition());
                    }
                    break;

                case R.id.deleteIV:
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        deleteProject(getAdapterPosition());
                    }
                    break;
            }
        }
        /**
         * Passes the record under the key detail to AddHotelFragment, replaces the container and
         * adds the step to the back stack.
         */
        private void gotoUpdateEvent(int position) {
            AddHotelFragment fragment = new AddHotelFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("detail",details.get(position));
            fragment.setArguments(bundle);
            context.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.containermain, fragment)
                    .addToBackStack(null)
                    .commit();
        }
    }


    /**
     * The dialog can't be dismissed by Back or an outside touch, so only Yes or No closes it. Yes
     * forwards the record's id and position to the host fragment's deleteEvent. The adapter's own
     * list is not changed here, so removing the row is left to that host.
     */
    private void deleteProject(final int position) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage("Are you sure you want to Delete?").setCancelable(false).setPositiveButton(
                "Yes", new OnClick(position) {
                    public void onClick(DialogInterface dialog, int which) {
                       Fragment fragment = context.getSupportFragmentManager().findFragmentById(R.id.containermain);
                       if (fragment instanceof ProjectListFragment) {
                           ((ProjectListFragment) fragment).deleteEvent(details.get(position).id, position);
                       } else if (fragment instanceof ClientAdminProjectFragment) {
                           ((ClientAdminProjectFragment) fragment).deleteEvent(details.get(position).id, position);
                       }
                        // The dialog is closed only after deleteEvent has been called.
                        dialog.cancel();

                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    /**
     * Base dialog listener that keeps a row position given at construction.
     */
    private abstract class OnClick implements DialogInterface.OnClickListener {
        int position;
        OnClick(int position) {
            this.position = position;
        }
    }

}
