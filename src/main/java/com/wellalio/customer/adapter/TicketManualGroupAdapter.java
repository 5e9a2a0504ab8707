/*
 * Binds one row per event ticket group, showing its price (or a free label), available count, row,
 * section and a quantity counter. The minus and plus buttons keep the counter between 1 and the
 * group's available tickets. The buy button checks availability first. When a given package is not
 * installed, it hands the group id, count and price to TicketGroupFragment.buyManualGroupTicket.
 * When the package is installed, it asks a signed-out user to sign in, or opens the fragment's
 * guest dialog for a signed-in user. The isFree flag is fixed at construction and sets the price
 * text and button label for every row.
 */
package com.wellalio.customer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.data.TicketGroupData;
import com.wellalio.customer.fragment.TicketGroupFragment;
import com.wellalio.fragment.SignInSignUpHomeFragment;
import com.wellalio.super_admin.data.EventGroupData;

import java.util.ArrayList;

public class TicketManualGroupAdapter extends RecyclerView.Adapter<TicketManualGroupAdapter.CustomViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's list, and getItemCount and the
     * click handlers read that same list.
     */
    private ArrayList<EventGroupData> ticketGroupDatas = new ArrayList<>();
    private String currency;
    private TicketGroupFragment ticketGroupFragment;
    private BaseActivity baseActivity;
    /**
     * 0 shows the currency price with the purchase label; any other value shows the free text and
     * the get-pass label on all rows.
     */
    private int isFree;

    public TicketManualGroupAdapter(BaseActivity baseActivity, ArrayList<EventGroupData> ticketGroupDatas, String currency, int isFree,
                                    TicketGroupFragment ticketGroupFragment) {
        this.ticketGroupDatas = ticketGroupDatas;
        this.currency = currency;
        this.ticketGroupFragment = ticketGroupFragment;
        this.baseActivity = baseActivity;
        this.isFree = isFree;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_ticket_group, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        // The buy path reads the id and price from this cached item, while availability is read
        // again from the list at the current adapter position.
        holder.groupData = ticketGroupDatas.get(position);
        // Price is shown as currency, a space and the raw price string, e.g. "USD" and "20" give
        // "USD 20".
        if (isFree == 0) {
            holder.ticketPriceTV.setText(currency + " " + holder.groupData.price);
            holder.buyBT.setText(baseActivity.getString(R.string.purchase_ticket));
        } else {
            holder.ticketPriceTV.setText(baseActivity.getString(R.string.free));
            holder.buyBT.setText(baseActivity.getString(R.string.get_pass));
        }
        holder.avilableTicketTV.setText(holder.groupData.availableTicket + "");
        holder.rowTV.setText(holder.groupData.row);
        holder.sectionTV.setText(holder.groupData.section);
        holder.posativeCountIV.setTag(position);
        holder.negativeCountIV.setTag(position);
        holder.countTV.setText("1");
    }

    @Override
    public int getItemCount() {
        return ticketGroupDatas.size();
    }

    /**
     * The chosen count is kept only as countTV's text. It is not stored in groupData, and binding
     * resets it to 1.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView ticketPriceTV, avilableTicketTV;
        TextView rowTV, sectionTV, serviceFeeTV, totalPriceTV;
        Button buyBT;
        EventGroupData groupData;
        LinearLayout serviceFeeLL;
        TextView countTV;
        ImageView negativeCountIV, posativeCountIV;

        /**
         * Each holder registers itself as the click listener of its three controls, so onClick
         * tells them apart by view id.
         */
        private CustomViewHolder(View view) {
            super(view);
            ticketPriceTV = (TextView) view.findViewById(R.id.ticketPriceTV);
            avilableTicketTV = (TextView) view.findViewById(R.id.totalTicketTV);
            rowTV = (TextView) view.findViewById(R.id.rowTV);
            sectionTV = (TextView) view.findViewById(R.id.sectionTV);
            serviceFeeTV = (TextView) view.findViewById(R.id.serviceFeeTV);
            totalPriceTV = (TextView) view.findViewById(R.id.totalPriceTV);
            buyBT = (Button) view.findViewById(R.id.buyBT);
            serviceFeeLL = (LinearLayout) view.findViewById(R.id.serviceFeeLL);
            countTV = (TextView) view.findViewById(R.id.countTV);
            negativeCountIV = (ImageView) view.findViewById(R.id.negativeCountIV);
            posativeCountIV = (ImageView) view.findViewById(R.id.posativeCountIV);
            negativeCountIV.setOnClickListener(this);
            posativeCountIV.setOnClickListener(this);
            buyBT.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.buyBT:
                    // availableTicket is a String; Integer.parseInt throws NumberFormatException
                    // when it is not an integer, and a value of 0 or less only shows a toast.
                    if (Integer.parseInt(ticketGroupDatas.get(getAdapterPosition()).availableTicket) > 0) {
                        // Devices with the Zenridex printer API installed sell to a guest on the spot
                        if (!baseActivity.checkPackage("com.zenridex.tps550.api")) {
                            // The chosen count is passed as countTV's text, and the price stays as
                            // the raw string from the group.
                            ticketGroupFragment.buyManualGroupTicket(groupData.id, countTV.getText() + "",
                                    groupData.price, 0);
                        } else {
                            // A null login status means no signed-in user; the sign-in screen
                            // replaces containermain and is added to the back stack so Back
                            // returns here.
                            if (baseActivity.syncManager.getLoginStatus() == null) {
                                baseActivity.getSupportFragmentManager().beginTransaction().replace
                                        (R.id.containermain, new SignInSignUpHomeFragment()).addToBackStack(null).commit();
                            } else {
                                // The guest dialog takes a TicketGroupData, so only the id and the
                                // float-parsed price are copied, and signature is set to an empty
                                // string.
                                TicketGroupData eventTicketGroupData = new TicketGroupData();
                                eventTicketGroupData.id = groupData.id;
                                eventTicketGroupData.retailPrice = Float.parseFloat(groupData.price);
                                eventTicketGroupData.signature = "";
                                ticketGroupFragment.showCreateGuestDialog(eventTicketGroupData, countTV.getText().toString(), 0);
                            }
                        }
                    } else {
                        baseActivity.showToast(baseActivity.getString(R.string.tickets_not_available));
                    }
                    break;
                case R.id.negativeCountIV:
                    // The lower bound is 1: a count of 1 stays 1, and a count of 3 becomes 2.
                    int negativeCount = Integer.parseInt(countTV.getText().toString());
                    if (negativeCount > 1) {
                        countTV.setText(--negativeCount + "");
                    }
                    break;
                case R.id.posativeCountIV:
                    int posativeCount = Integer.parseInt(countTV.getText().toString());
                    int availableTicket = Integer.parseInt(ticketGroupDatas.get(getAdapterPosition()).availableTicket);
                    // The upper bound is the available tickets: with 5 available, a count of 4
                    // becomes 5 and a count of 5 stays 5.
                    if (availableTicket > posativeCount) {
                        countTV.setText(++posativeCount + "");
                    }
                    break;
            }
        }
    }
}
