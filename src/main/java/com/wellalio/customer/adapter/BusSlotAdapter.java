/*
 * Shows bus or boat timing slots as padded text chips and lets the user pick one. The adapter and
 * the calling fragment share the same slot list. The isSelected flags written here are the state
 * that onBindViewHolder reads back to choose the selected or plain background. A tap marks one
 * slot, asks the fragment for that slot's seats by bus id and slot id, and then redraws every row
 * so the previous choice loses its highlight.
 */
package com.wellalio.customer.adapter;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.data.BusTimingSlots;
import com.wellalio.customer.fragment.boat.ShowBoatSeatFragment;
import com.wellalio.customer.fragment.bus.ShowBusSeatsFragment;

import java.util.ArrayList;

public class BusSlotAdapter extends RecyclerView.Adapter<BusSlotAdapter.CustomHolder> {
    private BaseActivity context;
    private Fragment fragment;
    private ArrayList<BusTimingSlots> busTimingSlots=new ArrayList<>();

    public BusSlotAdapter(BaseActivity context,ArrayList<BusTimingSlots> busTimingSlots,Fragment fragment) {
        this.context=context;
        this.fragment=fragment;
        // The caller's list is stored by reference, so selection flags written here are visible to
        // the fragment, and items it adds show after a notify call.
        this.busTimingSlots=busTimingSlots;
    }


    @Override
    public CustomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.add_group_list_layout,parent,false);
        return new CustomHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomHolder holder, int position) {
        if (busTimingSlots.get(position).isSelected){
            holder.nameTV.setBackground(context.getResources().getDrawable(R.drawable.button_shape_selected));
        }else {
            holder.nameTV.setBackground(context.getResources().getDrawable(R.drawable.button_shape));
        }

        holder.nameTV.setTextColor(Color.WHITE);
        // getDimension returns pixels as a float and the cast drops any fraction; the vertical
        // padding comes from _5dp and the horizontal from _10dp.
        int dpV= (int) context.getResources().getDimension(R.dimen._5dp);
        int dpH= (int) context.getResources().getDimension(R.dimen._10dp);
        holder.nameTV.setPadding(dpH,dpV,dpH,dpV);
        // With a non-empty endTime the chip shows "start - end", each converted from the 24-hour
        // HH:mm:ss pattern to the 12-hour hh:mm a pattern; a null or empty endTime shows the start
        // time alone.
        if (busTimingSlots.get(position).endTime!=null && !busTimingSlots.get(position).endTime.isEmpty()){
            holder.nameTV.setText(context.changeDateFormat(busTimingSlots.get(position).busTime,"HH:mm:ss","hh:mm a")+" - "+context.changeDateFormat(busTimingSlots.get(position).endTime,"HH:mm:ss","hh:mm a"));
        }else {
            holder.nameTV.setText(context.changeDateFormat(busTimingSlots.get(position).busTime,"HH:mm:ss","hh:mm a"));
        }

    }

    @Override
    public int getItemCount() {
        return busTimingSlots.size();
    }

    class CustomHolder extends RecyclerView.ViewHolder{

        TextView nameTV;
        ImageView editIV;
        private CustomHolder(View itemView) {
            super(itemView);
            nameTV=(TextView)itemView.findViewById(R.id.nameTV);
            editIV=(ImageView)itemView.findViewById(R.id.editIV);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Clearing every other flag keeps at most one slot selected across the whole
                    // list.
                    for (int i=0; i<busTimingSlots.size(); i++) {
                        if (i==getAdapterPosition()){
                            busTimingSlots.get(i).isSelected=true;
                        }else  busTimingSlots.get(i).isSelected=false;
                    }

                    if (busTimingSlots.get(getAdapterPosition()).isSelected){
                        // Any fragment that is not a ShowBoatSeatFragment is cast to
                        // ShowBusSeatsFragment, so the adapter must be given one of these two
                        // types or the cast throws.
                        if (fragment instanceof ShowBoatSeatFragment){
                            ((ShowBoatSeatFragment)fragment).getSelectedSeats(busTimingSlots.get(getAdapterPosition()).busId,busTimingSlots.get(getAdapterPosition()).id);
                        }else {
                            ((ShowBusSeatsFragment)fragment).getSelectedSeats(busTimingSlots.get(getAdapterPosition()).busId,busTimingSlots.get(getAdapterPosition()).id);
                        }
                    }
                    // A full refresh is needed because one tap changes two rows: the newly
                    // selected slot and the one that lost its highlight.
                    notifyDataSetChanged();
                }
            });
        }
    }

}
