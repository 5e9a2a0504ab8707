/*
 * Lists club tables and offers swipe actions to delete or edit them, plus an add menu item. Pages
 * from the club-table index endpoint are appended to one shared list, with a guard so only one
 * request runs at a time. A role 0 user sees all rows and both actions. For any other role, the
 * permission object on the first row decides viewing, adding, deleting and editing. A delete needs
 * confirmation and, once it succeeds, reloads the list from page 0. Edit and add both open
 * AddClubTableFragment, with or without the chosen row.
 */
package com.wellalio.super_admin.fragment.club;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.wellalio.super_admin.adapter.ClubTableListAdapter;
import com.wellalio.super_admin.data.ClubData;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClubTableListFragment extends BaseFragment {
    private View view;
    SwipeMenuListView swipeMenuLV;
    /**
     * Rows from every page loaded so far; the adapter shares this list, so changes show after
     * notifyDataSetChanged.
     */
    ArrayList<ClubData> details = new ArrayList<>();

    /**
     * Zero-based index of the next page to request.
     */
    private int page = 0;
    /**
     * True while a page request is in flight or after the last page has arrived; getdetails does
     * nothing while it is set.
     */
    private boolean singleHit;
    /**
     * Null until a page arrives for a user whose role is not 0; the swipe menu creator reads it
     * for delete and edit rights.
     */
    private ClientAdminPermission permission;
    private int delPosition;
    private ClubTableListAdapter clubTableListAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Club Table", true, true, true);
        setHasOptionsMenu(true);
        // Inflation and listener setup happen once; the same view is returned when the fragment
        // comes back from the back stack.
        if (view==null){
            view=inflater.inflate(R.layout.client_agent_fragment,container,false);
        init();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs each time the view is attached, including on return from the add or edit screen, so
        // the list is emptied and reloaded from page 0.
        details.clear();
        if (clubTableListAdapter != null) {
            clubTableListAdapter.notifyDataSetChanged();
        }
        page = 0;
        singleHit = false;
        getdetails();
    }

    private void init() {
        swipeMenuLV=(SwipeMenuListView)view.findViewById(R.id.swipeMenuLV);
        setListCreater();

        swipeMenuLV.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Matches on item id, not index, because either item may be left out: without
                // delete rights the edit item sits at index 0 but keeps id 1.
                switch (menu.getMenuItem(index).getId()) {
                    case 0:
                        deleteClubTable(position);
                        break;
                    case 1:
                        gotoUpdateClubTableFragment(details.get(position));
                        break;
                }
                return false;
            }
        });
    }

    private void setListCreater() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {

                // Role 0 always gets the item; other roles need a non-empty pDelete. While
                // permission is still null, those users get no delete item.
                if (baseActivity.getprofileDataFromPrefStore().roleId == 0 ||
                        (permission != null && permission.pDelete
                                != null && !permission.pDelete.isEmpty())) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(baseActivity);
                    deleteItem.setBackground(new ColorDrawable(ContextCompat.getColor(baseActivity, R.color.colorAccent)));
                    deleteItem.setIcon(R.mipmap.ic_delete);
                    deleteItem.setId(0);
                    deleteItem.setWidth(dp2px(70));
                    menu.addMenuItem(deleteItem);
                }

                if (baseActivity.getprofileDataFromPrefStore().roleId == 0 ||
                        (permission != null && permission.pUpdate
                                != null && !permission.pUpdate.isEmpty())) {
                    SwipeMenuItem editItem = new SwipeMenuItem(baseActivity);
                    editItem.setBackground(new ColorDrawable(ContextCompat.getColor(baseActivity, R.color.colorPrimary)));
                    editItem.setIcon(R.mipmap.ab_edit);
                    editItem.setId(1);
                    editItem.setWidth(dp2px(70));
                    menu.addMenuItem(editItem);
                }
            }
        };
        // setListCreater is called again once permissions load, so rows built afterwards use the
        // current rights.
        swipeMenuLV.setMenuCreator(creator);
    }

    private void deleteClubTable(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        // The row position is captured in the listener so the confirm action knows which row to
        // delete.
        builder.setMessage(baseActivity.getString(R.string.are_you_sure_you_want_to_delete)).setCancelable(false).setPositiveButton("Yes", new OnClick(position) {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The table id is read from details when the user confirms, not when the dialog
                // opens.
                deleteTable(position, details.get(position).id);
                dialog.cancel();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Requests one page with no parameters; onSyncSuccess moves page on and releases or keeps the
     * guard.
     */
    public void getdetails() {
        if (!singleHit) {
            singleHit = true;
            baseActivity.syncManager.sendToServer("api/club-table/index?page=" + page, null, this);
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) {

        if (response.optString("url").equalsIgnoreCase("api/club-table/index")) {
            if (response.optInt("status") == 200) {
                page += 1;
                singleHit = false;
                try {

                    // optInt gives 0 when pageCount is missing, so the guard then stays set after
                    // the first page. With pageCount 2, page reaches 2 after the second reply and
                    // loading stops.
                    int pageCount = response.optInt("pageCount");
                    if (page >= pageCount)
                        singleHit = true;

                    JSONArray clubTableArray = response.getJSONArray("detail");
                    // Role 0 skips the permission check entirely.
                    if (baseActivity.getprofileDataFromPrefStore().roleId == 0) {
                        parseClubTableList(clubTableArray);
                    } else {
                        if (clubTableArray.length() > 0) {
                            // The permission object on the first row applies to the whole list and
                            // to the menus.
                            permission = new Gson().fromJson(clubTableArray.getJSONObject(0).getJSONObject("permission").toString(), ClientAdminPermission.class);
                            // Without view rights no rows are added and only a toast is shown.
                            if (permission == null || permission.pView == null || permission.pView.isEmpty()) {
                                showToast(baseActivity.getString(R.string.you_are_not_authorized_to_view_club_table));
                            } else {
                                if (permission.pAdd == null || permission.pAdd.isEmpty()) {
                                    // Hides the add menu item when add rights are missing.
                                    setHasOptionsMenu(false);
                                } else {
                                    setHasOptionsMenu(true);
                                }
                                setListCreater();
                                parseClubTableList(clubTableArray);
                            }
                        } else {
                            // An empty page adds no rows, but the adapter is still attached so the
                            // list shows as empty.
                            setAdapter();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                singleHit = false;
                // An error on the first page clears the list and shows the server's message; on
                // later pages the rows already loaded stay and only the guard is released.
                if (page == 0) {
                    try {
                        details.clear();
                        baseActivity.showToast(response.getString("error"));
                        setAdapter();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (response.optString("url").equalsIgnoreCase("api/club-table/delete")) {
            try {
                if (response.optInt("status") == 200) {
                    baseActivity.showToast(response.getString("msg"));
                    // After a successful delete the whole list is cleared, redrawn empty and
                    // fetched again from page 0, rather than removing the one row.
                    details.clear();
                    setAdapter();
                    page = 0;
                    singleHit = false;
                    getdetails();
                } else {
                    baseActivity.showToast(response.getString("error"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each row is mapped to ClubData with Gson, and the adapter is refreshed once after the loop.
     */
    private void parseClubTableList(JSONArray clubTableArray) throws JSONException {
        for (int i = 0; i < clubTableArray.length(); i++) {
            JSONObject clubTableObject = clubTableArray.getJSONObject(i);
            ClubData data = new Gson().fromJson(clubTableObject.toString(), ClubData.class);
            details.add(data);
        }
        setAdapter();
    }

    private void setAdapter() {
        // The adapter is created and attached on the first call; later calls only notify it.
        if (clubTableListAdapter == null) {
            clubTableListAdapter = new ClubTableListAdapter(baseActivity, details, this);
            swipeMenuLV.setAdapter(clubTableListAdapter);
        } else {
            clubTableListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends the delete by table id; the reply is handled in onSyncSuccess.
     */
    public void deleteTable(Integer position, int clubTableId) {
        delPosition = position;
        baseActivity.syncManager.sendToServer("api/club-table/delete?id="
                + clubTableId, null, this);
    }

    private void gotoUpdateClubTableFragment(ClubData clubData) {
        Fragment nextToFragment = new AddClubTableFragment();
        Bundle mBundle = new Bundle();
        // Passing the row as "detail" makes AddClubTableFragment open in edit mode.
        mBundle.putParcelable("detail", clubData);
        nextToFragment.setArguments(mBundle);
        // Added to the back stack, so going back returns here and onViewCreated reloads the list.
        baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain,
                nextToFragment).addToBackStack(null).commit();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.add_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.addClient:
                gotoAddClubTableFragment();
                break;
        }
        return true;
    }

    /**
     * Dialog listener that carries the row position given when it was created.
     */
    private abstract class OnClick implements DialogInterface.OnClickListener {
        int position;

        OnClick(int position) {
            this.position = position;
        }
    }

    /**
     * No arguments are given, so AddClubTableFragment opens in add mode.
     */
    private void gotoAddClubTableFragment() {
        baseActivity.getSupportFragmentManager()
                .beginTransaction().replace(R.id.containermain,
                new AddClubTableFragment()).addToBackStack(null).commit();
    }
}
