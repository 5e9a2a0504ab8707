/*
 * Shows a super-admin report screen: a paged list of report rows for one chosen category, plus two
 * grouped bar charts (one monthly, one weekly) of unscanned, scanned, completed and total counts.
 * Each fetch goes through getReports, which sends api/report/detail with the current type and
 * page. It uses singleHit so only one request is out at a time. onSyncSuccess then appends rows
 * and advances page, and on the first page only it rebuilds both charts. More pages are requested
 * when the scroll view reaches its bottom, and picking a category in the dialog resets page, rows
 * and singleHit before restarting the list, while the weekly and monthly labels only swap which
 * chart is visible.
 */
package com.wellalio.super_admin.fragment.report;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.adapter.ReportAdapter;
import com.wellalio.super_admin.data.GraphData;
import com.wellalio.super_admin.data.ReportData;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonthlyReportFragment extends BaseFragment {

    /**
     * Inflated once and kept across view recreation, so onCreateView hands back the same tree when
     * the fragment returns.
     */
    private View view;
    private BarChart barChart;
    private BarChart barchartWeekly;
    private TextView categoryTV;
    /**
     * Server type id sent as type= in each request; it must be one of the ids in categoryID, since
     * onViewCreated looks up its label by position there.
     */
    public int selectedCat = 1;
    private String[] catArray;
    RecyclerView menuItemRV;
    private ReportAdapter reportAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * Guards getReports: true while a request is out, and left true once the last page has
     * arrived, so later scroll events send nothing.
     */
    private boolean singleHit;
    /**
     * Zero-based index of the next page to request; onSyncSuccess increments it after each
     * successful page.
     */
    private int page;
    private NestedScrollView scroll;
    /**
     * Kept in a field so onDestroyView can remove the same listener that initUI added.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    private ArrayList<Integer> categoryID = new ArrayList<>();
    /**
     * Rows from all pages fetched so far for selectedCat, appended in page order and shown through
     * reportAdapter.
     */
    private ArrayList<ReportData> reportDatas = new ArrayList<>();

    /**
     * Points for the monthly and weekly charts, refilled only from the first page's
     * ticket_summary.
     */
    private ArrayList<GraphData> graphDatas = new ArrayList<>();
    private ArrayList<GraphData> graphDatasWeekly = new ArrayList<>();
    /**
     * Bar layout values shared by both chart builders; each builder sets its own before use, so
     * these hold whichever chart was built last.
     */
    float groupSpace, barSpace, barWidth;
    private TextView weeklyTV, monthlyTV;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Reports", true, true, true);

        // The view is inflated only on the first call; later calls return the cached tree, but
        // initUI still runs again from onViewCreated.
        if (view == null) {
            this.view = inflater.inflate(R.layout.super_admin_fragment_monthly_report, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initUI must run first, because it fills catArray and categoryID, which the label lookup
        // below reads.
        initUI();
        // Shows the label of the current selectedCat, found by its position in categoryID.
        categoryTV.setText(catArray[categoryID.indexOf(selectedCat)]);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the add in initUI; since initUI runs on every view creation, skipping this
        // removal would let scroll listeners pile up on the cached view.
        scroll.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDestroyView();
    }

    private void initUI() {
        catArray = getResources().getStringArray(R.array.report_category_array);
        setCatgoryIdList();
        // Resets paging so the request at the end of this method starts from the first page;
        // clearing singleHit lets that request through.
        reportDatas.clear();
        page = 0;
        singleHit = false;
        weeklyTV = (TextView) view.findViewById(R.id.weeklyTV);
        monthlyTV = (TextView) view.findViewById(R.id.monthlyTV);
        barChart = view.findViewById(R.id.barchart);
        barchartWeekly = view.findViewById(R.id.barchartWeekly);
        categoryTV = (TextView) view.findViewById(R.id.categoryTV);
        menuItemRV = view.findViewById(R.id.menuItemRV);
        mLayoutManager = new LinearLayoutManager(baseActivity);
        mLayoutManager.setAutoMeasureEnabled(true);
        menuItemRV.setLayoutManager(mLayoutManager);
        menuItemRV.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is off so the NestedScrollView does the scrolling, which lets the
        // bottom check below see the end of the rows.
        menuItemRV.setNestedScrollingEnabled(false);
        scroll = view.findViewById(R.id.scroll);
        scroll.requestDisallowInterceptTouchEvent(true);
        scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The last child is the scroll content, and its bottom equals height plus scrollY
                // exactly at the end. Example: content bottom 2000, height 800 and scrollY 1200
                // give diff 0.
                View view = scroll.getChildAt(scroll.getChildCount() - 1);

                int diff = (view.getBottom() - (scroll.getHeight() + scroll
                        .getScrollY()));

                // reached the bottom: load the next page
                if (diff == 0) {
                    // The bottom can report several scroll events in a row; the singleHit check in
                    // getReports turns them into one request.
                    getReports();
                }
            }
        };
        scroll.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        // Asks for the first page of the current selectedCat; its response also builds both
        // charts.
        getReports();

        // The fragment itself handles these clicks, and onClick dispatches them by view id.
        categoryTV.setOnClickListener(this);
        weeklyTV.setOnClickListener(this);
        monthlyTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Weekly and monthly only restyle the two labels and swap which chart is visible; no data
        // is fetched.
        switch (v.getId()) {
            case R.id.categoryTV:
                showCategoryDialog();
                break;
            case R.id.weeklyTV:
                monthlyTV.setTextColor(ContextCompat.getColor(baseActivity, R.color.White));
                weeklyTV.setTextColor(ContextCompat.getColor(baseActivity, R.color.colorAccent));
                monthlyTV.setBackground(null);
                weeklyTV.setBackgroundColor(ContextCompat.getColor(baseActivity, R.color.colorPrimarySelector));
                barChart.setVisibility(View.GONE);
                barchartWeekly.setVisibility(View.VISIBLE);
                break;
            case R.id.monthlyTV:
                monthlyTV.setTextColor(ContextCompat.getColor(baseActivity, R.color.colorAccent));
                monthlyTV.setBackgroundColor(ContextCompat.getColor(baseActivity, R.color.colorPrimarySelector));
                weeklyTV.setBackground(null);
                weeklyTV.setTextColor(ContextCompat.getColor(baseActivity, R.color.White));
                barChart.setVisibility(View.VISIBLE);
                barchartWeekly.setVisibility(View.GONE);

                break;
        }
    }


    /**
     * Position i here is the type id for row i of report_category_array, so this order must match that
     * array. Row 0 maps to 1, which is also the default selectedCat shown at start.
     */
    private void setCatgoryIdList() {
        // Cleared first so repeated initUI calls do not append a second copy of the ids.
        categoryID.clear();
        categoryID.add(1);
        categoryID.add(10);
        categoryID.add(6);
        categoryID.add(7);
        categoryID.add(8);
        categoryID.add(4);
        categoryID.add(2);
        categoryID.add(5);
        categoryID.add(9);
        categoryID.add(3);
    }

    private void showCategoryDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle(baseActivity.getString(R.string.category));
        builder.setItems(catArray, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Forces the monthly view, matching the first-page response, which also shows the
                // monthly chart.
                monthlyTV.setTextColor(ContextCompat.getColor(baseActivity, R.color.colorAccent));
                monthlyTV.setBackgroundColor(ContextCompat.getColor(baseActivity, R.color.colorPrimarySelector));
                weeklyTV.setBackground(null);
                weeklyTV.setTextColor(ContextCompat.getColor(baseActivity, R.color.White));
                barChart.setVisibility(View.VISIBLE);
                barchartWeekly.setVisibility(View.GONE);
                // Restarts paging for the new type. singleHit is cleared so the fetch is not
                // blocked by the previous category's end-of-pages state; a page still due for the
                // previous type is left out, and the new type is asked for once it has come.
                page = 0;
                reportDatas.clear();
                singleHit = false;
                categoryTV.setText(catArray[which]);
                // which indexes both catArray and categoryID, so the label and the type id come
                // from the same row.
                selectedCat = categoryID.get(which);
                restartList();

                dialog.dismiss();
            }
        });
        builder.show();
    }

    public void getReports() {
        // Only one call passes until onSyncSuccess clears the flag. For example, type 10 and page
        // 2 ask for api/report/detail?type=10&page=2.
        if (!singleHit) {
            singleHit = true;

            baseActivity.syncManager.sendToServer("api/report/detail?type=" + selectedCat + "&page=" + page, null, this);
        }
    }

    @Override
    protected void requestList() {
        getReports();
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) throws JSONException {
        super.onSyncSuccess(controller, action, status, response);
        try {
            // The url field picks out replies to this request; any other reply reaching this
            // fragment is ignored here.
            if (response.getString("url").equalsIgnoreCase("api/report/detail")) {
                // Cleared before the status check, so a failed page can be asked for again on the
                // next scroll to the bottom.
                singleHit = false;
                // A page asked for before the category changed is left out.
                if (listWaits)
                    return;
                if (response.optInt("status") == 200) {
                    // Charts come only with the first page; later pages add rows only.
                    if (response.has("ticket_summary") && page == 0) {
                        JSONObject jsonObject = response.getJSONObject("ticket_summary");
                        graphDatas.clear();
                        graphDatasWeekly.clear();
                        // detail inside ticket_summary feeds the monthly chart and weeklydetail
                        // the weekly one, each parsed entry by entry with Gson.
                        JSONArray jsonArray = jsonObject.getJSONArray("detail");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            GraphData graphData = new Gson().fromJson(jsonArray.getJSONObject(i).toString(), GraphData.class);
                            graphDatas.add(graphData);
                        }
                        JSONArray jsonArrayWeekly = jsonObject.getJSONArray("weeklydetail");
                        for (int i = 0; i < jsonArrayWeekly.length(); i++) {
                            GraphData graphData = new Gson().fromJson(jsonArrayWeekly.getJSONObject(i).toString(), GraphData.class);
                            graphDatasWeekly.add(graphData);
                        }
                        setGraphData();
                        setGraphDataWeekly();
                        barChart.setVisibility(View.VISIBLE);
                        barchartWeekly.setVisibility(View.GONE);
                    }

                    JSONArray jsonArray = response.getJSONArray("detail");
                    // page now counts pages received. With pageCount 3, the third reply sets page
                    // to 3, so singleHit stays true and scrolling fetches nothing more; a
                    // pageCount of 0 stops after the first reply.
                    page++;
                    int pageCount = response.getInt("pageCount");
                    if (page >= pageCount)
                        singleHit = true;

                    // Rows are appended rather than replaced, so the list grows page by page until
                    // a category change clears it.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ReportData reportData = new Gson().fromJson(jsonArray.getJSONObject(i).toString(), ReportData.class);
                        reportDatas.add(reportData);
                    }
                    setAdapter();


                } else {
                    // An error is shown only for the first page; a failing later page leaves the
                    // list as it is without a message.
                    if (page == 0) {
                        try {
                            baseActivity.showToast(response.getString("error"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setGraphDataWeekly() {
        // Group width is the number of sets times (barWidth + barSpace), plus groupSpace: 4 × (0.2
        // + 0.03) + 0.1 = 1.02 per week.
        groupSpace = 0.1f;
        barSpace = 0.03f;
        barWidth = 0.2f;

        barchartWeekly.setPinchZoom(false);
        barchartWeekly.setScaleEnabled(false);
        barchartWeekly.setDrawBarShadow(false);
        barchartWeekly.setDrawGridBackground(false);


        ArrayList<String> xVals;
        xVals = new ArrayList<String>();

        List<BarEntry> unScannedGraph = new ArrayList<BarEntry>();
        List<BarEntry> scannedGraph = new ArrayList<BarEntry>();
        List<BarEntry> transactionGraph = new ArrayList<BarEntry>();
        List<BarEntry> completeScannedGraph = new ArrayList<BarEntry>();


        // amount sets where the x-axis ends: with 7 weeks, 7 × 1.02 = 7.14.
        int amount = graphDatasWeekly.size();
        for (int i = 0; i < graphDatasWeekly.size(); i++) {
            float val1 = i;
            // Counts are cut to whole numbers by intValue; x starts as the entry's index and is
            // moved later by groupBars.
            unScannedGraph.add(new BarEntry(val1, graphDatasWeekly.get(i).totalUnscanned.intValue()));
            scannedGraph.add(new BarEntry(val1, graphDatasWeekly.get(i).totalScanned.intValue()));
            transactionGraph.add(new BarEntry(val1, graphDatasWeekly.get(i).totalTransaction.intValue()));
            completeScannedGraph.add(new BarEntry(val1, graphDatasWeekly.get(i).total_completed_scanned.intValue()));

            // Dates are reformatted from yyyy-MM-dd to dd-MMM for the axis, one label per group in
            // list order.
            xVals.add(baseActivity.changeDateFormat(graphDatasWeekly.get(i).date, "yyyy-MM-dd", "dd-MMM"));
        }
        // Reads the first entry, so graphDatasWeekly must hold at least one point here; the year
        // shown comes from the first week.
        barchartWeekly.getDescription().setText("Year: " + baseActivity.changeDateFormat(graphDatasWeekly.get(0).date, "yyyy-MM-dd", "yyyy"));
        BarDataSet set1, set2, set3, set4;
        set1 = new BarDataSet(unScannedGraph, "Unscanned ");
        set1.setColor(Color.rgb(124, 181, 236));
        set2 = new BarDataSet(scannedGraph, "Scanned ");
        set2.setColor(Color.rgb(92, 92, 97));
        set3 = new BarDataSet(transactionGraph, "Total ");
        set3.setColor(Color.rgb(247, 163, 92));
        set4 = new BarDataSet(completeScannedGraph, "Complete Scan ");
        set4.setColor(Color.rgb(169, 255, 150));

        // Bars in each group run Unscanned, Scanned, Complete Scan, Total, which follows the order
        // passed here rather than the order of creation.
        BarData data = new BarData(set1, set2, set4, set3);
        data.setValueFormatter(new LargeValueFormatter());

        // setData must come before bar width, grouping and the visible range, since each of those
        // acts on the chart's current data.
        barchartWeekly.setData(data);
        barchartWeekly.setFitBars(true);


        // specify the width each bar should have
        barchartWeekly.getBarData().setBarWidth(barWidth);

        // restrict the x-axis range
        barchartWeekly.getXAxis().setAxisMinimum(0f);

        barchartWeekly.getXAxis().setAxisMaximum(barchartWeekly.getBarData().getGroupWidth(groupSpace, barSpace) * amount + 0f);
        // groupBars places group i at 0 + i × groupWidth, spacing the four bars by barSpace and
        // leaving groupSpace after each group.
        barchartWeekly.groupBars(0f, groupSpace, barSpace);
        barchartWeekly.setVisibleXRangeMaximum(graphDatasWeekly.size());

        barchartWeekly.moveViewToX(20);
        barchartWeekly.getData().setHighlightEnabled(false);

        barchartWeekly.invalidate();

        Legend l = barchartWeekly.getLegend();

        // modify the legend ...
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setYOffset(20f);
        l.setXEntrySpace(5f);
        l.setYEntrySpace(0f);
        l.setTextSize(10f);


        // get the chart's x axis
        XAxis xAxis = barchartWeekly.getXAxis();
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        // Centered labels sit between grid lines instead of on them.
        xAxis.setCenterAxisLabels(true);
        xAxis.setDrawGridLines(true);

        xAxis.setAxisMaximum(graphDatasWeekly.size() * (barchartWeekly.getBarData().getGroupWidth(groupSpace, barSpace)));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.setValueFormatter(new IndexAxisValueFormatter(xVals));

        barchartWeekly.setDrawValueAboveBar(true);

        barchartWeekly.getAxisRight().setEnabled(false);

        YAxis yAxis = barchartWeekly.getAxisLeft();
        yAxis.setValueFormatter(new LargeValueFormatter());
        yAxis.setDrawGridLines(false);
        yAxis.setSpaceTop(35f);
        yAxis.setAxisMinimum(0f);

        barchartWeekly.setHorizontalScrollBarEnabled(true);

        barchartWeekly.canScrollHorizontally((int) barchartWeekly.getBarData().getGroupWidth(groupSpace, barSpace) * graphDatasWeekly.size());
        barchartWeekly.invalidate();
    }


    private void setGraphData() {
        // Wider layout than the weekly chart: 4 × (0.3 + 0.1) + 0.2 = 1.8 per group.
        barWidth = 0.3f;
        barSpace = 0.1f;
        groupSpace = 0.2f;
        // Also marks the monthly label as selected, since the first page shows this chart.
        monthlyTV.setTextColor(ContextCompat.getColor(baseActivity, R.color.colorAccent));
        monthlyTV.setBackgroundColor(ContextCompat.getColor(baseActivity, R.color.colorPrimarySelector));
        barChart.setDescription(null);
        barChart.setPinchZoom(false);
        barChart.setScaleEnabled(false);
        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);

        ArrayList<String> xVals;
        xVals = new ArrayList<String>();

        List<BarEntry> unScannedGraph = new ArrayList<BarEntry>();
        List<BarEntry> scannedGraph = new ArrayList<BarEntry>();
        List<BarEntry> transactionGraph = new ArrayList<BarEntry>();
        List<BarEntry> completeScannedGraph = new ArrayList<BarEntry>();

        float val1;
        int amount = graphDatas.size();
        for (int i = 0; i < graphDatas.size(); i++) {
            val1 = i;
            unScannedGraph.add(new BarEntry(val1, graphDatas.get(i).totalUnscanned.intValue()));
            scannedGraph.add(new BarEntry(val1, graphDatas.get(i).totalScanned.intValue()));
            transactionGraph.add(new BarEntry(val1, graphDatas.get(i).totalTransaction.intValue()));
            completeScannedGraph.add(new BarEntry(val1, graphDatas.get(i).total_completed_scanned.intValue()));

            // Unlike the weekly chart, the date string from the server is used as the label
            // without reformatting.
            xVals.add(graphDatas.get(i).date);

        }
        barchartWeekly.getDescription().setText("Year: " + baseActivity.changeDateFormat(graphDatas.get(0).date, "yyyy-MM-dd", "yyyy"));
        BarDataSet set1, set2, set3, set4;
        set1 = new BarDataSet(unScannedGraph, "Unscanned ");
        set1.setColor(Color.rgb(124, 181, 236));
        set2 = new BarDataSet(scannedGraph, "Scanned ");
        set2.setColor(Color.rgb(92, 92, 97));
        set3 = new BarDataSet(transactionGraph, "Total ");
        set3.setColor(Color.rgb(247, 163, 92));
        set4 = new BarDataSet(completeScannedGraph, "Complete Scan ");
        set4.setColor(Color.rgb(169, 255, 150));

        BarData data = new BarData(set1, set2, set4, set3);
        data.setValueFormatter(new LargeValueFormatter());

        barChart.setData(data);


        // specify the width each bar should have
        barChart.getBarData().setBarWidth(barWidth);

        // restrict the x-axis range
        barChart.getXAxis().setAxisMinimum(0f);

        // With 12 entries the axis ends at 12 × 1.8 = 21.6, while setVisibleXRangeMaximum below
        // shows 12 units at a time, so the rest of the chart lies off screen until scrolled.
        barChart.getXAxis().setAxisMaximum(barChart.getBarData().getGroupWidth(groupSpace, barSpace) * amount + 0f);
        barChart.groupBars(0f, groupSpace, barSpace);
        barChart.setVisibleXRangeMaximum(graphDatas.size());

        barChart.moveViewToX(20);
        barChart.getData().setHighlightEnabled(false);

        barChart.invalidate();

        Legend l = barChart.getLegend();

        // modify the legend ...
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setYOffset(20f);
        l.setXEntrySpace(5f);
        l.setYEntrySpace(0f);
        l.setTextSize(10f);


        // get the chart's x axis
        XAxis xAxis = barChart.getXAxis();
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        xAxis.setCenterAxisLabels(true);
        xAxis.setDrawGridLines(false);

        xAxis.setAxisMaximum(graphDatas.size() * (barChart.getBarData().getGroupWidth(groupSpace, barSpace)));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.setValueFormatter(new IndexAxisValueFormatter(xVals));

        barChart.getAxisRight().setEnabled(false);

        YAxis yAxis = barChart.getAxisLeft();
        yAxis.setValueFormatter(new LargeValueFormatter());
        yAxis.setDrawGridLines(false);
        yAxis.setSpaceTop(35f);
        yAxis.setAxisMinimum(0f);

        barChart.setHorizontalScrollBarEnabled(true);

        barChart.canScrollHorizontally((int) barChart.getBarData().getGroupWidth(groupSpace, barSpace) * graphDatas.size());
        barChart.invalidate();
    }

    private void setAdapter() {
        // The adapter is created once, with reportDatas; later calls only notify it that the data
        // has changed.
        if (reportAdapter == null) {
            reportAdapter = new ReportAdapter(baseActivity, reportDatas);
            menuItemRV.setAdapter(reportAdapter);
        } else {
            reportAdapter.notifyDataSetChanged();
        }
    }

}
