/*
 * Lists ticket groups with their price, availability, row and section, and lets the user step
 * through each group's allowed purchase quantities. Each group's split_position indexes its splits
 * list, and the plus and minus buttons move that index within the list's bounds. They then redraw
 * the whole list. The buy button passes the group and the quantity shown to the ticket group
 * fragment, choosing between createClient and showCreateGuestDialog by the profile's roleId.
 */
package com.wellalio.customer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.data.TicketGroupData;
import com.wellalio.customer.fragment.TicketGroupFragment;

import java.util.ArrayList;

public class TicketGroupAdapter extends RecyclerView.Adapter<TicketGroupAdapter.CustomViewHolder> {
    private ArrayList<TicketGroupData> ticketGroupDatas = new ArrayList<>();
    private String currency;
    private BaseActivity baseActivity;
    private TicketGroupFragment ticketGroupFragment;

    public TicketGroupAdapter(BaseActivity baseActivity, ArrayList<TicketGroupData> ticketGroupDatas, String currency, TicketGroupFragment ticketGroupFragment) {
        this.ticketGroupDatas = ticketGroupDatas;
        this.currency = currency;
        this.baseActivity = baseActivity;
        this.ticketGroupFragment = ticketGroupFragment;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_ticket_group, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        // Stored on the holder so the buy button, whose listener is set once in the constructor,
        // can use the group bound to this row.
        holder.groupData = ticketGroupDatas.get(position);
        holder.ticketPriceTV.setText(currency + " " + holder.groupData.retailPrice);
        holder.avilableTicketTV.setText("" + holder.groupData.availableQuantity);
        holder.rowTV.setText(holder.groupData.row);
        holder.sectionTV.setText(holder.groupData.section);
        // Shows the currently chosen quantity, or an empty count when the group has no splits or
        // the index is past the end. For example, splits [2, 4, 6] with split_position 1 shows 4.
        if (holder.groupData.splits.size() > 0 && holder.groupData.split_position < holder.groupData.splits.size()) {
            holder.countTV.setText(""
                    + holder.groupData.splits.get(holder.groupData.split_position));
        } else {
            holder.countTV.setText("");
        }
        // The tag carries this row's position into the shared click listener, which reads it back
        // at click time.
        holder.posativeCountIV.setTag(position);
        holder.posativeCountIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int k = (int) v.getTag();
                // Moves to the next quantity only while one exists. With three splits, the index
                // stops at 2.
                if ((ticketGroupDatas.get(k).splits.size() - 1) > ticketGroupDatas.get(k).split_position) {
                    ticketGroupDatas.get(k).split_position = ticketGroupDatas.get(k).split_position + 1;
                    // Redraws every row so countTV picks up the new index.
                    notifyDataSetChanged();
                }
            }
        });
        holder.negativeCountIV.setTag(position);
        holder.negativeCountIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int k = (int) v.getTag();
                // Stops at index 0, so the quantity never goes below the first split.
                if (ticketGroupDatas.get(k).split_position > 0) {
                    ticketGroupDatas.get(k).split_position = ticketGroupDatas.get(k).split_position - 1;
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return ticketGroupDatas.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView ticketPriceTV, avilableTicketTV, rowTV, sectionTV, countTV;
        Button buyBT;
        ImageView negativeCountIV, posativeCountIV;
        TicketGroupData groupData;

        private CustomViewHolder(View itemView) {
            super(itemView);
            ticketPriceTV = (TextView) itemView.findViewById(R.id.ticketPriceTV);
            avilableTicketTV = (TextView) itemView.findViewById(R.id.totalTicketTV);
            rowTV = (TextView) itemView.findViewById(R.id.rowTV);
            sectionTV = (TextView) itemView.findViewById(R.id.sectionTV);
            buyBT = (Button) itemView.findViewById(R.id.buyBT);
            countTV = (TextView) itemView.findViewById(R.id.countTV);
            negativeCountIV = (ImageView) itemView.findViewById(R.id.negativeCountIV);
            posativeCountIV = (ImageView) itemView.findViewById(R.id.posativeCountIV);

            buyBT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A profile with roleId 10 goes through createClient with the group at the
                    // row's current adapter position and flag 0. Any other role opens the guest
                    // dialog with the bound group and flag 1. Both pass the count text, which is
                    // empty when the group has no splits.
                    if (baseActivity.getprofileDataFromPrefStore().roleId == 10) {
                        ticketGroupFragment.createClient(
                                ticketGroupDatas.get(getAdapterPosition()), countTV.getText() + "", 0);
                    } else {
                        ticketGroupFragment.showCreateGuestDialog(groupData, countTV.getText().toString(), 1);
                    }
                }
            });
        }
    }
}
