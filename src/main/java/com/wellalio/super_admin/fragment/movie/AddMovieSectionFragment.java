/*
 * Builds the super-admin form for creating or editing a movie section: a title, a slot, a slot
 * time, a category, seat counts, a price and a theater layout. When the view is created it clears
 * its lists and fetches the first page of slots and the category list. When a movieSection
 * argument is present, it fills the form and switches into update mode. Picking a slot from its
 * dialog requests that slot's times, which then fill the slot-time dialog; each picker writes its
 * choice into a text view and an id field. The done menu item validates the inputs and posts them
 * to the add or update endpoint, and onSyncSuccess routes every server reply by the url field it
 * carries.
 */
package com.wellalio.super_admin.fragment.movie;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.adapter.MovieCategoryAdapter;
import com.wellalio.super_admin.adapter.SingleChoiceMoviesSlotsListAdapter;
import com.wellalio.super_admin.data.moviedata.MovieCategoryData;
import com.wellalio.super_admin.data.moviedata.MovieSection;
import com.wellalio.super_admin.data.moviedata.MovieSlot;
import com.wellalio.super_admin.data.moviedata.MovieTheater;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.toxsl.volley.toolbox.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests go out through the activity's syncManager with this fragment passed as the callback, so
 * replies from all five endpoints arrive in onSyncSuccess.
 */
public class AddMovieSectionFragment extends BaseFragment {
    private View view;
    private ImageView theaterLayoutIV;
    private TextView slotTV, slotTimeTV, movieTheaterTV, movieCategoryTV;
    private EditText no_of_seatsET, availableSeatsET, priceET, titleET;
    /**
     * Slots gathered across pages of api/movie-slot/index; each new page is appended, and initUI
     * empties the list.
     */
    private ArrayList<MovieSlot> slotsDatas = new ArrayList<>();
    private ArrayList<MovieCategoryData> categoryData = new ArrayList<>();
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private Spinner layoutSP;
    /**
     * Ids of the chosen slot, the section being edited, the chosen category and the chosen slot
     * time; they stay null until picked or loaded by setData, and the submit sends them as they
     * are.
     */
    private Integer slotID, movie_section_id, categoryId, slotTimeId;
    private SingleChoiceMoviesSlotsListAdapter dialogAdapter;
    /**
     * Layout drawables indexed by spinner position minus one, since position 0 stands for no
     * layout; position 3, for example, shows layout_3.
     */
    private Integer[] theaterImages = {R.drawable.layout_1, R.drawable.layout_2,
            R.drawable.layout_3, R.drawable.layout_4, R.drawable.layout_5};
    /**
     * Next page of slots to request; starts at 0 and goes up by one after each successful slot
     * reply.
     */
    private int currentPage;
    /**
     * Times of the currently chosen slot, replaced whole by each get-movie-slot-time reply.
     */
    private ArrayList<MovieSlot> slotsTimeList = new ArrayList<>();
    private ArrayList<MovieTheater> moviesTheaterDatas = new ArrayList<>();
    /**
     * Blocks a new slot-page request while one is pending, and stays true once the last page has
     * arrived so no more pages are asked for.
     */
    private boolean singleHit;
    /**
     * Set only when a section argument is given; it makes the submit use the update endpoint
     * instead of add.
     */
    private boolean isUpdate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar(getString(R.string.movie_Section), true, true, true);
        setHasOptionsMenu(true);
        // The inflated view is kept in a field and reused when the fragment's view is created
        // again, so the widgets keep their entered values.
        if (view == null) {
            view = inflater.inflate(R.layout.supr_admin_add_movie_section_fragment, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    /**
     * Runs on each onViewCreated, so it resets paging and empties the slot list before asking for
     * the first page again; without the reset, a reused view would append duplicates of slots
     * already loaded.
     */
    private void initUI() {
        singleHit = false;
        currentPage = 0;
        moviesTheaterDatas.clear();
        slotsDatas.clear();
        slotTV = (TextView) view.findViewById(R.id.slotTV);
        slotTimeTV = (TextView) view.findViewById(R.id.slotTimeTV);
        movieCategoryTV = (TextView) view.findViewById(R.id.movieCategoryTV);
        movieTheaterTV = (TextView) view.findViewById(R.id.movieTheaterTV);
        no_of_seatsET = (EditText) view.findViewById(R.id.no_of_seatsET);
        availableSeatsET = (EditText) view.findViewById(R.id.availableSeatsET);
        titleET = (EditText) view.findViewById(R.id.titleET);
        priceET = (EditText) view.findViewById(R.id.priceET);
        layoutSP = (Spinner) view.findViewById(R.id.layoutSP);
        theaterLayoutIV = (ImageView) view.findViewById(R.id.theaterLayoutIV);
        slotTV.setOnClickListener(this);
        slotTimeTV.setOnClickListener(this);
        movieTheaterTV.setOnClickListener(this);
        movieCategoryTV.setOnClickListener(this);
        layoutSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 of the spinner is the empty choice and hides the preview; any other
                // position shows the drawable one place back in theaterImages.
                if (position > 0) {
                    theaterLayoutIV.setVisibility(View.VISIBLE);
                    theaterLayoutIV.setImageResource(theaterImages[position - 1]);
                } else {
                    theaterLayoutIV.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                theaterLayoutIV.setVisibility(View.GONE);
            }
        });
        getMovieSLotsList();
        // Edit mode: the section parcel fills the form. setData does not request slot times, so
        // the slot-time list fills only after a slot is picked from its dialog.
        if (getArguments() != null && getArguments().containsKey("movieSection")) {
            MovieSection section = getArguments().getParcelable("movieSection");
            if (section != null) {
                isUpdate = true;
                setData(section);
            }
        }
        getMovieCategoryApi();
    }

    private void getMovieCategoryApi() {
        baseActivity.syncManager.sendToServer("api/movie-section/get-movie-category", null, this);
    }

    private void setData(MovieSection section) {
        movie_section_id = section.id;
        slotTV.setText(section.slotTitle);
        slotID = section.slotId;
        slotTimeId = section.slotTimeId;
        categoryId = section.movieCategoryId;
        // section.layout is used directly as a spinner position, matching how the submit encodes a
        // layout as its position.
        layoutSP.setSelection(section.layout);
        titleET.setText(section.title);
        movieCategoryTV.setText(section.movieCategoryTitle);
        slotTimeTV.setText(section.slotTime + " - " + section.slotEndTime);
        // Seat counts are prefixed with an empty string so setText gets a String rather than an
        // int, which it would treat as a string resource id.
        no_of_seatsET.setText("" + section.noOfSeats);
        availableSeatsET.setText("" + section.availableSeats);
        priceET.setText(section.price);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.slotTV:
                showMoviesSlotsListDialog(getString(R.string.select_slot));
                break;
            case R.id.slotTimeTV:
                // The slot-time picker opens only after a slot's times have arrived, and the
                // category picker only once categories are loaded; with an empty list a click does
                // nothing.
                if (slotsTimeList.size() > 0) {
                    showMoviesSlotTimeListDialog();
                }
                break;
            case R.id.movieCategoryTV:
                if (categoryData.size() > 0) {
                    showMoviesCategoryDialog();
                }
                break;
        }
    }

    /**
     * The dialog field is shared by all three pickers; each item click dismisses it, which works
     * because the dialog shown last is the one being clicked.
     */
    private void showMoviesCategoryDialog() {
        builder = new AlertDialog.Builder(baseActivity);
        View listitem = LayoutInflater.from(baseActivity).inflate(R.layout.dialog_list_adapter, null);
        builder.setView(listitem);
        ListView listView = (ListView) listitem.findViewById(R.id.dialogLV);
        TextView title = (TextView) listitem.findViewById(R.id.titleTV);
        title.setText(getString(R.string.select_movie_categoy));
        listView.setAdapter(new MovieCategoryAdapter(baseActivity, categoryData, this));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MovieCategoryData data = categoryData.get(i);
                movieCategoryTV.setText(data.title);
                categoryId = categoryData.get(i).id;
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Movies slots listing
     */
    public void getMovieSLotsList() {
        // Sends a request only when none is pending and pages remain; the reply handler clears the
        // flag and sets it again after the final page.
        if (!singleHit) {
            singleHit = true;
            baseActivity.syncManager.sendToServer("api/movie-slot/index" + "?page=" + currentPage, null, this);
        }
    }

    private void getMovieSlotTime() {
        RequestParams params = new RequestParams();
        // Asks for the times of the slot picked last; the reply replaces slotsTimeList.
        params.put("id", slotID);
        baseActivity.syncManager.sendToServer("api/movie-section/get-movie-slot-time", params, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done) {
            if (validate()) {
                hitAddMovieSectionApi();
            }
        }
        // Returns true for every menu item, so all of them are consumed here.
        return true;
    }

    private void hitAddMovieSectionApi() {
        RequestParams params = new RequestParams();
        params.put("MovieSection[title]", titleET.getText().toString().trim());
        params.put("MovieSection[slot_id]", slotID);
        params.put("MovieSection[slot_time_id]", slotTimeId);
        params.put("MovieSection[no_of_seats]", no_of_seatsET.getText().toString().trim());
        params.put("MovieSection[movie_category_id]", categoryId);
        params.put("MovieSection[available_seats]", availableSeatsET.getText().toString().trim());
        params.put("MovieSection[price]", priceET.getText().toString().trim());
        // Spinner position 0 means no layout and is sent as an empty value; any other position is
        // sent as the number, e.g. 2 for layout_2.
        params.put("MovieSection[layout]", layoutSP.getSelectedItemPosition() == 0 ? "" : layoutSP.getSelectedItemPosition());
        // The update path carries the section id loaded by setData as a query parameter.
        if (isUpdate) {
            baseActivity.syncManager.sendToServer("api/movie-section/update" + "?id=" + movie_section_id, params, this);
        } else {
            baseActivity.syncManager.sendToServer("api/movie-section/add", params, this);
        }
    }

    /**
     * Checks the fields in order and toasts only the first problem; returns true only when all
     * checks pass. The price is checked for emptiness before isValidPrice sees the untrimmed text.
     */
    private boolean validate() {
        if (titleET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_title));
        } else if (slotTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_select_slot));
        } else if (no_of_seatsET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_seats));
        } else if (availableSeatsET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_available_seats));
        } else if (priceET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_price));
        } else if (!baseActivity.isValidPrice(priceET.getText().toString())) {
            showToast(getString(R.string.enter_valid_price));
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items from other menus off the toolbar, leaving only the done
        // action.
        menu.clear();
        inflater.inflate(R.menu.done_menu, menu);
    }

    private void showMoviesSlotsListDialog(String title) {
        builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle(title);
        View listitem = LayoutInflater.from(baseActivity).inflate(R.layout.simple_list_layout, null);
        builder.setView(listitem);
        ListView listView = (ListView) listitem.findViewById(R.id.dialogLV);
        // The adapter is kept in a field so that later slot pages can refresh it from
        // onSyncSuccess.
        dialogAdapter = new SingleChoiceMoviesSlotsListAdapter(baseActivity, slotsDatas, this);
        listView.setAdapter(dialogAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MovieSlot data = slotsDatas.get(i);
                slotTV.setText(data.title);
                slotID = data.id;
                // Choosing a slot requests its times before the dialog closes, so the slot-time
                // picker has data once the reply arrives.
                getMovieSlotTime();
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) throws JSONException {
        super.onSyncSuccess(controller, action, status, response);
        try {
            // Replies are told apart by their url field; the add and update branches close the
            // screen on status 200 and otherwise show the server's error text.
            if ((response.getString("url")).equalsIgnoreCase("api/movie-section/add")) {
                if (response.getInt("status") == 200) {
                    baseActivity.showToast(getString(R.string.successfully_added));
                    baseActivity.onBackPressed();
                } else {
                    showToast(response.optString("error"));
                }
            } else if ((response.getString("url")).equalsIgnoreCase("api/movie-section/update")) {
                if (response.getInt("status") == 200) {
                    baseActivity.showToast(getString(R.string.successfully_updated));
                    baseActivity.onBackPressed();
                } else {
                    showToast(response.optString("error"));
                }
            } else if ((response.getString("url")).equalsIgnoreCase("api/movie-slot/index")) {
                // Clearing the flag here lets the next page be requested. Example: with pageCount
                // 3, the first reply moves currentPage from 0 to 1; after the third reply
                // currentPage is 3, so the flag is set again and page 3 is never asked for.
                singleHit = false;
                if (response.optInt("status") == 200) {
                    JSONArray jsonArray = response.getJSONArray("detail");
                    currentPage = currentPage + 1;
                    int pageCount = response.getInt("pageCount");
                    if (currentPage >= pageCount) {
                        singleHit = true;
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObject = jsonArray.getJSONObject(i);
                        MovieSlot slot = new Gson().fromJson(jObject.toString(), MovieSlot.class);
                        slotsDatas.add(slot);
                    }
                    // builder is non-null once any picker has been built; refreshing the adapter
                    // lets an open slot dialog show the newly appended slots.
                    if (builder != null && dialogAdapter != null)
                        dialogAdapter.notifyDataSetChanged();
                } else {
                    baseActivity.showToast(response.getString("error"));
                }
            } else if ((response.getString("url")).equalsIgnoreCase("api/movie-section/get-movie-slot-time")) {
                // Cleared before the status check, so even a failed reply leaves no times from the
                // previously chosen slot.
                slotsTimeList.clear();
                if (response.optInt("status") == 200) {
                    JSONArray jsonArray = response.getJSONArray("detail");
                    // The TypeToken carries the generic list type so Gson can build an ArrayList
                    // of MovieSlot from the whole array at once.
                    Type listType = new TypeToken<ArrayList<MovieSlot>>() {
                    }.getType();
                    ArrayList<MovieSlot> res = new Gson().fromJson(jsonArray.toString(), listType);
                    slotsTimeList.addAll(res);
                } else {
                    baseActivity.showToast(response.getString("error"));
                }
            } else if ((response.getString("url")).equalsIgnoreCase("api/movie-section/get-movie-category")) {
                // Cleared first so that fetching the categories again replaces the list instead of
                // duplicating it.
                categoryData.clear();
                if (response.getInt("status") == 200) {
                    JSONArray jsonArray = response.getJSONArray("detail");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObject = jsonArray.getJSONObject(i);
                        MovieCategoryData data = new Gson().fromJson(jObject.toString(), MovieCategoryData.class);
                        categoryData.add(data);
                    }
                } else {
                    showToast(response.getString("error"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the slot-list adapter over the slot times; the picked entry is written as start and
     * end time joined by a dash, the same form setData uses.
     */
    private void showMoviesSlotTimeListDialog() {
        builder = new AlertDialog.Builder(baseActivity);
        View listitem = LayoutInflater.from(baseActivity).inflate(R.layout.dialog_list_adapter, null);
        builder.setView(listitem);
        ListView listView = (ListView) listitem.findViewById(R.id.dialogLV);
        TextView title = (TextView) listitem.findViewById(R.id.titleTV);
        title.setText(getString(R.string.select_slot_time));
        listView.setAdapter(new SingleChoiceMoviesSlotsListAdapter(baseActivity, slotsTimeList, this));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MovieSlot data = slotsTimeList.get(i);
                slotTimeTV.setText(data.time + " - " + data.end_time);
                slotTimeId = data.id;
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
    }
}
