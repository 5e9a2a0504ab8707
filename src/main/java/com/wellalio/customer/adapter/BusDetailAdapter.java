/*
 * Shows bus search results as cards in a RecyclerView, built from the shared BusData list and one
 * departure date. Binding a row turns typeId 1 to 4 into a bus type label, fills in the route, bus
 * number, date, price and image, and asks the owning BusDetailFragment for more results once the
 * last row is bound. Tapping a card loads that bus's details through the fragment for a signed-in
 * user, or shows the sign-in screen, added to the back stack.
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
import com.wellalio.customer.fragment.bus.BusDetailFragment;
import com.wellalio.fragment.SignInSignUpHomeFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BusDetailAdapter extends RecyclerView.Adapter<BusDetailAdapter.CustomHolder> {
    private ArrayList<BusData> busDatas;
    BaseActivity context;
    BusDetailFragment fragment;
    /**
     * busType is scratch that each bind rewrites; departDate is one yyyy-MM-dd date used for every
     * row.
     */
    private String busType, departDate;

    /**
     * Keeps the caller's list reference, so rows the fragment appends appear after it notifies the
     * adapter.
     */
    public BusDetailAdapter(BaseActivity context, ArrayList<BusData> busDatas, BusDetailFragment fragment, String departDate) {
        this.busDatas = busDatas;
        this.context = context;
        this.fragment = fragment;
        this.departDate = departDate;
    }


    @Override
    public CustomHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // The row layout is inflated without attaching it; RecyclerView adds the view to the
        // parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bus_detail_item_adapter, parent, false);
        return new CustomHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomHolder holder, final int position) {
        BusData data = busDatas.get(position);

        // Any typeId outside 1–4 clears busType, and the title then shows no bus type.
        switch (data.typeId){
            case 1:
                busType = "AC";
                break;
            case 2:
                busType = "NON AC";
                break;
            case 3:
                busType = "SEATER";
                break;

            case 4:
                busType = "SLEEPER";
                break;
            default:
                busType = null;
                break;

        }
        holder.bus_start_codeTV.setText(data.origin);
        holder.bus_end_codeTV.setText(data.destination);

        // For example, currency "USD" and total 45 give "USD 45".
        holder.priceTV.setText(data.currency + " " + data.totalPrice);

        // For example, title "Express" with typeId 4 gives "Express  (SLEEPER)"; with no label,
        // only "Express" shows.
        holder.bus_name_TV.setText(busType != null ? data.title + "  (" + busType + ")" : data.title);
        // For example, busNo 12 shows as "Bus no : 12".
        holder.companyNameTV.setText("Bus no : "+data.busNo);
        // BaseActivity converts the shared date from yyyy-MM-dd into day, short month name and
        // year.
        holder.bus_start_timeTV.setText(context.changeDateFormat(departDate, "yyyy-MM-dd", "dd MMM yyyy"));
        // Picasso is called only with a non-empty path. Otherwise any pending load is cancelled
        // and imageIV is cleared.
        if (data.imageFile!=null && !data.imageFile.isEmpty()) {
            Picasso.with(context).load(data.imageFile).into(holder.imageIV);
        } else {
            Picasso.with(context).cancelRequest(holder.imageIV);
            holder.imageIV.setImageDrawable(null);
        }

        // Reaching the last item loads the next page of results
        if(position + 1 == busDatas.size()){
            fragment.searchBusApi();
        }
    }



    @Override
    public int getItemCount() {
        return busDatas.size();
    }

    public class CustomHolder extends RecyclerView.ViewHolder{
        private TextView bus_start_codeTV,bus_end_codeTV,priceTV,companyNameTV,bus_start_timeTV,bus_name_TV;
        private ImageView imageIV;
        private CardView bus_cardCV;


            public CustomHolder(View itemView) {
            super(itemView);
            bus_start_codeTV = (TextView) itemView.findViewById(R.id.bus_start_codeTV);
            bus_end_codeTV = (TextView) itemView.findViewById(R.id.bus_end_codeTV);
            priceTV = (TextView) itemView.findViewById(R.id.priceTV);
            imageIV = (ImageView) itemView.findViewById(R.id.imageIV);
            companyNameTV = (TextView) itemView.findViewById(R.id.companyNameTV);
            bus_start_timeTV = (TextView) itemView.findViewById(R.id.bus_start_timeTV);
            bus_name_TV = (TextView) itemView.findViewById(R.id.bus_name_TV);
            bus_cardCV = (CardView) itemView.findViewById(R.id.bus_cardCV);


            // Registered once per holder; the row's position is read only when the card is tapped.
            bus_cardCV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A non-null login status counts as signed in and leads to the detail request.
                    if (context.syncManager.getLoginStatus()!= null ) {
                        fragment.hitBusDetailApi(busDatas.get(getAdapterPosition()).id);
                    }else{
                        // Shows the sign-in screen in containermain and adds the step to the back
                        // stack, so Back returns to the list.
                        context.getSupportFragmentManager().beginTransaction().replace(R.id.containermain,new SignInSignUpHomeFragment()).addToBackStack(null).commit();
                    }
                }
            });

        }
    }
}
