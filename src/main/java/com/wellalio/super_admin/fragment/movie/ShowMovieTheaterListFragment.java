/*
 * Lists movie theaters fetched page by page from the server in a swipe-menu list, with delete and
 * edit actions on each row and an add action in the toolbar menu. Requests go through
 * baseActivity.syncManager with this fragment as the callback, and onSyncSuccess routes each
 * response by its "url" field: index responses append rows and advance the page, while delete
 * responses remove the matching row. The singleHitTheater flag stops overlapping index requests
 * and stays set once the last page has arrived. For users whose roleId is not 0, the permission
 * object from the first returned row decides whether the add menu, the swipe buttons and the list
 * itself appear.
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
import com.wellalio.super_admin.adapter.MovieTheaterAdapter;
import com.wellalio.super_admin.data.moviedata.MovieTheater;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowMovieTheaterListFragment extends BaseFragment {

    /**
     * Kept across onCreateView calls, so returning from the back stack reuses the inflated layout
     * instead of inflating it again.
     */
    private View view;
    private SwipeMenuListView swipeMenuLV;
    private ArrayList<MovieTheater> moviesTheaterDatas = new ArrayList<>();
    private MovieTheaterAdapter movieTheaterAdapter;
    /**
     * True while an index request is outstanding, and left true after the last page so that
     * getMovieTheater sends nothing more.
     */
    private boolean singleHitTheater;
    /**
     * Zero-based page number sent with the next index request; it is incremented only on a
     * successful index response.
     */
    private int currentPageTheater;
    private int delPosition;
    /**
     * Theaters awaiting a delete response, in send order; each delete response polls one entry off
     * the front.
     */
    private final LinkedList<MovieTheater> pendingDeletes = new LinkedList<>();
    /**
     * Unused for roleId 0; for other roles it is replaced from the first row of each index
     * response and read by the swipe menu creator.
     */
    private ClientAdminPermission permission;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Movie Theater", true, true, true);
        setHasOptionsMenu(true);
        if (view == null) {
            view = inflater.inflate(R.layout.super_admin_list_fragment, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.add_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.addClient) {
            gotoAddMovieTheaterFragment();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void gotoAddMovieTheaterFragment() {
        // Adding to the back stack lets back return here, where the cached view is reused and
        // initUI reloads the list.
        baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new AddMovieTheaterFragment()).addToBackStack(null).commit();
    }

    private void initUI() {
        // Paging and data are reset each time the view is created, so a reload starts at page 0
        // instead of appending duplicate rows.
        singleHitTheater = false;
        currentPageTheater = 0;
        moviesTheaterDatas.clear();
        if (movieTheaterAdapter != null) {
            // The adapter may still hold the shared list that was just cleared, so it is told
            // before any new data arrives.
            movieTheaterAdapter.notifyDataSetChanged();
        }
        swipeMenuLV = view.findViewById(R.id.swipeMenuLV);
        setListCreater();
        swipeMenuLV.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Matching on the item id set in setListCreater (0 delete, 1 edit) rather than on
                // index keeps actions right when a permission hides the delete button and edit
                // becomes index 0.
                switch (menu.getMenuItem(index).getId()) {
                    case 0: {
                        deleteProject(position);
                    }
                    break;

                    case 1: {
                        gotoUpdateMovieTheaterFragment(moviesTheaterDatas.get(position));
                    }
                    break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });
        getMovieTheater();
    }

    private void setListCreater() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                if (baseActivity.getprofileDataFromPrefStore().roleId == 0 || (permission != null && permission.pDelete != null && !permission.pDelete.isEmpty())) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(baseActivity);
                    deleteItem.setBackground(new ColorDrawable(ContextCompat.getColor(baseActivity, R.color.colorAccent)));
                    deleteItem.setIcon(R.mipmap.ic_delete);
                    deleteItem.setId(0);
                    deleteItem.setWidth(dp2px(70));
                    menu.addMenuItem(deleteItem);
                }

                if (baseActivity.getprofileDataFromPrefStore().roleId == 0 || (permission != null && permission.pUpdate != null && !permission.pUpdate.isEmpty())) {
                    SwipeMenuItem editItem = new SwipeMenuItem(baseActivity);
                    editItem.setBackground(new ColorDrawable(ContextCompat.getColor(baseActivity, R.color.colorPrimary)));
                    editItem.setIcon(R.mipmap.ab_edit);
                    editItem.setId(1);
                    editItem.setWidth(dp2px(70));
                    menu.addMenuItem(editItem);
                }
            }
        };
        swipeMenuLV.setMenuCreator(creator);
    }

    private void deleteProject(final int position) {
        // Only "Yes" sends the delete; the dialog cannot be cancelled by touching outside, so the
        // user must choose.
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setMessage(baseActivity.getString(R.string.are_you_sure_you_want_to_delete))
                .setCancelable(false)
                .setPositiveButton("Yes", new OnClick(position) {
                    public void onClick(DialogInterface dialog, int id) {
                        // The row is looked up when Yes is pressed, using the position captured
                        // when the swipe item was clicked.
                        deleteMovieTheater(position, moviesTheaterDatas.get(position).id);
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
     * Stores the row position passed at construction for the anonymous subclass.
     */
    private abstract class OnClick implements DialogInterface.OnClickListener {
        int position;

        OnClick(int position) {
            this.position = position;
        }
    }

    private void deleteMovieTheater(int position, Integer movieTheaterId) {
        delPosition = position;
        // The theater is queued before the request, so the delete response knows which row to
        // remove.
        pendingDeletes.add(moviesTheaterDatas.get(position));
        // The id travels in the query string with no body; the reply arrives in onSyncSuccess.
        baseActivity.syncManager.sendToServer("api/movie-theater/delete?id=" + movieTheaterId, null, this);
    }

    private void gotoUpdateMovieTheaterFragment(MovieTheater movieTheater) {
        AddMovieTheaterFragment addMovieTheaterFragment = new AddMovieTheaterFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("movieTheater", movieTheater);
        addMovieTheaterFragment.setArguments(bundle);
        baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, addMovieTheaterFragment).addToBackStack(null).commit();
    }

    public void getMovieTheater() {
        // Returns without a request while a page is pending or after every page has been loaded.
        if (!singleHitTheater) {
            singleHitTheater = true;
            baseActivity.syncManager.sendToServer("api/movie-theater/index?page=" + currentPageTheater, null, this);
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject json_val) throws JSONException {
        super.onSyncSuccess(controller, action, status, json_val);
        // getString throws JSONException if "url" is absent, whereas the delete branch uses
        // optString and falls through silently.
        if (json_val.getString("url").equalsIgnoreCase("api/movie-theater/index")) {
            // Cleared before the status check so a failed page can be requested again.
            singleHitTheater = false;
            if (json_val.optInt("status") == 200) {
                JSONArray jsonArray = json_val.getJSONArray("detail");
                currentPageTheater++;
                int pageCount = json_val.getInt("pageCount");
                // With pageCount 3, the third successful response makes currentPageTheater 3, so
                // the flag stays true and no fourth request goes out.
                if (currentPageTheater >= pageCount) {
                    singleHitTheater = true;
                }
                if (baseActivity.getprofileDataFromPrefStore().roleId == 0) {
                    parseMovieTheaterList(jsonArray);
                } else {
                    // An empty page for such a user leaves permission unchanged and adds no rows.
                    if (jsonArray.length() > 0) {
                        permission = new Gson().fromJson(jsonArray.getJSONObject(0).getJSONObject("permission").toString(), ClientAdminPermission.class);
                        if (permission != null && permission.pView != null && !permission.pView.isEmpty()) {
                            // The add menu is hidden when pAdd is null or empty and shown
                            // otherwise.
                            if (permission.pAdd == null || permission.pAdd.isEmpty()) {
                                setHasOptionsMenu(false);
                            } else {
                                setHasOptionsMenu(true);
                            }
                            // Rebuilds the swipe menus now that permission is known, so the delete
                            // and edit buttons follow it.
                            setListCreater();
                            parseMovieTheaterList(jsonArray);
                        } else {
                            // Without a non-empty pView no rows are added and only the toast is
                            // shown.
                            showToast(baseActivity.getString(R.string.you_are_not_authorized_to_view_movie_theater));
                        }
                    }
                }
            } else {
                baseActivity.showToast(json_val.getString("error"));
            }
        } else if (json_val.optString("url").equalsIgnoreCase("api/movie-theater/delete")) {
            try {
                // Polled before the status check, so a failed delete still uses up its entry and
                // the next response lines up with the next request; on an empty queue poll gives
                // null.
                MovieTheater deletedTheater = pendingDeletes.poll();
                if (json_val.optInt("status") == 200) {
                    baseActivity.showToast(json_val.getString("msg"));
                    if (movieTheaterAdapter != null) {
                        // Each response takes the oldest pending delete request. The item is
                        // removed by reference, not by position.
                        moviesTheaterDatas.remove(deletedTheater);
                        movieTheaterAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A failed delete leaves the row in the list.
                    baseActivity.showToast(json_val.getString("error"));
                }
            } catch (JSONException e) {
                // A missing "msg" or "error" key is only logged; the queue entry has already been
                // taken.
                e.printStackTrace();
            }
        }
    }

    private void parseMovieTheaterList(JSONArray jsonArray) throws JSONException {
        // Each page is appended to the shared list, with Gson mapping each JSON object to a
        // MovieTheater.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject movieTheaterObject = jsonArray.getJSONObject(i);
            MovieTheater theaterListData = new Gson().fromJson(movieTheaterObject.toString(), MovieTheater.class);
            moviesTheaterDatas.add(theaterListData);
        }
        setAdapter();
    }

    private void setAdapter() {
        // The adapter is created once over the shared list, so later pages and deletes only need a
        // change notification.
        if (movieTheaterAdapter == null) {
            movieTheaterAdapter = new MovieTheaterAdapter(baseActivity, moviesTheaterDatas, this);
            swipeMenuLV.setAdapter(movieTheaterAdapter);
        } else {
            movieTheaterAdapter.notifyDataSetChanged();
        }
    }
}
