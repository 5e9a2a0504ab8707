/*
 * Shows a paged, swipeable list of movie categories, loads its pages from the server and offers
 * delete and edit actions on each row. initUI resets paging and the list, installs the swipe menu
 * creator and the item listener, then requests page 0. onSyncSuccess receives every server reply
 * and tells index replies from delete replies by their "url". Index replies append parsed rows to
 * categoryList and refresh the adapter. singleHit and currentPage are shared between
 * getMovieCategory and the index reply, and pendingDeletes pairs each delete request with its
 * reply. The add action and the edit swipe item both open AddMovieCategoryFragment; only the edit
 * path passes the chosen row as an argument.
 */
package com.wellalio.super_admin.fragment.movie;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.wellalio.super_admin.adapter.MovieCategoryAdapter;
import com.wellalio.super_admin.data.HardwareData;
import com.wellalio.super_admin.data.moviedata.MovieCategoryData;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieCategoryFragment extends BaseFragment {
    /**
     * Cached root layout: it is inflated only once, so a recreated view, as after returning from
     * the back stack, reuses the same widgets.
     */
    private View view;
    private SwipeMenuListView swipeMenuLV;
    /**
     * Backing list shared with the adapter. Index replies append rows and successful deletes
     * remove them, so the adapter must be notified after each change.
     */
    private ArrayList<MovieCategoryData> categoryList = new ArrayList<>();
    private MovieCategoryAdapter adapterMovieCategory;
    private boolean singleHit;
    /**
     * Zero-based page to request next; it advances by one on each successful index reply.
     */
    private int currentPage;
    private ArrayList<MovieCategoryData> pendingDeletes = new ArrayList<>();
    private HardwareData hardwareData;
    /**
     * Null until an index reply's first row carries a "permission" object; the swipe menu creator
     * reads it.
     */
    private ClientAdminPermission permission;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar(getString(R.string.movie_categories), true, true, true);
        // Without this call onCreateOptionsMenu is never invoked and the add action does not
        // appear.
        setHasOptionsMenu(true);
        if (view == null)
            view = inflater.inflate(R.layout.super_admin_list_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initUI();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Drops items contributed by the activity or other fragments, so only the add menu shows.
        menu.clear();
        inflater.inflate(R.menu.add_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The add menu's item id is addClient; it opens the add screen with no arguments,
            // unlike the edit path.
            case R.id.addClient:
                gotoAddMovieCategorysFragment();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void gotoAddMovieCategorysFragment() {
        baseActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.containermain, new AddMovieCategoryFragment()).addToBackStack(null).commit();
    }

    private void initUI() {
        // Each time the view is created the list restarts at page 0: paging is unblocked, old rows
        // are dropped and an existing adapter is told, so stale rows are not shown before the
        // reload.
        singleHit = false;
        currentPage = 0;
        categoryList.clear();
        if (adapterMovieCategory != null) {
            adapterMovieCategory.notifyDataSetChanged();
        }
        swipeMenuLV = view.findViewById(R.id.swipeMenuLV);
        // The creator is installed before the first request, so every row built later gets its
        // swipe items from it.
        setListCreater();

        swipeMenuLV.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Ids 0 and 1 are the ones given to the delete and edit items in setListCreater,
                // so both places must change together. Returning false lets SwipeMenuListView
                // close the menu after the click.
                switch (menu.getMenuItem(index).getId()) {
                    case 0:
                        deleteProject(position);
                        break;
                    case 1:
                        gotoAddMovieCategoryFragment(categoryList.get(position));
                        break;
                }
                return false;
            }
        });
        getMovieCategory();
    }

    //send data to AddMovieCategoryFragment for editing
    private void gotoAddMovieCategoryFragment(MovieCategoryData data) {
        AddMovieCategoryFragment addMovieCategoryFragment = new AddMovieCategoryFragment();
        Bundle bundle = new Bundle();
        // The row travels as a Parcelable under the "movieCategory" key, which the edit screen
        // must read under the same key.
        bundle.putParcelable("movieCategory", data);
        addMovieCategoryFragment.setArguments(bundle);
        baseActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.containermain, addMovieCategoryFragment).addToBackStack(null).commit();
    }

    //set list view creater
    private void setListCreater() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {

                // roleId 0 gets every action. Other roles need a non-empty pDelete or pUpdate
                // string. Until a page brings the permission, only roleId 0 sees any swipe item.
                if (baseActivity.getprofileDataFromPrefStore().roleId == 0 ||
                        (permission != null && permission.pDelete != null && !permission.pDelete.isEmpty())) {
                    // create runs for each row view the list builds, and roleId is read from the
                    // pref store each time; delete is added before edit, so it sits first when
                    // both appear.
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
        // The dialog cannot be dismissed by back or an outside tap, so only Yes or No closes it.
        // The row is looked up in categoryList when Yes is tapped, using the position captured at
        // swipe time.
        alertDialogBuilder.setMessage(baseActivity.getString(R.string.are_you_sure_you_want_to_delete)).setCancelable(false).
                setPositiveButton("Yes", new OnClick(position) {
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked, delete the category and close the dialog
                        deleteCategory(position, categoryList.get(position).id);
                        dialog.cancel();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked, just close the dialog box and do nothing
                        dialog.cancel();
                    }
                });

        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * Listener base that stores a position when it is built; the positive button subclasses it
     * anonymously.
     */
    private abstract class OnClick implements DialogInterface.OnClickListener {
        int position;

        OnClick(int position) {
            this.position = position;
        }
    }

    //delete movie cat.
    private void deleteCategory(int position, Integer id) {
        // Pending deletes are kept in send order, and each reply removes the oldest one's row.
        pendingDeletes.add(categoryList.get(position));
        // The id goes in the query string and no body is sent; the reply comes back through
        // onSyncSuccess with url api/movies-category/delete.
        baseActivity.syncManager.sendToServer("api/movies-category/delete?id=" + id, null, this);
    }

    // requests the next page unless a request is pending or the last page was loaded
    public void getMovieCategory() {
        // singleHit blocks a request while one is in flight and, once set after the last
        // page, blocks all further requests.
        if (!singleHit) {
            this.singleHit = true;
            // Pages count from 0, so the first call after initUI asks for page=0.
            baseActivity.syncManager.sendToServer("api/movies-category/index?page=" + currentPage,
                    null, this);
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject detail) throws JSONException {
        super.onSyncSuccess(controller, action, status, detail);

        // Every reply the sync manager delivers to this fragment arrives here, and the "url"
        // field, compared case-insensitively, selects the branch.
        if (detail.getString("url").equalsIgnoreCase("api/movies-category/index")) {
            // Cleared before the status check, so a failed page can be requested again.
            singleHit = false;
            if (detail.optInt("status") == 200) {
                JSONArray responseArray = detail.getJSONArray("detail");
                // The permission set comes from the first row's "permission" object, as in the
                // other admin lists, and is read before the rows get their swipe items.
                if (responseArray.length() > 0 && responseArray.getJSONObject(0).has("permission"))
                    permission = baseActivity.parsePermission(responseArray.getJSONObject(0).getJSONObject("permission"));
                // Example: with pageCount 3, replies raise currentPage to 1, 2, then 3; at 3 the
                // check below sets singleHit and no fourth request is sent.
                currentPage++;
                int pageCount = detail.getInt("pageCount");
                if (currentPage >= pageCount) {
                    singleHit = true;
                }

                for (int i = 0; i < responseArray.length(); i++) {
                    JSONObject row = responseArray.getJSONObject(i);
                    // Each row is turned back into a string and mapped by Gson onto
                    // MovieCategoryData by field name.
                    MovieCategoryData data = new Gson().fromJson(row.toString(),
                            MovieCategoryData.class);
                    categoryList.add(data);
                }
                setMovieCategoryAdapter();
            } else {
                baseActivity.showToast(detail.getString("error"));
            }
        } else if (detail.optString("url").equalsIgnoreCase("api/movies-category/delete")) {
            // The entry is taken off the queue even when the reply reports failure, so later
            // replies stay paired with later requests.
            MovieCategoryData deleted = pendingDeletes.isEmpty() ? null : pendingDeletes.remove(0);
            try {
                if (detail.optInt("status") == 200) {
                    baseActivity.showToast(detail.getString("msg"));
                    if (adapterMovieCategory != null) {
                        // Removal goes by object, not by position, so it stays correct when other
                        // rows were removed after this request was sent.
                        categoryList.remove(deleted);
                        adapterMovieCategory.notifyDataSetChanged();
                    }
                } else {
                    baseActivity.showToast(detail.getString("error"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private void setMovieCategoryAdapter() {
        // The first successful page creates the adapter on the shared list and attaches it; later
        // pages only notify, because the adapter already holds that list.
        if (adapterMovieCategory == null) {
            adapterMovieCategory = new MovieCategoryAdapter(baseActivity, categoryList, this);
            swipeMenuLV.setAdapter(adapterMovieCategory);
        } else {
            adapterMovieCategory.notifyDataSetChanged();
        }
    }
}
