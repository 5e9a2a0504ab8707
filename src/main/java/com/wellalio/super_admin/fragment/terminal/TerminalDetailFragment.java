/*
 * Shows one terminal's fields and, below them, its destinations in a swipe list where each row can
 * be deleted. Each time the view is created, init wires the widgets and getDetail requests
 * api/terminal/get for the id from the "terminalID" argument. onSyncSuccess parses the reply's
 * "detail" object into data and its "destinations" array into details, the list the adapter shows,
 * then fills the text views. A confirmed delete posts api/destination/delete and, on success,
 * empties the list and fetches the detail again. The add menu item opens AddDestinationFragment
 * for this terminal.
 */
package com.wellalio.super_admin.fragment.terminal;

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
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.adapter.TerminalListAdapter;
import com.wellalio.super_admin.data.HardwareData;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TerminalDetailFragment extends BaseFragment {

    private View view;
    /**
     * Terminal id from the "terminalID" argument; it stays 0 when no arguments were given. It is
     * used both to fetch the detail and as the id handed to AddDestinationFragment.
     */
    private int id;
    private TextView idTV, nameTV, typeTV, createDateTV;
    private SwipeMenuListView swipeMenuLV;
    private HardwareData data;
    /**
     * Destinations of the shown terminal. The adapter is built over this same list object, so the
     * list is cleared and refilled in place rather than replaced.
     */
    private ArrayList<HardwareData> details = new ArrayList<>();
    private TerminalListAdapter terminalListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Detail", true, true, true);
        // Needed for onCreateOptionsMenu to be called, which puts the add item in the toolbar.
        setHasOptionsMenu(true);

        // Inflate the layout for this fragment
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_terminal_detail, container, false);
        }
        if (getArguments() != null) {
            id = getArguments().getInt("terminalID");
        }
        return view;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        // Runs on every view creation, including when the fragment comes back from
        // AddDestinationFragment, so a newly added destination appears without other refresh code.
        getDetail();
    }

    private void getDetail() {
        baseActivity.syncManager.sendToServer("api/terminal/get?id="+id, null, this);
    }

    private void init() {
        idTV = (TextView) view.findViewById(R.id.idTV);
        nameTV = (TextView) view.findViewById(R.id.nameTV);
        typeTV = (TextView) view.findViewById(R.id.typeTV);
        createDateTV = (TextView) view.findViewById(R.id.createDateTV);

        swipeMenuLV = (SwipeMenuListView) view.findViewById(R.id.swipeMenuLV);
        // Each row gets a single swipe item with id 0, so the click listener below only ever sees
        // menu index 0.
        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
            @Override public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(baseActivity);
                deleteItem
                        .setBackground(new ColorDrawable(ContextCompat.getColor(baseActivity, R.color.colorAccent)));
                deleteItem.setIcon(R.mipmap.ic_delete);
                deleteItem.setId(0);
                deleteItem.setWidth(dp2px(70));
                menu.addMenuItem(deleteItem);
            }
        };
        swipeMenuLV.setMenuCreator(swipeMenuCreator);

        swipeMenuLV.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override public boolean onMenuItemClick(int i, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // i is the row's position in details, which deleteProject uses to find the
                        // destination id.
                        deleteProject(i);
                        break;
                }
                return false;
            }
        });
    }

    private void setData() {
        if (data != null) {
            // Concatenating with "" turns the int into a String; passing the int itself to setText
            // would be taken as a string resource id.
            idTV.setText(""+data.id);
            createDateTV.setText(data.createdOn);
            nameTV.setText(data.title);
            // typeId: 0 = boat, 1 = bus, 2 = train
            switch (data.typeId) {
                case 0 :
                    typeTV.setText(getString(R.string.boat));
                    break;

                case 1 :
                    typeTV.setText(getString(R.string.bus));
                    break;

                case 2 :
                    typeTV.setText(getString(R.string.train));
                    break;
            }
        }
    }

    @Override public void onSyncSuccess(String controller, String action, boolean status, JSONObject data) {
        try {
            if (data.getString("url").equalsIgnoreCase("api/terminal/get")) {
                // Cleared before the status check, so a failed reply also leaves the list empty
                // once setAdapter runs below.
                details.clear();
                if (data.getInt("status")==200) {
                    JSONObject jsonObject = data.getJSONObject("detail");

                    // The terminal and each of its destinations are both parsed into HardwareData;
                    // Gson maps matching JSON keys onto its fields.
                    this.data = new Gson().fromJson(jsonObject.toString(), HardwareData.class);

                    JSONArray jsonArray = jsonObject.getJSONArray("destinations");

                    for (int i=0;i<jsonArray.length();i++) {
                        details.add(new Gson().fromJson(jsonArray.getJSONObject(i).toString(), HardwareData.class));
                    }
                    setData();
                } else {
                    showToast(data.optString("error"));
                }
                // Called on success and failure alike: the first call creates the adapter over
                // details, and later calls only notify it.
                setAdapter();
            } else if (data.optString("url").equalsIgnoreCase("api/destination/delete")) {
                try {
                    if (data.optInt("status") == 200) {
                        baseActivity.showToast(data.getString("msg"));
                        // The list is emptied and redrawn at once, then filled again when the
                        // reply to getDetail's api/terminal/get arrives.
                        details.clear();
                        setAdapter();
                        getDetail();
                    } else {
                        baseActivity.showToast(data.getString("error"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void deleteProject(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        // Not cancelable, so the dialog closes only through Yes or No.
        builder.setMessage(getString(R.string.are_you_sure_you_want_to_delete)).setCancelable(false)
                .setPositiveButton("Yes", new OnClick(position) {
                    public void onClick(DialogInterface dialog, int id) {
                        // The destination id is looked up only when Yes is pressed, using the
                        // position captured in the OnClick subclass when the swipe item was
                        // tapped.
                        deleteDestination(details.get(this.position).id);
                        dialog.cancel();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private abstract class OnClick implements DialogInterface.OnClickListener {
        int position;

        OnClick(int position) {
            this.position = position;
        }
    }

    private void setAdapter() {
        // The adapter is created and bound only once; because it wraps details directly, later
        // changes just need notifyDataSetChanged.
        if (terminalListAdapter == null) {
            terminalListAdapter = new TerminalListAdapter(baseActivity, details, this);
            swipeMenuLV.setAdapter(terminalListAdapter);
        } else {
            terminalListAdapter.notifyDataSetChanged();
        }
    }

    public void deleteDestination(int id) {
        baseActivity.syncManager.sendToServer("api/destination/delete?id="+id, null, this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Items already in the menu are removed first, so only add_menu's items appear while this
        // fragment is shown.
        menu.clear();
        inflater.inflate(R.menu.add_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.addClient) {
            gotoAddDestinationFragment();
        }
        // true is returned for every item, so any selection is reported as handled here.
        return true;
    }

    private void gotoAddDestinationFragment() {
        Fragment fragment = new AddDestinationFragment();
        Bundle bundle = new Bundle();
        // "id" is the key AddDestinationFragment reads as the terminal id.
        bundle.putInt("id", id);
        fragment.setArguments(bundle);
        // replace with addToBackStack lets back, including the onBackPressed after a successful
        // add, return here; the view is then recreated and the detail fetched again.
        baseActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.containermain, fragment).addToBackStack(null).commit();
    }
}
