/*
 * Binds a list of TransactionDetail records to RecyclerView rows that show payment status,
 * transaction id, price and description, plus an image that Picasso loads from the record's qrCode
 * string. The adapter keeps a reference to the caller's list rather than a copy, so getItemCount
 * and binding always read the list's current contents. The caller must call a notify method after
 * changing that list before the rows update.
 */
package com.wellalio.super_admin.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.clientagent.data.TransactionDetail;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.CustomHolder> {
    private ArrayList<TransactionDetail> details;
    private BaseActivity context;

    class CustomHolder extends RecyclerView.ViewHolder {
        TextView statusTV, titleTV, priceTV, transactionIDTV;
        ImageView imageIV;

        /**
         * Looks up each child view once per holder, so binding only sets values and does no view
         * searches; the image view comes from the qrCodeIV id.
         */
        private CustomHolder(View itemView) {
            super(itemView);
            statusTV = (TextView) itemView.findViewById(R.id.statusTV);
            titleTV = (TextView) itemView.findViewById(R.id.titleTV);
            priceTV = (TextView) itemView.findViewById(R.id.priceTV);
            transactionIDTV = (TextView) itemView.findViewById(R.id.transactionIDTV);
            imageIV = (ImageView) itemView.findViewById(R.id.qrCodeIV);
        }
    }

    public TransactionAdapter(BaseActivity context, ArrayList<TransactionDetail> details) {
        this.details = details;
        this.context = context;
    }

    @Override
    public CustomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_adapter_layout, parent, false);
        return new CustomHolder(v);
    }

    @Override
    public void onBindViewHolder(final CustomHolder holder, int position) {
        TransactionDetail detail = details.get(position);
        holder.statusTV.setText(detail.paymentStatus);
        holder.transactionIDTV.setText(detail.transactionId);
        // Joins currency and amount with one space, so "EUR" and 10.5 show as "EUR 10.5"; the
        // amount is not formatted here.
        holder.priceTV.setText(detail.currency + " " + detail.amount);
        holder.titleTV.setText(detail.description);
        // Rows are recycled, so the empty branch cancels any pending Picasso load for this view
        // and sets the grey colour; otherwise an image started for an earlier row could land here
        // later.
        if (detail.qrCode != null && !detail.qrCode.isEmpty())
            Picasso.with(context).load(detail.qrCode).into(holder.imageIV);
        else {
            Picasso.with(context).cancelRequest(holder.imageIV);
            holder.imageIV.setImageResource(R.color.grey);
        }
    }

    @Override
    public int getItemCount() {
        return details.size();
    }
}
