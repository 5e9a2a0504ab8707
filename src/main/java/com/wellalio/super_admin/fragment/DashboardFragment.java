/*
 * Shows ticket statistics for one item passed in the fragment arguments. The item may be a movie,
 * bus, train, flight or hotel record, or a ready EventsData under "detail". Each kind is first
 * copied into one EventsData. From it the sold, scanned, unscanned and completed-scan counts are
 * written to text views, the total cost is shown to role 0 users, and the same four counts are
 * drawn as a bar chart.
 */
package com.wellalio.super_admin.fragment;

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
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;

public class DashboardFragment extends BaseFragment {
    private View view;
    private TextView scanTicketTV;
    private TextView completeScanTV;
    private TextView soldTicketTV;
    private TextView unScannedTicketTV;
    BarChart barChart;
    BarDataSet barDataSet;
    ArrayList<BarEntry> entries = new ArrayList<>();
    private TextView transactionsTV;
    private LinearLayout transactionsSLL;
    /**
     * Axis captions for bars 0 to 3: sold, active scanned, unscanned and completed scanned, in
     * that order.
     */
    private String labels[];
    private EventsData data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("DashBoard", true, true, true);
        // Inflation and view lookup run once per fragment instance. setData runs on every view
        // creation, so the arguments are read again each time.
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
        barChart = (BarChart) view.findViewById(R.id.barchart);
        transactionsTV = (TextView) view.findViewById(R.id.transactionsTV);
        transactionsSLL = (LinearLayout) view.findViewById(R.id.transactionsSLL);

        labels = new String[4];
        labels[0] = baseActivity.getString(R.string.sold);
        labels[1] = baseActivity.getString(R.string.total_active_scanned);
        labels[2] = baseActivity.getString(R.string.total_unscanned);
        labels[3] = baseActivity.getString(R.string.total_completed_scanned);
    }

    private void setData() {
        // The transaction total row is shown only when the stored profile exists and has roleId 0.
        if (baseActivity.getprofileDataFromPrefStore() != null && baseActivity.getprofileDataFromPrefStore().roleId == 0) {
            transactionsSLL.setVisibility(View.VISIBLE);
        } else {
            transactionsSLL.setVisibility(View.GONE);
        }
        // Without arguments, nothing is filled in and no chart data is set.
        if (getArguments() != null) {
            data = new EventsData();
            // Keys are checked in this order, and the first one found wins. Each source is copied
            // into an EventsData, so the code below reads a single shape.
            if (getArguments().containsKey("movieData")) {
                MoviesData moviesData = getArguments().getParcelable("movieData");
                data.tickets_sold = Integer.parseInt(moviesData.ticketsSold);
                data.tickets_completed_scanned = moviesData.ticketsCompletelyScanned;
                data.tickets_scanned = moviesData.ticketsScanned;
                data.tickets_unscanned = moviesData.ticketsUnscanned;
                data.totalProjectCost = moviesData.totalProjectCost;
                data.modelType = moviesData.modelType;
            } else if (getArguments().containsKey("busData")) {
                BusData busData = getArguments().getParcelable("busData");
                data.tickets_sold = Integer.parseInt(busData.ticketsSold);
                // For bus, train and flight records the counts are turned into strings here, to
                // match the string fields of EventsData.
                data.tickets_completed_scanned = busData.ticketsCompletelyScanned + "";
                data.tickets_scanned = busData.ticketsScanned + "";
                data.tickets_unscanned = busData.ticketsUnscanned + "";
                data.totalProjectCost = busData.totalProjectCost;
                data.currency = busData.currency;
                data.modelType = busData.modelType;
            } else if (getArguments().containsKey("trainData")) {
                TrainData trainData = getArguments().getParcelable("trainData");
                data.tickets_sold = Integer.parseInt(trainData.ticketsSold);
                data.tickets_completed_scanned = trainData.ticketsCompletelyScanned + "";
                data.tickets_scanned = trainData.ticketsScanned + "";
                data.tickets_unscanned = trainData.ticketsUnscanned + "";
                data.totalProjectCost = trainData.totalProjectCost;
                data.currency = trainData.currency;
                data.modelType = trainData.modelType;
            } else if (getArguments().containsKey("flightData")) {
                FlightData flightData = getArguments().getParcelable("flightData");
                data.tickets_sold = Integer.parseInt(flightData.ticketsSold);
                data.tickets_completed_scanned = flightData.ticketsCompletelyScanned + "";
                data.tickets_scanned = flightData.ticketsScanned + "";
                data.tickets_unscanned = flightData.ticketsUnscanned + "";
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
            } else {
                // With none of the typed keys present, an EventsData is read directly from
                // "detail"; it is null when that key holds nothing.
                data = getArguments().getParcelable("detail");
            }
            if (data != null) {
                soldTicketTV.setText(data.tickets_sold + "");
                completeScanTV.setText(data.tickets_completed_scanned);
                scanTicketTV.setText(data.tickets_scanned);
                unScannedTicketTV.setText(data.tickets_unscanned);
                // Example: cost "250" with currency "C" shows "C 250". With modelType 3, or a cost
                // of exactly "0", the cost is shown alone.
                if(data.modelType==3||data.totalProjectCost.equals("0")) {
                    transactionsTV.setText(data.totalProjectCost);
                }else {
                    transactionsTV.setText(data.currency + " " + data.totalProjectCost);
                }

                entries.clear();
                // A null or empty count becomes 0. For example, scanned "" and unscanned "7" give
                // bars of height 0 and 7.
                float sold=data.tickets_sold==null?0:Float.parseFloat(data.tickets_sold+"");
                entries.add(new BarEntry(0f, sold));
                float scanned=(data.tickets_scanned==null||data.tickets_scanned.isEmpty())?0:Float.parseFloat(data.tickets_scanned);
                entries.add(new BarEntry(1f, scanned));
                float unscanned=(data.tickets_unscanned==null||data.tickets_unscanned.isEmpty())?0:Float.parseFloat(data.tickets_unscanned);
                entries.add(new BarEntry(2f, unscanned));
                float completedScanned=(data.tickets_completed_scanned==null||data.tickets_completed_scanned.isEmpty())?0:Float.parseFloat(data.tickets_completed_scanned);
                entries.add(new BarEntry(3f, completedScanned));
            }
            // This runs even when data is null, and then charts whatever entries still holds.
            barDataSet = new BarDataSet(entries, "");
            // These are color resource ids; passing the context lets the data set resolve them,
            // one color per bar in order.
            barDataSet.setColors(new int[]{R.color.OrangeRed, R.color.DarkViolet, R.color.DarkOrange, R.color.DarkSeaGreen}, baseActivity);
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(barDataSet);

            BarData barData = new BarData(dataSets);
            // Bars sit one x unit apart, so a width of 0.2 leaves wide gaps between them.
            barData.setBarWidth(0.2f);
            barChart.setData(barData);

            XAxis xAxis = barChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setLabelCount(4);
            // The formatter maps x value i to labels[i], matching the bar positions 0 to 3.
            xAxis.setValueFormatter(new IndexAxisValueFormatter(labels));

            barChart.getAxisLeft().setSpaceBottom(0f);
            barChart.getAxisRight().setSpaceBottom(2f);
            barChart.getAxisLeft().setAxisLineWidth(10f);
            barChart.getAxisRight().setDrawGridLines(false);
            barChart.getLegend().setWordWrapEnabled(true);

            // Only the right axis is drawn, and the chart takes no touch input.
            barChart.getAxisLeft().setEnabled(false);
            barChart.setTouchEnabled(false);

            barChart.getDescription().setText("");
            barChart.getAxisLeft().setStartAtZero(true);
            barChart.getAxisRight().setStartAtZero(true);
        }
    }
}
