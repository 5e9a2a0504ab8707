/*
 * Builds the form for adding or editing a movie slot with a title, seat count, movie, theater,
 * date and state, and posts it to an add or update endpoint when the done menu item is chosen.
 * Movies are fetched from the server page by page, and the theaters of the chosen movie are
 * fetched once a movie is picked. The chosen movie's start and end dates then bound the date
 * picker. All server replies come back through onSyncSuccess, which branches on the reply's url.
 * The singleHit flags stop a second request of the same kind while one is pending or after the
 * last page has arrived.
 */
package com.wellalio.super_admin.fragment.movie;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.adapter.SingleChoiceMoviesListAdapter;
import com.wellalio.super_admin.adapter.SingleChoiceMoviesTheaterAdapter;
import com.wellalio.super_admin.data.moviedata.MovieSlot;
import com.wellalio.super_admin.data.moviedata.MovieTheater;
import com.wellalio.super_admin.data.moviedata.MoviesData;
import com.google.gson.Gson;
import com.toxsl.volley.toolbox.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Class used to open add movie slot fragment
 */

public class AddMovieSlotsFragment extends BaseFragment {

    /**
     * The view is kept across onCreateView calls, so it is inflated only the first time and the
     * same instance is reused afterwards.
     */
    private View view;
    private EditText titleET, seatsET;
    private TextView movieTheaterTV, movieTV, slotTV;
    private Spinner stateSP;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    /**
     * Index of the next page to request for movies and for theaters; each successful reply of that
     * kind adds one to it.
     */
    private int page, pageTheater;
    private SingleChoiceMoviesListAdapter dialogAdapter;
    private ArrayList<MoviesData> moviesDatas = new ArrayList<>();
    private ArrayList<MovieTheater> moviesTheaterDatas = new ArrayList<>();
    /**
     * True while a request of that kind is pending or once every page has arrived; either case
     * makes getMovieList or getMovieTheater do nothing.
     */
    private boolean singleHit, singleHitTheater;
    private DatePickerDialog dateDialog;
    /**
     * currentCalender is the date the picker opens on; startDateCalender holds the last accepted
     * pick.
     */
    private Calendar selectedCalendar, startDateCalender, currentCalender;
    /**
     * Start and end date-time strings of the chosen movie; an empty string skips that bound in the
     * date check.
     */
    private String startDate = "", endDate = "";
    private SingleChoiceMoviesTheaterAdapter dialogTheaterAdapter;
    /**
     * These stay null until a movie or theater is picked or loaded from an edited slot, and they
     * are posted as they stand.
     */
    private Integer movieID, theaterID;
    /**
     * Set only when a MovieSlot argument is present; it routes the save to the update endpoint
     * with slotID.
     */
    private boolean isUpdate;
    private int slotID;

    /**
     * It is a default method of Fragment Which We override.
     *
     * @param inflater Inflater is provided by Android to inflate xml file.
     * @return Fragment View
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Movie Slots", true, true, true);
        setHasOptionsMenu(true);
        if (view == null) {
            view = inflater.inflate(R.layout.super_admin_add_movie_slots_fragment, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initUI runs on every view creation, so the paging state is reset and the movie list is
        // fetched again each time.
        initUI();
    }

    /**
     * It used to initialize layout components.
     */
    private void initUI() {
        // Resetting the flags, counters and lists lets a re-created view start again from page 0
        // without duplicate entries.
        singleHit = false;
        singleHitTheater = false;
        page = 0;
        pageTheater = 0;
        moviesDatas.clear();
        moviesTheaterDatas.clear();
        // initialize view
        titleET = (EditText) view.findViewById(R.id.titleET);
        seatsET = (EditText) view.findViewById(R.id.seatsET);
        movieTheaterTV = (TextView) view.findViewById(R.id.movieTheaterTV);
        movieTV = (TextView) view.findViewById(R.id.movieTV);
        slotTV = (TextView) view.findViewById(R.id.slotTV);
        stateSP = (Spinner) view.findViewById(R.id.stateSP);

        // The selected position is sent as state_id, and setData uses stateId as a position, so
        // the order of this array must follow the state ids.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(baseActivity, R.array.event_state,
                android.R.layout.simple_spinner_item);
        stateSP.setAdapter(adapter);

        // An edit is opened by passing a MovieSlot under "movieSlot"; with no such argument the
        // form starts blank and is saved as a new slot.
        if (getArguments() != null) {
            if (getArguments().containsKey("movieSlot")) {
                MovieSlot movieSlot = getArguments().getParcelable("movieSlot");
                if (movieSlot != null) {
                    isUpdate = true;
                    setData(movieSlot);
                }
            }
        }

        //set listener to view
        movieTV.setOnClickListener(this);
        movieTheaterTV.setOnClickListener(this);
        slotTV.setOnClickListener(this);
        // Only the first page is requested here; later pages are fetched only by further calls to
        // this public method.
        getMovieList();
        currentCalender = Calendar.getInstance();
        // Adding one minute changes the picker's starting day only near midnight, for example
        // 23:59:30 moves to the next day.
        currentCalender.add(Calendar.MINUTE, 01);
    }

    /**
     * Method to set movie data to view
     */
    private void setData(MovieSlot movieSlot) {
        // startDate, endDate and the theater list are filled only when a movie is picked in the
        // dialog, so after loading a slot the date has no bounds and the theater list is empty.
        slotID = movieSlot.id;
        movieID = movieSlot.movieId;
        theaterID = movieSlot.movieTheaterId;
        slotTV.setText(movieSlot.slot_date);
        seatsET.setText(movieSlot.noOfSeatAvailable + "");
        titleET.setText(movieSlot.title);
        movieTV.setText(movieSlot.movie_title);
        // stateId is used directly as the spinner position.
        stateSP.setSelection(movieSlot.stateId);
        movieTheaterTV.setText(movieSlot.theater_title);
    }

    /**
     * It is a click event method which is used to handle click events
     * when an app user click on any view.
     *
     * @param v This is instance of View
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.movieTV:
                showMoviesListDialog();
                break;
            case R.id.movieTheaterTV:
                // Theaters are loaded per movie, so a movie must be picked first; an empty list,
                // including while the fetch is still pending, only shows a toast.
                if (movieTV.getText().toString().trim().isEmpty()) {
                    showToast(getString(R.string.please_select_movie));
                } else {
                    if (moviesTheaterDatas.size() > 0)
                        showMoviesTheaters();
                    else
                        showToast(getString(R.string.no_theater_available_for_this_movie));
                }
                break;
            case R.id.slotTV:
                // A movie is required because its start and end dates bound the slot date.
                if (movieTV.getText().toString().trim().isEmpty()) {
                    showToast(getString(R.string.please_select_movie));
                } else
                    showDatePickerDialog();
                break;
        }
    }

    /**
     * This Method is used show theater list related to movie in dialog
     */
    private void showMoviesTheaters() {
        builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle(getString(R.string.select_movie_theater));
        LayoutInflater factory = LayoutInflater.from(baseActivity);
        final View view = factory.inflate(R.layout.simple_list_layout, null);
        builder.setView(view);
        ListView listView = (ListView) view.findViewById(R.id.dialogLV);
        // The adapter shares moviesTheaterDatas, so pages appended later in onSyncSuccess appear
        // once the adapter is notified.
        dialogTheaterAdapter = new SingleChoiceMoviesTheaterAdapter(baseActivity, moviesTheaterDatas, this);
        listView.setAdapter(dialogTheaterAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MovieTheater movieTheater = moviesTheaterDatas.get(position);
                movieTheaterTV.setText(movieTheater.title);
                // The clicked position indexes moviesTheaterDatas directly, which assumes the list
                // shows the entries in the same order.
                theaterID = movieTheater.id;
                dialog.dismiss();
            }
        });
        // The dialog field is shared by both selection dialogs; each click listener dismisses
        // whichever dialog was created last.
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Open date picker
     */
    private void showDatePickerDialog() {
        dateDialog = new DatePickerDialog(baseActivity, R.style.animateDialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                selectedCalendar = Calendar.getInstance();
                // set() changes only the year, month and day, so selectedCalendar keeps the
                // current time of day, and that time takes part in the before and after checks.
                selectedCalendar.set(year, monthOfYear, dayOfMonth);
                if (!startDate.isEmpty() && selectedCalendar.before(baseActivity.changeStringToDate(startDate)))
                    showToast("select date after " + startDate + " and before" + endDate);
                else if (!endDate.isEmpty() && selectedCalendar.after(baseActivity.changeStringToDate(endDate)))
                    showToast("select date after " + startDate + " and before" + endDate);
                else {
                    startDateCalender = selectedCalendar;
                    // The US locale keeps the digits in ASCII; this text is what gets posted as
                    // slot_date.
                    slotTV.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(startDateCalender.getTime()));
                }
            }

        }, currentCalender.get(Calendar.YEAR), currentCalender.get(Calendar.MONTH), currentCalender.get(Calendar.DAY_OF_MONTH));
        dateDialog.show();
        // Clearing the title after show() removes the date title that DatePickerDialog sets by
        // default.
        dateDialog.setTitle("");
    }

    /**
     * It Method is used show movie list in dialog
     */
    private void showMoviesListDialog() {
        builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle("Select Movie");
        LayoutInflater factory = LayoutInflater.from(baseActivity);
        final View view = factory.inflate(R.layout.simple_list_layout, null);
        builder.setView(view);
        ListView listView = (ListView) view.findViewById(R.id.dialogLV);
        // This adapter shares moviesDatas, so movie pages that arrive later show up once the
        // adapter is notified.
        dialogAdapter = new SingleChoiceMoviesListAdapter(baseActivity, moviesDatas, this);
        listView.setAdapter(dialogAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MoviesData moviesData = moviesDatas.get(position);
                movieTV.setText(moviesData.title);
                movieID = moviesData.id;
                // The picked movie's date range becomes the allowed range for the slot date.
                startDate = moviesData.start_date_time;
                endDate = moviesData.end_date_time;
                // A new movie clears the old theater choice and list and resets theater paging, so
                // getMovieTheater asks for page 0 of the new movie. Without clearing
                // singleHitTheater, a previous movie whose theater pages had all arrived would
                // block the fetch.
                movieTheaterTV.setText("");
                moviesTheaterDatas.clear();
                pageTheater = 0;
                singleHitTheater = false;
                getMovieTheater();
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * This is a get method to get list of all movies
     */
    public void getMovieList() {
        // While the flag is true, whether from a pending request or the last page, the call is
        // ignored.
        if (!singleHit) {
            singleHit = true;
            baseActivity.syncManager.sendToServer("api/movie/movie?page=" + page, null, this);
        }
    }

    /**
     * It Method is used to get movie theater list related to a Movie
     */
    public void getMovieTheater() {
        if (!singleHitTheater) {
            singleHitTheater = true;
            // movieID goes into the query as text, so it must be set before this call.
            baseActivity.syncManager.sendToServer("api/movie-theater/movie-theater?" + "id=" + movieID + "&page=" + pageTheater, null, this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The save runs only when the tapped item is the done item and validate() passes; every
        // item is reported as handled.
        if (item.getItemId() == R.id.done && validate()) {
            hitAddMovieSlotApi();
        }
        return true;
    }

    /**
     * It Method is used hit api to save a movie slot
     */
    private void hitAddMovieSlotApi() {
        RequestParams params = new RequestParams();
        params.put("MovieSlot[title]", titleET.getText());
        // validate() does not check the seat count, so its text is posted as entered.
        params.put("MovieSlot[no_of_seat_available]", seatsET.getText());
        params.put("MovieSlot[movie_id]", movieID);
        params.put("MovieSlot[movie_theater_id]", theaterID);
        params.put("MovieSlot[slot_date]", slotTV.getText());
        // The state is sent as the spinner position, which mirrors how setData selects it.
        params.put("MovieSlot[state_id]", stateSP.getSelectedItemPosition());
        if (isUpdate) {
            baseActivity.syncManager.sendToServer("api/movie-slot/update?id=" + slotID, params, this);
        } else {
            baseActivity.syncManager.sendToServer("api/movie-slot/add", params, this);
        }
    }

    /**
     * It Method is used to validation Methods where we check weather all filed are properly field or not.
     *
     * @return TRUE if all filed are properly field otherwise return FALSE
     */
    private boolean validate() {
        // Fields are checked in order and only the first empty one is reported, one toast at a
        // time.
        if (titleET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_title));
        } else if (movieTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_select_movie));
        } else if (movieTheaterTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_select_movie_theater));
        } else if (slotTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_select_slot_time));
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared before inflating, so only the done item is shown.
        menu.clear();
        inflater.inflate(R.menu.done_menu, menu);
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject jsonResponse) throws JSONException {
        super.onSyncSuccess(controller, action, status, jsonResponse);
        try {
            // The reply's url is matched against the path without its query string, ignoring case.
            // A reply with no url throws JSONException, which the catch below only logs.
            if (jsonResponse.getString("url")
                    .equalsIgnoreCase("api/movie-slot/add")) {
                // On a 200 status the toast goes to the activity and the fragment is popped;
                // otherwise the server's error text is shown.
                if (jsonResponse.getInt("status") == 200) {
                    baseActivity.showToast(getString(R.string.successfully_added));
                    baseActivity.onBackPressed();
                } else
                    showToast(jsonResponse.optString("error"));
            } else if (jsonResponse.getString("url")
                    .equalsIgnoreCase("api/movie-slot/update")) {
                if (jsonResponse.getInt("status") == 200) {
                    baseActivity.showToast(getString(R.string.successfully_updated));
                    baseActivity.onBackPressed();
                } else
                    showToast(jsonResponse.optString("error"));
            } else if (jsonResponse.getString("url")
                    .equalsIgnoreCase("api/movie/movie")) {
                // The flag is cleared before the status check, so a failed reply still lets the
                // next request go out.
                singleHit = false;
                if (jsonResponse.optInt("status") == 200) {
                    JSONArray array = jsonResponse.getJSONArray("detail");
                    // With pageCount 3, replies raise page to 1, 2 and then 3. At 3 the flag stays
                    // true and no more pages are requested. With pageCount 0 or 1, the first reply
                    // already stops paging.
                    page++;
                    int pageCount = jsonResponse.getInt("pageCount");
                    if (page >= pageCount)
                        singleHit = true;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        MoviesData moviesData = new Gson().fromJson(object.toString(), MoviesData.class);
                        moviesDatas.add(moviesData);
                    }
                    // builder is non-null once any selection dialog has been built; the movie
                    // adapter is refreshed only if the movie dialog has created it.
                    if (builder != null && dialogAdapter != null)
                        dialogAdapter.notifyDataSetChanged();
                } else
                    baseActivity.showToast(jsonResponse.getString("error"));
            } else if (jsonResponse.getString("url")
                    .equalsIgnoreCase("api/movie-theater/movie-theater")) {
                // This follows the same paging rule as the movie branch, using pageTheater and
                // singleHitTheater.
                singleHitTheater = false;
                if (jsonResponse.optInt("status") == 200) {
                    JSONArray array = jsonResponse.getJSONArray("detail");
                    pageTheater++;
                    int pageCount = jsonResponse.getInt("pageCount");
                    if (pageTheater >= pageCount)
                        singleHitTheater = true;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        MovieTheater movieTheater = new Gson().fromJson(object.toString(), MovieTheater.class);
                        moviesTheaterDatas.add(movieTheater);
                    }
                    if (builder != null && dialogTheaterAdapter != null)
                        dialogTheaterAdapter.notifyDataSetChanged();
                } else
                    baseActivity.showToast(jsonResponse.getString("error"));
            }
        } catch (JSONException e) {
            // Parse errors are only logged; the user sees no message.
            e.printStackTrace();
        }
    }
}
