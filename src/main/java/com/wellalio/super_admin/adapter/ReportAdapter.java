/*
 * Binds a list of ReportData entries into a RecyclerView, one super_admin_adapter_report_list row
 * per entry. onCreateViewHolder inflates a row and CustomHolder looks up its views once.
 * onBindViewHolder then fills the labelled text lines and the QR image for the bound position. The
 * constructor's list is read directly, so changes to it appear only after the owner notifies the
 * adapter.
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
import com.wellalio.super_admin.data.ReportData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.CustomHolder> {

    private BaseActivity context;
    private ArrayList<ReportData> details;

    public ReportAdapter(BaseActivity context, ArrayList<ReportData> details) {
        this.details = details;
        this.context = context;
    }

    @Override
    public CustomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.super_admin_adapter_report_list, parent, false);
        return new CustomHolder(v1);
    }


    @Override
    public void onBindViewHolder(CustomHolder holder, int position) {
        // Each line is a localized label, then " : ", then the raw field; a null field is appended
        // as the text "null" by string concatenation.
        holder.customerTV.setText(context.getString(R.string.customer_name) + " : "+ details.get(position).customerName);
        holder.transactionIDTV.setText(context.getString(R.string.transaction_id) +" : "+ details.get(position).transactionId);
        holder.statusTV.setText(context.getString(R.string.payment_status) +" : "+ details.get(position).paymentStatus);
        // Currency and amount are joined with no separator, so currency "USD" and amount 25 give
        // "<label> : USD25".
        holder.priceTV.setText(context.getString(R.string.amount)+" : " + details.get(position).currency + details.get(position).amount);
        holder.descriptionTV.setText(context.getString(R.string.description)+" : " +details.get(position).description);
        // A null or empty qrCode goes to the else branch, so Picasso is never given an empty path
        // here.
        if ((details.get(position).qrCode != null) && (!details.get(position).qrCode.isEmpty())) {
            Picasso.with(context).load(details.get(position).qrCode).placeholder(R.mipmap.img_profile).into(holder.imageIV);
        }else{
            // Cancelling first stops a load started for an earlier binding of this recycled holder
            // from finishing later and covering the default image.
            Picasso.with(context).cancelRequest(holder.imageIV);
            holder.imageIV.setImageResource(R.mipmap.img_profile);
        }
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    /**
     * Finds the row's views once at creation, so binding a recycled row needs no further
     * findViewById calls.
     */
    class CustomHolder extends RecyclerView.ViewHolder {
        TextView statusTV, customerTV, descriptionTV, priceTV, transactionIDTV;
        ImageView imageIV;

        private CustomHolder(View view) {
            super(view);
            statusTV = (TextView) view.findViewById(R.id.statusTV);
            descriptionTV = (TextView) view.findViewById(R.id.descriptionTV);
            priceTV = (TextView) view.findViewById(R.id.priceTV);
            transactionIDTV = (TextView) view.findViewById(R.id.transactionIDTV);
            customerTV = (TextView) view.findViewById(R.id.customerTV);
            imageIV = (ImageView) view.findViewById(R.id.qrCodeIV);
        }
    }
}
