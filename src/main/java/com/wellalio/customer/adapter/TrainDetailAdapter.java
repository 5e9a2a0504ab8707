/*
 * Lists train results, each showing origin, destination, train number, reformatted departure time,
 * price, name and image. Binding the last row asks TrainDetailFragment for the next page, so the
 * list grows as the user scrolls. A tap sends a signed-out user to sign-in. A signed-in user with
 * role 10 goes to passenger details for that train, and any other signed-in user gets the guest
 * dialog.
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
import com.wellalio.customer.data.TrainData;
import com.wellalio.customer.fragment.TrainDetailFragment;
import com.wellalio.fragment.SignInSignUpHomeFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TrainDetailAdapter extends RecyclerView.Adapter<TrainDetailAdapter.CustomHolder> {

    private ArrayList<TrainData> trainDatas;
    private BaseActivity context;
    /**
     * Held as a plain Fragment though the constructor takes a TrainDetailFragment, so each call
     * casts it after an instanceof check.
     */
    private Fragment fragment;

    public TrainDetailAdapter(BaseActivity context, ArrayList<TrainData> trainDatas, TrainDetailFragment fragment) {
        this.context = context;
        this.trainDatas = trainDatas;
        this.fragment = fragment;
    }

    @Override
    public CustomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bus_detail_item_adapter, parent, false);
        return new CustomHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomHolder holder, int position) {
        TrainData data = trainDatas.get(position);
        holder.bus_start_codeTV.setText(data.origin);
        holder.bus_end_codeTV.setText(data.destination);
        holder.companyNameTV.setText("Train no : " + data.trainNumber);
        // BaseActivity.changeDateFormat turns the server's "yyyy-MM-dd HH:mm:ss" text into day,
        // short month, year and 12-hour time with an AM/PM marker.
        holder.bus_start_timeTV.setText(context.changeDateFormat(data.departureTime, "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy hh:mm aa"));
        // Same currency-space-price layout as the ticket rows, e.g. "EUR" and "12.50" give "EUR
        // 12.50".
        holder.priceTV.setText(data.currency + " " + data.price);
        holder.bus_name_TV.setText(data.name);
        // Reaching the last item loads the next page
        if (position + 1 == trainDatas.size())
            if (fragment instanceof TrainDetailFragment)
                ((TrainDetailFragment) fragment).searchTrainApi();

        // Recycled holders may still have a pending Picasso load from a previous row; cancelling
        // it stops that image from replacing the train placeholder.
        if (data.imageFile == null || data.imageFile.isEmpty()) {
            Picasso.with(context).cancelRequest(holder.imageIV);
            holder.imageIV.setImageResource(R.drawable.train);
        } else
            Picasso.with(context).load(data.imageFile).into(holder.imageIV);
    }

    @Override
    public int getItemCount() {
        return trainDatas.size();
    }

    public class CustomHolder extends RecyclerView.ViewHolder {
        private TextView bus_start_codeTV;
        private TextView bus_end_codeTV;
        private TextView priceTV;
        private TextView companyNameTV;
        private TextView bus_start_timeTV;
        private TextView bus_name_TV;
        private ImageView imageIV;

        public CustomHolder(View view) {
            super(view);
            bus_start_codeTV = (TextView) view.findViewById(R.id.bus_start_codeTV);
            bus_end_codeTV = (TextView) view.findViewById(R.id.bus_end_codeTV);
            priceTV = (TextView) view.findViewById(R.id.priceTV);
            companyNameTV = (TextView) view.findViewById(R.id.companyNameTV);
            bus_start_timeTV = (TextView) view.findViewById(R.id.bus_start_timeTV);
            bus_name_TV = (TextView) view.findViewById(R.id.bus_name_TV);
            imageIV = (ImageView) view.findViewById(R.id.imageIV);

            // The listener is attached once per holder, so it finds the train from
            // getAdapterPosition at tap time rather than a bound position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context.syncManager.getLoginStatus() == null) {
                        context.getSupportFragmentManager().beginTransaction()
                                .replace(R.id.containermain, new SignInSignUpHomeFragment()).addToBackStack(null).commit();
                    } else {
                        // The role is read from the profile kept in preferences; only roleId 10
                        // goes straight to passenger details with 0 as the second argument.
                        if (context.getprofileDataFromPrefStore().roleId == 10) {
                            if (fragment instanceof TrainDetailFragment)
                                ((TrainDetailFragment) fragment).gotoPassengerDetailFragment(trainDatas.get(getAdapterPosition()), 0);
                        } else {
                            if (fragment instanceof TrainDetailFragment)
                                ((TrainDetailFragment) fragment).showCreateGuestDialog(trainDatas.get(getAdapterPosition()));
                        }
                    }
                }
            });
        }
    }
}
