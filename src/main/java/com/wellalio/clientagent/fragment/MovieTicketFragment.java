/*
 * Shows a scanned movie ticket and its order, filled from the fragment arguments once the view is
 * created. "isScan" chooses the status message, colour and icon. "movieScanData" gives the show,
 * seat and ticket counts. "transactionDetail" gives the customer, order id, price and QR code.
 * Nothing is filled unless "movieScanData" is present. The root view is kept so the print action
 * can pass it to the host activity, and the menu is enabled only when the package check passes.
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
import com.wellalio.clientagent.data.MovieScanData;
import com.wellalio.clientagent.data.TransactionDetail;
import com.wellalio.fragment.BaseFragment;
import com.squareup.picasso.Picasso;

public class MovieTicketFragment extends BaseFragment {

    /**
     * Root view used for the lookups in initUI and as the view printed from the menu.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_movie_ticket, container, false);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // Printing needs both the print item and a passing package check; returning false leaves
        // the event open to other handlers.
        if (i == R.id.print) {
            if (baseActivity.checkPackage("com.zenridex.tps550.api"))
                baseActivity.printTicket(view);
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        // The menu callbacks above run only after setHasOptionsMenu(true), so without a passing
        // check the print item stays hidden.
        if (baseActivity.checkPackage("com.zenridex.tps550.api"))
            setHasOptionsMenu(true);
        initUI();
    }

    private void initUI() {
        TextView orderNoTV = view.findViewById(R.id.orderNoTV);
        TextView movieNameTV = view.findViewById(R.id.movieNameTV);
        TextView slotDateTV = view.findViewById(R.id.slotDateTV);
        TextView startTimeTV = view.findViewById(R.id.startTimeTV);
        TextView endTimeTV = view.findViewById(R.id.endTimeTV);
        TextView theaterTV = view.findViewById(R.id.theaterTV);
        TextView seatNoTV = view.findViewById(R.id.seatNoTV);
        TextView priceTV = view.findViewById(R.id.priceTV);
        TextView passengerTV = view.findViewById(R.id.passengerTV);
        TextView scanTV = view.findViewById(R.id.scanTV);
        ImageView scanIV = view.findViewById(R.id.scanIV);
        TextView unScannedTicketTV=view.findViewById(R.id.unScannedTicketTV);
        TextView scannedticketTV=view.findViewById(R.id.scannedticketTV);
        TextView totalTicketTV=view.findViewById(R.id.totalTicketTV);

        ImageView imageIV=view.findViewById(R.id.imageIV);

        // When the arguments lack "movieScanData", every field keeps its layout default.
        if (getArguments() != null &&getArguments().containsKey("movieScanData")) {

            // getInt gives 0 for a missing "isScan", which shows the successfully scanned message.
            int scan = getArguments().getInt("isScan");
            if (scan == 0) {
                scanTV.setText(getString(R.string.ticket_successfully_scanned));
                scanTV.setTextColor(Color.DKGRAY);
                scanIV.setImageResource(R.mipmap.ic_tick);
            }else if (scan==1)
            {
                scanTV.setText(getString(R.string.ticket_already_scanned));
                scanTV.setTextColor(Color.RED);
                scanIV.setImageResource(R.mipmap.ic_red_cancel);
            }else {
                scanTV.setText(getString(R.string.your_ticket_is_cancelled));
                scanTV.setTextColor(Color.RED);
                scanIV.setImageResource(R.drawable.ic_cancel);
            }

            MovieScanData movieScanData = getArguments().getParcelable("movieScanData");
            movieNameTV.setText(movieScanData.movieName);
            slotDateTV.setText(movieScanData.slotDate);
            // Slot times arrive as "HH:mm:ss" and are shown in 12-hour form; for example, 18:30:00
            // becomes 06:30 PM.
            startTimeTV.setText(baseActivity.changeDateFormat(movieScanData.slotStartTime, "HH:mm:ss", "hh:mm aa"));
            endTimeTV.setText(baseActivity.changeDateFormat(movieScanData.slotEndTime, "HH:mm:ss", "hh:mm aa"));
            theaterTV.setText(movieScanData.theaterName);
            // A null seat number shows as empty text instead of the word "null".
            seatNoTV.setText(movieScanData.seatsNumber!=null?movieScanData.seatsNumber:"");

            // This is read under the same "movieScanData" check, so callers pass both keys
            // together.
            TransactionDetail transactionDetail = getArguments().getParcelable("transactionDetail");
            passengerTV.setText(transactionDetail.customerName);
            orderNoTV.setText(getString(R.string.order_id)+" "+transactionDetail.id);
            // Currency and amount are joined with no space; a currency "USD" and an amount 250
            // show as "USD250".
            priceTV.setText( transactionDetail.currency+transactionDetail.amount);

            // Concatenating with "" makes the count a String, so setText shows it as text.
            totalTicketTV.setText(""+movieScanData.totalTicket);
            scannedticketTV.setText(""+movieScanData.scannedTicket);
            // The unscanned count is total minus scanned; 5 total and 2 scanned shows 3.
            unScannedTicketTV.setText(String.valueOf(movieScanData.totalTicket-movieScanData.scannedTicket));
            // Exceptions thrown while starting the QR image load are caught and printed, so the
            // fields already set stay on screen.
            try {
                if (transactionDetail.qrCode != null && !transactionDetail.qrCode.isEmpty())
                    Picasso.with(baseActivity).load(transactionDetail.qrCode).into(imageIV);
            }catch (Exception e)
            {
                e.printStackTrace();
            }

        }

    }

}
