/*
 * A RecyclerView adapter that shows one row per TransactionDetail and lets the user start a card
 * payment for a row. onBindViewHolder fills each row with its title, its price, a reformatted date
 * and an image. Whenever it binds the last row, it asks the PaymentFragment to load more items.
 * Tapping a row's pay text opens a dialog whose two buttons each start a card reader activity. The
 * row's id, amount and currency go to that activity in a Bundle. The list passed to the
 * constructor is kept by reference, so the fragment and this adapter share it.
 */
package com.wellalio.clientagent.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.clientagent.data.TransactionDetail;
import com.wellalio.clientagent.fragment.PaymentFragment;
import com.squareup.picasso.Picasso;
import com.wellalio.utils.SmartCartReaderActivity;
import com.zenridex.printer_integrate.megnetic.MegneticActivity;

import java.util.ArrayList;

public class PaymentListAdapter extends RecyclerView.Adapter<PaymentListAdapter.MyViewHolder> {
    private BaseActivity baseActivity;
    /**
     * Shared with the caller, not copied; rows added to this list by the fragment appear once the
     * adapter is notified.
     */
    private ArrayList<TransactionDetail> mDataset;
    private PaymentFragment paymentFragment;

    public PaymentListAdapter(BaseActivity baseActivity, ArrayList<TransactionDetail> dataset, PaymentFragment paymentFragment) {
        this.baseActivity = baseActivity;
        this.mDataset = dataset;
        this.paymentFragment = paymentFragment;
    }

    /**
     * Only payTV gets a click listener, so tapping the rest of the row does nothing here.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleTV, priceTV, dateTV, payTV;
        TextView monthTV,dayTV,timeTV;
        ImageView imageIV;
        private MyViewHolder(View v) {
            super(v);
            dateTV = (TextView) v.findViewById(R.id.dateTV);
            priceTV = (TextView) v.findViewById(R.id.priceTV);
            titleTV= (TextView) v.findViewById(R.id.titleTV);
            payTV= (TextView) v.findViewById(R.id.payTV);
            imageIV= (ImageView) v.findViewById(R.id.imageIV);
            payTV.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.payTV) {
                // Card payment is offered only when the package "com.zenridex.tps550.api" is
                // installed. Otherwise a toast is shown and no dialog opens.
                if (baseActivity.checkPackage("com.zenridex.tps550.api")) {
                    // getAdapterPosition gives the row's position in mDataset at tap time, which
                    // can differ from the position it was bound at if the list changed since.
                    showPriceDetailDialog(mDataset.get(getAdapterPosition()));
                } else {
                    baseActivity.showToast(baseActivity.getString(R.string.identify_fail));
                }
            }
        }
    }
    @Override
    public PaymentListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.client_agent_payment_fragment, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // eventsData is dereferenced without a check, so every TransactionDetail in the list must
        // carry it.
        TransactionDetail transactionDetail = mDataset.get(position);
        holder.titleTV.setText(transactionDetail.eventsData.title);
        // Currency and amount are joined with one space; currency "USD" and amount "25" show "USD
        // 25".
        holder.priceTV.setText(transactionDetail.currency+" "+transactionDetail.amount);
        // Turns a 24-hour timestamp from the data into a day-first, 12-hour form with AM/PM, so an
        // hour of 14 shows as 02 PM.
        holder.dateTV.setText(baseActivity.changeDateFormat(transactionDetail.createdOn,"yyyy-MM-dd HH:mm:ss","dd-MM-yyyy hh:mm a"));
        if(transactionDetail.eventsData.imageFile!=null&&!transactionDetail.eventsData.imageFile.isEmpty()){
            // The img_cover placeholder shows until Picasso finishes loading the image URL.
            Picasso.with(baseActivity).load(transactionDetail.eventsData.imageFile).placeholder(R.drawable.img_cover).into(holder.imageIV);
        }else {
            // A recycled holder may still have a load running from an earlier row; cancelling it
            // stops that image landing over the grey fill set next.
            Picasso.with(baseActivity).cancelRequest(holder.imageIV);
            holder.imageIV.setImageResource(R.color.grey);
        }
        // Binding the last row serves as the trigger for paging, so getEventList runs each time
        // that row is bound, including when it is re-bound.
        if(position==mDataset.size()-1){
            paymentFragment.getEventList();
        }

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    /**
     * Builds a fresh dialog on every tap, holding two reader buttons and a close icon; choosing a
     * reader starts its activity and then dismisses the dialog.
     */
    private void showPriceDetailDialog(final TransactionDetail transactionDetail) {
        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame around it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dailog_to_accept_payment_fragment);

        Button magnetic_card_btn = (Button) dialog.findViewById(R.id.magnetic_card_btn);
        Button pcsc_btn = (Button) dialog.findViewById(R.id.pcsc_btn);

        // OnClick keeps the dialog and the transaction in fields, so the anonymous subclass reads
        // them as dialog and detail.
        magnetic_card_btn.setOnClickListener(new OnClick(dialog, transactionDetail) {
            @Override
            public void onClick(View v) {
                Intent nextScreen = new Intent(baseActivity, MegneticActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id",detail.id);
                bundle.putString("amount",detail.amount);
                bundle.putString("currency",detail.currency);
                // Both launch paths send a tableID of 0 alongside the transaction id.
                bundle.putInt("tableID",0);
                nextScreen.putExtras(bundle);
                baseActivity.startActivity(nextScreen);
                dialog.dismiss();
            }
        });

        pcsc_btn.setOnClickListener(new OnClick(dialog, transactionDetail) {
            @Override
            public void onClick(View v) {
                Intent nextScreen = new Intent(baseActivity, SmartCartReaderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id",detail.id);
                bundle.putString("amount",detail.amount);
                bundle.putString("currency",detail.currency);
                bundle.putInt("tableID",0);
                nextScreen.putExtras(bundle);
                baseActivity.startActivity(nextScreen);
                dialog.dismiss();
            }
        });

        ImageView imageView = (ImageView) dialog.findViewById(R.id.crossIV);
        // The dialog is kept in the view's tag, so the close listener takes it from the clicked
        // view instead of capturing it.
        imageView.setTag(dialog);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dialog) v.getTag()).dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Base for the two reader-button listeners; subclasses supply onClick and use the stored
     * dialog and detail.
     */
    abstract class OnClick implements View.OnClickListener {
        Dialog dialog;
        TransactionDetail detail;

        OnClick(Dialog dialog, TransactionDetail transactionDetail) {
            this.dialog = dialog;
            this.detail = transactionDetail;
        }
    }
}
