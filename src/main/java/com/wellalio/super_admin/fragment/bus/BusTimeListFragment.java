/*
 * Shows a paged list of bus timing slots from the server in a swipe-menu list, where each row can
 * be swiped to delete or edit it and the options menu opens a form to add one. Opening the view
 * clears the list and asks for page 0; each successful index reply appends its rows and advances
 * the page until pageCount is reached. The single sync callback routes replies by their url to the
 * list and delete handlers. Users with role 0 get every action; other roles get only what the
 * permission object read from the first row grants.
 */
package com.wellalio.super_admin.fragment.bus;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import com.wellalio.customer.adapter.BusTimeListAdapter;
import com.wellalio.customer.data.BusTimingSlots;
import com.wellalio.fragment.BaseFragment;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusTimeListFragment extends BaseFragment {
    /**
     * Row data shown by the adapter; emptied on every view creation and grown one page at a time.
     */
    SwipeMenuListView swipeMenuLV;
    ArrayList<BusTimingSlots> details = new ArrayList<BusTimingSlots>();
    private View view;
    private BusTimeListAdapter busTimeListAdapter;
    /**
     * Next page number to request; raised by one after each successful index reply.
     */
    private int page = 0;
    /**
     * True while a list request is in flight or once the last page has arrived; while set,
     * getdetails sends nothing.
     */
    private boolean singleHit;
    /**
     * Null until a non-empty page is read for a non-zero role, so swipe actions for such users
     * depend on that first reply.
     */
    private ClientAdminPermission permission;
    /**
     * Rows whose delete request was sent but not yet answered, oldest first.
     */
    private ArrayList<BusTimingSlots> pendingDeletes = new ArrayList<>();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Bus Timing", true, true, true);
        setHasOptionsMenu(true);
        // The inflated view is kept across calls, so returning from the back stack reuses it and
        // init runs only once per fragment instance.
        if (null == view) {
            view = inflater.inflate(R.layout.client_agent_fragment, container, false);
            init();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every time the view is attached, the list and paging state are reset and reloaded from
        // page 0, so edits made elsewhere show up.
        details.clear();
        if (busTimeListAdapter != null) {
            busTimeListAdapter.notifyDataSetChanged();
        }

        page = 0;
        singleHit = false;
        getdetails();
    }

    private void init() {
        swipeMenuLV = (SwipeMenuListView) view.findViewById(R.id.swipeMenuLV);
        setListCreater();
        swipeMenuLV.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The switch goes by item id, not index, so it stays right when only one of the
                // two items was added; position indexes details.
                switch (menu.getMenuItem(index).getId()) {
                    case 0:
                        deleteBusTiming(position);
                        break;
                    case 1:
                        gotoAddBusTimeFragment(details.get(position));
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
                // The && tests bind tighter than ||, so role 0 always gets the delete item, and
                // other roles need a non-empty pDelete. The creator reads permission when a menu
                // is built, which is why it is installed again once permission arrives.
                if (baseActivity.getprofileDataFromPrefStore().roleId == 0 || permission != null && permission.pDelete != null && !permission.pDelete.isEmpty()) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(
                            baseActivity);
                    deleteItem.setBackground(new ColorDrawable(ContextCompat.getColor(baseActivity, R.color.colorAccent)));
                    deleteItem.setIcon(R.mipmap.ic_delete);
                    deleteItem.setId(0);
                    deleteItem.setWidth(dp2px(70));
                    menu.addMenuItem(deleteItem);
                }
                if (baseActivity.getprofileDataFromPrefStore().roleId == 0 || permission != null && permission.pUpdate != null && !permission.pUpdate.isEmpty()) {
                    SwipeMenuItem editMen = new SwipeMenuItem(
                            baseActivity);
                    editMen.setBackground(new ColorDrawable(ContextCompat.getColor(baseActivity, R.color.colorPrimary)));
                    editMen.setIcon(R.mipmap.ab_edit);
                    editMen.setId(1);
                    editMen.setWidth(dp2px(70));
                    menu.addMenuItem(editMen);
                }
            }
        };
        swipeMenuLV.setMenuCreator(creator);
    }

    private void deleteBusTiming(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        // The dialog cannot be dismissed without choosing Yes or No.
        builder.setMessage(baseActivity.getString(R.string.are_you_sure_you_want_to_delete)).setCancelable(
                false).setPositiveButton("Yes", new OnClick(position) {
            public void onClick(DialogInterface dialog, int id) {
                // The row id is read when Yes is pressed, using the position captured when the
                // dialog was built.
                deleteTable(position, details.get(position).id);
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
     * Listener base that keeps the row position it was built with.
     */
    private abstract class OnClick implements DialogInterface.OnClickListener {
        int position;

        OnClick(int position) {
            this.position = position;
        }
    }

    public void getdetails() {
        // Stops a second request while one is pending and any request after the last page.
        if (!singleHit) {
            singleHit = true;
            // The reply comes back through onSyncSuccess because this fragment is passed as the
            // listener.
            baseActivity.syncManager.sendToServer("api/bus-timing/index?page=" + page, null, this);
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) {
        // Both request types share this callback, so the reply's url decides which branch runs.
        if (response.optString("url").equalsIgnoreCase("api/bus-timing/index")) {
            if (response.optInt("status") == 200) {
                page++;
                singleHit = false;
                JSONArray jsonArray;
                try {
                    int pageCount = response.optInt("pageCount");
                    // Example: with pageCount 3, after the third success page is 3, 3 >= 3, so
                    // singleHit stays true and paging stops.
                    if (page >= pageCount) {
                        singleHit = true;
                    }
                    jsonArray = response.getJSONArray("list");

                    // Role 0 skips all permission checks and sees the full list.
                    if (baseActivity.getprofileDataFromPrefStore().roleId == 0) {
                        parseBusTimingList(jsonArray);
                    } else {
                        if (jsonArray.length() > 0) {
                            // for permission
                            // Permissions are read only from the first row and applied to the
                            // whole list. An empty list for a non-zero role leaves permission
                            // unset and no adapter attached.
                            permission = new Gson().fromJson(jsonArray.getJSONObject(0).getJSONObject("permission").toString(), ClientAdminPermission.class);
                            // pView is required to see the list at all; pAdd decides whether the
                            // add button appears in the options menu.
                            if (permission != null && permission.pView != null && !permission.pView.isEmpty()) {
                                if (permission.pAdd != null && !permission.pAdd.isEmpty()) {
                                    setHasOptionsMenu(true);
                                } else {
                                    setHasOptionsMenu(false);
                                }
                                setListCreater();
                                parseBusTimingList(jsonArray);
                            } else {
                                showToast(baseActivity.getString(R.string.you_are_not_authorized_to_view_bus_timing));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Error responses are shown only for the first page, where the list is cleared and
                // rebound. Errors on later pages are ignored, and singleHit is cleared, so a failed
                // page may be asked for again.
                singleHit = false;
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
        } else if (response.optString("url").equalsIgnoreCase("api/bus-timing/delete")) {
            // Replies are matched to requests by order, so the oldest pending row is the one this
            // reply is about.
            BusTimingSlots deleted = pendingDeletes.isEmpty() ? null : pendingDeletes.remove(0);
            try {
                if (response.optInt("status") == 200) {
                    baseActivity.showToast(response.getString("msg"));
                    // If the deleted row is no longer in the list, the list has changed since the
                    // delete started. It is reloaded from page 0.
                    if (details.remove(deleted)) {
                        setAdapter();
                    } else {
                        details.clear();
                        setAdapter();
                        // Paging restarts from page 0 so the reload replaces everything instead of
                        // appending.
                        page = 0;
                        singleHit = false;
                        getdetails();
                    }
                } else {
                    // On a failed delete the pending row has already been dropped and the list is
                    // left as it was.
                    baseActivity.showToast(response.getString("error"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private void parseBusTimingList(JSONArray jsonArray) throws JSONException {
        // Rows are appended, not replaced, so successive pages build up one list.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            BusTimingSlots detail = new Gson().fromJson(jsonObject.toString(), BusTimingSlots.class);
            details.add(detail);
        }
        setAdapter();
    }

    private void setAdapter() {
        // The adapter is built on the first call with the details list; later calls only notify it
        // of changes.
        if (busTimeListAdapter == null) {
            busTimeListAdapter = new BusTimeListAdapter(baseActivity, details, this);
            swipeMenuLV.setAdapter(busTimeListAdapter);
        } else {
            busTimeListAdapter.notifyDataSetChanged();
        }
    }


    public void deleteTable(Integer position, int busTimingId) {
        // Pending deletes are kept in send order, and each reply removes the oldest one's row.
        pendingDeletes.add(details.get(position));
        // Only the id goes to the server; the row itself is kept in pendingDeletes to update the
        // list when the reply comes.
        baseActivity.syncManager.sendToServer("api/bus-timing/delete?id=" + busTimingId, null, this);
    }

    private void gotoAddBusTimeFragment(BusTimingSlots detail) {
        //create fragment
        Fragment fragment = new AddBusTimeFragment();
        //pass data to fragment
        Bundle bundle = new Bundle();
        // The chosen row goes to the form under the key detail; the add path below passes no
        // arguments.
        bundle.putParcelable("detail", detail);
        fragment.setArguments(bundle);
        //go to fragment
        FragmentManager fm = baseActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Adding to the back stack means Back returns here, where the cached view is reused and
        // onViewCreated reloads page 0.
        ft.replace(R.id.containermain, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps only the items from add_menu in the options menu.
        menu.clear();
        inflater.inflate(R.menu.add_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.addClient) {
            gotoAddBusTimeFragment();
        }
        // True is returned for every item, including ones not handled here.
        return true;
    }

    private void gotoAddBusTimeFragment() {
        FragmentManager fm = baseActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        AddBusTimeFragment addBusTimeFragment = new AddBusTimeFragment();
        ft.replace(R.id.containermain, addBusTimeFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

}
