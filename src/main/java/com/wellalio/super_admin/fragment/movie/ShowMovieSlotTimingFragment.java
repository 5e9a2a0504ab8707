/*
 * Shows a paged list of movie slot timings from the server, with swipe actions to delete or edit a
 * row and a toolbar action that opens the timing form. initUI clears paging state and rows,
 * installs the swipe menu and requests page 0. Each index reply in onSyncSuccess appends rows and
 * advances the page. For non-zero roles it reads a permission object from the first row, and that
 * object controls the swipe items and the add action. A delete queues the row in pendingDeletes,
 * and the row is dropped from the list only after a success reply, matched by send order.
 */
package com.wellalio.super_admin.fragment.movie;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.client_admin.data.ClientAdminPermission;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.adapter.MovieSlotTimingAdapter;
import com.wellalio.super_admin.data.moviedata.MovieSlotTiming;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowMovieSlotTimingFragment extends BaseFragment {
    private SwipeMenuListView swipeMenuLV;
    private ArrayList<MovieSlotTiming> movieSlotTimings = new ArrayList<>();
    private MovieSlotTimingAdapter movieSlotTimingAdapter;
    /**
     * Blocks new page requests while one is outstanding and, once set after the final page, for
     * good until initUI clears it.
     */
    private boolean singleHit;
    /**
     * Next page index to send, starting at 0 and raised by one per successful index reply.
     */
    private int currentPage;
    /**
     * Stays null for non-zero roles until a non-empty page arrives; both the swipe items and the
     * add action depend on it.
     */
    private ClientAdminPermission permission;
    /**
     * Rows of the pending deletes in send order; each delete reply takes the oldest.
     */
    private ArrayList<MovieSlotTiming> pendingDeletes = new ArrayList<>();
    /**
     * Kept across view recreation so the layout is inflated only on the first onCreateView.
     */
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Movie Slot Timing", true, true, true);
        setHasOptionsMenu(true);
        if (view == null) {
            view = inflater.inflate(R.layout.super_admin_list_fragment, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so popping back from the timing form reloads from page 0.
        initUI();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is emptied before inflating so only this fragment's add item remains.
        menu.clear();
        inflater.inflate(R.menu.add_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The add item opens the timing form without arguments, unlike the edit path, which
            // passes the selected row.
            case R.id.addClient:
                gotoAddMovieSlotTimingFragment();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void gotoAddMovieSlotTimingFragment() {
        // Back-stack entry lets the back button return here; the view is then recreated and the
        // list reloaded.
        baseActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.containermain, new AddMovieSlotsTimingsFragment())
                .addToBackStack(null).commit();
    }

    private void initUI() {
        // Without this reset, a previous visit that reached the last page would leave singleHit
        // true and the request below would be skipped.
        singleHit = false;
        currentPage = 0;
        // Old rows are cleared so the reload does not append page 0 after them; an existing
        // adapter is notified so the list empties right away.
        movieSlotTimings.clear();
        if (movieSlotTimingAdapter != null) {
            movieSlotTimingAdapter.notifyDataSetChanged();
        }
        swipeMenuLV = (SwipeMenuListView) view.findViewById(R.id.swipeMenuLV);
        // For non-zero roles permission may still be null here, in which case rows get no swipe
        // items until onSyncSuccess calls this again.
        setListCreater();

        swipeMenuLV.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // These cases rely on setListCreater giving delete id 0 and edit id 1.
                switch (menu.getMenuItem(index).getId()) {
                    case 0:
                        // Shows a confirmation first; position indexes movieSlotTimings.
                        deleteProject(position);
                        break;
                    case 1:
                        gotoUpdateMovieSlotTimingFragment(movieSlotTimings.get(position));
                        break;
                }
                return false;
            }
        });
        getMovieSlotTiming();
    }

    private void setListCreater() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Called for each row; roleId 0 always gets both items, while other roles need a
            // non-null, non-empty pDelete or pUpdate for each.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                if (baseActivity.getprofileDataFromPrefStore().roleId == 0 || (permission != null && permission.pDelete != null && !permission.pDelete.isEmpty())) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(
                            baseActivity);
                    // set item background
                    deleteItem.setBackground(new ColorDrawable(ContextCompat.getColor(
                            baseActivity, R.color.colorAccent)));
                    // set a icon
                    deleteItem.setIcon(R.mipmap.ic_delete);
                    // Id 0 is what the click listener treats as delete.
                    deleteItem.setId(0);
                    deleteItem.setWidth(dp2px(70));
                    // add to menu
                    menu.addMenuItem(deleteItem);
                }


                // create "edit" item
                if (baseActivity.getprofileDataFromPrefStore().roleId == 0 || (permission != null && permission.pUpdate != null && !permission.pUpdate.isEmpty())) {
                    SwipeMenuItem editItem = new SwipeMenuItem(
                            baseActivity);
                    // set item background
                    editItem.setBackground(new ColorDrawable(ContextCompat.getColor(
                            baseActivity, R.color.colorPrimary)));
                    // set a icon
                    editItem.setIcon(R.mipmap.ab_edit);
                    // Id 1 is what the click listener treats as edit.
                    editItem.setId(1);
                    editItem.setWidth(dp2px(70));
                    // add to menu
                    menu.addMenuItem(editItem);

                }
            }
        };
// set creator
        swipeMenuLV.setMenuCreator(creator);
    }

    private void deleteProject(final int position) {
        // Not cancelable, so only the Yes or No buttons close the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setMessage(baseActivity.getString(R.string.are_you_sure_you_want_to_delete))
                .setCancelable(false)
                .setPositiveButton("Yes", new OnClick(position) {
                    // Here position is the inherited OnClick field, which shadows the outer
                    // parameter; both carry the same row index.
                    public void onClick(DialogInterface dialog, int id) {
                        Integer slotTimingId = movieSlotTimings.get(position).id;
                        deleteMovieSlotTiming(position, slotTimingId);
                        dialog.cancel();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Stores a row index for a dialog listener; each subclass supplies onClick.
     */
    private abstract class OnClick implements DialogInterface.OnClickListener {
        int position;

        OnClick(int position) {
            this.position = position;
        }
    }

    private void deleteMovieSlotTiming(int position, Integer slotTimingId) {
        // The row is removed only when the server confirms.
        pendingDeletes.add(movieSlotTimings.get(position));
        // The row was queued before sending, so the reply removes the object itself rather than an
        // index that later deletes might have shifted. Pairing is by order alone.
        baseActivity.syncManager.sendToServer("api/movie-slot-timing/delete?id=" + slotTimingId, null, this);
    }

    private void gotoUpdateMovieSlotTimingFragment(MovieSlotTiming movieSlotTiming) {
        AddMovieSlotsTimingsFragment addMovieSlotsTimingsFragment = new AddMovieSlotsTimingsFragment();
        Bundle bundle = new Bundle();
        // The form receives the selected timing under the key "movieSlotTiming".
        bundle.putParcelable("movieSlotTiming", movieSlotTiming);
        addMovieSlotsTimingsFragment.setArguments(bundle);
        baseActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.containermain, addMovieSlotsTimingsFragment)
                .addToBackStack(null).commit();
    }

    public void getMovieSlotTiming() {
        // Sends the page held in currentPage. Example: with pageCount 2, page=0 and then page=1
        // are sent; after the second reply currentPage is 2, singleHit stays true and further
        // calls do nothing.
        if (!singleHit) {
            singleHit = true;
            baseActivity.syncManager.sendToServer("api/movie-slot-timing/index?page=" + currentPage, null, this);
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject jsonObject) throws JSONException {
        super.onSyncSuccess(controller, action, status, jsonObject);
        // Every reply for this fragment lands here; the url field separates list pages from delete
        // results.
        if (jsonObject.getString("url").equalsIgnoreCase("api/movie-slot-timing/index")) {
            // Cleared before the status check so an error reply leaves the same page open for
            // another request.
            singleHit = false;
            if (jsonObject.optInt("status") == 200) {
                JSONArray jsonArray = jsonObject.getJSONArray("detail");
                // The page index advances only after a successful reply.
                currentPage++;
                int pageCount = jsonObject.getInt("pageCount");
                if (currentPage >= pageCount) singleHit = true;
                // roleId 0 skips permissions entirely; other roles read theirs from the first row
                // of the page.
                if (baseActivity.getprofileDataFromPrefStore().roleId == 0) {
                    parseMovieSlotTimingList(jsonArray);
                } else {
                    // An empty page for a non-zero role leaves permission, menus and rows
                    // untouched.
                    if (jsonArray.length() > 0) {
                        permission = new Gson().fromJson(jsonArray.getJSONObject(0).getJSONObject("permission").toString(), ClientAdminPermission.class);
                        if (permission != null && permission.pView != null && !permission.pView.isEmpty()) {
                            if (permission.pAdd != null && !permission.pAdd.isEmpty()) {
                                setHasOptionsMenu(true);
                            } else {
                                setHasOptionsMenu(false);
                            }
                            // The creator is installed again so rows reflect the permission just
                            // read.
                            setListCreater();
                            parseMovieSlotTimingList(jsonArray);
                        } else {
                            // Rows stay hidden without view permission, but the add action still
                            // follows pAdd.
                            setHasOptionsMenu(permission != null && permission.pAdd != null && !permission.pAdd.isEmpty());
                            showToast(baseActivity.getString(R.string.you_are_not_authorized_to_view_movie_slot_timing));
                        }
                    }
                }
            } else {
                baseActivity.showToast(jsonObject.getString("error"));
            }
        } else if (jsonObject.optString("url").equalsIgnoreCase("api/movie-slot-timing/delete")) {
            // The oldest queued row is dequeued before the status check, so a failed delete still
            // consumes its entry and later replies remain paired in order.
            MovieSlotTiming deleted = pendingDeletes.isEmpty() ? null : pendingDeletes.remove(0);
            try {
                if (jsonObject.optInt("status") == 200) {
                    baseActivity.showToast(jsonObject.getString("msg"));
                    // The list changes only when an adapter exists, which happens after a page has
                    // been parsed.
                    if (movieSlotTimingAdapter != null) {
                        movieSlotTimings.remove(deleted);
                        movieSlotTimingAdapter.notifyDataSetChanged();
                    }
                } else {
                    baseActivity.showToast(jsonObject.getString("error"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends rather than replaces, so pages accumulate; Gson maps each element to a
     * MovieSlotTiming.
     */
    private void parseMovieSlotTimingList(JSONArray jsonArray) throws JSONException {
        for (int k = 0; k < jsonArray.length(); k++) {
            JSONObject jsonObject = jsonArray.getJSONObject(k);
            MovieSlotTiming movieSlot = new Gson().fromJson(jsonObject.toString(), MovieSlotTiming.class);
            movieSlotTimings.add(movieSlot);
        }
        setAdapter();
    }

    private void setAdapter() {
        // Built once around the movieSlotTimings list itself, so later changes to that list need
        // only a notify.
        if (movieSlotTimingAdapter == null) {
            movieSlotTimingAdapter = new MovieSlotTimingAdapter(baseActivity, movieSlotTimings, this);
            swipeMenuLV.setAdapter(movieSlotTimingAdapter);
        } else {
            movieSlotTimingAdapter.notifyDataSetChanged();
        }
    }
}
