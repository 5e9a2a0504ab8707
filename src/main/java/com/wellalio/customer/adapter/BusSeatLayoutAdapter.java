/*
 * Draws a seat map grid from BusSeatData and lets the user toggle available seats for the owning
 * bus or boat seat fragment, but only once that fragment reports a time slot as selected. The IDs
 * of toggled seats gather in selectedList, which getSeatsList exposes. Each toggle flips the
 * seat's isReserved flag, redraws every seat and then calls the fragment's setSeats. The fragment
 * is held as a plain Fragment and its concrete type is checked on each tap.
 */
package com.wellalio.customer.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.data.BusSeatData;
import com.wellalio.customer.fragment.boat.ShowBoatSeatFragment;
import com.wellalio.customer.fragment.bus.ShowBusSeatsFragment;

import java.util.ArrayList;

public class BusSeatLayoutAdapter extends RecyclerView.Adapter<BusSeatLayoutAdapter.CustomHolder> {
    private ArrayList<BusSeatData> busSeatDatas = new ArrayList<>();
    private BaseActivity context;
    /**
     * Seat IDs in tap order; an ID is added only when absent, so the list holds no duplicates.
     */
    private ArrayList<Integer> selectedList = new ArrayList<>();
    private Fragment fragment;

    public BusSeatLayoutAdapter(BaseActivity context, ArrayList<BusSeatData> busSeatDatas,Fragment fragment) {
        this.context = context;
        this.busSeatDatas = busSeatDatas;
        this.fragment = fragment;
        selectedList.clear();

    }

    @Override
    public CustomHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bus_seat_adapter, parent, false);
        return new CustomHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomHolder holder, int p) {
        BusSeatData data = busSeatDatas.get(p);
        // Concatenating with an empty string turns seatID into display text.
        holder.seatNumber.setText(data.seatID + "");

        // Unavailable wins over everything else (red). An available seat is blue when isReserved
        // is set and empty otherwise.
        if(!data.isAvailable){
            holder.seatNumber.setBackgroundResource(R.mipmap.seat_red);
        }else {
            if(data.isReserved){
                holder.seatNumber.setBackgroundResource(R.mipmap.seat_blue);
            }else
                holder.seatNumber.setBackgroundResource(R.mipmap.seat_empty);
        }

        // INVISIBLE, not GONE, keeps the cell's space, so the grid positions of other seats do not
        // shift.
        if(!data.isVisible) {
            holder.seatNumber.setVisibility(View.INVISIBLE);
        }else
            holder.seatNumber.setVisibility(View.VISIBLE);

    }

    /**
     * Returns the live list, so taps made later still change what the caller holds.
     */
    public ArrayList<Integer> getSeatsList() {
        return selectedList;
    }

    @Override
    public int getItemCount() {
        return busSeatDatas.size();
    }

    class CustomHolder extends RecyclerView.ViewHolder{
        TextView seatNumber;

        private CustomHolder(final View itemView) {
            super(itemView);
            seatNumber = (TextView) itemView.findViewById(R.id.spinnerTV);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only bus and boat seat fragments get tap handling. For any other fragment
                    // type a tap does nothing.
                    if(fragment instanceof ShowBusSeatsFragment){

                    if (((ShowBusSeatsFragment) fragment).slotSelected) {

                        // Toggle the seat in the selection list
                        if(busSeatDatas.get(getAdapterPosition()).isAvailable){
                            // Toggle: for example, tapping seats 5 then 9 gives [5, 9]; tapping 5
                            // again finds index 0 and leaves [9]. Unavailable seats ignore taps.
                            if(!selectedList.contains(busSeatDatas.get(getAdapterPosition()).seatID)){
                                selectedList.add(busSeatDatas.get(getAdapterPosition()).seatID);
                            }else{
                                // indexOf returns an int, so remove drops by index the entry
                                // holding this seat ID.
                                selectedList.remove(selectedList.indexOf(busSeatDatas.get(getAdapterPosition()).seatID));
                            }
                            // Flipping isReserved keeps the seat's colour in step with the list:
                            // blue while selected, empty once removed.
                            busSeatDatas.get(getAdapterPosition()).isReserved = !busSeatDatas.get(getAdapterPosition()).isReserved ;
                            // Every seat is redrawn before the fragment is told, so setSeats runs
                            // with the list already updated.
                            notifyDataSetChanged();
                            ((ShowBusSeatsFragment) fragment).setSeats();
                        }
                    } else
                        context.showToast(context.getString(R.string.select_timing_slot_first));
                }else if(fragment instanceof ShowBoatSeatFragment){
                        // Same toggle as the bus branch, reporting to the boat fragment instead.
                        if (((ShowBoatSeatFragment) fragment).slotSelected) {

                            if(busSeatDatas.get(getAdapterPosition()).isAvailable){
                                if(!selectedList.contains(busSeatDatas.get(getAdapterPosition()).seatID)){
                                    selectedList.add(busSeatDatas.get(getAdapterPosition()).seatID);
                                }else{
                                    selectedList.remove(selectedList.indexOf(busSeatDatas.get(getAdapterPosition()).seatID));
                                }
                                busSeatDatas.get(getAdapterPosition()).isReserved = !busSeatDatas.get(getAdapterPosition()).isReserved ;
                                notifyDataSetChanged();
                                ((ShowBoatSeatFragment) fragment).setSeats();
                            }
                        } else
                            context.showToast(context.getString(R.string.select_timing_slot_first));

                    }



                }
            });
        }
    }
}
