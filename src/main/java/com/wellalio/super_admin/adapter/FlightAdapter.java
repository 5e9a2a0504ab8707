/*
 * Binds a list of FlightData records to cards that show route, ticket counts, departure time and a
 * category image, and turns card taps into deletion, editing or a dashboard. Where a tap goes
 * depends on the fragment in R.id.containermain at click time: ProjectListFragment and
 * ClientAdminProjectFragment are each handled, and any other host gets no navigation. The
 * constructors store the caller's list reference rather than a copy, so the owner can change it
 * and then notify the adapter. Binding the last row calls getCategoryList on the fragment passed
 * to the constructor, so scrolling to the end asks that host for its category list again.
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
import com.wellalio.super_admin.data.FlightData;
import com.wellalio.super_admin.fragment.DashboardFragment;
import com.wellalio.super_admin.fragment.boat.AddBoatFragment;
import com.wellalio.super_admin.fragment.project.AddBusFragment;
import com.wellalio.super_admin.fragment.project.AddFlightFragment;
import com.wellalio.super_admin.fragment.project.AddTrainFragment;
import com.wellalio.super_admin.fragment.project.ProjectListFragment;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FlightAdapter extends RecyclerView.Adapter<FlightAdapter.CustomHolder> {

    /**
     * Backing list shared with the caller; every adapter position indexes straight into it.
     */
    private ArrayList<FlightData> details;
    /**
     * Serves as the Picasso context, formats dates through changeDateFormatFromDate, and supplies
     * the support fragment manager for navigation and dialogs.
     */
    private BaseActivity context;
    /**
     * Host given at construction. Only the end-of-list callback uses it; click handling looks up
     * the current fragment in R.id.containermain instead.
     */
    private Fragment fragment;
    /**
     * A value of 1 shows the update area on every card and any other value hides it. Cards use 1
     * when the three-argument constructor is used.
     */
    private int updatePermission = 1;

    /**
     * constructor to set the list , context and fragment to the class
     *
     * @param context
     * @param details
     * @param fragment
     */

    public FlightAdapter(BaseActivity context, ArrayList<FlightData> details, Fragment fragment) {
        this.details = details;
        this.context = context;
        this.fragment = fragment;
    }

    /**
     * constructor to set the list , context and fragment to the class
     *
     * @param context
     * @param details
     * @param fragment
     */

    public FlightAdapter(BaseActivity context, ArrayList<FlightData> details, Fragment fragment, int updatePermission) {
        // Same as the three-argument form, but the caller sets the update flag; for example,
        // passing 0 hides updateRL on every row.
        this.details = details;
        this.context = context;
        this.fragment = fragment;
        this.updatePermission = updatePermission;
    }


    /**
     * Every row inflates the same layout, so viewType plays no part.
     */
    @Override
    public CustomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        /**
         * to inflate the view
         */
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.super_project_list_adapter, parent, false);

        /**
         * passing the view to the custom holder
         */

        return new CustomHolder(v);
    }

    /**
     * Rows are recycled, so a view reused here may still hold another item's text, visibility or
     * image until a step below sets it again.
     */
    @Override
    public void onBindViewHolder(final CustomHolder holder, int position) {

        /**
         * setting the data to views
         */

        holder.scannedticketTV.setText(details.get(position).ticketsScanned);
        holder.unScannedticketTV.setText(details.get(position).ticketsUnscanned + "");
        holder.completedticketTV.setText(details.get(position).ticketsCompletelyScanned);
        holder.ticketsoldTV.setText(details.get(position).ticketsSold);
        // Origin and destination are joined with " To ", so origin DEL and destination BOM shows
        // "DEL To BOM".
        holder.locationTV.setText(details.get(position).origin+" To "+details.get(position).destination);
        holder.titleTV.setText(details.get(position).flightName);

        if(updatePermission==1){
            holder.updateRL.setVisibility(View.VISIBLE);
        }else
        {
            holder.updateRL.setVisibility(View.GONE);
        }

                try
                {
                    Date date;
                    // Both timestamps must match yyyy-MM-dd HH:mm in the device locale.
                    // start_date_time is used when it is non-null, otherwise departureTime.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                    if(details.get(position).start_date_time!=null)
                            date=sdf.parse(details.get(position).start_date_time);
                    else
                        date=sdf.parse(details.get(position).departureTime);
                    // The single parsed Date feeds four views: 12-hour time with an AM/PM marker,
                    // day of month, short month name and short weekday name.
                    holder.timeTV.setText(context.changeDateFormatFromDate(date, "hh:mm a"));
                    holder.dateTV.setText(context.changeDateFormatFromDate(date, "dd"));
                    holder.monthTV.setText(context.changeDateFormatFromDate(date, "MMM"));
                    holder.dayTV.setText(context.changeDateFormatFromDate(date, "EEE"));
                }
                catch (ParseException ex)
                {
                    // A malformed timestamp is only logged, and binding goes on to the permission
                    // and image steps.
                    ex.printStackTrace();
                }

        // An empty pUpdate or pDelete string hides the matching icon and any other value shows it.
        // When either string or the whole permission is null, that icon's visibility is not
        // touched.
        if (details.get(position).permission != null) {
            if (details.get(position).permission.pUpdate != null) {
                if (details.get(position).permission.pUpdate.equals("")) {
                    holder.editIV.setVisibility(View.GONE);
                } else {
                    holder.editIV.setVisibility(View.VISIBLE);
                }
            }

            if (details.get(position).permission.pDelete != null) {
                if (details.get(position).permission.pDelete.equals("")) {
                    holder.deleteIV.setVisibility(View.GONE);
                } else {
                    holder.deleteIV.setVisibility(View.VISIBLE);
                }
            }

        }


        try {
            // modelType picks the card image: 6 uses the flight drawable as placeholder and
            // fallback, 7 always shows the train drawable, and 8 and 14 use img_cover. Other
            // values leave the image view as it was.
            switch (details.get(position).modelType) {

                case 6:
                    if (details.get(position).imageFile != null) {
                        Picasso.with(context).load(details.get(position).imageFile).placeholder(R.drawable.flight).into(holder.imageIV);
                    } else {
                        // Cancelling any pending Picasso request on this view first keeps a load
                        // started for an earlier row from overwriting the local drawable.
                        Picasso.with(context).cancelRequest(holder.imageIV);
                        holder.imageIV.setImageResource(R.drawable.flight);
                    }
                    break;
                case 7:
                    Picasso.with(context).cancelRequest(holder.imageIV);
                    holder.imageIV.setImageResource(R.drawable.train);
                    break;
                case 8:
                case 14:
                    if (details.get(position).imageFile != null) {
                        Picasso.with(context).load(details.get(position).imageFile).placeholder(R.drawable.img_cover).into(holder.imageIV);
                    } else {
                        Picasso.with(context).cancelRequest(holder.imageIV);
                        holder.imageIV.setImageResource(R.drawable.img_cover);
                    }
                    break;


            }
        } catch (Exception ex) {
            // Any exception thrown by the switch or by Picasso is logged and binding continues.
            ex.printStackTrace();
        }
        // Only the final position triggers this; in a 10-item list that is position 9.
        if ((position + 1) == details.size()) {
            if (fragment instanceof ClientAdminProjectFragment) {
                ((ClientAdminProjectFragment) fragment).getCategoryList();
            } else if (fragment instanceof ProjectListFragment) {
                ((ProjectListFragment) fragment).getCategoryList();
            }

        }

    }


    @Override
    public int getItemCount() {
        // The count follows the shared list directly, so any change the owner makes to the list
        // must be followed by a notify call.
        return details.size();
    }

    /**
     * Asks for confirmation before deleting. On Yes, the fragment currently in R.id.containermain
     * receives the row's id and position through deleteEvent. Both buttons cancel the dialog.
     */
    private void deleteProject(final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // setCancelable(false) means back or an outside tap cannot dismiss the dialog, so the user
        // has to pick Yes or No.
        builder.setMessage("Are you sure you want to Delete?")
                .setCancelable(false)
                .setPositiveButton("Yes", new OnClick(position) {
                    public void onClick(DialogInterface dialog, int id) {
                        // This local variable shadows the field, so the lookup finds whatever
                        // fragment is on screen when Yes is pressed.
                        Fragment fragment = context.getSupportFragmentManager().findFragmentById(R.id.containermain);
                        if (fragment instanceof ProjectListFragment) {
                            ((ProjectListFragment) fragment).deleteEvent(details.get(position).id, position);


                        } else if (fragment instanceof ClientAdminProjectFragment) {
                            ((ClientAdminProjectFragment) fragment).deleteEvent(details.get(position).id, position);

                        }
                        dialog.cancel();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        /**
         * Creating alert dialogue
         */

        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * DialogInterface listener that stores the row position it was created with.
     */
    private abstract class OnClick implements DialogInterface.OnClickListener {
        int position;

        OnClick(int position) {
            this.position = position;
        }
    }

    /**
     * custom holder class to get the views
     */
    class CustomHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView scannedticketTV, ticketsoldTV, locationTV,
                titleTV,timeTV,completedticketTV, unScannedticketTV;
        ImageView imageIV, editIV, deleteIV;
        TextView dayTV, dateTV, monthTV;
        RelativeLayout updateRL;
        /**
         * Each holder looks its views up once, so binding only has to set values.
         */
        private CustomHolder(View itemLayoutView) {
            super(itemLayoutView);

            /**
             * to get the views from the constructor
             */
            updateRL = (RelativeLayout) itemLayoutView.findViewById(R.id.updateRL);
            timeTV = (TextView) itemLayoutView.findViewById(R.id.timeTV);
            dateTV = (TextView) itemLayoutView.findViewById(R.id.dateTV);
            monthTV = (TextView) itemLayoutView.findViewById(R.id.monthTV);
            dayTV = (TextView) itemLayoutView.findViewById(R.id.dayTV);

            locationTV = (TextView) itemLayoutView.findViewById(R.id.locationTV);
            titleTV = (TextView) itemLayoutView.findViewById(R.id.titleTV);
            completedticketTV = (TextView) itemLayoutView.findViewById(R.id.completedticketTV);
            scannedticketTV = (TextView) itemLayoutView.findViewById(R.id.scannedticketTV);
            unScannedticketTV = (TextView) itemLayoutView.findViewById(R.id.unScannedticketTV);
            ticketsoldTV = (TextView) itemLayoutView.findViewById(R.id.ticketsoldTV);
            imageIV = (ImageView) itemLayoutView.findViewById(R.id.imageIV);
            editIV = (ImageView) itemLayoutView.findViewById(R.id.editIV);
            deleteIV = (ImageView) itemLayoutView.findViewById(R.id.deleteIV);
            // The image, edit and delete icons all report to this holder, and onClick tells them
            // apart by view id.
            imageIV.setOnClickListener(this);
            editIV.setOnClickListener(this);
            deleteIV.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            /**
             * handling all the click events using id of the view
             */

            switch (v.getId()) {

                case R.id.deleteIV:
                    // getAdapterPosition returns NO_POSITION while the row has no current adapter
                    // position, and delete and edit ignore taps in that state.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        deleteProject(getAdapterPosition());
                    }

                    break;
                case R.id.editIV:
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        gotoUpdateEvent(getAdapterPosition());
                    }

                    break;
                case R.id.imageIV:
                    // Opens a dashboard with this row's FlightData under "flightData":
                    // ClientAdminDashBoard for ClientAdminProjectFragment and DashboardFragment
                    // for ProjectListFragment. addToBackStack lets back return to the list.
                    Fragment fragment = context.getSupportFragmentManager().findFragmentById(R.id.containermain);
                    if (fragment instanceof ClientAdminProjectFragment) {
                        ClientAdminDashBoard dashboardFragment = new ClientAdminDashBoard();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("flightData", details.get(getAdapterPosition()));
                        dashboardFragment.setArguments(bundle);
                        context.getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.containermain, dashboardFragment)
                                .addToBackStack(null)
                                .commit();
                    } else if (fragment instanceof ProjectListFragment) {
                        DashboardFragment dashboardFragment = new DashboardFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("flightData", details.get(getAdapterPosition()));
                        dashboardFragment.setArguments(bundle);
                        context.getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.containermain, dashboardFragment)
                                .addToBackStack(null)
                                .commit();
                    }


                    break;
            }
        }

        /**
         * Picks the edit screen from the host's selectedCat: 6 opens AddFlightFragment, 7
         * AddTrainFragment, 8 AddBusFragment and 14 AddBoatFragment.
         */
        private void gotoUpdateEvent(int position) {
            Fragment addFlightFragment = null;
            Fragment fragment = context.getSupportFragmentManager().findFragmentById(R.id.containermain);
            if (fragment instanceof ProjectListFragment) {
                int projectCat = ((ProjectListFragment) fragment).selectedCat;
                switch (projectCat) {
                    case 6:
                        addFlightFragment = new AddFlightFragment();
                        break;
                    case 7:
                        addFlightFragment = new AddTrainFragment();
                        break;
                    case 8:
                        addFlightFragment = new AddBusFragment();
                        break;
                    case 14:
                        addFlightFragment = new AddBoatFragment();

                        break;

                }

            } else if (fragment instanceof ClientAdminProjectFragment) {
                int projectCats = ((ClientAdminProjectFragment) fragment).selectedCat;
                switch (projectCats) {
                    case 6:
                        addFlightFragment = new AddFlightFragment();
                        break;
                    case 7:
                        addFlightFragment = new AddTrainFragment();
                        break;
                    case 8:
                        addFlightFragment = new AddBusFragment();
                        break;
                    case 14:
                        addFlightFragment = new AddBoatFragment();

                        break;


                }

            }
            // Any other category or host leaves the fragment null, and the tap does nothing.
            // Otherwise the row goes under "detail", and the edit screen replaces the list with a
            // back-stack entry.
            if (addFlightFragment != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("detail", details.get(position));
                addFlightFragment.setArguments(bundle);
                context.getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.containermain, addFlightFragment)
                        .addToBackStack(null)
                        .commit();
            }

        }
    }

}
