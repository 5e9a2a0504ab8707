/*
 * Shows a flight booking ticket from the fragment arguments. When baseActivity.checkPackage
 * accepts a package name, it offers a print item that passes the stored root view to
 * baseActivity.printTicket. onViewCreated stores that view before calling initUI, which does
 * nothing unless the ticket_detail key is present. initUI then sets the scan banner from isScan
 * and fills the flight, booking-code and order fields from the ticket and transaction parcelables.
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
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.clientagent.data.TransactionDetail;
import com.wellalio.clientagent.data.TravalTicketData;
import com.wellalio.fragment.BaseFragment;
import com.squareup.picasso.Picasso;

public class FlightTicketFragment extends BaseFragment {
    /**
     * Root view stored in onViewCreated, because onCreateView returns the inflated layout without
     * keeping it; printing depends on this field.
     */
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle saved) {
        return inflater.inflate(R.layout.flight_ticket_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        if (baseActivity.checkPackage("com.zenridex.tps550.api")){
            setHasOptionsMenu(true);
        }
        initUI(view);
    }

    private void initUI(View view) {

        TextView ticket_no = (TextView) view.findViewById(R.id.ticketnoTV);
        TextView flightNameTV = (TextView) view.findViewById(R.id.flightNameTV);
        TextView departDateTimeTV = (TextView) view.findViewById(R.id.departDateTimeTV);
        TextView arrivalDateTimeTV = (TextView) view.findViewById(R.id.arrivalDateTimeTV);
        TextView locationTV = (TextView) view.findViewById(R.id.locationTV);
        TextView bookingClassTV = (TextView) view.findViewById(R.id.bookingClassTV);
        TextView urlCodeTV = (TextView) view.findViewById(R.id.url_codeTV);
        TextView urplCodeTV = (TextView) view.findViewById(R.id.urpl_codeTV);
        TextView ticketCountTV = (TextView) view.findViewById(R.id.ticketCountTV);
        TextView priceTV = (TextView) view.findViewById(R.id.priceTV);
        TextView customerTV = (TextView) view.findViewById(R.id.customerTV);
        TextView scanTV = (TextView) view.findViewById(R.id.scanTV);
        ImageView scanIV = (ImageView) view.findViewById(R.id.scanIV);
        ImageView imageIV = (ImageView) view.findViewById(R.id.imageIV);

        // All content depends on this key; without it, every view, including the scan banner,
        // keeps its layout default.
        if(getArguments() != null && getArguments().containsKey("ticket_detail")){
            int value = getArguments().getInt("isScan");

            // 0 shows the scanned tick, 1 the red already-scanned mark, and any other value the
            // cancelled message; a missing isScan reads as 0.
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

            TravalTicketData travalTicketData = getArguments().getParcelable("ticket_detail");

            // Read under the transaction_detail key; it is used only when the ticket data itself
            // is non-null.
            TransactionDetail transactionDetail = getArguments().getParcelable("transaction_detail");

            if (travalTicketData != null){
                urlCodeTV.setText(travalTicketData.universalrecord_locatorcode);
                urplCodeTV.setText(travalTicketData.airreservation_locatorcode);
                ticketCountTV.setText(travalTicketData.onwardSeats);

                // Without an onward flight, the name, route, class and both times keep their
                // layout text.
                if (travalTicketData.onward_flight != null){
                    flightNameTV.setText(travalTicketData.onward_flight.flightName);
                    // Shows the route as origin and destination joined by a hyphen.
                    locationTV.setText(travalTicketData.onward_flight.origin + "-" +travalTicketData.onward_flight.destination);
                    bookingClassTV.setText(travalTicketData.onward_flight.cabinClass);

                    // The pattern pair asks baseActivity.changeDateFormat to turn a 24-hour
                    // timestamp with seconds into a 12-hour time with an am/pm marker, keeping the
                    // year-month-day order.
                    departDateTimeTV.setText(baseActivity.changeDateFormat(travalTicketData.onward_flight.departureTime,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd hh:mm aa"));
                    arrivalDateTimeTV.setText(baseActivity.changeDateFormat(travalTicketData.onward_flight.arrivalTime,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd hh:mm aa"));
                }

                if (transactionDetail != null ) {
                    // Uses a fixed English prefix, not the order_id string resource that the event
                    // and hotel tickets use.
                    ticket_no.setText("Order-id: " + transactionDetail.id);
                    priceTV.setText(transactionDetail.currency + " " + transactionDetail.amount);
                    customerTV.setText(transactionDetail.customerName);
                    // Exceptions thrown while starting the Picasso load are printed rather than
                    // propagated; a missing or empty QR URL leaves imageIV untouched, with no grey
                    // fallback.
                    try {
                        if (transactionDetail.qrCode != null && !transactionDetail.qrCode.isEmpty()) {
                            Picasso.with(baseActivity).load(transactionDetail.qrCode).into(imageIV);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }



        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
      // There is no package check here: the menu, and so this item, exists only when onViewCreated
      // passed the check. Returning false lets normal menu processing continue.
      if (item.getItemId() == R.id.print){
          baseActivity.printTicket(view);
      }
      return false;
    }
}
