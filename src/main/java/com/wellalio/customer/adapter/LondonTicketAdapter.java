/*
 * Lists tickets with their selling price and face value in pounds, the ticket name and the ticket
 * id. The adapter is display only: it has no click handling and no paging.
 */
package com.wellalio.customer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.customer.data.Ticket;

import java.util.ArrayList;

public class LondonTicketAdapter extends RecyclerView.Adapter<LondonTicketAdapter.CustomHolder> {
    private ArrayList<Ticket> tickets;

    public LondonTicketAdapter(ArrayList<Ticket> datas) {
        this.tickets = datas;
    }

    @Override
    public CustomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.london_ticket_adapter, parent, false);
        return new CustomHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomHolder holder, int position) {
        Ticket ticket = tickets.get(position);
        // Both prices get a fixed "GBP " prefix whatever the data holds.
        holder.sellingPriceTV.setText("GBP " + ticket.sellingPrice);
        holder.faceValueTV.setText("GBP " + ticket.faceValue);
        // The two name parts are joined with no separator, so "Tower" and "Bridge" show as
        // "TowerBridge".
        holder.detailTV.setText(ticket.ticketName1 + ticket.ticketName2);
        // Appending "" turns the id into a String. If ticketId is an int, this stops setText from
        // reading it as a string resource id.
        holder.ticketIDTV.setText(ticket.ticketId + "");
    }

    @Override
    public int getItemCount() {
        return tickets.size();
    }


    public class CustomHolder extends RecyclerView.ViewHolder {
        private TextView sellingPriceTV, faceValueTV, detailTV, ticketIDTV;

        public CustomHolder(View view) {
            super(view);
            sellingPriceTV = (TextView) view.findViewById(R.id.sellingPriceTV);
            faceValueTV = (TextView) view.findViewById(R.id.faceValueTV);
            detailTV = (TextView) view.findViewById(R.id.detailTV);
            ticketIDTV = (TextView) view.findViewById(R.id.ticketIDTV);
        }

    }

}
