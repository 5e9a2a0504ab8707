/*
 * Shows the user's ticket transactions as cards that reuse the event card layout. The date,
 * weekday, month and time come from createdOn, with the name, location and image filled in below.
 * When the last row is bound, the adapter asks whichever of MyeTicketsFragment or
 * TicketsListFragment owns the list for the next page. Tapping a card hands that transaction's id
 * and modelType to the activity's gotoNextFragment.
 */
package com.wellalio.customer.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.clientagent.data.TransactionDetail;
import com.wellalio.clientagent.fragment.TicketsListFragment;
import com.wellalio.customer.fragment.MyeTicketsFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MyeTicketsAdapter extends RecyclerView.Adapter<MyeTicketsAdapter.CustomHolder> {
    /**
     * Kept by reference, so entries the owning fragment appends show up once the adapter is
     * notified.
     */
    ArrayList<TransactionDetail> myTicketsDatas;
    BaseActivity context;
    /**
     * Only a MyeTicketsFragment or a TicketsListFragment triggers paging. With any other fragment,
     * no further pages are requested.
     */
    Fragment fragment;

    public MyeTicketsAdapter(BaseActivity context, ArrayList<TransactionDetail> myTicketsDatas, Fragment fragment) {
        this.myTicketsDatas = myTicketsDatas;
        this.context = context;
        this.fragment = fragment;
    }


    @Override
    public CustomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customer_event_list_adapter, parent, false);
        return new CustomHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomHolder holder, int position) {
        // Binding the last row asks the owning fragment for the next page
        if ((position + 1) == myTicketsDatas.size()) {
            if (fragment instanceof MyeTicketsFragment) {
                ((MyeTicketsFragment) fragment).getdetails();
            } else if (fragment instanceof TicketsListFragment) {
                ((TicketsListFragment) fragment).getdetails();
            }
        }
        TransactionDetail myTickets = myTicketsDatas.get(position);
        // The favourite heart in the shared layout is always hidden for tickets.
        holder.favIV.setVisibility(View.GONE);
        // createdOn is parsed as "yyyy-MM-dd HH:mm:ss". The time line uses "hh:mm aa", a 12-hour
        // clock with an AM or PM marker.
        holder.monthTV.setText(context.changeDateFormat(myTickets.createdOn, "yyyy-MM-dd HH:mm:ss", "MMM"));
        holder.dayTV.setText(context.changeDateFormat(myTickets.createdOn, "yyyy-MM-dd HH:mm:ss", "EEE"));
        holder.dateTV.setText(context.changeDateFormat(myTickets.createdOn, "yyyy-MM-dd HH:mm:ss", "dd"));
        holder.timeTV.setText(context.changeDateFormat(myTickets.createdOn, "yyyy-MM-dd HH:mm:ss", "hh:mm aa"));
        // A null name sets an empty title, so a recycled row does not keep the previous ticket's
        // name.
        if (myTickets.name != null) {
            holder.titleTV.setText(myTickets.name);
        } else {
            holder.titleTV.setText("");
        }
        // A null location hides the line, so a recycled row does not keep the previous text.
        if (myTickets.location != null) {
            holder.locationTV.setVisibility(View.VISIBLE);
            holder.locationTV.setText(myTickets.location);
        } else {
            holder.locationTV.setText("");
            holder.locationTV.setVisibility(View.GONE);
        }
        // A null imageFile shows the placeholder, so the image does not keep whatever the
        // recycled view showed.
        try {
            Picasso.with(context).load(myTickets.imageFile == null ? null : myTickets.imageFile.replace(" ", "%20")).placeholder(R.drawable.ic_placeholder).into(holder.imageIV);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return myTicketsDatas.size();
    }

    public class CustomHolder extends RecyclerView.ViewHolder {
        TextView timeTV, dayTV, dateTV, monthTV, locationTV, titleTV;
        ImageView imageIV, favIV;

        public CustomHolder(View view) {
            super(view);
            timeTV = (TextView) view.findViewById(R.id.timeTV);
            dayTV = (TextView) view.findViewById(R.id.dayTV);
            dateTV = (TextView) view.findViewById(R.id.dateTV);
            monthTV = (TextView) view.findViewById(R.id.monthTV);
            locationTV = (TextView) view.findViewById(R.id.locationTV);
            titleTV = (TextView) view.findViewById(R.id.titleTV);
            imageIV = (ImageView) view.findViewById(R.id.imageIV);
            favIV = (ImageView) view.findViewById(R.id.favIV);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoTicketDetailsFragment(getAdapterPosition());
                }
            });
        }
    }

    /**
     * Navigation is left to the activity, which gets the transaction's id, its modelType and a
     * third argument that is always true here.
     */
    private void gotoTicketDetailsFragment(int pos) {
        context.gotoNextFragment(myTicketsDatas.get(pos).id, myTicketsDatas.get(pos).modelType, true);
    }
}
