/*
 * Renders a card list of EventsData projects with date parts, venue, ticket counts and a cover
 * image, and turns taps on a card into navigation or deletion. Which controls show depends on the
 * stored profile's roleId and on each item's permission and groupPermission objects. Much of the
 * behaviour keys off whichever fragment sits in R.id.containermain: ProjectListFragment or
 * ClientAdminProjectFragment decides which dashboard or edit screen opens, which list is asked for
 * more data when the last card binds, and which performs a delete after the user confirms. Opened
 * screens receive the item as a "detail" Parcelable.
 */
package com.wellalio.super_admin.adapter;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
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
import com.wellalio.customer.data.EventsData;
import com.wellalio.super_admin.fragment.AddEventDetailFragment;
import com.wellalio.super_admin.fragment.DashboardFragment;
import com.wellalio.super_admin.fragment.club.AddClubEventFragment;
import com.wellalio.super_admin.fragment.project.AddDealFragment;
import com.wellalio.super_admin.fragment.project.AddEventFragment;
import com.wellalio.super_admin.fragment.project.AddPartyEventFragment;
import com.wellalio.super_admin.fragment.project.AddSeminarFragment;
import com.wellalio.super_admin.fragment.project.AddVoucherFragment;
import com.wellalio.super_admin.fragment.project.ProjectListFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProjectAdapter extends RecyclerView.Adapter<ProjectAdapter.CustomHolder>{
    /**
     * Held by reference; positions into this list are what the click handlers and the delete
     * callback pass on.
     */
    private ArrayList<EventsData> details;
    private BaseActivity context;
    private Fragment projectListFragment;

    public ProjectAdapter(BaseActivity context, ArrayList<EventsData> details,Fragment projectListFragment) {
        this.details = details;
        this.context = context;
        this.projectListFragment = projectListFragment;
    }

    @Override
    public ProjectAdapter.CustomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.super_project_list_adapter, parent, false);
        return new ProjectAdapter.CustomHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomHolder holder, int position) {

        holder.scannedticketTV.setText(details.get(position).tickets_scanned);
        holder.unScannedticketTV.setText(details.get(position).tickets_unscanned);
        holder.completedticketTV.setText(details.get(position).tickets_completed_scanned);
        // Concatenation with an empty string turns tickets_sold into text before it reaches
        // setText.
        holder.ticketsoldTV.setText(""+details.get(position).tickets_sold);
        // Each date view reformats the same startDateTime from the same stored pattern; in
        // standard pattern letters the outputs are hour and minute with an AM/PM marker, day of
        // month, short month name and short weekday name.
        holder.timeTV.setText(context.changeDateFormat(details.get(position).startDateTime,"yyyy-MM-dd HH:mm:ss","hh:mm a"));
        holder.dateTV.setText(context.changeDateFormat(details.get(position).startDateTime,"yyyy-MM-dd HH:mm:ss","dd"));
        holder.monthTV.setText(context.changeDateFormat(details.get(position).startDateTime,"yyyy-MM-dd HH:mm:ss","MMM"));
        holder.dayTV.setText(context.changeDateFormat(details.get(position).startDateTime,"yyyy-MM-dd HH:mm:ss","EEE"));
        // Venue text takes the first available source: eventVenue.location, then
        // londonVenue.address, then the item's own location field.
        if(details.get(position).eventVenue!=null){
            holder.locationTV.setText(details.get(position).eventVenue.location);
        }else if(details.get(position).londonVenue!=null){
            holder.locationTV.setText(details.get(position).londonVenue.address);
        }
        else{
            holder.locationTV.setText(details.get(position).location);
        }
        holder.titleTV.setText(details.get(position).title);
        // roleId 0 shows the update row without consulting permissions; other roles need a
        // permission object, and within it a null or empty pUpdate hides edit and a null or empty
        // pDelete hides delete. With no permission object the whole update row is hidden.
        if(context.getprofileDataFromPrefStore().roleId==0){
            holder.updateRL.setVisibility(View.VISIBLE);
        }
        else if(details.get(position).permission!=null){
            holder.updateRL.setVisibility(View.VISIBLE);

            if(details.get(position).permission.pUpdate!=null)
            {
                if(details.get(position).permission.pUpdate.equals(""))
                    holder.editIV.setVisibility(View.GONE);
                else
                    holder.editIV.setVisibility(View.VISIBLE);
            }else
                holder.editIV.setVisibility(View.GONE);

            if(details.get(position).permission.pDelete!=null){
                if(details.get(position).permission.pDelete.equals(""))
                    holder.deleteIV.setVisibility(View.GONE);
                else
                    holder.deleteIV.setVisibility(View.VISIBLE);
            }
            else
                holder.deleteIV.setVisibility(View.GONE);
        }
        else
            holder.updateRL.setVisibility(View.GONE);


        // The fragment in the container is looked up on every bind and reused below for the group
        // button and the load-more call.
        Fragment f = context.getSupportFragmentManager().findFragmentById(R.id.containermain);
        // The group button appears only under ProjectListFragment with selectedCat 1; there roleId
        // 0 always shows it, and other roles need a groupPermission whose pView is non-null and
        // non-empty.
        if (f instanceof ProjectListFragment && ((ProjectListFragment) f).selectedCat ==  1) {
            if(context.getprofileDataFromPrefStore().roleId == 0){
                holder.groupIV.setVisibility(View.VISIBLE);
            }else{
                if(details.get(position).groupPermission!=null)
                {
                    if(details.get(position).groupPermission.pView!=null){
                        if(details.get(position).groupPermission.pView.equals(""))
                            holder.groupIV.setVisibility(View.GONE);
                        else
                            holder.groupIV.setVisibility(View.VISIBLE);
                    }else
                        holder.groupIV.setVisibility(View.GONE);
                }
                else
                    holder.groupIV.setVisibility(View.GONE);
            }
        }else{
            holder.groupIV.setVisibility(View.GONE);
        }

        // Reaching the last item asks the current list fragment for more data
        if (position+1 == details.size()) {
           // Fires on each bind of the last card, so getCategoryList can be called again whenever
           // that card is rebound; a different fragment in the container gets no call.
           if(f instanceof ClientAdminProjectFragment){
                ((ClientAdminProjectFragment)f).getCategoryList();
            }else if(f instanceof ProjectListFragment){
                ((ProjectListFragment)f).getCategoryList();
            }
        }
        Drawable fallbackIcon = null;
        EventsData eventsData = details.get(position);
        // Fallback image by modelType, then typeId: for example modelType 1 with typeId 2 picks
        // sport, modelType 1 with typeId 5 falls to theatre, and any modelType other than 1, 13,
        // 10 or 4 gets club.
        if (eventsData.modelType == 1){
            if(eventsData.typeId == 0)
                fallbackIcon=ContextCompat.getDrawable(context, R.drawable.img_cover);
            else if(eventsData.typeId == 2)
                fallbackIcon=ContextCompat.getDrawable(context, R.drawable.sport);
            else
                fallbackIcon=ContextCompat.getDrawable(context, R.drawable.theatre);
        } else if (eventsData.modelType == 13) {
            fallbackIcon=ContextCompat.getDrawable(context, R.drawable.theatre);
        }else if (eventsData.modelType == 10) {
            fallbackIcon=ContextCompat.getDrawable(context, R.drawable.deal);
        }else if (eventsData.modelType == 4) {
            fallbackIcon=ContextCompat.getDrawable(context, R.drawable.seminar);
        }else {
            fallbackIcon=ContextCompat.getDrawable(context, R.drawable.club);
        }

        // A non-empty imageFile is loaded by Picasso, resized to 700 pixels wide by the 200dp
        // dimension in pixels high, with a placeholder while it loads; otherwise the fallback
        // drawable is set directly.
        if(details.get(position).imageFile!=null&&!details.get(position).imageFile.isEmpty())
            Picasso.with(context).load(details.get(position).imageFile).resize(700,(int)context.getResources().getDimension(R.dimen._200dp)).placeholder(R.drawable.ic_placeholder).into(holder.imageIV);
        else
            holder.imageIV.setImageDrawable(fallbackIcon);
    }


    @Override
    public int getItemCount() {
        return details.size();
    }

    /**
     * One listener serves all four clickable views and dispatches on the clicked view's id.
     */
    class CustomHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView timeTV,dateTV,monthTV, dayTV, locationTV, titleTV, ticketsoldTV, scannedticketTV,unScannedticketTV, completedticketTV;
        ImageView imageIV,deleteIV,editIV,groupIV;
        RelativeLayout updateRL;

        private CustomHolder(View view) {
            super(view);
            updateRL=(RelativeLayout)view.findViewById(R.id.updateRL);
            timeTV = (TextView)view.findViewById(R.id.timeTV);
            dateTV = (TextView) view.findViewById(R.id.dateTV);
            monthTV = (TextView) view.findViewById(R.id.monthTV);
            dayTV = (TextView)view.findViewById(R.id.dayTV);
            locationTV = (TextView)view.findViewById(R.id.locationTV);
            titleTV = (TextView)view.findViewById(R.id.titleTV);
            completedticketTV = (TextView)view.findViewById(R.id.completedticketTV);
            scannedticketTV = (TextView)view.findViewById(R.id.scannedticketTV);
            unScannedticketTV = (TextView)view.findViewById(R.id.unScannedticketTV);
            ticketsoldTV = (TextView)view.findViewById(R.id.ticketsoldTV);
            imageIV = (ImageView)view.findViewById(R.id.imageIV);
            deleteIV = (ImageView)view.findViewById(R.id.deleteIV);
            editIV = (ImageView)view.findViewById(R.id.editIV);
            groupIV = (ImageView)view.findViewById(R.id.groupIV);
            deleteIV.setOnClickListener(this);
            editIV.setOnClickListener(this);
            groupIV.setOnClickListener(this);
            // The cover image doubles as the button that opens the dashboard.
            imageIV.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.imageIV:
                    // Cover taps open ClientAdminDashBoard from the client admin list or
                    // DashboardFragment from the project list, each on the back stack; any other
                    // fragment in the container ignores the tap.
                    Fragment f = context.getSupportFragmentManager().findFragmentById(R.id.containermain);
                    if(f instanceof ClientAdminProjectFragment){
                        ClientAdminDashBoard dashboardFragment = new ClientAdminDashBoard();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("detail",details.get(getAdapterPosition()));
                        dashboardFragment.setArguments(bundle);
                        context.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, dashboardFragment).addToBackStack(null).commit();
                    }else if(f instanceof ProjectListFragment){
                        DashboardFragment  dashboardFragment = new DashboardFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("detail",details.get(getAdapterPosition()));
                        dashboardFragment.setArguments(bundle);
                        context.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, dashboardFragment).addToBackStack(null).commit();
                    }
                    break;
                case R.id.deleteIV:
                    // getAdapterPosition gives the holder's current position, which stays correct
                    // after items above it move.
                    deleteProject(getAdapterPosition());
                    break;
                case R.id.editIV:
                    gotoUpdateEvent(getAdapterPosition());
                    break;
                case R.id.groupIV:
                    // Passes only the id and isFree of the item rather than the whole object.
                    gotoAddGroup(details.get(getAdapterPosition()).id,details.get(getAdapterPosition()).isFree);
                    break;
            }
        }
    }

    /**
     * Opens AddEventDetailFragment in create mode (update false) for the event. Unlike the other
     * screens opened here, this transaction is not added to the back stack, so Back does not
     * return to the list through it.
     */
    private void gotoAddGroup(int event_id, int isfree){
        Fragment fragment = new AddEventDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("event_id", event_id);
        bundle.putInt("isfree", isfree);
        bundle.putBoolean("update", false);
        fragment.setArguments(bundle);
        context.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).commit();
    }

    /**
     * Chooses the edit screen from the current list's selectedCat: 1 event, 2 party, 4 seminar, 5
     * club, 10 deal, and 15 voucher in ProjectListFragment only. Any other category, or another
     * fragment in the container, leaves fragment null and the method does nothing; for example
     * selectedCat 15 under ClientAdminProjectFragment opens nothing.
     */
    private void gotoUpdateEvent(int position){
        Fragment fragment = null;
        Fragment f = context.getSupportFragmentManager().findFragmentById(R.id.containermain);
        if(f instanceof ProjectListFragment){
            switch (((ProjectListFragment)f).selectedCat) {
                case 1:
                    fragment = new AddEventFragment();
                    break;
                case 2:
                    fragment = new AddPartyEventFragment();
                    break;
                case 4:
                    fragment = new AddSeminarFragment();
                    break;
                case 5:
                    fragment = new AddClubEventFragment();
                    break;
                case 15:
                    fragment = new AddVoucherFragment();
                    break;
                case 10:
                    fragment = new AddDealFragment();
                    break;
            }
        }else if(f instanceof ClientAdminProjectFragment){
            switch (((ClientAdminProjectFragment)f).selectedCat) {
                case 1:
                    fragment = new AddEventFragment();
                    break;
                case 2:
                    fragment = new AddPartyEventFragment();
                    break;
                case 4:
                    fragment = new AddSeminarFragment();
                    break;
                case 5:
                    fragment = new AddClubEventFragment();
                    break;
                case 10:
                    fragment = new AddDealFragment();
                    break;
            }
        }

        if(fragment!=null){
            Bundle bundle = new Bundle();
            bundle.putParcelable("detail", details.get(position));
            fragment.setArguments(bundle);
            // The chosen edit screen gets the item as "detail" and goes on the back stack so Back
            // returns to the list.
            context.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment)
                    .addToBackStack(null).commit();
        }

    }

    /**
     * Asks for confirmation before deleting; because cancelable is false, the dialog cannot be
     * dismissed with Back or by tapping outside, only through Yes or No.
     */
    private void  deleteProject(int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Are you sure you want to Delete?").setCancelable(false)
                .setPositiveButton("Yes", new OnClick(position) {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The container fragment is looked up when Yes is tapped, not when the
                        // dialog opened, and it performs the delete with the item's id and
                        // position; the adapter's list is not changed here.
                        Fragment f = context.getSupportFragmentManager().findFragmentById(R.id.containermain);
                        if(f instanceof ProjectListFragment){
                            ((ProjectListFragment)f).deleteEvent(details.get(position).id,position);
                        }else if(f instanceof ClientAdminProjectFragment){
                            ((ClientAdminProjectFragment)f).deleteEvent(details.get(position).id,position);
                        }
                        dialog.cancel();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Carries the row position into the dialog's Yes callback, whose body reads it through this
     * field.
     */
    private abstract class OnClick implements DialogInterface.OnClickListener{
        int position;
        OnClick(int position){
            this.position=position;
        }
    }
}
