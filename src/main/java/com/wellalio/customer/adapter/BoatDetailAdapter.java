/*
 * Shows boat search results as cards in a RecyclerView, built from the shared BusData list and one
 * departure date for all rows. Binding a row turns its numeric typeId into a boat type label and
 * fills in the route, terminal, date, price and image. Binding the last row asks the owning
 * BoatDetailFragment for more results. Tapping a card opens boat details through the fragment when
 * a login status exists; otherwise it shows the sign-in screen in the main container.
 */
package com.wellalio.customer.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.data.BusData;
import com.wellalio.customer.fragment.boat.BoatDetailFragment;
import com.wellalio.fragment.SignInSignUpHomeFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BoatDetailAdapter extends RecyclerView.Adapter<BoatDetailAdapter.CustomHolder>{
    private ArrayList<BusData> boatData;
    private BaseActivity context;
    /**
     * Scratch value shared by all rows: the switch in onBindViewHolder writes it and the title of
     * the row being bound reads it once.
     */
    private String boatType;
    private BoatDetailFragment fragment;
    /**
     * Departure date in yyyy-MM-dd form, the same for every row; each bind reformats it as day,
     * short month name and year.
     */
    private String depart;

    /**
     * Keeps the caller's list itself rather than a copy, so rows the fragment adds to that list
     * show once the adapter is notified.
     */
    public BoatDetailAdapter(BaseActivity context, ArrayList<BusData> boatData, BoatDetailFragment  fragment, String depart) {
        this.boatData = boatData;
        this.context = context;
        this.fragment = fragment;
        this.depart = depart;
    }


    @Override
    public CustomHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Reuses the bus result row layout; attachToRoot is false because RecyclerView attaches
        // the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bus_detail_item_adapter, parent, false);
        return new CustomHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomHolder holder, final int position) {
        BusData data = boatData.get(position);

        // Maps typeId 1 to 7 to a label; for example, typeId 3 with title "Sea Star" gives the
        // title "Sea Star  (Catamaran)".
        switch (data.typeId){
            case 1:
                boatType = "Bass";
                break;
            case 2:
                boatType = "Bow Rider";
                break;
            case 3:
                boatType = "Catamaran";
                break;

            case 4:
                boatType = "House Boat";
                break;
            case 5:
                boatType = "Cuddy Cabins";
                break;
            case 6:
                boatType = "Centre Console";
                break;
            case 7:
                boatType = "Dinghy";
                break;

        }
        holder.bus_start_codeTV.setText(data.origin);
        holder.bus_end_codeTV.setText(data.destination);
        // For example, terminal "North" with busNo 12 shows as "North ( 12 )".
        holder.companyNameTV.setText(data.terminal + " ( "+data.busNo+" )");
        holder.bus_start_timeTV.setText(context.changeDateFormat(depart, "yyyy-MM-dd", "dd MMM yyyy"));
        // Currency code, a space, then the total; for example, "USD 120".
        holder.priceTV.setText(data.currency + " " + data.totalPrice);
        holder.bus_name_TV.setText(data.title + "  (" + boatType + ")");

        // Picasso is called only with a non-empty path. Otherwise any pending load is cancelled
        // and imageIV is cleared.
        if (data.imageFile!=null && !data.imageFile.isEmpty()) {
            Picasso.with(context).load(data.imageFile).into(holder.imageIV);
        } else {
            Picasso.with(context).cancelRequest(holder.imageIV);
            holder.imageIV.setImageDrawable(null);
        }

        // Reaching the last item loads the next page of results
        if(position + 1 == boatData.size()){
            fragment.searchBusApi();
        }
    }




    @Override
    public int getItemCount() {
        return boatData.size();
    }

    public class CustomHolder extends RecyclerView.ViewHolder {
        private TextView bus_start_codeTV,bus_end_codeTV,priceTV,companyNameTV,bus_start_timeTV, bus_name_TV;
        private ImageView imageIV;
        private CardView bus_cardCV;

            public CustomHolder(View itemView) {
            super(itemView);
            bus_start_codeTV = (TextView) itemView.findViewById(R.id.bus_start_codeTV);
            bus_end_codeTV = (TextView) itemView.findViewById(R.id.bus_end_codeTV);
            priceTV = (TextView) itemView.findViewById(R.id.priceTV);
            companyNameTV = (TextView) itemView.findViewById(R.id.companyNameTV);
            bus_start_timeTV = (TextView) itemView.findViewById(R.id.bus_start_timeTV);
            bus_name_TV = (TextView) itemView.findViewById(R.id.bus_name_TV);
            imageIV = (ImageView) itemView.findViewById(R.id.imageIV);
            bus_cardCV = (CardView) itemView.findViewById(R.id.bus_cardCV);


            // Set once per holder, so the click reads the row's position when the tap happens, not
            // when the row was bound.
            bus_cardCV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A non-null login status counts as signed in.
                    if (context.syncManager.getLoginStatus()!= null ) {
                        int pos = getAdapterPosition();
                        // getAdapterPosition returns NO_POSITION while the row is being removed or
                        // the data is changing, so such a tap is dropped instead of indexing the
                        // list with -1.
                        if (pos != RecyclerView.NO_POSITION) {
                            fragment.hitBoatDetailApi(boatData.get(pos).id);
                        }
                    }else{
                        // Replaces containermain with the sign-in screen and adds the step to the
                        // back stack, so Back returns to these results.
                        context.getSupportFragmentManager().beginTransaction().replace(R.id.containermain,new SignInSignUpHomeFragment()).addToBackStack(null).commit();
                    }
                }
            });

        }
    }
}
