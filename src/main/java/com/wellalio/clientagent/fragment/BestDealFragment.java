/*
 * Shows a scanned deal as a ticket, using a TicketData, an optional TransactionDetail and an
 * isScan status from the arguments Bundle. onViewCreated stores the root view and enables the
 * options menu only when baseActivity.checkPackage reports the named package. It then calls initUI
 * to fill the event_ticket layout. The print menu item later passes that same stored view to
 * baseActivity.printTicket. When the transaction has no id, the scan banner is written twice:
 * first with deal wording, then overwritten with invitation wording while the customer, gate and
 * right-hand sections are hidden.
 */
package com.wellalio.clientagent.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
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
import com.wellalio.clientagent.data.TicketData;
import com.wellalio.clientagent.data.TransactionDetail;
import com.wellalio.fragment.BaseFragment;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BestDealFragment extends BaseFragment {

    /**
     * View references looked up by initUI; some are reused for other meanings, as tickettype holds
     * the end date and adult holds the end time.
     */
    private TextView orderId, eventname, date, adult, time, ticketclass, tickettype, passengername, price, seatno, customerTitlteTV;
    private View view;
    /**
     * isScan status from the arguments; it stays 0 when there are no arguments, so the invitation
     * branch then shows the successfully scanned wording.
     */
    private int value;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root is kept here as well, so it is available to printing; onViewCreated reassigns
        // the same view.
        view = inflater.inflate(R.layout.event_ticket, container, false);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Runs only after setHasOptionsMenu(true) in onViewCreated.
        inflater.inflate(R.menu.menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.print) {
            // Prints the whole ticket layout as it is currently filled.
            baseActivity.printTicket(view);
        }
        // Returning false leaves the item unconsumed, so other menu handlers still receive it.
        return false;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        // The print menu is offered only when this package is reported present.
        if (baseActivity.checkPackage("com.zenridex.tps550.api")) {
            setHasOptionsMenu(true);
        }
        // initUI reads the view field, so it must run after the assignment above.
        initUI();
    }

    private void initUI() {
        orderId = view.findViewById(R.id.ticketnoTV);
        eventname = view.findViewById(R.id.eventNameTV);
        date = view.findViewById(R.id.dateTV);
        time = view.findViewById(R.id.timeTV);
        ticketclass = view.findViewById(R.id.classTV);
        tickettype = view.findViewById(R.id.typeTV);
        adult = view.findViewById(R.id.adultTV);
        seatno = view.findViewById(R.id.seatnoTV);
        customerTitlteTV = view.findViewById(R.id.customerTitlteTV);
        price = view.findViewById(R.id.priceTV);
        View customerView = view.findViewById(R.id.customerV);
        LinearLayout gateLayout = view.findViewById(R.id.gateLL);
        LinearLayout rightLayout = view.findViewById(R.id.rightLL);

        passengername = view.findViewById(R.id.passengerTV);

        TextView scan_tv = view.findViewById(R.id.scanTV);
        ImageView scanIV = view.findViewById(R.id.scanIV);
        ImageView imageIV = view.findViewById(R.id.imageIV);

        // Starts from a fresh TicketData so the reads below have an object when no arguments are
        // attached; getParcelable replaces it otherwise.
        TicketData ticketData = new TicketData();
        if (getArguments() != null) {
            Bundle bundle = new Bundle();
            bundle = getArguments();
            ticketData = bundle.getParcelable("ticketData");
            // Bundle.getInt returns 0 when isScan is missing, which selects the successfully
            // scanned banner.
            value = bundle.getInt("isScan");
            // isScan: 0 = scanned now, 1 = already scanned, anything else = cancelled
            if (value == 0) {
                scan_tv.setText(getString(R.string.deal_succussfully_scanned));
                scan_tv.setTextColor(Color.DKGRAY);
                scanIV.setImageResource(R.mipmap.ic_tick);
            } else if (value == 1) {
                scan_tv.setText(getString(R.string.deal_already_scanned));
                scan_tv.setTextColor(Color.RED);
                scanIV.setImageResource(R.mipmap.ic_red_cancel);
            } else {
                scan_tv.setText(getString(R.string.deal_is_cancelled));
                scan_tv.setTextColor(Color.RED);
                scanIV.setImageResource(R.drawable.ic_cancel);
            }
        }

        eventname.setText(ticketData.name);
        // Both timestamps are parsed as yyyy-MM-dd HH:mm:ss and split into a dd/MM/yyyy date and
        // an HH:mm time, so 18:30:00 becomes 18:30.
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat date_format = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat time_format = new SimpleDateFormat("HH:mm");
        // All four setText calls come after both parses, so a ParseException on either string
        // leaves every date and time view as inflated.
        try {
            Date d = simpleDateFormat.parse(ticketData.startDateTime);
            Date d2 = simpleDateFormat.parse(ticketData.endDateTime);
            String sDate = date_format.format(d);
            String fDate = date_format.format(d2);
            String fTime = time_format.format(d2);
            String sTime = time_format.format(d);
            date.setText(sDate);
            time.setText(sTime);
            // End date and end time reuse the typeTV and adultTV views of the shared layout.
            tickettype.setText(fDate);
            adult.setText(fTime);
        } catch (ParseException e) {
            Log.e("error", "error");
        }

        ticketclass.setText(ticketData.location);
        // Read separately from the isScan block; with no arguments this is null and the invitation
        // branch below runs.
        TransactionDetail transactionDetail = getArguments() != null ? (TransactionDetail) getArguments().getParcelable("transactionDetail") : null;
        // A transaction is shown as a sale only when it carries an id.
        if (transactionDetail != null && transactionDetail.id != null) {
            passengername.setText(transactionDetail.customerName);
            seatno.setText(String.valueOf(transactionDetail.quantity));
            orderId.setText("Order Id : " + transactionDetail.id);
            // Currency and amount are joined with no separator.
            price.setText(transactionDetail.currency + transactionDetail.amount);
        } else {
            // No transaction id: the deal is an invitation, so customer details are hidden
            if (value == 0) {
                scan_tv.setText(getString(R.string.deal_invitation_succussfully_scanned));
                scan_tv.setTextColor(Color.DKGRAY);
                scanIV.setImageResource(R.mipmap.ic_tick);
            } else if (value == 1) {
                scan_tv.setText(getString(R.string.deal_invitation_already_scanned));
                scan_tv.setTextColor(Color.RED);
                scanIV.setImageResource(R.mipmap.ic_red_cancel);
            } else {
                scan_tv.setText(getString(R.string.deal_invitation_is_cancelled));
                scan_tv.setTextColor(Color.RED);
                scanIV.setImageResource(R.drawable.ic_cancel);
            }
            // Invitations hide the right-hand, gate and customer sections, leaving event data and
            // the description.
            rightLayout.setVisibility(View.GONE);
            gateLayout.setVisibility(View.GONE);
            customerView.setVisibility(View.GONE);
            // The customer title view is relabelled so the passenger line can carry the deal
            // description instead of a name; a null description becomes empty text.
            customerTitlteTV.setText(getString(R.string.description));
            passengername.setText(ticketData.description != null ? ticketData.description : "");
        }
        try {
            // The transaction QR code takes priority and the ticket image is the fallback; with
            // neither, imageIV keeps its layout content.
            if (transactionDetail != null && transactionDetail.qrCode != null && !transactionDetail.qrCode.isEmpty()) {
                Picasso.with(baseActivity).load(transactionDetail.qrCode).into(imageIV);
            } else if (ticketData.image_file!=null && !ticketData.image_file.isEmpty()) {
                Picasso.with(baseActivity).load(ticketData.image_file).into(imageIV);
            }
        } catch (Exception e) {
            // A failure while starting the image load is printed, and the rest of the ticket still
            // shows.
            e.printStackTrace();
        }
    }
}
