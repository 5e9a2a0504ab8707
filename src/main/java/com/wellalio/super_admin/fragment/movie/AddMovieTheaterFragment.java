/*
 * Builds a form for creating or editing a movie theater and submits it through syncManager. On
 * start it requests the first page of movies and the whole country list. The country dialog opens
 * only after countries arrive, and currencies come from the activity's preference store. State and
 * city come from Google Places autocomplete, which onClick starts with request code 11 or 12 and
 * onResult writes back. When the arguments carry a movieTheater, setData fills the form and
 * isUpdate switches submission to the update endpoint, while onSyncSuccess dispatches every server
 * reply by its url field.
 */
package com.wellalio.super_admin.fragment.movie;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.data.CountryCodeData;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.adapter.SingleChoiceMoviesListAdapter;
import com.wellalio.super_admin.data.moviedata.MovieTheater;
import com.wellalio.super_admin.data.moviedata.MoviesData;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.gson.Gson;
import com.toxsl.volley.toolbox.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddMovieTheaterFragment extends BaseFragment {

    private TextView movieTV, stateTV, cityTV;
    private View view;
    private EditText nameET, seatsET;
    /**
     * Boxed, so it stays null until a movie is picked from the dialog or copied by setData; it is
     * sent as movie_id.
     */
    private Integer movieID;
    /**
     * Id of the theater being edited, used only in the update URL.
     */
    private int movieTheaterID;
    private Spinner stateSP;
    /**
     * Set when the arguments hold a theater. It selects the update endpoint and lets the country
     * list reply fill in countryTV.
     */
    private boolean isUpdate;
    private EditText commissionET;
    private TextView countryTV;
    private TextView currencyTV;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    /**
     * Gate for movie list requests. It is true while a page is in flight and stays true after the
     * last page, so getMovieList then sends nothing.
     */
    private boolean singleHit;
    private int currentPage;
    private ArrayList<MoviesData> moviesDatas = new ArrayList<>();
    private SingleChoiceMoviesListAdapter dialogAdapter;
    /**
     * Countries in the order of the server reply. The country dialog and its click handler both
     * index this list by the same position.
     */
    private ArrayList<CountryCodeData> country = new ArrayList<>();
    /**
     * Country id sent with the form, read from the reply with optString. It is kept separately
     * from countryTV's text.
     */
    private String countryID;
    /**
     * Country names in the same order as country, rebuilt each time the country dialog opens.
     */
    private String[] countryy;
    private ArrayList<String> currencyList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Movie Theater", true, true, true);
        setHasOptionsMenu(true);
        // The inflated view is kept across calls, so a rebuilt fragment view returns the same
        // widgets; initUI still runs again on them.
        if (view == null) {
            view = inflater.inflate(R.layout.super_admin_add_movie_theater_fragment, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    private void initUI() {
        singleHit = false;
        currentPage = 0;
        // Paging restarts at page 0 on each initUI, so movies loaded earlier are dropped to avoid
        // duplicates.
        moviesDatas.clear();
        seatsET = view.findViewById(R.id.seatsET);
        commissionET = view.findViewById(R.id.commissionET);
        nameET = view.findViewById(R.id.nameET);
        movieTV = view.findViewById(R.id.movieTV);
        stateTV = view.findViewById(R.id.stateTV);
        cityTV = view.findViewById(R.id.cityTV);
        countryTV=view.findViewById(R.id.countryTV);
        currencyTV=view.findViewById(R.id.currencyTV);
        stateSP = view.findViewById(R.id.stateSP);
        ArrayAdapter<CharSequence> stateAdapter = ArrayAdapter.createFromResource(baseActivity, R.array.event_state,
                android.R.layout.simple_spinner_item);
        stateSP.setAdapter(stateAdapter);
        movieTV.setOnClickListener(this);
        stateTV.setOnClickListener(this);
        cityTV.setOnClickListener(this);
        countryTV.setOnClickListener(this);
        currencyTV.setOnClickListener(this);
        // This runs before the arguments are read, so an edit also starts with USD, until setData
        // puts the theater's own currency in currencyTV.
        if (!isUpdate)
            currencyTV.setText("USD");
        // There is no isUpdate guard here, so each time initUI runs, the argument's values are
        // written back into the retained view and replace any edits.
        if (getArguments() != null && getArguments().containsKey("movieTheater")) {
            MovieTheater movieTheater = getArguments().getParcelable("movieTheater");
            if (movieTheater != null) {
                isUpdate = true;
                setData(movieTheater);
            }
        }
        // Both replies are handled in onSyncSuccess; for an edit, the country reply also fills the
        // country label.
        getMovieList();
        getCountryCode();
    }

    private void setData(MovieTheater movieTheater) {
        movieTheaterID = movieTheater.id;
        seatsET.setText(movieTheater.total_seats);
        nameET.setText(movieTheater.title);
        if (movieTheater.movie != null)
            movieTV.setText(movieTheater.movie.title);
        if (movieTheater.commission != null)
            commissionET.setText(movieTheater.commission);
        movieID = movieTheater.movieId;
        // State and city are kept as the place names shown in the labels, not as ids, and are
        // submitted that way.
        stateTV.setText(movieTheater.mov_state);
        cityTV.setText(movieTheater.city);
        if (movieTheater.currency != null)
            currencyTV.setText(movieTheater.currency);
        // Only the id is known here; countryTV gets the matching name when the country list reply
        // arrives.
        countryID = movieTheater.country;
        // The spinner position is used as the state id both here and when submitting as state_id.
        stateSP.setSelection(movieTheater.stateId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.movieTV:
                showMoviesListDialog();
                break;
            case R.id.stateTV:
                // The request code tells onResult which label the chosen place goes to.
                baseActivity.callGoogleSearch(11);
                break;
            case R.id.cityTV:
                baseActivity.callGoogleSearch(12);
                break;
            case R.id.countryTV:
                // Before the country list has loaded, or after its reply failed, this click does
                // nothing.
                if (country.size() > 0) {
                    showCountryDialog();
                }
                break;
            case R.id.currencyTV:
                // The currency dialog opens only when the preference store returns a non-empty
                // list.
                if (baseActivity.getcurrencyListFromPrefStore() != null && baseActivity.getcurrencyListFromPrefStore().size() > 0) {
                    showCurrencyDialog();
                }
                break;
        }
    }
    private void showCurrencyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle(getString(R.string.select_currency));
        currencyList.clear();
        // From here currencyList refers to the store's list, and the item handler indexes it by
        // the position shown in the dialog.
        currencyList=baseActivity.getcurrencyListFromPrefStore();
        builder.setItems(currencyList.toArray(new String[currencyList.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                currencyTV.setText(currencyList.get(which));
            }
        });
        builder.show();
    }
    private void getCountryCode() {
        // A single request with no paging; the reply replaces the whole country list.
        baseActivity.syncManager.sendToServer("api/country/list", null, this);
    }

    private void showMoviesListDialog() {
        builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle("Select Movie");
        View dialogLayout = LayoutInflater.from(baseActivity).inflate(R.layout.simple_list_layout, null);
        builder.setView(dialogLayout);
        ListView popDialogLV = dialogLayout.findViewById(R.id.dialogLV);
        // The adapter is built over moviesDatas itself, so later pages show up when onSyncSuccess
        // calls notifyDataSetChanged.
        dialogAdapter = new SingleChoiceMoviesListAdapter(baseActivity, moviesDatas, this);
        popDialogLV.setAdapter(dialogAdapter);
        popDialogLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MoviesData moviesData = moviesDatas.get(position);
                movieTV.setText(moviesData.title);
                movieID = moviesData.id;
                // dialog is a field because this listener exists before builder.create assigns it;
                // by the time an item is clicked, it holds the shown dialog.
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    public void getMovieList() {
        // Sends nothing while a page is in flight or after the last page. Otherwise it closes the
        // gate before sending, and the list reply reopens it.
        if (!singleHit) {
            singleHit = true;
            baseActivity.syncManager.sendToServer("api/movie/movie?page=" + currentPage, null, this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done) {
            baseActivity.hideSoftKeyboard();
            if (validate()) {
                hitAddMovieTheaterApi();
            }
        }
        return true;
    }


    private void showCountryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle(getString(R.string.country));
        countryy = new String[country.size()];
        for (int i = 0; i < country.size(); i++) {
            countryy[i] = country.get(i).country_name;
        }
        builder.setItems(countryy, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                countryID = country.get(which).id;
                countryTV.setText(countryy[which]);
            }
        });
        builder.show();
    }

    private void hitAddMovieTheaterApi() {
        RequestParams params = new RequestParams();
        params.put("MovieTheater[title]", nameET.getText());
        params.put("MovieTheater[movie_id]", movieID);
        params.put("MovieTheater[total_seats]", seatsET.getText());
        // countryID stays null until a country is chosen or setData copies one. validate checks
        // countryTV, which the dialog sets together with countryID.
        params.put("MovieTheater[country]", countryID);
        params.put("MovieTheater[city]", cityTV.getText());
        params.put("MovieTheater[mov_state]", stateTV.getText());
        params.put("MovieTheater[currency]", currencyTV.getText());
        // The selected spinner position is sent as the state id, matching how setData selects it.
        params.put("MovieTheater[state_id]", stateSP.getSelectedItemPosition());
        params.put("MovieTheater[commission]", commissionET.getText().toString());
        if (isUpdate) {
            baseActivity.syncManager.sendToServer("api/movie-theater/update?id=" + movieTheaterID,
                    params, this);
        } else {
            baseActivity.syncManager.sendToServer("api/movie-theater/add", params, this);
        }
    }

    private boolean validate() {
        // Checks run in this order, and only the first failing field is reported. Commission must
        // be non-empty and must also pass baseActivity.isValidCommission.
        if (nameET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_theater_name));
        } else if (movieTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_select_movie));
        } else if (seatsET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_seats));
        } else if (cityTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_city));
        }
        else if (currencyTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.select_currency));
        }
        else if (commissionET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_commision));
        } else if (!baseActivity.isValidCommission(commissionET.getText().toString())) {
            showToast(getString(R.string.enter_valid_commision));
        } else if (countryTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_select_country));
        } else if (stateTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_state));
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.done_menu, menu);
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject jsonObject) throws JSONException {
        super.onSyncSuccess(controller, action, status, jsonObject);
        try {
            // Replies are matched by their url field against the endpoint path, without the query
            // string the request carried.
            if (jsonObject.getString("url").equalsIgnoreCase("api/movie-theater/add")) {
                if (jsonObject.getInt("status") == 200) {
                    baseActivity.showToast("Successfully Added");
                    baseActivity.onBackPressed();
                } else {
                    showToast(jsonObject.optString("error"));
                }
            } else if (jsonObject.getString("url").equalsIgnoreCase("api/movie/movie")) {
                // The gate is reopened for any movie list reply, so a failed page can be requested
                // again.
                singleHit = false;
                if (jsonObject.optInt("status") == 200) {
                    JSONArray detail = jsonObject.getJSONArray("detail");
                    currentPage = currentPage + 1;
                    int totalPages = jsonObject.getInt("pageCount");
                    // Example: with pageCount 1, the first reply moves currentPage to 1, which
                    // closes the gate, and no second page is ever requested.
                    if (currentPage >= totalPages) {
                        singleHit = true;
                    }
                    for (int i = 0; i < detail.length(); i++) {
                        JSONObject movieObject = detail.getJSONObject(i);
                        MoviesData moviesData = new Gson().fromJson(movieObject.toString(), MoviesData.class);
                        moviesDatas.add(moviesData);
                    }
                    // builder stays null until the movie dialog has been opened once, so before
                    // that there is no adapter to refresh.
                    if (builder != null && dialogAdapter != null) {
                        dialogAdapter.notifyDataSetChanged();
                    }
                } else {
                    baseActivity.showToast(jsonObject.getString("error"));
                }
            } else if (jsonObject.optString("url").contains("country/list")) {
                if (jsonObject.getString("url").equalsIgnoreCase("api/country/list")) {
                    // The list is cleared before the status check, so an error reply leaves it
                    // empty and the country dialog stays closed.
                    country.clear();
                    if (jsonObject.getInt("status") == 200) {
                        JSONArray jsonArray = jsonObject.optJSONArray("detail");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject countryObject = jsonArray.optJSONObject(i);
                            // Each entry starts from a freshly obtained Parcel and is then filled
                            // field by field from the JSON; dial_code is stored as country_code.
                            CountryCodeData countryCodeData = new CountryCodeData(Parcel.obtain());
                            countryCodeData.id = countryObject.optString("id");
                            countryCodeData.country_name = countryObject.optString("country_name");
                            countryCodeData.country_code = countryObject.optString("dial_code");
                            country.add(countryCodeData);
                            // For an edit, the label shows the country whose id matches the saved
                            // countryID, compared without regard to case.
                            if (isUpdate) {
                                if (countryID.equalsIgnoreCase(countryCodeData.id))
                                    countryTV.setText(countryCodeData.country_name);
                            }
                        }
                    } else {
                        showToast(jsonObject.optString("error"));
                    }
                }
            } else if (jsonObject.getString("url").equalsIgnoreCase("api/movie-theater/update")) {
                if (jsonObject.getInt("status") == 200) {
                    baseActivity.showToast("Successfully Updated");
                    baseActivity.onBackPressed();
                } else {
                    showToast(jsonObject.optString("error"));
                }
            }
        } catch (JSONException e) {
            // A reply missing an expected key ends up here and is only printed; no toast is shown.
            e.printStackTrace();
        }
    }

    public void onResult(int requestCode, int resultCode, Intent data) {
        // 11: state search, 12: city search
        switch (requestCode) {
            case 11:
            case 12:
                // Only RESULT_OK and PlaceAutocomplete.RESULT_ERROR are handled, so a cancelled
                // search leaves the label unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    Place place = PlaceAutocomplete.getPlace(baseActivity, data);
                    // The place's name, not its address or id, becomes the label text and later
                    // the submitted value.
                    if (requestCode == 11)
                        stateTV.setText(place.getName().toString());
                    else cityTV.setText(place.getName().toString());
                } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                    Status status = PlaceAutocomplete.getStatus(baseActivity, data);
                    // The error status is shown in a toast as its string form.
                    showToast(status.toString());

                }
                break;
        }
    }
}
