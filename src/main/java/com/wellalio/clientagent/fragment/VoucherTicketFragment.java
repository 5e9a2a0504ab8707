/*
 * Shows a scanned voucher or invitation built from the fragment arguments: the scan status, the
 * voucher data, a scanned amount and an optional transaction. A transaction with an id makes it a
 * paid voucher showing the order id, price, scanned amount and remaining amount. Otherwise initUI
 * rewrites the status text for an invitation, hides the price and gate parts, and shows the
 * description instead. onViewCreated stores the root view in the view field before initUI reads
 * every widget from it, and the print menu item later passes that same view to
 * baseActivity.printTicket.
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

public class VoucherTicketFragment extends BaseFragment {
    /**
     * Widgets looked up once in initUI; they are only valid after onViewCreated has run.
     */
    private TextView passengername, tickettype, date, time, eventname, orderId, price,remainAmountTV,scanAmountTV;
    private View view;
    /**
     * Scan status from "isScan", read in the first pass and read again when the voucher turns out
     * to be an invitation; it stays 0 when there are no arguments.
     */
    private int value;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.voucher_ticket, container, false);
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
            baseActivity.printTicket(view);
        }
        return false;
    }

    @Override
    public void onViewCreated(View viewL, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(viewL, savedInstanceState);
        view = viewL;
        // The print menu only exists when checkPackage returns true, because setHasOptionsMenu is
        // what triggers onCreateOptionsMenu.
        if (baseActivity.checkPackage("com.zenridex.tps550.api")) {
            setHasOptionsMenu(true);
        }
        initUI();
    }

    private void initUI() {
        orderId = (TextView) view.findViewById(R.id.ticketnoTV);
        eventname = (TextView) view.findViewById(R.id.eventNameTV);
        date = (TextView) view.findViewById(R.id.dateTV);
        time = (TextView) view.findViewById(R.id.timeTV);
        tickettype = (TextView) view.findViewById(R.id.typeTV);
        remainAmountTV = (TextView) view.findViewById(R.id.remainAmountTV);
        scanAmountTV = (TextView) view.findViewById(R.id.scanAmountTV);
        price = (TextView) view.findViewById(R.id.priceTV);
        TextView tickettitleTV = (TextView) view.findViewById(R.id.tickettitleTV);
        View rowV = view.findViewById(R.id.rowV);
        passengername = (TextView) view.findViewById(R.id.passengerTV);
        TextView customerTitleTV = (TextView) view.findViewById(R.id.customerTitlteTV);
        TextView scanTV = (TextView) view.findViewById(R.id.scanTV);
        ImageView scanIV = (ImageView) view.findViewById(R.id.scanIV);
        ImageView imageIV = (ImageView) view.findViewById(R.id.imageIV);

        LinearLayout gateLL = (LinearLayout) view.findViewById(R.id.gateLL);
        LinearLayout rightLL = (LinearLayout) view.findViewById(R.id.rightLL);
        // An empty TicketData covers a fragment created without arguments; with arguments it is
        // replaced by the "ticketData" parcelable.
        TicketData ticketData = new TicketData();
        if (getArguments() != null) {
            Bundle b = new Bundle();
            b = getArguments();
            ticketData = b.getParcelable("ticketData");
            value = b.getInt("isScan");
            // Code 0 means a new scan, 1 means already used, and anything else means cancelled; a
            // missing "isScan" reads as 0.
            if (value == 0) {
                scanTV.setText(getString(R.string.voucher_succussfully_scanned));
                scanTV.setTextColor(Color.DKGRAY);
                scanIV.setImageResource(R.mipmap.ic_tick);
            } else if (value == 1) {
                scanTV.setText(getString(R.string.voucher_already_used));
                scanTV.setTextColor(Color.RED);
                scanIV.setImageResource(R.mipmap.ic_red_cancel);
            }else {
                scanTV.setText(getString(R.string.vouher_is_cancelled));
                scanTV.setTextColor(Color.RED);
                scanIV.setImageResource(R.drawable.ic_cancel);
            }
        }
        eventname.setText(ticketData.name);
        DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat targetFormat1 = new SimpleDateFormat("dd MMM yyyy");
        SimpleDateFormat targetFormat2 = new SimpleDateFormat("hh:mm aa");

        try {

            // A parse failure on either stamp jumps to the catch. If the start fails neither field
            // is set, and if the end fails the date field also stays empty because it is set after
            // the end date.
            Date d1 = originalFormat.parse(ticketData.startDateTime);

            // The time field shows the end date, or "lifetime" when there is none
            if (ticketData.endDateTime != null && !ticketData.endDateTime.isEmpty()) {
                Date d2 = originalFormat.parse(ticketData.endDateTime);
                String formattedEndDate = targetFormat1.format(d2);
                time.setText(formattedEndDate);
            } else {
                time.setText(getString(R.string.lifetime));
            }

            String formattedDate = targetFormat1.format(d1);
            date.setText(formattedDate);


        } catch (ParseException e) {
            Log.e("error", "error");
        }
        // typeName is used only when it is all digits and is matched to an array position, so "1"
        // sets the second voucher_type entry. A number beyond the array sets nothing.
        String[] type = getResources().getStringArray(R.array.voucher_type);
        for (int i = 0; i < type.length; i++) {
            if (ticketData.typeName != null && ticketData.typeName.matches("\\d+")) {
                if (Integer.parseInt(ticketData.typeName) == i) {
                    tickettype.setText(type[i]);
                }
            }
        }
        // An id is what marks a paid voucher; a missing transaction, or one without an id, takes
        // the invitation branch below.
        TransactionDetail transactionDetail = getArguments().getParcelable("transactionDetail");
        if (transactionDetail != null && transactionDetail.id != null) {
            passengername.setText(transactionDetail.customerName);
            orderId.setText(getString(R.string.order_id) + transactionDetail.id);
            String scanAmtStr = getArguments().getString("scanned_amount");

            // Remaining is the voucher price minus "scanned_amount", both parsed as doubles and
            // floored at zero. For example, price "100" and scanned "30" show the currency
            // followed by 70.0, while scanned "120" shows 0.
            if (ticketData.price != null && !ticketData.price.isEmpty()) {
                double scanAmt = Double.parseDouble(scanAmtStr);
                double remainMt = Double.parseDouble(ticketData.price) - scanAmt;
                if(remainMt > 0) {
                    remainAmountTV.setText(transactionDetail.currency + " "+remainMt);
                }else {
                    remainAmountTV.setText(transactionDetail.currency + " "+0);
                }
            }
            scanAmountTV.setText(transactionDetail.currency + scanAmtStr);
            price.setText(transactionDetail.currency + ticketData.price);
        } else {
            // These texts replace the ones set from "isScan" above, giving the invitation wording
            // for the same three codes.
            if (value == 0) {
                scanTV.setText(getString(R.string.voucher_invitation_succussfully_scanned));
                scanTV.setTextColor(Color.DKGRAY);
                scanIV.setImageResource(R.mipmap.ic_tick);
            } else if (value == 1) {
                scanTV.setText(getString(R.string.voucher_invitation_already_used));
                scanTV.setTextColor(Color.RED);
                scanIV.setImageResource(R.mipmap.ic_red_cancel);
            }else {
                scanTV.setText(getString(R.string.vouher_invitation_is_cancelled));
                scanTV.setTextColor(Color.RED);
                scanIV.setImageResource(R.drawable.ic_cancel);
            }
            // An invitation has no price, so the title, price, right-hand column, gate block and
            // divider are hidden and the customer slot shows the description.
            tickettitleTV.setVisibility(View.GONE);

            price.setVisibility(View.GONE);
            rightLL.setVisibility(View.GONE);
            gateLL.setVisibility(View.GONE);
            rowV.setVisibility(View.GONE);
            customerTitleTV.setText(getString(R.string.description));
            passengername.setText(ticketData.description != null ? ticketData.description : "");
        }
        // Any exception while starting the QR load is printed, and the image keeps its layout
        // content.
        try{
            if(transactionDetail.qrCode != null && !transactionDetail.qrCode.isEmpty()) {
                Picasso.with(baseActivity).load(transactionDetail.qrCode).into(imageIV);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


}
