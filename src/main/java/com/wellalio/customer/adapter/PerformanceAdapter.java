/*
 * Lists the performances of an event, one row each, showing the ticket count, the available-ticket
 * count, the consecutive-seat count and a reformatted date. Each row's check button either asks
 * the event detail fragment for the seat plan of that performance or, when the login status from
 * syncManager is null, shows the sign-in screen instead.
 */
package com.wellalio.customer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.data.PerformanceData;
import com.wellalio.customer.fragment.london_event.LondonEventDetailFragment;
import com.wellalio.fragment.SignInSignUpHomeFragment;

import java.util.ArrayList;

public class PerformanceAdapter extends RecyclerView.Adapter<PerformanceAdapter.CustomHolder> {
    private ArrayList<PerformanceData> details;
    private BaseActivity context;
    private LondonEventDetailFragment londonEventDetailFragment;

    public PerformanceAdapter(BaseActivity context, ArrayList<PerformanceData> details, LondonEventDetailFragment londonEventDetailFragment) {
        this.details = details;
        this.context = context;
        this.londonEventDetailFragment = londonEventDetailFragment;
    }

    @Override
    public CustomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.london_performance_list_adapter, parent, false);
        return new CustomHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomHolder holder, int position) {
        PerformanceData data = details.get(position);
        // Concatenating with "" passes a String, because TextView.setText(int) would treat the
        // number as a resource ID.
        holder.ticketCountTV.setText("" + data.ticketCount);
        holder.availableTicketTV.setText("" + data.totalAvailableTickesCount);
        holder.seatCountTV.setText("" + data.maximumConsecutiveSeatsCount);
        try {
            // Converts an ISO-style timestamp such as 2020-05-01T19:30:00 into 01-05-2020 07:30
            // PM. If changeDateFormat throws, the exception is printed and dateTV keeps whatever
            // text it had.
            holder.dateTV.setText(context.changeDateFormat(data.performanceDate, "yyyy-MM-dd'T'HH:mm:ss", "dd-MM-yyyy hh:mm aa"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    class CustomHolder extends RecyclerView.ViewHolder {
        TextView dateTV, ticketCountTV, seatCountTV, checkTV, availableTicketTV;

        private CustomHolder(View itemView) {
            super(itemView);
            dateTV = (TextView) itemView.findViewById(R.id.dateTV);
            ticketCountTV = (TextView) itemView.findViewById(R.id.ticketCountTV);
            seatCountTV = (TextView) itemView.findViewById(R.id.seatCountTV);
            checkTV = (TextView) itemView.findViewById(R.id.checkTV);
            availableTicketTV = (TextView) itemView.findViewById(R.id.availableTicketTV);

            // The listener is set once per row view and reads getAdapterPosition at click time, so
            // it follows whichever performance the row is bound to at that moment.
            checkTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context.syncManager.getLoginStatus() != null) {
                        londonEventDetailFragment.getSeatPlan(details.get(getAdapterPosition()).performanceId);
                    } else {
                        // Swaps the main container for the sign-in screen and adds the swap to the
                        // back stack, so pressing back returns to this list.
                        context.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new SignInSignUpHomeFragment()).addToBackStack(null).commit();
                    }
                }
            });
        }
    }
}
