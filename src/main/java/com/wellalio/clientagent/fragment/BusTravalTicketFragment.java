/*
 * Shows a bus or boat travel ticket using the arguments Bundle: TravalTicketData under
 * ticket_detail, an optional TransactionDetail under transaction_detail, and an isScan status.
 * onViewCreated stores the root view and offers the print menu only when baseActivity.checkPackage
 * reports the named package. It then fills the fragment_traval_ticket_bus layout through initUI,
 * and the print item later passes the stored view to baseActivity.printTicket. Times and dates are
 * reformatted through baseActivity.changeDateFormat. The vehicle's modelType chooses between boat
 * and bus labels and the string array used for the type name.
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
import com.wellalio.clientagent.data.TransactionDetail;
import com.wellalio.clientagent.data.TravalTicketData;
import com.wellalio.fragment.BaseFragment;
import com.squareup.picasso.Picasso;

public class BusTravalTicketFragment extends BaseFragment {

    /**
     * Root view used by printing; it is set in onViewCreated, not in onCreateView.
     */
    private View view;
    /**
     * Public no-argument constructor, which the fragment framework needs to re-create this
     * fragment.
     */
    public BusTravalTicketFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is not stored here; onViewCreated stores it.
        return inflater.inflate(R.layout.fragment_traval_ticket_bus, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;

        // The print menu is offered only when this package is reported present.
        if(baseActivity.checkPackage("com.zenridex.tps550.api")){
            setHasOptionsMenu(true);
        }
        initUI(view);
    }

    private void initUI(View view) {
        TextView orderTV= view.findViewById(R.id.orderTV);
        TextView nameTV=  view.findViewById(R.id.nameTV);
        TextView terminalTV= view.findViewById(R.id.terminalTV);
        final TextView cabinClassTV=  view.findViewById(R.id.cabinClassTV);
        final TextView numberTV=  view.findViewById(R.id.numberTV);
        TextView journeyTV=  view.findViewById(R.id.journeyTV);
        TextView startDateTV=  view.findViewById(R.id.startDateTV);
        TextView startTimeTV=  view.findViewById(R.id.startTimeTV);
        TextView seatsTV=  view.findViewById(R.id.seatsTV);
        TextView returnJourneyTV=  view.findViewById(R.id.returnJourneyTV);
        TextView returnDateTV=  view.findViewById(R.id.returnDateTV);
        TextView busTimeTV=  view.findViewById(R.id.busTimeTV);
        TextView returnSeatsTV=  view.findViewById(R.id.returnSeatsTV);
        TextView scan_tv= view. findViewById(R.id.scanTV);
        TextView customer_tv=  view.findViewById(R.id.customerTV);
        ImageView scanIV=view.findViewById(R.id.scanIV);
        ImageView qrIV=  view.findViewById(R.id.imagetv);
        TextView priceTV= view.findViewById(R.id.priceTV);
        LinearLayout returnLayout=view.findViewById(R.id.returnLL);
        // Nothing is filled, including the scan banner, unless ticket_detail is present; otherwise
        // the layout stays as inflated.
        if (getArguments()!=null && getArguments().containsKey("ticket_detail")){
            // getInt returns 0 when isScan is missing, which selects the successfully scanned
            // banner.
            int scan=getArguments().getInt("isScan");
            if (scan == 0){
                scan_tv.setText(getString(R.string.ticket_successfully_scanned));
                scan_tv.setTextColor(Color.DKGRAY);
                scanIV.setImageResource(R.mipmap.ic_tick);

            }else if (scan==1){
                scan_tv.setText(getString(R.string.ticket_already_scanned));
                scan_tv.setTextColor(Color.RED);
                scanIV.setImageResource(R.mipmap.ic_red_cancel);

            }else {
                scan_tv.setText(getString(R.string.your_ticket_is_cancelled));
                scan_tv.setTextColor(Color.RED);
                scanIV.setImageResource(R.drawable.ic_cancel);
            }
            TravalTicketData travalTicketData=getArguments().getParcelable("ticket_detail");
            // May be null; the order id, price, customer and QR code below depend on it.
            TransactionDetail transactionDetail=getArguments().getParcelable("transaction_detail");
            if (travalTicketData!=null){
                if (transactionDetail!=null){
                    orderTV.setText("Order-id: " + transactionDetail.id);
                }
                seatsTV.setText(travalTicketData.onwardSeats);
                returnSeatsTV.setText(travalTicketData.returnSeats);
                // Onward and return times both come from the single bus_timing value, so 14:05:00
                // becomes 02:05 PM in both views.
                startTimeTV.setText(baseActivity.changeDateFormat(travalTicketData.bus_timing,"HH:mm:ss","hh:mm aa"));
                busTimeTV.setText(baseActivity.changeDateFormat(travalTicketData.bus_timing,"HH:mm:ss","hh:mm aa"));
                // Departure timestamps keep only their date part: yyyy-MM-dd HH:mm:ss is cut down
                // to yyyy-MM-dd.
                startDateTV.setText(baseActivity.changeDateFormat(travalTicketData.onwardDepartureTime,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd"));
                returnDateTV.setText(baseActivity.changeDateFormat(travalTicketData.returnDepartureTime,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd"));
                if (travalTicketData.bus!=null){
                    journeyTV.setText(travalTicketData.bus.origin + "-" + travalTicketData.bus.destination);
                    // The return leg shows the same origin-destination order as the onward leg,
                    // with a localized return suffix appended.
                    returnJourneyTV.setText(travalTicketData.bus.origin + "-" + travalTicketData.bus.destination+" ("+baseActivity.getString(R.string.return_)+")");
                    // model type 14 is a boat
                    if (travalTicketData.bus.modelType==14){
                        nameTV.setText("Company Name : " + travalTicketData.bus.title);
                        terminalTV.setText("Terminal : " + travalTicketData.bus.terminal);
                        numberTV.setText("Boat Number: " + travalTicketData.bus.busNo);
                        // boat_type is indexed directly by typeId; an id the array cannot index
                        // leaves cabinClassTV unchanged and the exception is printed.
                        String[] strings=getResources().getStringArray(R.array.boat_type);
                        // The terminal row is made visible only for boats; for buses it keeps the
                        // visibility set in the layout.
                        terminalTV.setVisibility(View.VISIBLE);
                        try {
                            if (strings.length >=travalTicketData.bus.typeId){
                                cabinClassTV.setText("Boat Type: " + strings[travalTicketData.bus.typeId]);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else {
                        nameTV.setText("Bus Name : " + travalTicketData.bus.title);
                        numberTV.setText("Bus Number: " + travalTicketData.bus.busNo);
                        // bus_type is indexed by typeId in the same way as boat_type, using the
                        // Cabin Class label.
                        String[] strings=getResources().getStringArray(R.array.bus_type);
                        try {
                            if (strings.length >=travalTicketData.bus.typeId){
                                cabinClassTV.setText("Cabin Class: " + strings[travalTicketData.bus.typeId]);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                // The return section appears only when returnSeats is non-empty; null or empty
                // hides it.
                if (travalTicketData.returnSeats!=null && !travalTicketData.returnSeats.isEmpty()){
                    returnLayout.setVisibility(View.VISIBLE);
                }else {
                    returnLayout.setVisibility(View.GONE);
                }
            }
            // Price, customer and QR code come only from the transaction; without one, those views
            // keep their layout content.
            if (transactionDetail!=null){
                // Currency and amount are joined by a space, so USD and 25 give "USD 25".
                priceTV.setText(transactionDetail.currency +" "+ transactionDetail.amount);
                // A null customer name becomes empty text rather than the literal null.
                customer_tv.setText(transactionDetail.customerName!=null ?transactionDetail.customerName :"");
                if (transactionDetail.qrCode!=null && !transactionDetail.qrCode.isEmpty()){
                    Picasso.with(baseActivity).load(transactionDetail.qrCode).into(qrIV);
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Runs only after setHasOptionsMenu(true) in onViewCreated.
        inflater.inflate(R.menu.menu,menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==R.id.print){
            baseActivity.printTicket(view);
        }
        // Returning false leaves the item unconsumed, so other menu handlers still receive it.
        return false;
    }
}
