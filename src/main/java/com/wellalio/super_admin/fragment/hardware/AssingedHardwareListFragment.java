/*
 * Shows a paged list of hardware assignments. It fetches every assignment, or only those of one
 * user when a "userID" argument is given. Without a user id, rows can be swiped to delete, tapped
 * to open ReassignHardwareFragment with details shown, and the options menu opens
 * AssignHardwareFragment. Each time the view is created, the list is emptied and reloaded from
 * page 0. Paging is guarded by the singleHit flag, and replies are routed in onSyncSuccess by the
 * "url" field.
 */
package com.wellalio.super_admin.fragment.hardware;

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
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.adapter.AssignedHardwareAdapter;
import com.wellalio.super_admin.data.HardwareListData;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssingedHardwareListFragment extends BaseFragment {
    private View view;
    SwipeMenuListView swipeMenuLV;
    private int delPosition;
    /**
     * id holds the user id from the arguments. 0 means no user was given and selects the full list
     * with editing enabled.
     */
    private int id;
    ArrayList<HardwareListData> details = new ArrayList<>();
    private AssignedHardwareAdapter assignedHardwareAdapter;
    private boolean singleHit;
    private int page = 0;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Assigned Hardware", true, true, true);
        // The add menu appears only for the full list. A per-user list shows it never, and
        // onViewCreated hides it again for roleId 2.
        if (getArguments() != null) {
            id = getArguments().getInt("userID");
            setHasOptionsMenu(false);
        } else {
            setHasOptionsMenu(true);
        }
        baseActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init runs only when the view is first inflated, so the listeners are not set again when
        // the cached view is reused.
        if (view == null) {
            view = inflater.inflate(R.layout.client_agent_fragment, container, false);
            init();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (baseActivity.getprofileDataFromPrefStore().roleId == 2) {
            setHasOptionsMenu(false);
        }
        // The list is reset on every view creation, including the return from the add or reassign
        // screens, so those changes show up after going back.
        details.clear();
        if (assignedHardwareAdapter != null) {
            assignedHardwareAdapter.notifyDataSetChanged();
        }
        page = 0;
        singleHit = false;
        getdetails();
    }


    private void init() {
        swipeMenuLV = view.findViewById(R.id.swipeMenuLV);

        // Every row gets a single delete action. Its menu index is 0, which the item click
        // listener below maps to deleteProject.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(baseActivity);
                deleteItem.setBackground(new ColorDrawable(ContextCompat.getColor(baseActivity, R.color.colorAccent)));
                deleteItem.setIcon(R.mipmap.ic_delete);
                deleteItem.setId(0);
                deleteItem.setWidth(dp2px(70));
                menu.addMenuItem(deleteItem);
            }
        };

        // Swipe delete and tap-to-edit are set up only for the full list, so a per-user list shows
        // neither.
        if (id == 0) {
            swipeMenuLV.setMenuCreator(creator);
            swipeMenuLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                    Fragment fragment = new ReassignHardwareFragment();
                    Bundle bundle = new Bundle();
                    // The tapped row's data is passed on with showDetail true.
                    // gotoReAssignFragment passes false for the same screen.
                    bundle.putParcelable("detail", details.get(position));
                    bundle.putBoolean("showDetail", true);
                    fragment.setArguments(bundle);
                    baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).addToBackStack(null).commit();

                }
            });
        }


        swipeMenuLV.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        deleteProject(position);
                        break;
                }
                return false;
            }
        });
    }

    private void deleteProject(final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        // The dialog cannot be cancelled by tapping outside, so it closes only through Yes or No.
        builder.setMessage("Are you sure you want to Delete?")
                .setCancelable(false)
                .setPositiveButton("Yes", new OnClick(position) {
                    public void onClick(final DialogInterface dialog, int id) {
                        // The row's id is read when Yes is clicked, from the row at that position
                        // in the list at that moment.
                        deleteAssignProject(position, details.get(position).id);
                        dialog.cancel();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Holds the list position for the positive-button handler.
     */
    private abstract class OnClick implements DialogInterface.OnClickListener {
        int position;

        OnClick(int position) {
            this.position = position;
        }
    }

    /**
     * Sends one page request unless singleHit is set: a request is in flight, or the last page was
     * reached. The endpoint depends on whether a user id was given.
     */
    public void getdetails() {

        if (!singleHit) {
            singleHit = true;
            if (id == 0) {
                baseActivity.syncManager.sendToServer("api/hardware-assign/index" + "?page=" + page, null, this);
            } else {
                baseActivity.syncManager.sendToServer("api/hardware-assign/assign-list" + "?id=" + id + "&page=" + page, null, this);
            }
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) {
        if (response.optString("url").equalsIgnoreCase("api/hardware-assign/index") || response.optString("url").equalsIgnoreCase("api/hardware-assign/assign-list")) {
            if (response.optInt("status") == 200) {
                // For example, with pageCount 3 the flag is set again after the third page, so no
                // further request goes out.
                page++;
                singleHit = false;
                try {
                    int pageCount = response.optInt("pageCount");
                    if (page >= pageCount) {
                        singleHit = true;
                    }
                    JSONArray jsonArray = response.getJSONArray("detail");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        HardwareListData data = new Gson().fromJson(jsonObject.toString(), HardwareListData.class);
                        details.add(data);
                    }
                    setAdapter();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // After an error reply the flag is cleared, so the same page can be asked for
                // again. An error on the first page shows the message and still sets the adapter,
                // which leaves an empty list on screen.
                singleHit = false;
                if (page == 0) {
                    try {
                        baseActivity.showToast(response.getString("error"));
                        setAdapter();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (response.optString("url").equalsIgnoreCase("api/hardware-assign/delete")) {
            try {
                if (response.optInt("status") == 200) {
                    baseActivity.showToast(response.getString("msg"));
                    // After a delete, the list is cleared and reloaded from page 0 rather than
                    // removing the row locally.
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
     * The adapter is created once and bound to the details list itself. Later calls only notify it
     * of changes.
     */
    private void setAdapter() {
        if (assignedHardwareAdapter == null) {
            assignedHardwareAdapter = new AssignedHardwareAdapter(baseActivity, details, AssingedHardwareListFragment.this);
            swipeMenuLV.setAdapter(assignedHardwareAdapter);
        } else {
            assignedHardwareAdapter.notifyDataSetChanged();
        }
    }

    public void deleteAssignProject(Integer position, int assignId) {
        // delPosition is recorded, but the delete reply handler reloads the whole list instead of
        // reading it.
        delPosition = position;
        baseActivity.syncManager.sendToServer("api/hardware-assign/delete?id=" + assignId, null, AssingedHardwareListFragment.this);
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
                gotoAssignHardwareFragment();
                break;
        }
        // Every menu item reports that it was handled, not only addClient.
        return true;
    }

    private void gotoAssignHardwareFragment() {
        AssignHardwareFragment assignHardwareFragment = new AssignHardwareFragment();
        baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, assignHardwareFragment).addToBackStack(null).commit();
    }

    /**
     * Opens the reassign screen for the given assignment with showDetail false, in the same
     * container as the list. The list is placed on the back stack so going back returns to it.
     */
    public void gotoReAssignFragment(HardwareListData detailsModel) {
        ReassignHardwareFragment reassignHardwareFragment = new ReassignHardwareFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("detail", detailsModel);
        bundle.putBoolean("showDetail", false);
        reassignHardwareFragment.setArguments(bundle);
        baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, reassignHardwareFragment).addToBackStack(null).commit();
    }
}
