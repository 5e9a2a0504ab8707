/*
 * Shows a paged list of boat timing slots from the server, each row with swipe actions to delete
 * or edit, plus a toolbar action to add a new one. getdetails asks for the current page, and the
 * reply comes back through onSyncSuccess, which parses the rows into details and refreshes one
 * adapter bound to that list. For role 0 both swipe actions always appear; other roles get them
 * only after the first page supplies a permission object, which also decides whether the add menu
 * shows. Delete replies are matched to rows through a first-in, first-out queue filled when each
 * delete request is sent.
 */
package com.wellalio.super_admin.fragment.boat;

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
import com.wellalio.customer.data.BusTimingSlots;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.adapter.BoatTimeListAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoatTimeListFragment extends BaseFragment {
    SwipeMenuListView swipeMenuLV;
    /**
     * Backing list handed to the adapter once in setAdapter, so it is always cleared and refilled
     * in place rather than replaced.
     */
    ArrayList<BusTimingSlots> details = new ArrayList<>();
    private View view;
    /**
     * Index of the next page to request; it only advances on a successful index reply.
     */
    private int page = 0;
    private boolean singleHit;
    /**
     * Rows whose delete request has been sent, oldest first; each delete reply consumes the head
     * entry whatever its status.
     */
    private ArrayList<BusTimingSlots> pendingDeletes = new ArrayList<>();
    /**
     * Stays null for role 0, and for other roles until a non-empty first page arrives, so until
     * then those roles get no swipe actions.
     */
    private ClientAdminPermission permission;
    private BoatTimeListAdapter boatTimeListAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Boat Timing", true, true, true);
        setHasOptionsMenu(true);
        // The inflated view is kept across view recreation, so init and the listeners run once,
        // while the data reload happens in onViewCreated every time.
        if (view == null) {
            view = inflater.inflate(R.layout.client_agent_fragment, container, false);
            init();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each time the view is shown again, for example after returning from the add screen,
        // paging restarts from page 0 with an empty list.
        details.clear();
        if (boatTimeListAdapter != null) {
            boatTimeListAdapter.notifyDataSetChanged();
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
                // The ids 0 and 1 are the ones given to the delete and edit items in
                // setListCreater, not the visual index of the item.
                switch (menu.getMenuItem(index).getId()) {
                    case 0:
                        deleteBoatTiming(position);
                        break;
                    case 1:
                        gotoAddBoatTimeFragment(details.get(position));
                        break;
                }
                // Returning false lets the swipe list close the open menu after the tap.
                return false;
            }
        });
    }


    private void setListCreater() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Role 0 gets every action; any other role needs a non-empty pDelete value here,
                // or a non-empty pUpdate value below, for that item to be added.
                if (baseActivity.getprofileDataFromPrefStore().roleId == 0||(permission!=null && permission.pDelete!=null && !permission.pDelete.isEmpty())) {
                    // delete item
                    SwipeMenuItem deleteItem = new SwipeMenuItem(baseActivity);
                    deleteItem.setBackground(new ColorDrawable(ContextCompat.getColor(baseActivity,
                            R.color.colorAccent)));
                    deleteItem.setIcon(R.mipmap.ic_delete);
                    deleteItem.setId(0);
                    deleteItem.setWidth(dp2px(70));
                    menu.addMenuItem(deleteItem);
                }
                if (baseActivity.getprofileDataFromPrefStore().roleId == 0 || (permission!=null && permission.pUpdate!=null && !permission.pUpdate.isEmpty())) {
                    SwipeMenuItem editItem = new SwipeMenuItem(baseActivity);
                    editItem.setBackground(new ColorDrawable(ContextCompat.getColor(baseActivity,
                            R.color.colorPrimary)));
                    editItem.setIcon(R.mipmap.ab_edit);
                    editItem.setId(1);
                    editItem.setWidth(dp2px(70));
                    menu.addMenuItem(editItem);
                }
            }
        };
        // Called again from onSyncSuccess once permission is known, so rows built afterwards
        // reflect the loaded permissions.
        swipeMenuLV.setMenuCreator(creator);
    }

    private void deleteBoatTiming(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        // The dialog cannot be dismissed by tapping outside; only Yes sends the delete request.
        builder.setMessage(baseActivity.getString(R.string.are_you_sure_you_want_to_delete)).setCancelable(false)
                .setPositiveButton("Yes", new OnClick(position) {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // The row and its id are read at the moment Yes is tapped, using the
                        // position captured when the swipe item was clicked.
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


    public void getdetails() {
        // One request at a time. The flag also stays set once the last page has loaded.
        if (!singleHit) {
            singleHit = true;
            baseActivity.syncManager.sendToServer("api/boat-timing/index?page=" + page, null, BoatTimeListFragment.this);
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject jsonObject) {
        // Replies are told apart by their url field, so one callback serves both the list and the
        // delete requests.
        if (jsonObject.optString("url").equalsIgnoreCase("api/boat-timing/index")) {
            if (jsonObject.optInt("status") == 200) {
                page++;
                singleHit = false;
                try {
                    int count = jsonObject.optInt("pageCount");
                    // Reaching the last page leaves singleHit set so no further page is requested;
                    // with pageCount 3 the third reply makes page 3 and stops paging, and a
                    // missing pageCount reads as 0, so paging stops after the first reply.
                    if (page >= count) singleHit = true;
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    // Role 0 skips the permission check entirely and shows every row.
                    if (baseActivity.getprofileDataFromPrefStore().roleId == 0) {
                        parseBoatTimingList(jsonArray);
                    } else {
                        if (jsonArray.length() > 0) {
                            // Permission comes from the first row only and is taken to hold for
                            // the whole list; an empty page leaves it and the list unchanged.
                            permission = new Gson().fromJson(jsonArray.getJSONObject(0).getJSONObject("permission").toString(),
                                    ClientAdminPermission.class);
                            if (permission != null && permission.pView != null && !permission.pView.isEmpty()) {
                                if (permission.pAdd != null && !permission.pAdd.isEmpty()) {
                                    // The add action is shown only when pAdd is non-empty,
                                    // overriding the true set in onCreateView.
                                    setHasOptionsMenu(true);
                                } else setHasOptionsMenu(false);
                                // Rebuilds the swipe menu creator so the actions match the
                                // permission just loaded, before the rows are added.
                                setListCreater();
                                parseBoatTimingList(jsonArray);
                            } else {
                                showToast(baseActivity.getString(R.string.you_are_not_authorized_to_view_bus_timing));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Only a first-page error is shown, and it empties the list. Later-page errors are
                // silent, and singleHit is cleared, so a failed page may be asked for again.
                singleHit = false;
                if (page == 0) {
                    try {
                        details.clear();
                        baseActivity.showToast(jsonObject.getString("error"));
                        setAdapter();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (jsonObject.optString("url").equalsIgnoreCase("api/boat-timing/delete")) {
            // The head of the queue is taken before the status is checked, so a failed delete
            // still drops its pending entry; with nothing pending the value is null.
            BusTimingSlots deleted = pendingDeletes.isEmpty() ? null : pendingDeletes.remove(0);
            try {
                if (jsonObject.optInt("status") == 200) {
                    baseActivity.showToast(jsonObject.getString("msg"));
                    // Each reply removes the row of the oldest pending delete. If that row is no
                    // longer in the list, the whole list is reloaded from page 0 instead.
                    if (details.remove(deleted)) {
                        setAdapter();
                    } else {
                        details.clear();
                        setAdapter();
                        page = 0;
                        singleHit = false;
                        getdetails();
                    }
                } else {
                    baseActivity.showToast(jsonObject.getString("error"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void parseBoatTimingList(JSONArray jsonArray) throws JSONException {
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            BusTimingSlots boatTiming = new Gson().fromJson(obj.toString(), BusTimingSlots.class);
            details.add(boatTiming);
        }
        setAdapter();
    }

    private void setAdapter() {
        // The adapter is created once with the shared list; later calls only notify it, which is
        // why the list must be mutated in place.
        if (boatTimeListAdapter == null) {
            boatTimeListAdapter = new BoatTimeListAdapter(baseActivity, details, this);
            swipeMenuLV.setAdapter(boatTimeListAdapter);
        } else boatTimeListAdapter.notifyDataSetChanged();
    }

    public void deleteTable(Integer position, int id) {
        // The row object is recorded before the request so the reply can remove that exact entry,
        // even if positions shift meanwhile.
        pendingDeletes.add(details.get(position));
        baseActivity.syncManager.sendToServer("api/boat-timing/delete?id=" + id, null, BoatTimeListFragment.this);
    }

    private void gotoAddBoatTimeFragment(BusTimingSlots detail) {
        Fragment fragment = new AddBoatTimeFragment();
        Bundle bundle = new Bundle();
        // The selected row travels under the key "detail"; the no-argument overload below opens
        // the same screen with no arguments.
        bundle.putParcelable("detail", detail);
        fragment.setArguments(bundle);
        baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).addToBackStack(null).commit();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first stops the add item from being duplicated when the menu is rebuilt.
        menu.clear();
        inflater.inflate(R.menu.add_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.addClient)
            gotoAddBoatTimeFragment();
        // Every item is reported as handled, including ones other than the add action.
        return true;
    }

    private void gotoAddBoatTimeFragment() {
        baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new AddBoatTimeFragment()).addToBackStack(null).commit();
    }

    /**
     * Holds the row position for the Yes listener in deleteBoatTiming, which also reads the
     * captured final parameter.
     */
    private abstract class OnClick implements DialogInterface.OnClickListener {
        int position;

        public OnClick(int position) {
            this.position = position;
        }
    }
}
