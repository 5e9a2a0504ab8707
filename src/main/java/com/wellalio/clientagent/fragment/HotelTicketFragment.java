/*
 * Shows a hotel booking ticket from the hotel_detail parcelable. When baseActivity.checkPackage
 * accepts a package name, it offers a print item that passes the stored root view to
 * baseActivity.printTicket. onCreateView and onViewCreated both store the root view; initUI then
 * sets the scan banner from isScan and fills the booking, guest, price, code and stay-date fields.
 */
package com.wellalio.clientagent.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.clientagent.data.HotelTicketData;
import com.wellalio.fragment.BaseFragment;
import com.squareup.picasso.Picasso;

public class HotelTicketFragment extends BaseFragment {

    /**
     * Root view set in onCreateView and again in onViewCreated; initUI looks up its child views
     * here, and printing sends it whole.
     */
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       view = inflater.inflate(R.layout.hotel_ticket_fragment, container, false);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.print){
            // The package is rechecked on each click, so nothing prints if baseActivity no longer
            // accepts it.
            if (baseActivity.checkPackage("com.zenridex.tps550.api")) {
                baseActivity.printTicket(view);
            }
        }

        // Returning false lets normal menu processing continue.
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        if (baseActivity.checkPackage("com.zenridex.tps550.api")){
            setHasOptionsMenu(true);
        }
        initUI();
    }

    private void initUI() {

        TextView ticket_no = (TextView) view.findViewById(R.id.ticketnoTV);
        TextView locationTV = (TextView) view.findViewById(R.id.locationTV);
        TextView to_DateTV = (TextView) view.findViewById(R.id.to_dateTV);
        TextView from_DateTV = (TextView) view.findViewById(R.id.fromdateTV);
        TextView hotelNameTV = (TextView) view.findViewById(R.id.hotelNameTV);
        TextView customerTV = (TextView) view.findViewById(R.id.customerTV);
        TextView priceTV = (TextView) view.findViewById(R.id.priceTV);
        TextView ticketCountTV = (TextView) view.findViewById(R.id.ticketCountTV);
        TextView urplCodeTV = (TextView) view.findViewById(R.id.urpl_codeTV);
        TextView urlCodeTV = (TextView) view.findViewById(R.id.url_codeTV);
        ImageView imageIV = (ImageView) view.findViewById(R.id.imageIV);
        TextView scanTV = (TextView) view.findViewById(R.id.scanTV);
        ImageView scanIV = (ImageView) view.findViewById(R.id.scanIV);
        LinearLayout codeLL = (LinearLayout) view.findViewById(R.id.codeLL);

        // Nothing is filled unless hotel_detail is present; without it, the banner and all fields
        // keep their layout defaults.
        if (getArguments() != null && getArguments().containsKey("hotel_detail")){
            Bundle bundle = getArguments();
            int value = bundle.getInt("isScan");
            // Same three-way banner as the other tickets: 0 gives the tick, 1 already scanned, and
            // anything else cancelled; a missing isScan reads as 0.
            if (value == 0){
                scanTV.setText(getString(R.string.ticket_successfully_scanned));
                scanTV.setTextColor(Color.DKGRAY);
                scanIV.setImageResource(R.mipmap.ic_tick);
            }else if (value == 1){
                scanTV.setText(getString(R.string.ticket_already_scanned));
                scanTV.setTextColor(Color.RED);
                scanIV.setImageResource(R.mipmap.ic_red_cancel);
            }else {
                scanTV.setText(getString(R.string.your_ticket_is_cancelled));
                scanTV.setTextColor(Color.RED);
                scanIV.setImageResource(R.drawable.ic_cancel);
            }

            HotelTicketData hotelTicketData = bundle.getParcelable("hotel_detail");
            // The order number is the order_id string resource followed directly by the booking
            // id.
            ticket_no.setText(getString(R.string.order_id) + hotelTicketData.hotelBookingID);
            locationTV.setText(hotelTicketData.address);
            hotelNameTV.setText(hotelTicketData.name);
            customerTV.setText(hotelTicketData.customerName);
            ticketCountTV.setText(hotelTicketData.ticketCount);
            // The code row appears only when the urpl code is non-empty, and the url code is shown
            // only in that case, even when the url code alone is set.
            if(hotelTicketData.urplCode != null && ! hotelTicketData.urplCode.isEmpty()) {
                urlCodeTV.setText(hotelTicketData.urlCode);
                urplCodeTV.setText(hotelTicketData.urplCode);
            } else {
                codeLL.setVisibility(View.GONE);
            }
            priceTV.setText(hotelTicketData.currency + " "+hotelTicketData.price);
            try {
                // Only a null QR URL is skipped; exceptions thrown while starting the Picasso load
                // are printed and leave imageIV unchanged.
                if (hotelTicketData.qrCode != null) {
                    Picasso.with(baseActivity).load(hotelTicketData.qrCode).into(imageIV);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // Check-in and check-out arrive as year-month-day strings and are passed to
            // baseActivity.changeDateFormat with a day/month/year target pattern.
            from_DateTV.setText(baseActivity.changeDateFormat(hotelTicketData.checkInDate,"yyyy-MM-dd","dd/MM/yyyy"));
            to_DateTV.setText(baseActivity.changeDateFormat(hotelTicketData.checkOutDate,"yyyy-MM-dd","dd/MM/yyyy"));
        }
    }
}
