/*
 * Shows ticket and revenue statistics for one event-like item as four text boxes and a four-bar
 * chart. onCreateView inflates and binds the layout only on its first run, keeping the view in a
 * field, while setData runs on every call so the figures are rebuilt whenever the fragment's view
 * is recreated. The figures come from the fragment arguments: a movie, bus, train, flight or hotel
 * parcelable is copied into one EventsData, or an EventsData is read directly under "detail". That
 * single object then feeds both the text views and the chart entries.
 */
package com.wellalio.client_admin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.data.BusData;
import com.wellalio.customer.data.EventsData;
import com.wellalio.customer.data.HotelData;
import com.wellalio.customer.data.TrainData;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.data.FlightData;
import com.wellalio.super_admin.data.moviedata.MoviesData;
import com.wellalio.utils.SquareLinearLayout;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;

public class ClientAdminDashBoard extends BaseFragment {
    private View view;
    SquareLinearLayout unScanTicketSLL,ticketSoldSLL,scanTicketSLL,completeScanSLL;
    private TextView scanTicketTV, completeScanTV, soldTicketTV,unScannedTicketTV, transactionsTV;
    BarChart barChart;
    BarDataSet barDataSet;
    private String[] labels;
    private LinearLayout transactionsSLL;
    ArrayList<BarEntry> entries = new ArrayList<BarEntry>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("DashBoard",true,true,true);
        // The inflated view is kept in a field, so init runs once per fragment instance; setData
        // sits outside the check because the arguments may differ from the first run.
        if (view == null) {
            view = inflater.inflate(R.layout.superadmin_dashboard_fragment, container, false);
            init();

        }
        setData();
        return view;
    }

    private void init() {
        scanTicketTV = (TextView) view.findViewById(R.id.scanTicketTV);
        completeScanTV = (TextView) view.findViewById(R.id.completeScanTV);
        soldTicketTV = (TextView) view.findViewById(R.id.soldTicketTV);
        unScannedTicketTV = (TextView) view.findViewById(R.id.unScannedTicketTV);
        transactionsTV = (TextView) view.findViewById(R.id.transactionsTV);
        barChart = (BarChart) view.findViewById(R.id.barchart);
        unScanTicketSLL = (SquareLinearLayout) view.findViewById(R.id.unScanTicketSLL);
        ticketSoldSLL = (SquareLinearLayout) view.findViewById(R.id.ticketSoldSLL);
        scanTicketSLL = (SquareLinearLayout) view.findViewById(R.id.scanTicketSLL);
        completeScanSLL = (SquareLinearLayout) view.findViewById(R.id.completeScanSLL);
        transactionsSLL = (LinearLayout) view.findViewById(R.id.transactionsSLL);

        // Label order must match the x positions given to the bar entries in setData (0 sold, 1
        // scanned, 2 unscanned, 3 completed), because IndexAxisValueFormatter maps x value n to
        // labels[n].
        labels = new String[4];
        labels[0] = baseActivity.getString(R.string.sold);
        labels[1] = baseActivity.getString(R.string.total_active_scanned);
        labels[2] = baseActivity.getString(R.string.total_unscanned);
        labels[3] = baseActivity.getString(R.string.total_completed_scanned);

    }



    private void setData() {

        // The stored profile is read twice; the transactions box is shown only when it exists and
        // its roleId is 2, otherwise it is removed from layout with GONE.
        if (baseActivity.getprofileDataFromPrefStore() != null && baseActivity.getprofileDataFromPrefStore().roleId == 2)
            transactionsSLL.setVisibility(View.VISIBLE);
        else
            transactionsSLL.setVisibility(View.GONE);


        // With no arguments nothing is filled in and the chart is left without data.
        if (getArguments() != null) {

            // Each source type copies its counts into this common EventsData so the display code
            // below is written once; the first matching key wins, checked in the order movie, bus,
            // train, flight, hotel.
            EventsData data = new EventsData();
            if (getArguments().containsKey("movieData")) {
                MoviesData moviesData = (MoviesData) getArguments().getParcelable("movieData");
                // Integer.parseInt throws NumberFormatException if ticketsSold is null or not a
                // whole number, e.g. "12.0", which would abort setData.
                data.tickets_sold = Integer.parseInt(moviesData.ticketsSold);
                data.tickets_completed_scanned = moviesData.ticketsCompletelyScanned;
                data.tickets_scanned = moviesData.ticketsScanned;
                data.tickets_unscanned = moviesData.ticketsUnscanned;
                data.totalProjectCost = moviesData.totalProjectCost;
                // Unlike the other branches, this one sets no currency.
                data.modelType = moviesData.modelType;

            } else if (getArguments().containsKey("busData")) {
                BusData busData = (BusData) getArguments().getParcelable("busData");
                data.tickets_sold = Integer.parseInt(busData.ticketsSold);
                // Appending "" turns these counts into Strings, the type EventsData uses for the
                // scan fields.
                data.tickets_completed_scanned = busData.ticketsCompletelyScanned+"";
                data.tickets_scanned = busData.ticketsScanned+"";
                data.tickets_unscanned = busData.ticketsUnscanned+"";
                data.totalProjectCost = busData.totalProjectCost;
                data.currency = busData.currency;
                data.modelType = busData.modelType;

            } else if (getArguments().containsKey("trainData")) {
                TrainData trainData = (TrainData) getArguments().getParcelable("trainData");
                data.tickets_sold = Integer.parseInt(trainData.ticketsSold);
                data.tickets_completed_scanned = trainData.ticketsCompletelyScanned+"";
                data.tickets_scanned = trainData.ticketsScanned+"";
                data.tickets_unscanned = trainData.ticketsUnscanned+"";
                data.totalProjectCost = trainData.totalProjectCost;
                data.currency = trainData.currency;
                data.modelType = trainData.modelType;

            } else if (getArguments().containsKey("flightData")) {
                FlightData flightData = (FlightData) getArguments().getParcelable("flightData");
                data.tickets_sold = Integer.parseInt(flightData.ticketsSold);
                data.tickets_completed_scanned = flightData.ticketsCompletelyScanned+"";
                data.tickets_scanned = flightData.ticketsScanned+"";
                data.tickets_unscanned = flightData.ticketsUnscanned+"";
                data.totalProjectCost = flightData.totalProjectCost;
                data.currency = flightData.currency;
                data.modelType = flightData.modelType;


            } else if (getArguments().containsKey("hotelData")) {
                HotelData hotelData = getArguments().getParcelable("hotelData");
                data.tickets_sold = Integer.parseInt(hotelData.tickets_sold);
                data.tickets_completed_scanned = hotelData.tickets_completely_scanned;
                data.tickets_scanned = hotelData.tickets_scanned;
                data.tickets_unscanned = hotelData.tickets_unscanned;
                data.totalProjectCost = hotelData.totalProjectCost;
                data.currency = hotelData.currency;
                data.modelType = hotelData.modelType;



            } else
                data = getArguments().getParcelable("detail");

            // data can be null only in the "detail" case, when that key is missing or holds null.
            if (data!= null) {

                soldTicketTV.setText(String.valueOf(data.tickets_sold));
                completeScanTV.setText(data.tickets_completed_scanned);
                scanTicketTV.setText(data.tickets_scanned);
                unScannedTicketTV.setText(data.tickets_unscanned);

                // A modelType of 3 or a cost of exactly "0" is shown bare; otherwise the currency
                // is prefixed, e.g. currency "USD" and cost "120" give "USD 120".
                if(data.modelType == 3 || data.totalProjectCost.equals("0"))
                    transactionsTV.setText(data.totalProjectCost);
                else
                    transactionsTV.setText(data.currency + " " + data.totalProjectCost);

                // entries is a field that outlives this call, so it is emptied first; otherwise
                // each return to this fragment would append four more bars.
                entries.clear();
                float sold = 0;
                if (data.tickets_sold!=null)
                    sold = Float.parseFloat(data.tickets_sold+"");
                entries.add(new BarEntry(0f,sold));

                float scan = 0;
                // Null or blank strings leave the bar at 0; any other non-numeric text makes
                // Float.parseFloat throw NumberFormatException.
                if (data.tickets_scanned!=null && (data.tickets_scanned == null || !data.tickets_scanned.trim().isEmpty()))
                    scan = Float.parseFloat(data.tickets_scanned);
                entries.add(new BarEntry(1f, scan));

                float unscan = 0;
                if (data.tickets_unscanned!=null && (data.tickets_unscanned == null || !data.tickets_unscanned.trim().isEmpty()))
                    unscan = Float.parseFloat(data.tickets_unscanned);
                entries.add(new BarEntry(2f, unscan));

                float complete = 0;
                if (data.tickets_completed_scanned!=null && (data.tickets_completed_scanned == null || !data.tickets_completed_scanned.trim().isEmpty()))
                    complete = Float.parseFloat(data.tickets_completed_scanned);
                entries.add(new BarEntry(3f, complete));
            }

            // An empty label keeps the dataset from adding a named legend entry.
            barDataSet = new BarDataSet(entries, "");
            // This overload resolves the color resource ids through the activity context; colors
            // are applied to the bars in the same order as the entries.
            barDataSet.setColors(new int[]{R.color.OrangeRed, R.color.DarkViolet, R.color.DarkOrange, R.color.DarkSeaGreen}, baseActivity);

            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(barDataSet);

            BarData barData = new BarData(dataSets);
            // Bars sit one x unit apart, so a width of 0.20 fills a fifth of each slot and leaves
            // wide gaps between the four bars.
            barData.setBarWidth(0.20f);
            barChart.setData(barData);

            XAxis xAxis = barChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            // Four labels, one per bar, so each index from 0 to 3 gets its text.
            xAxis.setLabelCount(4);

            xAxis.setValueFormatter(new IndexAxisValueFormatter(labels));

            barChart.getAxisLeft().setSpaceBottom(0);
            barChart.getAxisRight().setSpaceBottom(2);
            barChart.getAxisLeft().setAxisLineWidth(10);
            barChart.getAxisRight().setDrawGridLines(false);
            barChart.getLegend().setWordWrapEnabled(true);

            // The left axis is hidden and touch is off, making the chart a static display; both y
            // axes are forced to start at zero so bar heights compare directly.
            barChart.getAxisLeft().setEnabled(false);
            barChart.setTouchEnabled(false);
            barChart.getDescription().setText("");
            barChart.getAxisLeft().setStartAtZero(true);
            barChart.getAxisRight().setStartAtZero(true);
        }
    }
}
