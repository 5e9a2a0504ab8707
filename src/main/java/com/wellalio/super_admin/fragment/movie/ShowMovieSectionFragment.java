/*
 * Lists movie sections in a paged, swipeable list with delete and edit actions and fetches pages
 * from the server page by page. initUI resets paging, installs the swipe menu and click listener,
 * and requests page 0; onSyncSuccess handles both index and delete replies and tells them apart by
 * "url". For any roleId other than 0, the index reply also decides access: the first row's
 * permission controls whether rows are shown at all, whether the add action appears and which
 * swipe items rows get. Deletes are queued in pendingDeletes and matched to replies in send order,
 * and edits open AddMovieSectionFragment with the chosen section.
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
import com.wellalio.super_admin.adapter.MovieSectionAdapter;
import com.wellalio.super_admin.data.moviedata.MovieSection;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowMovieSectionFragment extends BaseFragment {
    /**
     * Cached root layout, inflated once and reused whenever the fragment's view is created again.
     */
    private View view;
    private SwipeMenuListView swipeMenuLV;
    private boolean singleHit;
    /**
     * Zero-based index of the next page to fetch; only a successful index reply advances it.
     */
    private int currentPage;
    private int delPosition;
    /**
     * Set only for roles other than 0, from the first row of an index reply; until then the
     * creator gives swipe items only to roleId 0.
     */
    private ClientAdminPermission permission;

    private MovieSectionAdapter movieSectionAdapter;
    /**
     * Rows of all pages loaded so far, shared with the adapter, which must be notified after every
     * change.
     */
    private ArrayList<MovieSection> movieSections = new ArrayList<>();
    private ArrayList<MovieSection> pendingDeletes = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Movie Section", true, true, true);
        // Turned on here for all roles; for a role other than 0, an index reply turns it off again
        // when pAdd is empty.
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
        // Clearing first leaves only the add item, whatever the activity contributed.
        menu.clear();
        inflater.inflate(R.menu.add_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.addClient:
                gotoAddMovieSectionFragment();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void gotoAddMovieSectionFragment() {
        baseActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.containermain, new AddMovieSectionFragment()).addToBackStack(null).commit();
    }

    private void initUI() {
        // A fresh view restarts paging at page 0 and empties the list, and an existing adapter is
        // told so it shows no stale rows.
        singleHit = false;
        currentPage = 0;
        movieSections.clear();
        if (movieSectionAdapter != null) {
            movieSectionAdapter.notifyDataSetChanged();
        }
        swipeMenuLV = view.findViewById(R.id.swipeMenuLV);
        setListCreater();

        swipeMenuLV.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // These ids must match the setId values in setListCreater: 0 deletes, 1 edits.
                // Returning false lets the list close the swipe menu.
                switch (menu.getMenuItem(index).getId()) {
                    case 0:
                        deleteProject(position);
                        break;
                    case 1:
                        gotoUpdateMovieSectionFragment(movieSections.get(position));
                        break;
                }
                return false;
            }
        });

        getMovieSection();
    }

    //set list view creater
    private void setListCreater() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {

                // Evaluated for each row view as it is built, so rows created before permission
                // arrives only get items for roleId 0.
                if (baseActivity.getprofileDataFromPrefStore().roleId == 0 ||
                        (permission != null && permission.pDelete != null && !permission.pDelete.isEmpty())) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(baseActivity);
                    deleteItem.setBackground(new ColorDrawable(ContextCompat.getColor(baseActivity, R.color.colorAccent)));
                    deleteItem.setIcon(R.mipmap.ic_delete);
                    deleteItem.setId(0);
                    deleteItem.setWidth(dp2px(70));
                    menu.addMenuItem(deleteItem);
                }
                if (baseActivity.getprofileDataFromPrefStore().roleId == 0 ||
                        (permission != null && permission.pUpdate != null && !permission.pUpdate.isEmpty())) {
                    SwipeMenuItem editMenu = new SwipeMenuItem(baseActivity);
                    editMenu.setBackground(new ColorDrawable(ContextCompat.getColor(baseActivity, R.color.colorPrimary)));
                    editMenu.setIcon(R.mipmap.ab_edit);
                    editMenu.setId(1);
                    editMenu.setWidth(dp2px(70));
                    menu.addMenuItem(editMenu);
                }

            }
        };

        swipeMenuLV.setMenuCreator(creator);
    }

    //delete function
    private void deleteProject(final int position) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(baseActivity);
        // Not cancelable, so only Yes or No closes it. The section is looked up when Yes is
        // tapped, by the position captured at swipe time.
        alertDialogBuilder.setMessage(baseActivity.getString(R.string.are_you_sure_you_want_to_delete)).setCancelable(false).
                setPositiveButton("Yes", new OnClick(position) {
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked, delete the section
                        // and close the dialog
                        deleteMovieSection(position, movieSections.get(position).id);
                        dialog.cancel();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked, just close
                        // the dialog box and do nothing
                        dialog.cancel();
                    }
                });

        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    private abstract class OnClick implements DialogInterface.OnClickListener {
        int position;

        OnClick(int position) {
            this.position = position;
        }
    }

    //delete movie Section
    private void deleteMovieSection(int position, Integer id) {
        // Pending deletes are queued in send order and matched to replies in that order.
        delPosition = position;
        pendingDeletes.add(movieSections.get(position));
        // The id is sent in the query string with no body; the reply returns through onSyncSuccess
        // under url api/movie-section/delete.
        baseActivity.syncManager.sendToServer("api/movie-section/delete?id=" + id, null, this);
    }

    private void gotoUpdateMovieSectionFragment(MovieSection movieSection) {
        AddMovieSectionFragment addMovieSectionFragment = new AddMovieSectionFragment();
        Bundle bundle = new Bundle();
        // Passed as a Parcelable under "movieSection"; the edit screen must read that same key.
        bundle.putParcelable("movieSection", movieSection);
        addMovieSectionFragment.setArguments(bundle);
        baseActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.containermain, addMovieSectionFragment).addToBackStack(null).commit();
    }

    // requests the next page unless a request is pending or the last page was loaded
    public void getMovieSection() {
        if (!singleHit) {
            // Set before sending so a second call while the request is in flight does nothing.
            this.singleHit = true;
            baseActivity.syncManager.sendToServer("api/movie-section/index?page=" + currentPage,
                    null, this);
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject detail) throws JSONException {
        super.onSyncSuccess(controller, action, status, detail);
        // All replies for this fragment land here; the "url" field, compared case-insensitively,
        // picks index or delete handling.
        if (detail.getString("url").equalsIgnoreCase("api/movie-section/index")) {
            // Reset before the status check so a failed page can be fetched again.
            singleHit = false;
            if (detail.optInt("status") == 200) {
                JSONArray jsonArray = detail.getJSONArray("detail");
                // Example: with pageCount 1, the first reply takes currentPage to 1, singleHit is
                // set below, and the list holds only that page.
                currentPage++;
                int pageCount = detail.getInt("pageCount");
                if (currentPage >= pageCount) {
                    singleHit = true;
                }

                // roleId 0 skips permission handling entirely and its rows are parsed at once.
                if (baseActivity.getprofileDataFromPrefStore().roleId == 0) {
                    parseMovieSectionList(jsonArray);
                } else {
                    // For an empty page nothing is parsed and no message is shown.
                    if (jsonArray.length() > 0) {
                        // getJSONObject throws JSONException if the first row has no "permission"
                        // object; the permission is read again from each page.
                        permission = new Gson().fromJson(jsonArray.getJSONObject(0)
                                .getJSONObject("permission").toString(), ClientAdminPermission.class);
                        // pView gates the whole list: without it this page's rows are dropped and
                        // a toast is shown instead.
                        if (permission != null && permission.pView != null && !permission.pView.isEmpty()) {
                            if (permission.pAdd != null && !permission.pAdd.isEmpty())
                                setHasOptionsMenu(true);
                            else
                                setHasOptionsMenu(false);
                            // A new creator is installed so rows built from now on use the freshly
                            // read permission.
                            setListCreater();
                            parseMovieSectionList(jsonArray);
                        } else {
                            showToast(baseActivity.getString(R.string.you_are_not_authorized_to_view_movie_section));
                        }
                    }
                }


            } else {
                baseActivity.showToast(detail.getString("error"));
            }
        } else if (detail.optString("url").equalsIgnoreCase("api/movie-section/delete")) {
            // Taken off the queue even when the reply reports failure, keeping later replies
            // paired with later requests.
            MovieSection deleted = pendingDeletes.isEmpty() ? null : pendingDeletes.remove(0);
            try {
                if (detail.optInt("status") == 200) {
                    baseActivity.showToast(detail.getString("msg"));
                    if (movieSectionAdapter != null) {
                        // Removal goes by object, so it stays correct when other rows were removed
                        // after this request was sent.
                        movieSections.remove(deleted);
                        movieSectionAdapter.notifyDataSetChanged();
                    }
                } else {
                    baseActivity.showToast(detail.getString("error"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private void parseMovieSectionList(JSONArray responseArray) throws JSONException {
        // Each row is mapped by Gson onto MovieSection and appended, so earlier pages stay in the
        // list.
        for (int i = 0; i < responseArray.length(); i++) {
            JSONObject row = responseArray.getJSONObject(i);
            MovieSection movieSection = new Gson().fromJson(row.toString(), MovieSection.class);
            movieSections.add(movieSection);
        }
        setAdapter();
    }

    // movie section list
    private void setAdapter() {
        // The first parsed page creates and attaches the adapter; later pages only notify it,
        // since it holds the same list.
        if (movieSectionAdapter == null) {
            movieSectionAdapter = new MovieSectionAdapter(baseActivity, movieSections, this);
            swipeMenuLV.setAdapter(movieSectionAdapter);
        } else {
            movieSectionAdapter.notifyDataSetChanged();
        }
    }

}
