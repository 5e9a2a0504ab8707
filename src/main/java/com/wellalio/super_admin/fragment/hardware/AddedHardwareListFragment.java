/*
 * Lists hardware records page by page in a swipeable list, where swiping a row offers delete and
 * edit, and the options menu opens an empty add form. getdetails asks for the current page, and
 * onSyncSuccess appends the records, moves to the next page and uses singleHit to block requests
 * while one is pending or after the last page. A delete is confirmed in a dialog, sent to the
 * server, then followed by a reload from page zero; edit and add both swap in AddHardwareFragment
 * on the back stack.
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

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.adapter.AddHardwareAdapter;
import com.wellalio.super_admin.data.HardwareData;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddedHardwareListFragment extends BaseFragment {

    SwipeMenuListView swipeMenuLV;
    private View view;
    /**
     * Zero-based index of the next page to request; it rises by one after each successful page.
     */
    private int page = 0;
    private int delPosition;
    private AddHardwareAdapter hardwareAdapter;
    /**
     * True while a page request is pending or after the last page has arrived; getdetails does
     * nothing while it is set.
     */
    private boolean singleHit;
    /**
     * All loaded records in the order pages arrived; swipe positions index straight into it.
     */
    ArrayList<HardwareData> details = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Hardware Added", true, true, true);
        setHasOptionsMenu(true);
        // The view and its swipe menu setup are built once per instance and reused when the
        // fragment returns from the back stack.
        if (view == null) {
            view = inflater.inflate(R.layout.client_agent_fragment, container, false);
            init();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each time the view is created, including on return from the add or edit screen, the list
        // is emptied and reloaded from page zero so changes made there appear.
        details.clear();
        if (hardwareAdapter != null) {
            hardwareAdapter.notifyDataSetChanged();
        }
        page = 0;
        singleHit = false;
        getdetails();
    }

    private void init() {
        swipeMenuLV = (SwipeMenuListView) view.findViewById(R.id.swipeMenuLV);
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
// create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        baseActivity);
// set item background
                deleteItem.setBackground(new ColorDrawable(ContextCompat.getColor(baseActivity,
                        R.color.colorAccent)));
// set item icon, id and width
                deleteItem.setIcon(R.mipmap.ic_delete);
                // The listener below switches on the item's index, which follows the order items
                // are added: delete first at 0, edit second at 1.
                deleteItem.setId(0);
                deleteItem.setWidth(dp2px(70));
// add to menu
                menu.addMenuItem(deleteItem);

// create "edit" item
                SwipeMenuItem editItem = new SwipeMenuItem(
                        baseActivity);
                // set item background
                editItem.setBackground(new ColorDrawable(ContextCompat.getColor(baseActivity,
                        R.color.colorPrimary)));
                // set item icon, id and width
                editItem.setIcon(R.mipmap.ab_edit);
                editItem.setId(1);
                editItem.setWidth(dp2px(70));
                // add to menu
                menu.addMenuItem(editItem);
            }
        };
// set creator
        swipeMenuLV.setMenuCreator(creator);
        swipeMenuLV.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        deleteProject(position);
                        break;
                    case 1:
                        // The row's record becomes the "detail" argument, which opens the form in
                        // update mode.
                        gotoUpdateHardwareFragment(details.get(position));
                        break;
                }
                return false;
            }
        });
    }

    private void deleteProject(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setMessage("Are you sure you want to Delete?")
                .setCancelable(false)
                .setPositiveButton("Yes", new OnClick(position) {

                    public void onClick(DialogInterface dialog, int id) {
                        // The id is read from details when Yes is pressed, not when the dialog was
                        // built.
                        deleteHardware(position, details.get(position).id);
                        dialog.cancel();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    public void getdetails() {
        if (!singleHit) {
            singleHit = true;
            // Setting the flag before sending means a second call before the reply arrives sends
            // nothing.
            baseActivity.syncManager.sendToServer("api/hardware/index" + "?page=" + page, null, this);
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) {
        if (response.optString("url").equalsIgnoreCase("api/hardware/index")) {
            if (response.optInt("status") == 200) {
                page++;
                singleHit = false;
                try {
                    int pageCount = response.optInt("pageCount");
                    // With pageCount 3, the third good reply moves page from 2 to 3, which is not
                    // below 3, so the flag stays set and no more pages are fetched; a reply
                    // without pageCount reads as 0 and ends paging after the first page.
                    if (page >= pageCount) {
                        singleHit = true;
                    }
                    JSONArray jsonArray = response.getJSONArray("detail");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        HardwareData data = new Gson().fromJson(jsonObject.toString(), HardwareData.class);
                        details.add(data);
                    }
                    setAdapter();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A failed later page keeps the records already shown and clears the flag so that
                // page can be requested again; only a failure on the first page empties the list
                // and shows the server's error.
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
        } else if (response.optString("url").equalsIgnoreCase("api/hardware/delete")) {
            try {
                if (response.optInt("status") == 200) {
                    baseActivity.showToast(response.getString("msg"));
                    // After a delete the whole list is rebuilt from the server rather than one row
                    // removed, so paging restarts at zero.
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

    private void setAdapter() {
        // The adapter is made on first use with the details list and this fragment; later calls
        // only tell it the data changed.
        if (hardwareAdapter == null) {
            hardwareAdapter = new AddHardwareAdapter(baseActivity, details, this);
            swipeMenuLV.setAdapter(hardwareAdapter);
        } else {
            hardwareAdapter.notifyDataSetChanged();
        }
    }

    public void deleteHardware(Integer position, int id) {
        delPosition = position;
        baseActivity.syncManager.sendToServer("api/hardware/delete" + "?id=" + id, null, this);
    }

    private void gotoUpdateHardwareFragment(HardwareData data) {
        Fragment fragment = new AddHardwareFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("detail", data);
        fragment.setArguments(bundle);
        // Adding to the back stack lets Back return here, and the rebuilt view then runs the
        // reload in onViewCreated.
        baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).addToBackStack(null).commit();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Items already in the menu are removed first, so only this fragment's add item shows.
        menu.clear();
        inflater.inflate(R.menu.add_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.addClient) {
            gotoAddHardwareFragment();
        }
        // True is returned for every item, so any selection counts as handled here, whether or not
        // it was the add item.
        return true;
    }

    private void gotoAddHardwareFragment() {
        baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new AddHardwareFragment()).addToBackStack(null).commit();
    }

    /**
     * Dialog click listener that holds the row position given to its constructor; subclasses
     * supply onClick.
     */
    private abstract class OnClick implements DialogInterface.OnClickListener {
        int position;

        OnClick(int pos) {
            this.position = pos;
        }
    }
}
