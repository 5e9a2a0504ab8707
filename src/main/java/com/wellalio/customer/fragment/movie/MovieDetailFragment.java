/*
 * Shows one movie's details and drives its booking in steps. It fetches the movie by the id passed
 * in the arguments, then picks a theater (the first one by default) and fetches that theater's
 * slots and slot timings. It then sends a booking request, and the reply gives a seat-selection
 * page, shown in a full-screen web dialog with a JavaScript bridge. The page reports the chosen
 * seats, which are checked against the adult plus child counts and sent as a seat booking. All
 * server replies return through onSyncSuccess, which branches on the reply's "url" field.
 * theaterID, slotID and slotTimeID hold the current choice, 0 meaning none, and choosing a new
 * theater or slot resets the later ones.
 */
package com.wellalio.customer.fragment.movie;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.adapter.BuyClubTableAdapter;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.fragment.SignInSignUpHomeFragment;
import com.wellalio.super_admin.adapter.GroupListAdapter;
import com.wellalio.super_admin.data.moviedata.Movie;
import com.wellalio.super_admin.data.moviedata.MovieBookingData;
import com.wellalio.super_admin.data.moviedata.MovieSlotTiming;
import com.wellalio.super_admin.data.moviedata.MovieTheater;
import com.wellalio.utils.ListUtil;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.toxsl.volley.toolbox.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieDetailFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private View view;
    private Movie movieData;

    private TextView theaterTV, descriptionTV;
    private ImageView imageIV;
    private LinearLayout slotLL;
    private RecyclerView movieSlotRV;
    private ListView movieSlotTimeLV;

    private Spinner adultSP, childrensSP;
    private BuyClubTableAdapter adapter;
    private ArrayList<MovieSlotTiming> timeList = new ArrayList<>();
    /**
     * Selection state checked by bookMovie: 0 means not chosen yet, so a server id of 0 could
     * never be selected.
     */
    private int slotTimeID, slotID, theaterID;
    private WebView webView;
    /**
     * Page the seat dialog was opened on; isBookingPage compares against it before accepting
     * bridge calls.
     */
    private String bookingUrl;
    private AlertDialog mAlertDialog;
    private List<String> selectedSeatList = new ArrayList<>();
    private List<MovieTheater> theaterList = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MovieTheater movieTheater;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Detail", true, true, true);
        setHasOptionsMenu(false);
        // The inflated view is kept in a field, so coming back from the back stack reuses it
        // instead of inflating again.
        if (view == null) {
            view = inflater.inflate(R.layout.movie_detail_fragment, container, false);
        }
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so each return to this fragment rebuilds the listeners and
        // fetches the movie again.
        init();
        getDetail();
    }

    private void init() {
        theaterTV = view.findViewById(R.id.theaterTV);
        descriptionTV = view.findViewById(R.id.desciptionTV);
        Button buyBT = view.findViewById(R.id.buyBT);
        imageIV = view.findViewById(R.id.imageIV);
        slotLL = view.findViewById(R.id.slotLL);
        movieSlotRV = view.findViewById(R.id.movieSlotRV);
        movieSlotTimeLV = view.findViewById(R.id.movieSlotTimeLV);

        adultSP = view.findViewById(R.id.adultSP);
        childrensSP = view.findViewById(R.id.childrenSP);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeSRL);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent,
                R.color.colorAccent, R.color.colorAccent);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false);
        movieSlotRV.setLayoutManager(linearLayoutManager);
        movieSlotRV.setNestedScrollingEnabled(false);


        // This fragment's onClick and onItemClick below handle these views.
        buyBT.setOnClickListener(this);
        theaterTV.setOnClickListener(this);

        movieSlotTimeLV.setOnItemClickListener(this);

    }

    private void getDetail() {
        // Without a "movie" argument no request is sent and the screen stays empty.
        if (getArguments() != null && getArguments().containsKey("movie"))
            baseActivity.syncManager.sendToServer("api/movie/get?id=" + ((Movie) getArguments().getParcelable("movie")).id, null, this);
    }

    private void showTheaterDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(baseActivity);
        alertDialog.setTitle(getString(R.string.select_theater));
        // theaterList is the same list as movieData.movieTheaters, so the dialog's indexes line up
        // with the movie's theaters.
        theaterList = movieData.movieTheaters;
        String[] items = new String[theaterList.size()];


        for (int i = 0; i < theaterList.size(); i++) {
            items[i] = theaterList.get(i).title;
        }

        alertDialog.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Picking the theater already shown does nothing; only a different one stores the
                // new id and reloads the slots.
                if (theaterID != theaterList.get(which).id) {
                    theaterID = theaterList.get(which).id;
                    theaterTV.setText(theaterList.get(which).title);
                    getSlotsDetail();
                }
            }
        });

        alertDialog.show();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buyBT:
                // With no login status the user is sent to sign-in, added to the back stack so
                // that Back returns to this screen.
                if (baseActivity.syncManager.getLoginStatus() == null) {
                    baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new SignInSignUpHomeFragment()).addToBackStack(null).commit();
                } else
                    bookMovie();
                break;
            case R.id.theaterTV:
                // movieData is null until api/movie/get succeeds, so a tap before that only shows
                // the toast.
                if (movieData != null && movieData.movieTheaters.size() > 0)
                    showTheaterDialog();
                else
                    showToast(getString(R.string.theater_not_available));
                break;
        }
    }

    private void setData() {
        ((BaseActivity) getActivity()).setToolbar(movieData.title, true, true, true);
        descriptionTV.setText(baseActivity.fromHtml(movieData.description));


        // A null or empty image field falls back to a bundled drawable; otherwise Picasso loads it
        // at 700 wide and the height of the _280dp dimension.
        if (movieData.mainImage != null && !movieData.mainImage.isEmpty()) {
            try {

                Picasso.with(baseActivity)
                        .load(movieData.mainImage)
                        .resize(700, (int) baseActivity.getResources().getDimension(R.dimen._280dp))
                        .placeholder(R.drawable.ic_placeholder)
                        .into(imageIV);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else
            imageIV.setImageResource(R.drawable.movie);


        // The first theater is chosen automatically and its slots are fetched at once, so the user
        // can book without opening the theater dialog.
        if (movieData.movieTheaters.size() > 0) {
            theaterID = movieData.movieTheaters.get(0).id;
            theaterTV.setText(movieData.movieTheaters.get(0).title);
            getSlotsDetail();
        }
    }

    private void bookMovie() {
        RequestParams requestParams = new RequestParams();
        // Checks run in order theater, slot, slot time, so only the first missing choice is
        // reported.
        if (theaterID == 0) {
            showToast(getString(R.string.please_select_theater));
        } else if (slotID == 0) {
            showToast(getString(R.string.select_slot));
        } else if (slotTimeID == 0) {
            showToast(getString(R.string.select_slot_time));
        } else {
            requestParams.put("MovieOrder[slot_id]", slotID);
            requestParams.put("MovieOrder[movie_id]", movieData.id);
            requestParams.put("MovieOrder[theater_id]", theaterID);
            requestParams.put("MovieOrder[timing_slot_id]", slotTimeID);

            // The spinner items are used as strings here, and nextScreen parses the same items as
            // integers, so they must hold numeric text.
            requestParams.put("MovieOrder[adult_no]", (String) adultSP.getSelectedItem());
            requestParams.put("MovieOrder[child_no]", (String) childrensSP.getSelectedItem());

            // The reply comes back to onSyncSuccess under "api/movie/booking" and carries the seat
            // page url.
            baseActivity.syncManager.sendToServer("api/movie/booking", requestParams, this);

        }
    }

    public void getSlotsDetail() {
        // Sends the current theaterID and the movie id; the reply goes to setAdapter through
        // onSyncSuccess.
        baseActivity.syncManager.sendToServer("api/movie/theater?id=" + theaterID + "&movie_id=" + movieData.id, null, this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        super.onItemClick(adapterView, view, position, l);
        // Clears every flag first so that only the tapped timing stays marked selected.
        setUnselectedList();
        timeList.get(position).isSelected = true;
        slotTimeID = timeList.get(position).id;
        // The slot id is taken from the timing itself, so a tap also sets slotID to the slot that
        // timing belongs to.
        slotID = timeList.get(position).slotId;
        adapter.notifyDataSetChanged();
    }

    private void setUnselectedList() {
        for (int i = 0; i < timeList.size(); i++) {
            timeList.get(i).isSelected = false;
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) {
        try {

            // Each reply is routed by its "url" field; if that field is missing, getString throws
            // and the catch below only logs it.
            if (response.getString("url").equalsIgnoreCase("api/movie/theater")) {
                if (response.getInt("status") == 200) {
                    JSONObject jsonDParse = response.getJSONObject("detail");
                    Gson gson = new Gson();
                    movieTheater = gson.fromJson(jsonDParse.toString(),
                            MovieTheater.class);
                    setAdapter();
                } else
                    showToast(response.optString("error"));
            } else if (response.getString("url").equalsIgnoreCase("api/movie/booking"))
                if (response.getInt("status") == 200) {
                    // A booking that succeeds with an empty seat-page url shows a toast instead of
                    // opening the web dialog.
                    if (response.getJSONObject("detail").getString("url").isEmpty()) {
                        showToast(getString(R.string.section_not_available));
                    } else
                        showWebViewDialog(response.getJSONObject("detail").getString("url"));
                } else
                    showToast(response.optString("error"));
            else if (response.getString("url").equalsIgnoreCase("api/movie/get")) {
                if (response.getInt("status") == 200) {
                    Gson gson = new Gson();
                    movieData = gson.fromJson(response.getJSONObject("detail").toString(), Movie.class);
                    setData();
                } else
                    showToast(response.optString("error"));
                // Only this branch stops the pull-to-refresh spinner, because onRefresh only
                // re-requests the movie detail.
                if (mSwipeRefreshLayout.isRefreshing())
                    mSwipeRefreshLayout.setRefreshing(false);
            } else if (response.getString("url").equalsIgnoreCase("api/movie/seat-booking")) {
                if (response.getInt("status") == 200) {
                    showToast(getString(R.string.booking_success_done));
                    Gson gson = new Gson();
                    MovieBookingData movieBookingData = gson.fromJson(response.getJSONObject("detail").toString(), MovieBookingData.class);
                } else
                    showToast(response.optString("error"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setAdapter() {
        slotLL.setVisibility(View.VISIBLE);
        // The slot list adapter gets this fragment, so it can call back into it.
        movieSlotRV.setAdapter(new GroupListAdapter(baseActivity, movieTheater.movieSlots, this));
        // A theater with slots preselects the first slot; one without slots clears slot, time and
        // timing list, so bookMovie will ask for a slot.
        if (movieTheater.movieSlots.size() > 0) {
            slotID = movieTheater.movieSlots.get(0).id;
            setTimingAdapter(0);
        } else {
            slotID = 0;
            slotTimeID = 0;
            timeList.clear();
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }

    }

    public void setTimingAdapter(int position) {
        // timeList now points to the slot's own timing objects, so the isSelected flags set later
        // are stored on the model objects themselves.
        timeList = movieTheater.movieSlots.get(position).slotTiming;
        setUnselectedList();
        // A new slot drops any earlier time choice; the user must tap a timing again before
        // booking.
        slotTimeID = 0;
        adapter = new BuyClubTableAdapter(timeList, baseActivity, this);
        movieSlotTimeLV.setAdapter(adapter);

        ListUtil.setListViewHeightBasedOnChildren(movieSlotTimeLV, 5);

    }


    private void showWebViewDialog(String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity, R.style.DialogFullScreen);
        webView = new WebView(baseActivity);
        webView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the page's saveData call and for the "Android" bridge used by
        // nextScreen.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        bookingUrl = url;
        // The page can call nextScreen as window.Android.nextScreen(...).
        webView.addJavascriptInterface(new JavaScriptInterface(baseActivity), "Android");

        WebViewClient _webviewclient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every link inside this WebView instead of handing it to
                // another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        };
        webView.setWebViewClient(_webviewclient);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(url);
        builder.setView(webView);
        builder.setPositiveButton("Continue", null);
        mAlertDialog = builder.create();
        // The button is rewired after show because a positive button with a null listener would
        // close the dialog on tap. With this listener a tap only runs saveData in the page, and
        // the dialog is dismissed from nextScreen after a valid seat count.
        mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                Button b = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        webView.loadUrl("javascript:saveData()");
                    }
                });
            }
        });

        mAlertDialog.show();
    }

    private boolean isBookingPage(String pageUrl) {
        // With no current page or no booking url, the answer is always no.
        if (pageUrl == null || bookingUrl == null)
            return false;
        Uri page = Uri.parse(pageUrl);
        Uri booking = Uri.parse(bookingUrl);
        return booking.getScheme() != null && booking.getScheme().equalsIgnoreCase(page.getScheme())
                && booking.getHost() != null && booking.getHost().equalsIgnoreCase(page.getHost())
                && booking.getPort() == page.getPort();
    }

    /**
     * Bridge exposed to the seat selection page as "Android".
     */
    private class JavaScriptInterface {
        private String response;
        private Context context;

        JavaScriptInterface(Context c) {
            context = c;
        }

        @JavascriptInterface
        public void nextScreen(String response) {
            // Bridge methods run on a WebView thread, not the main thread, so all view and dialog
            // work below is posted with runOnUiThread.
            log(response);
            this.response = response;
            if (context instanceof BaseActivity)
                ((BaseActivity) context).runOnUiThread(new Runnable() {


                    public void run() {
                        // By the time this runs, the WebView may have navigated away, so the seat
                        // data is used only while the page still shares the booking url's scheme,
                        // host and port.
                        if (webView == null || !isBookingPage(webView.getUrl()))
                            return;
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            // The previous list is cleared first, so a second report replaces the
                            // earlier seats rather than adding to them.
                            selectedSeatList.clear();
                            JSONArray seatsArray = responseObject.getJSONArray("seats");
                            if (seatsArray.length() > 0) {
                                // For example, adults "2" and children "1" give 3: three seats are
                                // accepted and sent, while two seats show the must-select message
                                // with 3.
                                int totalSelected = (Integer.parseInt(adultSP.getSelectedItem().toString()) + Integer.parseInt(childrensSP.getSelectedItem().toString()));
                                if (totalSelected == seatsArray.length()) {
                                    for (int i = 0; i < seatsArray.length(); i++) {
                                        selectedSeatList.add(seatsArray.getString(i));
                                    }

                                    // "price" must be present or a JSONException ends the call,
                                    // while a missing "id" or "total_seats" becomes 0 through
                                    // optInt.
                                    bookSeats(responseObject.getString("price"), responseObject.optInt("id"), responseObject.optInt("total_seats"));
                                    if (mAlertDialog != null && mAlertDialog.isShowing())
                                        mAlertDialog.dismiss();
                                } else
                                    showToastMessage(getString(R.string.selcted_seats_must_be, totalSelected));
                            } else
                                Toast.makeText(baseActivity, getString(R.string.select_seat), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        }


    }

    private void bookSeats(String price, int id, int no_of_seats) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("price", price);
        requestParams.put("id", id);
        requestParams.put("total_seats", no_of_seats);
        // ArrayList's text form is "[A1, B2]", so stripping the brackets sends "A1, B2", a comma
        // and space separated string.
        String seats = selectedSeatList.toString().replace("[", "").replace("]", "");
        requestParams.put("seats", seats);

        // The reply is handled in onSyncSuccess under "api/movie/seat-booking", which shows the
        // success toast.
        baseActivity.syncManager.sendToServer("api/movie/seat-booking",
                requestParams, this);
    }

    @Override
    public void onRefresh() {
        // The spinner stays on until the api/movie/get reply reaches onSyncSuccess.
        mSwipeRefreshLayout.setRefreshing(true);
        getDetail();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The layout may not be set yet if the fragment pauses before init runs, hence the null
        // check. The spinner is stopped so it is not left running when the screen comes back.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.destroyDrawingCache();
            mSwipeRefreshLayout.clearAnimation();
        }
    }
}
