/*
 * Shows passenger or guest details as read-only rows, with labels and fields picked by the kind of
 * fragment that built the adapter. A HotelRetrieveDetailFragment gets guest rows with gender, type
 * and an address joined by commas. A bus or boat ticket fragment gets renamed labels plus title,
 * names and seat numbers. Any other case, including a null fragment from the two-argument
 * constructor, goes through setData for plain guest fields.
 */
package com.wellalio.customer.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.data.Passenger;
import com.wellalio.customer.fragment.HotelRetrieveDetailFragment;
import com.wellalio.customer.fragment.ticketDetailsFragments.BoatTicketDetailFragment;
import com.wellalio.customer.fragment.ticketDetailsFragments.BusTicketDetailFragment;

import java.util.List;

public class HotelCustomerListAdapter extends RecyclerView.Adapter<HotelCustomerListAdapter.CustomHolder> {
    private List<Passenger> details;
    private BaseActivity context;
    private Fragment fragment;

    /**
     * fragment stays null with this constructor, so every row takes the final else branch in
     * onBindViewHolder.
     */
    public HotelCustomerListAdapter(BaseActivity context,List<Passenger> details){
        this.details =details;
        this.context = context;
    }

    public HotelCustomerListAdapter(BaseActivity context,List<Passenger> details,Fragment fragment){
        this.details =details;
        this.context = context;
        this.fragment=fragment;
    }
    @Override
    public CustomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hotel_customer_list_adapter, parent, false);
        return new CustomHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CustomHolder holder, int position) {
        Passenger data = details.get(position);
        // n numbers rows from 1, so position 0 shows the number 1.
        int n=position+1;

        if (fragment!=null && fragment instanceof HotelRetrieveDetailFragment) {
            // Only this branch sets addressLL to VISIBLE. The other branches leave its visibility
            // as the layout or an earlier bind set it.
            holder.addressLL.setVisibility(View.VISIBLE);
            holder.titleTV.setText(context.getString(R.string.guest)+" " + (n));
            holder.firstNameTV.setText(data.firstName+" "+data.lastName);
            holder.d_o_bTV.setText(context.getString(R.string.gender));
            holder.lNameTV.setText(context.getString(R.string.type));
            holder.lastNameTV.setText(data.TravelerType);
            holder.contactTV.setText(data.phoneNumber);
            holder.dobTV.setText(data.Gender);
            holder.emailTV.setText(data.email);
            // Joins five parts with commas and no spaces. By Java string concatenation, a null
            // part prints as the text null.
            holder.addressTV.setText(data.address+","+data.state+","+data.city+","+data.zipCode+","+data.country);
        }

        else if (fragment!=null && fragment instanceof BusTicketDetailFragment||fragment instanceof BoatTicketDetailFragment) {
            // && binds tighter than ||, so a BoatTicketDetailFragment reaches this branch through
            // the second test alone. instanceof is false for null in both tests.
            holder.titleTV.setText(context.getString(R.string.passenger) + " " + (n));
            holder.fNameTV.setText(context.getString(R.string.title));
            holder.lNameTV.setText(context.getString(R.string.first_name));
            holder.phoneTV.setText(context.getString(R.string.last_name));
            holder.email_TV.setText(context.getString(R.string.seat_no));
            holder.d_o_bTV.setText(context.getString(R.string.return_seat));

            // setData fills titleTV and the value views. The lines after it replace the first
            // name, last name, contact, dob and email values with ticket fields, and titleTV keeps
            // what setData wrote.
            setData(holder,data,n);

            holder.firstNameTV.setText(data.title);
            holder.lastNameTV.setText(data.firstName);
            holder.contactTV.setText(data.lastName);
            holder.dobTV.setText(data.return_seats);
            holder.emailTV.setText(data.seats);
            // The return seat line shows only when return_seats has text. Both null and an empty
            // string hide it with GONE, so no space is left for it.
            if (data.return_seats!=null && !data.return_seats.isEmpty()){
                holder.dobLL.setVisibility(View.VISIBLE);
            }
            else {
                holder.dobLL.setVisibility(View.GONE);
            }

        }
        else{
            setData(holder,data,n);
        }
    }

    /**
     * Fills the title and five value views from the passenger. The bold branch wraps each value in
     * b tags and parses it with Html.fromHtml, so markup inside the passenger text is parsed too.
     */
    private void setData(CustomHolder holder,Passenger data,int n){
        if (context.checkPackage("com.zenridex.tps550.api")) {
            holder.titleTV.setText(Html.fromHtml("<b>" + context.getString(R.string.guest) + " " + (n) + "</b> "));
            holder.firstNameTV.setText(Html.fromHtml("<b>" + data.firstName + "</b> "));
            holder.lastNameTV.setText(Html.fromHtml("<b>" + data.lastName + "</b> "));
            holder.contactTV.setText(Html.fromHtml("<b>" + data.phoneNumber + "</b> "));
            holder.dobTV.setText(Html.fromHtml("<b>" + data.dob + "</b> "));
            holder.emailTV.setText(Html.fromHtml("<b>" + data.email + "</b> "));
        } else {
            holder.titleTV.setText(context.getString(R.string.guest)+" " + (n));
            holder.firstNameTV.setText(data.firstName);
            holder.lastNameTV.setText(data.lastName);
            holder.contactTV.setText(data.phoneNumber);
            holder.dobTV.setText(data.dob);
            holder.emailTV.setText(data.email);
        }
    }
    @Override
    public int getItemCount() {
        return details.size();
    }

    /**
     * Label views (fNameTV, lNameTV, phoneTV, email_TV, d_o_bTV) are separate from value views
     * (firstNameTV, lastNameTV, contactTV, emailTV, dobTV), so a branch can rename labels and
     * still set values on their own.
     */
    class CustomHolder extends RecyclerView.ViewHolder {
        TextView titleTV,fNameTV,d_o_bTV,phoneTV,lNameTV,email_TV,firstNameTV,lastNameTV,contactTV,emailTV,dobTV,addressTV;
        LinearLayout addressLL,dobLL;
        private CustomHolder(View itemView) {
            super(itemView);
            titleTV=itemView.findViewById(R.id.titleTV);
            firstNameTV=itemView.findViewById(R.id.firstNameTV);
            lastNameTV=itemView.findViewById(R.id.lastNameTV);
            contactTV=itemView.findViewById(R.id.contactTV);
            emailTV=itemView.findViewById(R.id.emailTV);
            dobTV=itemView.findViewById(R.id.dobTV);
            addressTV=itemView.findViewById(R.id.addressTV);
            d_o_bTV=itemView.findViewById(R.id.d_o_bTV);
            lNameTV=itemView.findViewById(R.id.lNameTV);
            fNameTV=itemView.findViewById(R.id.fNameTV);
            phoneTV=itemView.findViewById(R.id.phoneTV);
            email_TV=itemView.findViewById(R.id.email_TV);
            addressLL=itemView.findViewById(R.id.addressLL);
            dobLL=itemView.findViewById(R.id.dobLL);

        }

    }
}
