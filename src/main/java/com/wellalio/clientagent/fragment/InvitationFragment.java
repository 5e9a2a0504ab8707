/*
 * Shows the detail of one scanned invitation, filled from the fragment arguments once the view
 * exists. The "isScan" integer picks the status text, colour and icon. An optional "detail"
 * parcelable supplies the event fields, the logo and the QR image. The inflated root is kept in a
 * field so the print menu action can pass that same view to the host activity. The options menu is
 * enabled only when the activity's package check passes, so the print item appears only then.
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
import com.wellalio.clientagent.data.InvitationData;
import com.wellalio.fragment.BaseFragment;
import com.squareup.picasso.Picasso;

public class InvitationFragment extends BaseFragment {
    /**
     * Scan status read from the "isScan" argument: 0 means scanned now, 1 means already scanned,
     * and any other value means cancelled.
     */
    private int value;
    /**
     * Root view used for the lookups in initUI and as the view printed from the menu; it is set in
     * onCreateView and again in onViewCreated.
     */
    private View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_invitation_detail, container, false);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the shared menu resource, which holds the print item handled below.
        inflater.inflate(R.menu.menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // Printing is allowed only when the "com.zenridex.tps550.api" package check passes. The whole
        // detail view is printed. Returning false leaves the event open to other handlers.
        if (i == R.id.print) {
            if (baseActivity.checkPackage("com.zenridex.tps550.api"))
                baseActivity.printTicket(view);
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {


        super.onViewCreated(view, savedInstanceState);

        // Stores the view passed in, which is the one onCreateView returned, before initUI reads
        // from it.
        this.view = view;
        // onCreateOptionsMenu runs only after setHasOptionsMenu(true), so when the check fails no
        // print item is shown.
        if (baseActivity.checkPackage("com.zenridex.tps550.api"))
            setHasOptionsMenu(true);
        initUI();
    }

    private void initUI() {
        TextView ticketnoTV=view.findViewById(R.id.ticketnoTV);
        TextView eventNameTV=view.findViewById(R.id.eventNameTV);
        TextView timeTV=view.findViewById(R.id.timeTV);
        TextView familyNameTV=view.findViewById(R.id.familyNameTV);
        TextView addressTV=view.findViewById(R.id.addressTV);
        TextView descTV=view.findViewById(R.id.descTV);
        TextView scanTV=view.findViewById(R.id.scanTV);
        ImageView scanIV=view.findViewById(R.id.scanIV);
        ImageView imageIV=view.findViewById(R.id.imageIV);
        ImageView logoIV=view.findViewById(R.id.logoIV);

        Bundle bundle=getArguments();
        // getInt returns 0 when "isScan" is absent, so a missing key shows the successfully
        // scanned state.
        value = bundle.getInt("isScan");
        if (value==0)
        {
            scanTV.setText(getString(R.string.invitation_successfully_scanned));
            scanTV.setTextColor(Color.DKGRAY);
            scanIV.setImageResource(R.mipmap.ic_tick);
        }else if (value==1)
        {
            scanTV.setText(getString(R.string.invitation_already_scanned));
            scanTV.setTextColor(Color.RED);
            scanIV.setImageResource(R.mipmap.ic_red_cancel);
        }else {
            scanTV.setText(getString(R.string.your_ticket_is_cancelled));
            scanTV.setTextColor(Color.RED);
            scanIV.setImageResource(R.drawable.ic_cancel);
        }
        if (getArguments()!=null&&getArguments().containsKey("detail"))
        {
            InvitationData invitationData=bundle.getParcelable("detail");


            // Turns a "yyyy-MM-dd HH:mm:ss" start time into day, short month name, year and
            // 12-hour time with an AM/PM marker.
            timeTV.setText(baseActivity.changeDateFormat(invitationData.startDateTime,"yyyy-MM-dd HH:mm:ss","dd MMM yyyy hh:mm a"));
            familyNameTV.setText(invitationData.familyName);
            eventNameTV.setText(invitationData.name);
            addressTV.setText(invitationData.address);
            descTV.setText(invitationData.description);

            ticketnoTV.setText("Invitation Id : "+invitationData.id);
            // Falls back to the bundled login logo when the image URL is null or empty; otherwise
            // Picasso loads the image into the view asynchronously.
            if (invitationData.imageFile!=null&&!invitationData.imageFile.isEmpty())
                Picasso.with(baseActivity).load(invitationData.imageFile).into(logoIV);
            else
                logoIV.setImageResource(R.mipmap.login_logo);
            // With no QR code URL, the grey colour resource fills the image view instead.
            if (invitationData.qrCode!=null&&!invitationData.qrCode.isEmpty())
                Picasso.with(baseActivity).load(invitationData.qrCode).into(imageIV);
            else
                imageIV.setImageResource(R.color.grey);
        }

    }
}
