/*
 * Binds MoviesData items into cards from super_project_list_adapter for a RecyclerView, showing
 * the start date split three ways, ticket counts, duration, title and an image loaded with
 * Picasso. The adapter and its holder reach whatever fragment fills R.id.containermain through the
 * BaseActivity's fragment manager. Binding the last card asks a ClientAdminProjectFragment or
 * ProjectListFragment host to load more, and confirming a delete hands the row's id and position
 * back to that same host. Tapping edit opens AddMovieFragment, and tapping the image opens a
 * dashboard chosen by the host; both replace containermain and go on the back stack.
 */
package com.wellalio.super_admin.adapter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.wellalio.super_admin.data.moviedata.MoviesData;
import com.wellalio.super_admin.fragment.DashboardFragment;
import com.wellalio.super_admin.fragment.movie.AddMovieFragment;
import com.wellalio.super_admin.fragment.project.ProjectListFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.CustomHolder> {
    /**
     * Serves as the Picasso context, the dialog context, the date formatter and the source of the
     * fragment manager for every navigation step.
     */
    private BaseActivity context;
    /**
     * Stored by reference, and every bind and click reads it by position, so the caller must
     * notify the adapter after changing the list.
     */
    private ArrayList<MoviesData> details;
    private Fragment projectListFragment;
    /**
     * Defaults to 1, which shows updateRL on every card; the three-argument constructor keeps that
     * default, and any other value given to the four-argument one hides it.
     */
    private int updatePermission = 1;

    public MovieAdapter(BaseActivity context, ArrayList<MoviesData> details, Fragment projectListFragment) {
        this.details = details;
        this.context = context;
        this.projectListFragment = projectListFragment;
    }

    public MovieAdapter(BaseActivity context, ArrayList<MoviesData> details, Fragment projectListFragment, int updatePermission) {
        this.details = details;
        this.context = context;
        this.projectListFragment = projectListFragment;
        this.updatePermission = updatePermission;
    }

    @NonNull
    @Override
    public CustomHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself; the parent is
        // passed so the layout's root parameters still apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.super_project_list_adapter, parent, false);
        return new CustomHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull CustomHolder holder, int position) {
        holder.timeTV.setText("");
        // These three calls format the same start_date_time, read as yyyy-MM-dd, with the patterns
        // dd, MMM and EEE for day of month, short month and short weekday.
        holder.dateTV.setText(context.changeDateFormat(details.get(position).start_date_time, "yyyy-MM-dd", "dd"));
        holder.monthTV.setText(context.changeDateFormat(details.get(position).start_date_time, "yyyy-MM-dd", "MMM"));
        holder.dayTV.setText(context.changeDateFormat(details.get(position).start_date_time, "yyyy-MM-dd", "EEE"));
        holder.scannedticketTV.setText(details.get(position).ticketsScanned);
        holder.unScannedticketTV.setText(details.get(position).ticketsUnscanned);
        holder.completedticketTV.setText(details.get(position).ticketsCompletelyScanned);
        holder.ticketsoldTV.setText(details.get(position).ticketsSold);

        // locationTV carries the duration behind a fixed label, and its compound drawables are
        // cleared with 0 ids so no icon sits beside that text.
        holder.locationTV.setText("Duration :" +details.get(position).duration);
        holder.locationTV.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        if (updatePermission == 1) {
            holder.updateRL.setVisibility(View.VISIBLE);
        } else {
            holder.updateRL.setVisibility(View.GONE);
        }

        // Edit and delete icons follow the row's own permission strings: an empty string hides the
        // icon and any other text shows it. When permission or one of its strings is null, that
        // icon is not touched and keeps the visibility the recycled holder last had.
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

        holder.titleTV.setText(details.get(position).title);
        // Reaching the last item asks the hosting list fragment to load the next page
        if (position + 1 == details.size()) {
            // The host is looked up on each bind, so the request goes to whichever fragment fills
            // containermain now; a host of any other type gets no call.
            Fragment fragment = context.getSupportFragmentManager().findFragmentById(R.id.containermain);
            if (fragment instanceof ClientAdminProjectFragment) {
                ((ClientAdminProjectFragment) fragment).getCategoryList();
            } else if (fragment instanceof ProjectListFragment) {
                ((ProjectListFragment) fragment).getCategoryList();
            }
        }
        // A null or empty main_image shows the movie drawable at once; otherwise Picasso shows
        // that drawable while loading and scales the image to 700 pixels wide by the _200dp
        // dimension truncated to whole pixels.
        if (details.get(position).main_image != null && !details.get(position).main_image.isEmpty()) {
            Picasso.with(context).load(details.get(position).main_image)
                    .resize(700, (int) context.getResources().getDimension(R.dimen._200dp))
                    .placeholder(R.drawable.movie)
                    .into(holder.imageIV);
        } else {
            holder.imageIV.setImageResource(R.drawable.movie);
        }
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    /**
     * setCancelable(false) means the dialog closes only through Yes or No. pos is the adapter
     * position at tap time; it is stored in the OnClick listener, and the Yes handler reads it
     * back as position.
     */
    private void deleteProject(final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Are you sure you want to Delete?")
                .setCancelable(false)
                .setPositiveButton("Yes", new OnClick(pos) {
                    public void onClick(final DialogInterface dialog, final int id) {
                        Fragment fragment = context.getSupportFragmentManager().findFragmentById(R.id.containermain);
                        // The row's id and position go to deleteEvent on the host; the adapter
                        // removes nothing from details itself.
                        if (fragment instanceof ProjectListFragment) {
                            ((ProjectListFragment) fragment).deleteEvent(details.get(position).id, position);
                        } else if (fragment instanceof ClientAdminProjectFragment) {
                            ((ClientAdminProjectFragment) fragment).deleteEvent(details.get(position).id, position);
                        }
                        dialog.cancel();
                    }
                })

                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Carries a position into an anonymous dialog listener; each subclass supplies onClick and
     * reads the field.
     */
    private abstract class OnClick implements DialogInterface.OnClickListener {
        int position;

        OnClick(int position) {
            this.position = position;
        }
    }

    /**
     * Finds all views once and acts as the single click listener for the delete, edit and image
     * icons.
     */
    class CustomHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleTV, dateTV, locationTV, timeTV, dayTV, monthTV, scannedticketTV, unScannedticketTV, completedticketTV, ticketsoldTV;
        private ImageView imageIV, editIV, deleteIV;
        RelativeLayout updateRL;

        private CustomHolder(View itemView) {
            super(itemView);
            updateRL = itemView.findViewById(R.id.updateRL);
            timeTV = itemView.findViewById(R.id.timeTV);
            dateTV = itemView.findViewById(R.id.dateTV);
            monthTV = itemView.findViewById(R.id.monthTV);
            dayTV = itemView.findViewById(R.id.dayTV);
            locationTV = itemView.findViewById(R.id.locationTV);
            titleTV = itemView.findViewById(R.id.titleTV);
            completedticketTV = itemView.findViewById(R.id.completedticketTV);
            scannedticketTV = itemView.findViewById(R.id.scannedticketTV);
            unScannedticketTV = itemView.findViewById(R.id.unScannedticketTV);
            ticketsoldTV = itemView.findViewById(R.id.ticketsoldTV);
            imageIV = itemView.findViewById(R.id.imageIV);
            deleteIV = itemView.findViewById(R.id.deleteIV);
            editIV = itemView.findViewById(R.id.editIV);
            deleteIV.setOnClickListener(this);
            editIV.setOnClickListener(this);
            imageIV.setOnClickListener(this);
        }

        @Override
        public void onClick(final View view) {
            // Views are told apart by id; delete and edit use the position at tap time, so a row
            // moved since binding still maps to its item.
            switch (view.getId()) {
                case R.id.deleteIV:
                    // getAdapterPosition() returns RecyclerView.NO_POSITION (-1) when the holder
                    // has no current adapter position, and the tap is then ignored.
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
                    // A ClientAdminProjectFragment host opens ClientAdminDashBoard, a
                    // ProjectListFragment host opens DashboardFragment, and any other host makes
                    // the tap do nothing. Either dashboard gets the tapped MoviesData under
                    // "movieData".
                    Fragment fragment = context.getSupportFragmentManager().findFragmentById(R.id.containermain);
                    if (fragment instanceof ClientAdminProjectFragment) {
                        ClientAdminDashBoard dashboardFragment = new ClientAdminDashBoard();
                        Bundle args = new Bundle();
                        args.putParcelable("movieData", details.get(getAdapterPosition()));
                        dashboardFragment.setArguments(args);
                        context.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, dashboardFragment)
                                .addToBackStack(null)
                                .commit();
                    } else if (fragment instanceof ProjectListFragment) {
                        DashboardFragment dashboardFragment = new DashboardFragment();
                        Bundle args = new Bundle();
                        args.putParcelable("movieData", details.get(getAdapterPosition()));
                        dashboardFragment.setArguments(args);
                        context.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, dashboardFragment)
                                .addToBackStack(null)
                                .commit();
                    }
                    break;
            }
        }

        /**
         * Passes the chosen MoviesData to AddMovieFragment under "detail", replacing containermain
         * and adding the step to the back stack so Back returns to the list.
         */
        private void gotoUpdateEvent(int pos) {
            AddMovieFragment addMovieFragment = new AddMovieFragment();
            Bundle args = new Bundle();
            args.putParcelable("detail", details.get(pos));
            addMovieFragment.setArguments(args);
            context.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, addMovieFragment)
                    .addToBackStack(null)
                    .commit();
        }
    }

}
