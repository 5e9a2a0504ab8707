/*
 * Shows one of two lists, chosen by which constructor ran: each MovieSlot's date for a
 * MovieDetailFragment host, or each event group's row and section from CompleteEventData for an
 * event host. The host's type picks the data source in binding, in the item count and on tap. A
 * row tap goes back to the host, which either opens a dialog for that group or receives the tapped
 * position through setTimingAdapter.
 */
package com.wellalio.super_admin.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.fragment.movie.MovieDetailFragment;
import com.wellalio.super_admin.data.CompleteEventData;
import com.wellalio.super_admin.data.moviedata.MovieSlot;
import com.wellalio.super_admin.fragment.AddEventDetailFragment;

import java.util.ArrayList;

public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.CustomHolder>
{
    /**
     * Set only by the event constructor; it stays null when the adapter shows movie slots.
     */
    private CompleteEventData completeEventData;
    private BaseActivity context;
    private Fragment fragment;
    /**
     * Set only by the movie constructor; it stays null when the adapter shows event groups.
     */
    private ArrayList<MovieSlot> movieSlots;

    public GroupListAdapter ( BaseActivity context,
                              CompleteEventData completeEventData, AddEventDetailFragment fragment)
    {
        this.context = context;
        this.completeEventData = completeEventData;
        this.fragment = fragment;
    }

    public GroupListAdapter ( BaseActivity context,
                              ArrayList<MovieSlot> movieSlots, MovieDetailFragment fragment)
    {
        this.context = context;
        this.movieSlots = movieSlots;
        this.fragment = fragment;
    }

    @Override
    public GroupListAdapter.CustomHolder onCreateViewHolder ( ViewGroup parent, int viewType )
    {
        View v = LayoutInflater.from ( parent.getContext () )
                .inflate ( R.layout.add_group_list_layout, parent, false );
        return new CustomHolder ( v );
    }

    @Override
    public void onBindViewHolder ( CustomHolder holder, int position )
    {
        if ( fragment instanceof MovieDetailFragment )
        {
            String dateTime="";
            // slot_date arrives in two shapes: a value containing '/' is read as dd/MM/yyyy, and
            // anything else as yyyy-MM-dd.
            if ( movieSlots.get ( position ).slot_date.contains ( "/" ) )
            {
                String month = context.changeDateFormat ( movieSlots.get ( position )
                        .slot_date, "dd/MM/yyyy", "MMM" );
                String date1 = context.changeDateFormat ( movieSlots.get ( position )
                        .slot_date, "dd/MM/yyyy", "dd" );
                String day = context.changeDateFormat ( movieSlots.get ( position )
                        .slot_date, "dd/MM/yyyy", "EEE" );
                // The label puts a small day number and weekday above the month, for example "05
                // Mon" over "Jan".
                dateTime = "<small>" + date1 + " " + day + "</small><br/>" + month;
            }
            else
            {
                String month = context.changeDateFormat ( movieSlots.get ( position )
                        .slot_date, "yyyy-MM-dd", "MMM" );
                String date1 = context.changeDateFormat ( movieSlots.get ( position )
                        .slot_date, "yyyy-MM-dd", "dd" );
                String day = context.changeDateFormat ( movieSlots.get ( position )
                        .slot_date, "yyyy-MM-dd", "EEE" );
                dateTime = "<small>" + date1 + " " + day + "</small><br/>" + month;
            }
            // Two lines are allowed because the HTML label contains a line break.
            holder.nameTV.setMaxLines ( 2 );
            holder.nameTV.setText ( Html.fromHtml ( dateTime ) );

        }
        else
        {
            // Event rows always show the edit icon. The label is the row and the section separated
            // by a space.
            holder.editIV.setVisibility ( View.VISIBLE );
            holder.nameTV.setText ( completeEventData.eventGroup.get ( position ).row +
                    " " + completeEventData.eventGroup.get ( position ).section );
        }
    }

    @Override
    public int getItemCount ()
    {
        // Counting must read the same list as binding, or positions would index past the end of
        // the other source.
        if ( fragment instanceof MovieDetailFragment )
        {
            return movieSlots.size ();
        }
        else
        {
            return completeEventData.eventGroup.size ();
        }
    }

    class CustomHolder extends RecyclerView.ViewHolder
    {
        TextView nameTV;
        ImageView editIV;

        private CustomHolder ( View itemLayoutView )
        {
            super ( itemLayoutView );
            nameTV = (TextView) itemLayoutView.findViewById ( R.id.nameTV );
            editIV = (ImageView) itemLayoutView.findViewById ( R.id.editIV );
            // The position is read when the tap happens, so a row that has moved since binding
            // still maps to its current item.
            itemLayoutView.setOnClickListener ( new View.OnClickListener ()
            {
                @Override
                public void onClick ( View v )
                {
                    // Event hosts get the tapped EventGroup entry for their dialog. Any other host
                    // is treated as a MovieDetailFragment and gets the tapped position.
                    if ( fragment instanceof AddEventDetailFragment )
                        ((AddEventDetailFragment) fragment)
                                .showDialog ( completeEventData
                                        .eventGroup
                                        .get ( getAdapterPosition () ) );
                    else
                        ( ( MovieDetailFragment ) fragment )
                                .setTimingAdapter ( getAdapterPosition () );
                }
            } );
        }
    }
}
