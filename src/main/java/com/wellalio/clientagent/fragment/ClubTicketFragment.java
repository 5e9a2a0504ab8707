/*
 * Shows a club event ticket using an Event under clubData, a TransactionDetail under
 * transactionDetail and an isScan status from the arguments Bundle. onCreateView keeps the
 * inflated event_ticket_fragment root, and onViewCreated refreshes it. onViewCreated also offers
 * the print menu when baseActivity.checkPackage reports the named package, then calls initUI.
 * Printing checks the package again before passing the root view to baseActivity.printTicket.
 * initUI fills nothing unless clubData is present, and when it is, it reads the transaction as
 * well.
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
import com.wellalio.clientagent.data.Events.Event;
import com.wellalio.clientagent.data.TransactionDetail;
import com.wellalio.fragment.BaseFragment;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ClubTicketFragment extends BaseFragment {

    /**
     * Root view shared by initUI and printing; assigned in onCreateView and again in
     * onViewCreated.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.event_ticket_fragment, container, false);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.print) {
            // The package is checked again at print time, not only when the menu is created.
            if (baseActivity.checkPackage("com.zenridex.tps550.api")) {
                baseActivity.printTicket(view);
            }
        }
        // Returning false leaves the item unconsumed, so other menu handlers still receive it.
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        if (baseActivity.checkPackage("com.zenridex.tps550.api")) {
            setHasOptionsMenu(true);
        }
        // initUI reads the view field, so it runs after the assignment above.
        initUI();
    }

    private void initUI() {
        TextView orderId = view.findViewById(R.id.ticketnoTV);
        TextView eventName = view.findViewById(R.id.eventNameTV);
        TextView date = view.findViewById(R.id.dateTV);
        TextView time = view.findViewById(R.id.timeTV);
        TextView ticketClass = view.findViewById(R.id.classTV);
        TextView tickeatType = view.findViewById(R.id.typeTV);
        TextView adult = view.findViewById(R.id.adultTV);
        TextView seatNo = view.findViewById(R.id.seatnoTV);
        TextView price = view.findViewById(R.id.priceTV);
        TextView passengerName = view.findViewById(R.id.passengerTV);
        TextView sectionTv = view.findViewById(R.id.sectionTV);
        TextView rowTV = view.findViewById(R.id.rowTV);
        LinearLayout rowLL = view.findViewById(R.id.rowLL);
        TextView scan_tv = view.findViewById(R.id.scanTV);
        ImageView scanIV = view.findViewById(R.id.scanIV);
        ImageView image = view.findViewById(R.id.imageIV);
        // The whole ticket, including the scan banner, is filled only when clubData is present.
        if (getArguments() != null && getArguments().containsKey("clubData")) {
            Bundle bundle = getArguments();
            // getInt returns 0 when isScan is missing, which selects the successfully scanned
            // banner.
            int value = bundle.getInt("isScan");
            if (value == 0) {
                scan_tv.setText(getString(R.string.ticket_successfully_scanned));
                scan_tv.setTextColor(Color.DKGRAY);
                scanIV.setImageResource(R.mipmap.ic_tick);
            } else if (value == 1) {
                scan_tv.setText(getString(R.string.ticket_already_scanned));
                scan_tv.setTextColor(Color.RED);
                scanIV.setImageResource(R.mipmap.ic_red_cancel);
            } else {
                scan_tv.setText(getString(R.string.your_ticket_is_cancelled));
                scan_tv.setTextColor(Color.RED);
                scanIV.setImageResource(R.drawable.ic_cancel);
            }
            Event eventData = bundle.getParcelable("clubData");
            eventName.setText(eventData.title);
            // Timestamps are parsed as yyyy-MM-dd HH:mm:ss and shown as dd/MM/yyyy and HH:mm; a
            // parse failure leaves all four date and time views as inflated.
            DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat date_format = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat time_format = new SimpleDateFormat("HH:mm");
            try {
                Date d = simpleDateFormat.parse(eventData.startDateTime);
                Date d2 = simpleDateFormat.parse(eventData.endDateTime);
                String sDate = date_format.format(d);
                String fDate = date_format.format(d2);
                String fTime = time_format.format(d2);
                String sTime = time_format.format(d);
                date.setText(sDate);
                time.setText(sTime);
                // End date and end time reuse the typeTV and adultTV views of the shared layout.
                tickeatType.setText(fDate);
                adult.setText(fTime);
            } catch (ParseException e) {
                Log.e("error", "error");
            }
            ticketClass.setText(eventData.location);
            // The seat view shows the table_id label followed by the event id.
            seatNo.setText(getString(R.string.table_id) + eventData.id);
            // Club tickets have no row, so that row is hidden.
            rowLL.setVisibility(View.GONE);
            // The lines below dereference this directly, so the caller must supply
            // transactionDetail whenever clubData is present.
            TransactionDetail transactionDetail = getArguments().getParcelable("transactionDetail");
            passengerName.setText(transactionDetail.customerName);
            orderId.setText(getString(R.string.order_id) + transactionDetail.id);
            // Currency and amount are joined with no separator.
            price.setText(transactionDetail.currency + transactionDetail.amount);
            try {
                // Only the transaction QR code is loaded; without one, the image view keeps its
                // layout content and a failed load start is printed.
                if (transactionDetail.qrCode != null && !transactionDetail.qrCode.isEmpty()) {
                    Picasso.with(baseActivity).load(transactionDetail.qrCode).into(image);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
