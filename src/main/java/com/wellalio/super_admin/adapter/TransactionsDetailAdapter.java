/*
 * Shows transaction rows with customer, amount, optional quantity, payment status and description,
 * and passes user actions back to the hosting fragment. A row tap opens details through
 * gotoNextFragment. The verify label appears only for status "cancel" and opens a confirmation
 * dialog whose OK button calls retryPayment with the row position and record id. Binding the last
 * row asks the fragment to fetch more transactions. Each callback runs only when the fragment is a
 * TransactionsFragment; with any other fragment, taps and paging do nothing.
 */
package com.wellalio.super_admin.adapter;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.clientagent.data.TransactionDetail;
import com.wellalio.super_admin.fragment.transaction.TransactionsFragment;

import java.util.ArrayList;

public class TransactionsDetailAdapter extends RecyclerView.Adapter<TransactionsDetailAdapter.CustomHolder> {
    private ArrayList<TransactionDetail> details;
    private BaseActivity context;
    private Fragment fragment;

    class CustomHolder extends RecyclerView.ViewHolder {
        TextView customerNameTV, transactionTV, amountTV, quantityTV, paymentTV, discriptionTV, verifyTV;
        LinearLayout quantityLL;


        private CustomHolder(View itemView) {
            super(itemView);
            customerNameTV = (TextView) itemView.findViewById(R.id.customerNameTV);
            transactionTV = (TextView) itemView.findViewById(R.id.transactionTV);
            amountTV = (TextView) itemView.findViewById(R.id.amountTV);
            quantityTV = (TextView) itemView.findViewById(R.id.quantityTV);
            paymentTV = (TextView) itemView.findViewById(R.id.paymentTV);
            discriptionTV = (TextView) itemView.findViewById(R.id.discriptionTV);
            verifyTV = (TextView) itemView.findViewById(R.id.verifyTV);
            quantityLL = (LinearLayout) itemView.findViewById(R.id.quantityLL);

            // Listeners are attached once per holder, not on each bind, and getAdapterPosition
            // reads the row's position at click time, so clicks follow the holder to whichever
            // record it now shows.
            verifyTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showVerifyDialog(getAdapterPosition());
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoTicketDetailsFragment(getAdapterPosition());
                }
            });
        }
    }

    public TransactionsDetailAdapter(BaseActivity context, ArrayList<TransactionDetail> details, Fragment fragment) {
        this.details = details;
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public TransactionsDetailAdapter.CustomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_detail_adapter_layout, parent, false);
        TransactionsDetailAdapter.CustomHolder holder = new TransactionsDetailAdapter.CustomHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(TransactionsDetailAdapter.CustomHolder holder, int position) {
        TransactionDetail detail = details.get(position);
        holder.paymentTV.setText(detail.paymentStatus);
        holder.customerNameTV.setText(detail.customerName);
        holder.amountTV.setText(detail.currency + " " + detail.amount);
        holder.transactionTV.setText(detail.transactionId);
        // A null quantity hides the whole quantity block, and the text below gets "" instead of
        // the "null" String.valueOf would give; a quantity of 3 shows "3".
        if (detail.quantity == null)
            holder.quantityLL.setVisibility(View.GONE);
        else holder.quantityLL.setVisibility(View.VISIBLE);
        holder.quantityTV.setText(String.valueOf(detail.quantity != null ? detail.quantity : ""));
        holder.discriptionTV.setText(detail.description);
        // The match ignores case, so "Cancel" and "CANCEL" also show the verify label.
        // paymentStatus is dereferenced here, so it must be non-null for every record.
        if (detail.paymentStatus.equalsIgnoreCase("cancel"))
            holder.verifyTV.setVisibility(View.VISIBLE);
        else holder.verifyTV.setVisibility(View.GONE);

        // Reaching the last item loads the next page of transactions
        if (details.size() - 1 == position) {
            // With 10 records, binding position 9 calls getTransactions. This runs each time the
            // last row is bound, including rebinds while scrolling, not once per page.
            if (fragment instanceof TransactionsFragment) {
                ((TransactionsFragment) fragment).getTransactions();
            }

        }
    }

    @Override
    public int getItemCount() {
        return details.size();
    }


    /**
     * Builds and shows a confirm dialog for one row. The record id is read from the list when the
     * dialog opens and stored with the position, so OK sends those values even if the list changes
     * while the dialog is open.
     */
    private void showVerifyDialog(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.verify_payment_dialog));
        builder.setMessage(context.getString(R.string.press_ok_to_verify_payment));

        builder.setPositiveButton("OK", new dialogClick(position, details.get(position).id) {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (fragment instanceof TransactionsFragment) {
                    ((TransactionsFragment) fragment).retryPayment(position, id);
                }
                // The dialog is dismissed even when the fragment is not a TransactionsFragment and
                // no retry was sent.
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * A listener base that carries the row position and record id as fields, so the anonymous OK
     * handler can read both when it is clicked.
     */
    abstract class dialogClick implements DialogInterface.OnClickListener {
        int id;
        int position;

        dialogClick(int position, int id) {
            this.id = id;
            this.position = position;
        }
    }

    /**
     * Passes the TransactionDetail object itself, not its index, to the fragment's navigation
     * method.
     */
    private void gotoTicketDetailsFragment(int position) {
        if (fragment instanceof TransactionsFragment) {
            ((TransactionsFragment) fragment).gotoNextFragment(details.get(position));
        }
    }
}
