/*
 * Shows one scanned bus or train ticket by reading the scan status, the ticket and the transaction
 * from the fragment arguments and filling the ticket layout once its view exists. onViewCreated
 * keeps the root view for printing and enables the options menu only when
 * baseActivity.checkPackage returns true for the given package name. It then calls initUI to fill
 * the fields. The print menu item passes the kept view to baseActivity.printTicket, so printing
 * relies on onViewCreated having run first.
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

public class TravalTicketsFragment extends BaseFragment {
    /**
     * Root view kept by onViewCreated so the print item can hand the whole rendered ticket to
     * printTicket.
     */
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_travel_tickets, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        // Without this call onCreateOptionsMenu is never invoked, so the print item only appears
        // when checkPackage returns true.
        if (baseActivity.checkPackage("com.zenridex.tps550.api")) {
            setHasOptionsMenu(true);
        }
        initUI(view);
    }

    private void initUI(View view) {
        TextView orderTV = (TextView) view.findViewById(R.id.orderTV);
        TextView name = (TextView) view.findViewById(R.id.nameTV);
        TextView cabinClassTV = (TextView) view.findViewById(R.id.cabinClassTV);
        TextView number = (TextView) view.findViewById(R.id.numberTV);
        TextView startDateTV = (TextView) view.findViewById(R.id.startDateTV);
        TextView startTimeTV = (TextView) view.findViewById(R.id.startTimeTV);
        TextView endDateTV = (TextView) view.findViewById(R.id.endDateTV);
        TextView endTimeTV = (TextView) view.findViewById(R.id.endTimeTV);
        TextView sourceTV = (TextView) view.findViewById(R.id.sourceTV);
        TextView destTV = (TextView) view.findViewById(R.id.destTV);
        TextView seatno = (TextView) view.findViewById(R.id.seatnoTV);
        TextView priceTV = (TextView) view.findViewById(R.id.priceTV);
        TextView scanTV = (TextView) view.findViewById(R.id.scanTV);
        TextView customerTV = (TextView) view.findViewById(R.id.customerTV);
        ImageView scanIV = (ImageView) view.findViewById(R.id.scanIV);
        ImageView qrImage = (ImageView) view.findViewById(R.id.imagetv);
        // Nothing is filled unless a "ticket_detail" key is present; the layout then keeps its own
        // default texts.
        if (getArguments() != null && getArguments().containsKey("ticket_detail")) {
            // Status codes are 0 for a fresh scan, 1 for an earlier scan, and any other number for
            // a cancelled ticket. Bundle.getInt returns 0 for a missing key, so a bundle without
            // "isScan" shows the success message.
            int value = getArguments().getInt("isScan");
            if (value == 0) {
                scanTV.setText(getString(R.string.ticket_successfully_scanned));
                scanTV.setTextColor(Color.DKGRAY);
                scanIV.setImageResource(R.mipmap.ic_tick);
            } else if (value == 1) {
                scanTV.setText(getString(R.string.ticket_already_scanned));
                scanTV.setTextColor(Color.RED);
                scanIV.setImageResource(R.mipmap.ic_red_cancel);
            } else {
                scanTV.setText(getString(R.string.your_ticket_is_cancelled));
                scanTV.setTextColor(Color.RED);
                scanIV.setImageResource(R.drawable.ic_cancel);
            }

            TravalTicketData ticketData = getArguments().getParcelable("ticket_detail");
            TransactionDetail transactionDetail = getArguments().getParcelable("transaction_detail");
            if (ticketData != null) {
                seatno.setText(ticketData.onwardSeats);
                // Bus data is checked first, so a ticket carrying both bus and train data shows
                // only the bus fields.
                if (ticketData.bus != null) {
                    name.setText("Bus Name : " + ticketData.bus.title);
                    number.setText("Bus Number: " + ticketData.bus.busNo);
                    // Each stamp in "yyyy-MM-dd HH:mm:ss" form goes through changeDateFormat
                    // twice: once keeping the date part for the date fields and once keeping the
                    // time part for the time fields.
                    startDateTV.setText(baseActivity.changeDateFormat(ticketData.bus.startDateTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                    endDateTV.setText(baseActivity.changeDateFormat(ticketData.bus.endDateTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                    startTimeTV.setText(baseActivity.changeDateFormat(ticketData.bus.startDateTime, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss"));
                    endTimeTV.setText(baseActivity.changeDateFormat(ticketData.bus.endDateTime, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss"));
                    sourceTV.setText(ticketData.bus.origin);
                    destTV.setText(ticketData.bus.destination);
                    // typeId indexes the bus_type array directly, so typeId 2 shows the third
                    // entry. An index outside the array throws, the catch prints it, and the cabin
                    // class field keeps its layout text.
                    String[] bus_type = getResources().getStringArray(R.array.bus_type);
                    try {
                        int index = bus_type.length;

                        int typeId = ticketData.bus.typeId;
                        cabinClassTV.setText("Cabin Class: " + bus_type[ticketData.bus.typeId]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (ticketData.train != null) {
                    name.setText("Train Name : " + ticketData.train.name);
                    number.setText("Train Number: " + ticketData.train.trainNumber);
                    String[] trainType = getResources().getStringArray(R.array.train_type);
                    // cabinClass is a numeric string used as an index into train_type, so "1"
                    // shows the second entry. An empty or null value skips the lookup, and a
                    // non-numeric or out-of-range value is caught so the rest of the ticket still
                    // fills.
                    if (ticketData.train.cabinClass != null && !ticketData.train.cabinClass.isEmpty()) {
                        try {
                            int index = Integer.parseInt(ticketData.train.cabinClass);
                            cabinClassTV.setText("Cabin Class: " + trainType[index]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    startDateTV.setText(baseActivity.changeDateFormat(ticketData.train.departureTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                    endDateTV.setText(baseActivity.changeDateFormat(ticketData.train.arrivalTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                    startTimeTV.setText(baseActivity.changeDateFormat(ticketData.train.departureTime, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss"));
                    endTimeTV.setText(baseActivity.changeDateFormat(ticketData.train.arrivalTime, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss"));
                    sourceTV.setText(ticketData.train.origin);
                    destTV.setText(ticketData.train.destination);
                }
            }
            // The transaction is read separately from the ticket, so order, price and customer
            // still fill when "ticket_detail" holds null.
            if (transactionDetail != null) {
                orderTV.setText("Order-id: " + transactionDetail.id);
                priceTV.setText(transactionDetail.currency + " " + transactionDetail.amount);
                // A null customer name clears the field instead of passing null to setText.
                customerTV.setText(transactionDetail.customerName != null ? transactionDetail.customerName : "");
                // Picasso loads the image from the qrCode value asynchronously into the image
                // view; an empty or null value leaves the image as laid out.
                if (transactionDetail.qrCode != null && !transactionDetail.qrCode.isEmpty()) {
                    Picasso.with(baseActivity).load(transactionDetail.qrCode).into(qrImage);
                }
            }

        }
    }

    /**
     * Called only after setHasOptionsMenu(true) in onViewCreated; inflates the shared menu that
     * holds the print item.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.print) {
            baseActivity.printTicket(view);
        }
        // Returning false, even after printing, leaves the selection unconsumed so other menu
        // handlers still receive it.
        return false;
    }

}
