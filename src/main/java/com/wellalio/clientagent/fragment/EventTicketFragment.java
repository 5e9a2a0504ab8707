/*
 * Shows one event or project ticket after a scan. It fills a fixed layout from the fragment
 * arguments and can offer a print menu item. onViewCreated stores the root view and enables the
 * options menu only when baseActivity.checkPackage accepts a package name. It then calls initUI,
 * which reads the isScan integer into a field, sets the status banner, and fills the text fields
 * from either an eventData or a project_detail parcelable. setStatus reuses that stored value and
 * the stored scan views to switch the banner to invitation wording whenever initUI collapses the
 * seat and row sections.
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
import com.wellalio.clientagent.data.Events.EventData;
import com.wellalio.clientagent.data.ProjectDetail;
import com.wellalio.clientagent.data.TransactionDetail;
import com.wellalio.fragment.BaseFragment;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EventTicketFragment extends BaseFragment {

    /**
     * Root of the inflated layout, assigned in onCreateView and again in onViewCreated. initUI
     * looks up its child views here, and it is passed whole to baseActivity.printTicket when
     * printing.
     */
    private View view;
    /**
     * Holds the isScan argument so that setStatus picks the same case that initUI picked: 0, 1, or
     * any other value.
     */
    private  int value;
    /**
     * The scan icon and text are kept as fields, unlike the other views, because setStatus
     * rewrites them after initUI has set them.
     */
    private ImageView scanIV;
    private TextView scanTV;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.event_ticket_fragment,container,false);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the items of R.menu.menu, including the print item handled below; Android only
        // calls this after setHasOptionsMenu(true) in onViewCreated.
        inflater.inflate(R.menu.menu,menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.print) {
            // The package check runs again at click time, so a print request does nothing if
            // baseActivity no longer accepts the package.
            if (baseActivity.checkPackage("com.zenridex.tps550.api")) {
                baseActivity.printTicket(view);
            }
        }
        // Returning false lets normal menu processing continue to other handlers, even after a
        // print.
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        // If this check fails, the fragment never declares a menu, so the print item is not shown.
        if (baseActivity.checkPackage("com.zenridex.tps550.api")){
            setHasOptionsMenu(true);
        }
        initUI();
    }

    private void initUI() {

        TextView ticket_no = (TextView) view.findViewById(R.id.ticketnoTV);
        TextView eventNameTV = (TextView) view.findViewById(R.id.eventNameTV);
        TextView dateTV = (TextView) view.findViewById(R.id.dateTV);
        TextView timeTV = (TextView) view.findViewById(R.id.timeTV);
        TextView classTV = (TextView) view.findViewById(R.id.classTV);
        TextView typeTV = (TextView) view.findViewById(R.id.typeTV);
        TextView adultTV = (TextView) view.findViewById(R.id.adultTV);
        TextView seatNoTV = (TextView) view.findViewById(R.id.seatnoTV);
        TextView priceTV = (TextView) view.findViewById(R.id.priceTV);
        TextView customerTitleTV = (TextView) view.findViewById(R.id.customerTitleTV);
        TextView passengerTV = (TextView) view.findViewById(R.id.passengerTV);
        TextView sectionTV = (TextView) view.findViewById(R.id.sectionTV);
        TextView rowTV = (TextView) view.findViewById(R.id.rowTV);
        View rowV = view.findViewById(R.id.rowV);
        View customerV = view.findViewById(R.id.customerV);
        LinearLayout rowLL = (LinearLayout) view.findViewById(R.id.rowLL);
        LinearLayout gateLL = (LinearLayout) view.findViewById(R.id.gateLL);
        LinearLayout rightLL = (LinearLayout) view.findViewById(R.id.rightLL);
        scanTV = (TextView) view.findViewById(R.id.scanTV);
        scanIV = (ImageView) view.findViewById(R.id.scanIV);
        ImageView imageIV = (ImageView) view.findViewById(R.id.imageIV);
        ImageView logoIV = (ImageView) view.findViewById(R.id.logoIV);
        Bundle args = getArguments();
        // A missing key reads as 0 from Bundle.getInt, which selects the successfully-scanned case
        // below.
        value = args.getInt("isScan");

        // Sets the ticket wording for the banner: 0 gives a dark grey tick, 1 a red
        // already-scanned mark, and any other value the cancelled message. setStatus may later
        // replace this with invitation wording.
        if (value == 0){
            scanTV.setText(getString(R.string.ticket_successfully_scanned));
            scanTV.setTextColor(Color.DKGRAY);
            scanIV.setImageResource(R.mipmap.ic_tick);
        }else if (value == 1){
            scanTV.setText(getString(R.string.ticket_already_scanned));
            scanTV.setTextColor(Color.RED);
            scanIV.setImageResource(R.mipmap.ic_red_cancel);
        }else {
            scanTV.setText(getString(R.string.your_ticket_is_cancelled));
            scanTV.setTextColor(Color.RED);
            scanIV.setImageResource(R.drawable.ic_cancel);
        }


        // Only one content branch runs: eventData is checked before project_detail, and with
        // neither key the fields keep their layout defaults.
        if (getArguments() != null && getArguments().containsKey("eventData")){
            Bundle bundle = getArguments();
            EventData eventData = bundle.getParcelable("eventData");
            Date date_startDate = null;
            Date date_endDate = null;
            String startDate = null;
            String endDate = null;
            String startTime = null;
            String endTime = null;
            // Timestamps are parsed with the first pattern and then split into a day/month/year
            // date and a 24-hour hour:minute time; for example, a time part of 14:05:30 is shown
            // as 14:05, dropping the seconds.
            DateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            DateFormat dateFormat2 = new SimpleDateFormat("dd/MM/yyyy");
            DateFormat dateFormat3 = new SimpleDateFormat("HH:mm");

            // An event nested inside eventData carries its own title, venue and start/end fields;
            // otherwise the flat fields of eventData itself are used.
            if (eventData.event != null){
                try {
                    eventNameTV.setText(eventData.event.title);
                    // Shows the venue as its name, a comma and its location, or leaves it empty
                    // when the nested event has no venue.
                    classTV.setText(eventData.event.eventVenue != null ? eventData.event.eventVenue.name +", "+ eventData.event.eventVenue.location: "");
                    date_startDate = dateFormat1.parse(eventData.event.startDateTime);
                    date_endDate = dateFormat1.parse(eventData.event.endDateTime);
                    startDate = dateFormat2.format(date_startDate);
                    endDate = dateFormat2.format(date_endDate);
                    endTime = dateFormat3.format(date_endDate);
                    startTime = dateFormat3.format(date_startDate);

                    // The four date slots are reused: dateTV and timeTV hold the start date and
                    // time, while typeTV and adultTV hold the end date and end time.
                    dateTV.setText(startDate);
                    timeTV.setText(startTime);
                    typeTV.setText(endDate);
                    adultTV.setText(endTime);

                } catch (ParseException e) {
                    // A parse failure leaves the title and venue set but all four date views
                    // unchanged; the seat block that follows is outside the try, so it still runs.
                    Log.e("error","error");
                }

                // A quantity marks a seated ticket and fills seat count, row and section. Without
                // one, the row, gate, right-hand and separator views are hidden, setStatus
                // switches the banner to invitation wording, and the customer area is relabelled
                // to show the description.
                if (eventData.quantity != null){
                    seatNoTV.setText(eventData.quantity + "");
                    rowTV.setText(eventData.row);
                    sectionTV.setText(eventData.section);
                }else {
                    rowLL.setVisibility(View.GONE);
                    rowV.setVisibility(View.GONE);
                    customerV.setVisibility(View.GONE);
                    gateLL.setVisibility(View.GONE);
                    rightLL.setVisibility(View.GONE);
                    setStatus();
                    customerTitleTV.setText(getString(R.string.description));
                    passengerTV.setText(eventData.description);
                }

            } else {
                try{
                    eventNameTV.setText(eventData.title);
                    // The london venue text is written first and then replaced by the eventVenue
                    // name when that is also present, so eventVenue is shown if both exist.
                    classTV.setText(eventData.londonVenue != null ? eventData.londonVenue.name +", "+ eventData.londonVenue.address + ", "+ eventData.londonVenue.city: "");
                    if (eventData.eventVenue != null) classTV.setText(eventData.eventVenue.name);
                    date_startDate = dateFormat1.parse(eventData.startDate);
                    date_endDate = dateFormat1.parse(eventData.endDate);
                    startDate = dateFormat2.format(date_startDate);
                    endDate = dateFormat2.format(date_endDate);
                    endTime = dateFormat3.format(date_endDate);
                    startTime = dateFormat3.format(date_startDate);

                    dateTV.setText(startDate);
                    timeTV.setText(startTime);
                    typeTV.setText(endDate);
                    adultTV.setText(endTime);

                    // This is the same seated/unseated split as the nested branch, but it sits
                    // inside the try, so a date parse failure skips it and leaves the row sections
                    // visible.
                    if (eventData.quantity != null){
                        seatNoTV.setText(eventData.quantity + "");
                        rowTV.setText(eventData.row);
                        sectionTV.setText(eventData.section);
                    }else {
                        rowLL.setVisibility(View.GONE);
                        rowV.setVisibility(View.GONE);
                        customerV.setVisibility(View.GONE);
                        gateLL.setVisibility(View.GONE);
                        setStatus();
                        rightLL.setVisibility(View.GONE);
                        customerTitleTV.setText(getString(R.string.description));
                        passengerTV.setText(eventData.description);
                    }

                }catch (ParseException e){
                    Log.e("error","error");
                }
            }
            // Transaction data is read separately under the transactionDetail key and applies to
            // both event shapes.
            TransactionDetail transactionDetail = null;
            transactionDetail = getArguments().getParcelable("transactionDetail");
            // With an id present, the customer name overwrites whatever passengerTV showed,
            // including a description set above. The seat count is replaced by the transaction
            // quantity, or blanked when that is null.
            if (transactionDetail != null && transactionDetail.id != null){
                passengerTV.setText(transactionDetail.customerName);
                seatNoTV.setText(transactionDetail.quantity != null ? transactionDetail.quantity+"" : "");
                ticket_no.setText(getString(R.string.order_id)+transactionDetail.id);
                // Currency and amount are joined with no separator here, whereas the project
                // branch inserts a space.
                priceTV.setText(transactionDetail.currency + transactionDetail.amount);
            }

            // Picasso loads the QR image only for a non-empty URL; otherwise the image view is
            // filled with the grey colour resource.
            if (transactionDetail != null && transactionDetail.qrCode != null && !transactionDetail.qrCode.isEmpty()){
                Picasso.with(baseActivity).load(transactionDetail.qrCode).into(imageIV);
            } else {
                imageIV.setImageResource(R.color.grey);
            }
        } else if (getArguments() != null && getArguments().containsKey("project_detail")){

            ProjectDetail projectDetail = new ProjectDetail();

            Bundle bundle = getArguments();

            // The object read from the parcelable here is the one used for the rest of this
            // branch.
            projectDetail = bundle.getParcelable("project_detail");
            // A transaction id selects the order layout with customer, quantity and price. Without
            // one, the panel shows the description instead, hides the gate, right-hand and
            // separator views, switches to invitation wording via setStatus, and puts the project
            // image, or the default logo, in logoIV.
            if (projectDetail.transactionDetail.id != null){
                ticket_no.setText(getString(R.string.order_id) + projectDetail.transactionDetail.id);
                passengerTV.setText(projectDetail.transactionDetail.customerName);
                seatNoTV.setText(projectDetail.transactionDetail.quantity + "");
                priceTV.setText(projectDetail.transactionDetail.currency + " " +projectDetail.transactionDetail.amount);
            } else{
                customerTitleTV.setText(getString(R.string.description));
                passengerTV.setText(projectDetail.description != null? projectDetail.description : "");
                gateLL.setVisibility(View.GONE);
                rightLL.setVisibility(View.GONE);
                customerV.setVisibility(View.GONE);
                rowV.setVisibility(View.GONE);
                setStatus();
                if (projectDetail.imageFile != null && ! projectDetail.imageFile.isEmpty()){
                    Picasso.with(baseActivity).load(projectDetail.imageFile).into(logoIV);
                } else {
                    logoIV.setImageResource(R.mipmap.login_logo);
                }
            }
            // The title is set in both cases, after the transaction check.
            eventNameTV.setText(projectDetail.title);

            DateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            DateFormat dateFormat2 = new SimpleDateFormat("dd/MM/yyyy");
            DateFormat dateFormat3 = new SimpleDateFormat("HH:mm");
            if(projectDetail != null){
                try {
                    // Uses the same parse-and-split as the event branch; on a parse failure, only
                    // the four date views keep their layout text.
                    Date date_start = dateFormat1.parse(projectDetail.startDateTime);
                    Date date_end = dateFormat1.parse(projectDetail.endDateTime);
                    String startDate = dateFormat2.format(date_start);
                    String endDate = dateFormat2.format(date_end);
                    String endTime = dateFormat3.format(date_end);
                    String startTime = dateFormat3.format(date_start);

                    dateTV.setText(startDate);
                    timeTV.setText(startTime);
                    typeTV.setText(endDate);
                    adultTV.setText(endTime);

                } catch (ParseException e) {
                    Log.e("error","error");
                }

                // Venue name, location and country are joined with commas.
                classTV.setText(projectDetail.venueName +", "+ projectDetail.location +", "+projectDetail.country);

            }

            // QR handling matches the event branch but reads the URL from the nested transaction
            // detail.
            if (projectDetail.transactionDetail.qrCode != null && !projectDetail.transactionDetail.qrCode.isEmpty()){
                Picasso.with(baseActivity).load(projectDetail.transactionDetail.qrCode).into(imageIV);
            } else {
                imageIV.setImageResource(R.color.grey);
            }
            // The row section is hidden for every project ticket, whether or not it has a
            // transaction id.
            rowLL.setVisibility(View.GONE);
        }

    }

    /**
     * Invitation counterpart of the banner choice in initUI. It relies on value, scanTV and scanIV
     * already being assigned there, and it overwrites the ticket wording written earlier.
     */
    private void setStatus() {
        if (value == 0){
            scanTV.setText(getString(R.string.invitation_successfully_scanned));
            scanTV.setTextColor(Color.DKGRAY);
            scanIV.setImageResource(R.mipmap.ic_tick);
        }else if (value == 1){
            scanTV.setText(getString(R.string.invitation_already_scanned));
            scanTV.setTextColor(Color.RED);
            scanIV.setImageResource(R.mipmap.ic_red_cancel);
        }else {
            // The cancelled case uses the same string as the ticket wording, so for values other
            // than 0 and 1 the banner looks the same either way.
            scanTV.setText(getString(R.string.your_ticket_is_cancelled));
            scanTV.setTextColor(Color.RED);
            scanIV.setImageResource(R.drawable.ic_cancel);
        }

    }
}
