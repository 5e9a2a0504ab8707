/*
 * Lists terminals page by page in a swipe list, where each row can be opened, deleted or edited,
 * and the add menu item opens an empty terminal form. Each time the view is created the list is
 * emptied, paging is reset to page 0 and getdetails requests api/terminal/index. onSyncSuccess
 * appends each page's rows to details, advances page and uses singleHit to stop requests once
 * pageCount is reached. Tapping a row opens TerminalDetailFragment; the edit action hands the row
 * to AddTerminalFragment; a confirmed delete posts api/terminal/delete and on success reloads from
 * the first page.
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
import android.widget.AdapterView;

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

public class TerminalListFragment extends BaseFragment {

    private View view;
    private TerminalListAdapter terminalListAdapter;
    private SwipeMenuListView swipeMenuLV;
    /**
     * Rows loaded so far across all pages. The adapter wraps this same list, so it is only cleared
     * and appended to.
     */
    private ArrayList<HardwareData> details = new ArrayList<>();
    /**
     * Next page to request, counting from 0; it advances after each successful page.
     */
    private int page = 0;
    /**
     * While true, getdetails sends nothing. It is set while a page request is outstanding and
     * stays set once the last page has arrived.
     */
    private boolean singleHit;

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                                  @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar(getString(R.string.terminal), true, true,true);
        setHasOptionsMenu(true);

        // Inflate the layout for this fragment
        if (view == null) {
            view = inflater.inflate(R.layout.client_agent_fragment, container, false);
            // init runs only when the view is first inflated; the cached view keeps its menu
            // creator and listeners when the fragment returns from the back stack.
            init();
        }
        return view;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so coming back from the detail or form screens reloads the
        // whole list from page 0. The adapter is notified at once so old rows do not stay on
        // screen while the request is pending.
        details.clear();
        if (terminalListAdapter != null) {
            terminalListAdapter.notifyDataSetChanged();
        }
        page = 0;
        singleHit = false;
        getdetails();
    }

    private void init() {
        swipeMenuLV = (SwipeMenuListView) view.findViewById(R.id.swipeMenuLV);
        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
            @Override public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(baseActivity);
                deleteItem
                        .setBackground(new ColorDrawable(ContextCompat.getColor(baseActivity, R.color.colorAccent)));
                deleteItem.setIcon(R.mipmap.ic_delete);
                // Delete is added first and edit second, and the listener below receives these
                // positions as index 0 and index 1.
                deleteItem.setId(0);
                deleteItem.setWidth(dp2px(70));
                menu.addMenuItem(deleteItem);

                SwipeMenuItem editItem = new SwipeMenuItem(baseActivity);
                editItem
                        .setBackground(new ColorDrawable(ContextCompat.getColor(baseActivity, R.color.colorPrimary)));
                editItem.setIcon(R.mipmap.ab_edit);
                editItem.setId(1);
                editItem.setWidth(dp2px(70));
                menu.addMenuItem(editItem);
            }
        };
        swipeMenuLV.setMenuCreator(swipeMenuCreator);

        swipeMenuLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Fragment fragment = new TerminalDetailFragment();
                Bundle bundle = new Bundle();
                // "terminalID" is the key TerminalDetailFragment reads.
                bundle.putInt("terminalID", details.get(i).id);
                fragment.setArguments(bundle);
                baseActivity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.containermain, fragment).addToBackStack(null).commit();
            }
        });

        swipeMenuLV.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override public boolean onMenuItemClick(int i, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        deleteProject(i);
                        break;

                    case 1:
                        // The whole row object goes to the form under "detail", which puts
                        // AddTerminalFragment into update mode.
                        gotoUpdateTerminalFragment(details.get(i));
                        break;
                }
                return false;
            }
        });
    }

    private void deleteProject(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setMessage(getString(R.string.are_you_sure_you_want_to_delete)).setCancelable(false)
                .setPositiveButton("Yes", new OnClick(position) {
                    public void onClick(DialogInterface dialog, int id) {
                        // The terminal id is read from details when Yes is pressed, using the
                        // position captured when the swipe item was tapped.
                        deleteTerminal(details.get(this.position).id);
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

    /**
     * Public, so it can be called again to fetch the next page; calls made while a request is out,
     * or after the last page, do nothing.
     */
    public void getdetails() {
        if (!singleHit) {
            singleHit = true;
            // page is appended to the query, so page 2 requests api/terminal/index?page=2.
            baseActivity.syncManager.sendToServer("api/terminal/index?page="+page, null, this);
        }
    }

    @Override public void onSyncSuccess(String controller, String action, boolean status, JSONObject data) {
        if (data.optString("url").equalsIgnoreCase("api/terminal/index")) {
            if (data.optInt("status") == 200) {
                // page is advanced before the rows are parsed, so it now equals the number of
                // pages received.
                page++;
                singleHit = false;

                try {
                    int pageCount = data.optInt("pageCount");

                    // Example: with pageCount 3, once pages 0, 1 and 2 have arrived page is 3, 3
                    // >= 3 holds, and singleHit stays true, blocking further requests. A missing
                    // pageCount reads as 0, so loading stops after the first page.
                    if (page >= pageCount) {
                        singleHit = true;
                    }


                    JSONArray jsonArray = data.getJSONArray("detail");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        HardwareData detail = new Gson().fromJson(jsonObject.toString(), HardwareData.class);

                        // Rows are appended, so each page extends the list shown so far.
                        details.add(detail);
                    }
                    setAdapter();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // An error is shown only on the first page. On later pages the loaded rows stay,
                // and singleHit is cleared, so a failed page may be asked for again.
                singleHit = false;
                if (page==0) {
                    try {
                        details.clear();
                        baseActivity.showToast(data.getString("error"));
                        setAdapter();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        } else if (data.optString("url").equalsIgnoreCase("api/terminal/delete")) {
            try {
                if (data.optInt("status") == 200) {
                    baseActivity.showToast(data.getString("msg"));
                    // On a successful delete the rows are cleared and paging is reset, so the list
                    // is reloaded from page 0 rather than edited in place.
                    details.clear();
                    setAdapter();
                    page = 0;
                    singleHit = false;
                    getdetails();
                } else {
                    baseActivity.showToast(data.getString("error"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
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

    public void deleteTerminal(int id) {
        baseActivity.syncManager.sendToServer("api/terminal/delete?id="+id, null, this);
    }

    private void gotoUpdateTerminalFragment(HardwareData data) {
        Fragment fragment = new AddTerminalFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("detail", data);
        fragment.setArguments(bundle);
        baseActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.containermain, fragment).addToBackStack(null).commit();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Items already in the menu are removed first, so only add_menu's items appear while this
        // list is shown.
        menu.clear();
        inflater.inflate(R.menu.add_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.addClient) {
            gotoAddTerminalFragment();
        }
        // true is returned for every item, so any selection is reported as handled here.
        return true;
    }

    private void gotoAddTerminalFragment() {
        // No arguments are passed, so AddTerminalFragment stays in add mode.
        baseActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.containermain, new AddTerminalFragment()).addToBackStack(null).commit();
    }
}
