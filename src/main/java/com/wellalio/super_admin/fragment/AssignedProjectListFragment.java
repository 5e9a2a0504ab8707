/*
 * Shows a paged, swipeable list of project assignments and leads to viewing, adding, editing and
 * deleting them. With a "userID" argument it lists that id's assignments from
 * api/project-assign/assign-list, without the add action or swipe menu; otherwise it lists
 * api/user/projects with both. Pages are requested one at a time through getdetails, guarded by
 * singleHit and counted by page, and replies arrive in onSyncSuccess. Each time the view is
 * created the list restarts from page 0, and a successful delete reloads it the same way.
 */
package com.wellalio.super_admin.fragment;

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
import com.wellalio.super_admin.adapter.AssignProjectListAdapter;
import com.wellalio.super_admin.data.ProjectAssignedDetails;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssignedProjectListFragment extends BaseFragment {

    private View view;
    /**
     * Assignments from every loaded page; the adapter is given this list, so notifyDataSetChanged
     * shows appended rows.
     */
    ArrayList<ProjectAssignedDetails> details = new ArrayList<>();
    /**
     * page counts pages received and is the next page index to request; id stays 0 without a
     * "userID" argument and chooses both the endpoint and whether rows can be swiped.
     */
    private int page = 0, delPosition,id;
    /**
     * While true getdetails sends nothing; it stays true after the last page.
     */
    private boolean singleHit;
    private AssignProjectListAdapter assignProjectListAdapter;
    SwipeMenuListView swipeMenuLV;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Assigned Project", true, true, true);
        if(getArguments() != null){
            // A "userID" argument selects the read-only mode: no options menu, and the up arrow is
            // shown instead.
            id = getArguments().getInt("userID");
            setHasOptionsMenu(false);
            baseActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }else {
            setHasOptionsMenu(true);
            baseActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        // init runs only on first inflation, so listeners and the swipe menu are set up once per
        // fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.client_agent_fragment, container, false);
            init();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reloads from scratch each time the view is created, including on return from the back
        // stack; clearing before the request keeps rows from being duplicated.
        details.clear();
        if (assignProjectListAdapter != null) {
            assignProjectListAdapter.notifyDataSetChanged();
        }
        page = 0;
        singleHit = false;
        getdetails();
    }

    private void init() {
        swipeMenuLV = (SwipeMenuListView) view.findViewById(R.id.swipeMenuLV);
        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu swipeMenu) {
                // Delete is added first and edit second, which is the index order onMenuItemClick
                // switches on.
                SwipeMenuItem deleteMenuItem = new SwipeMenuItem(
                        baseActivity);
                deleteMenuItem.setBackground(new ColorDrawable(ContextCompat.getColor(baseActivity, R.color.colorAccent)));
                deleteMenuItem.setIcon(R.mipmap.ic_delete);
                deleteMenuItem.setId(0);
                deleteMenuItem.setWidth(dp2px(70));
                swipeMenu.addMenuItem(deleteMenuItem);

                // create "edit" item
                SwipeMenuItem editMenuItem = new SwipeMenuItem(
                        baseActivity);
                editMenuItem.setBackground(new ColorDrawable(ContextCompat.getColor(baseActivity, R.color.colorPrimary)));
                editMenuItem.setIcon(R.mipmap.ab_edit);
                editMenuItem.setId(1);
                editMenuItem.setWidth(dp2px(70));
                swipeMenu.addMenuItem(editMenuItem);
            }
        };
        // Only the default mode gets swipe actions.
        if (id == 0){
            swipeMenuLV.setMenuCreator(swipeMenuCreator);
        }
        swipeMenuLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Fragment fragment = new AssignProjectDetailFragment();
                Bundle bundle = new Bundle();
                // The detail screen receives this row's own id under the "userID" key.
                bundle.putInt("userID", details.get(position).id);
                fragment.setArguments(bundle);
                baseActivity.getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.containermain, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        swipeMenuLV.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int i, SwipeMenu swipeMenu, int index) {
                // index is the swipe item's position: 0 asks to confirm a delete, 1 opens the edit
                // form for this row.
                switch (index) {
                    case 0:
                        deleteProject(i);
                        break;
                    case 1:
                        gotoUpdateAsignProjectFragment(details.get(i));
                        break;
                }
                return false;
            }
        });
    }

    private void deleteProject(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        // Not cancelable, so the user must answer; Yes sends the delete for the row's id and
        // closes the dialog.
        builder.setMessage(getString(R.string.are_you_sure_you_want_to_delete)).setCancelable(false)
                .setPositiveButton("Yes", new OnClick(position) {
                    public void onClick(DialogInterface dialog, int id) {
                        deleteAssignProject(position, details.get(position).id);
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
        // Sends nothing while a request is pending or the last page was reached.
        if (!singleHit) {
            singleHit = true;
            // Default mode requests api/user/projects; otherwise the assignment list for id.
            if(id == 0) {
                baseActivity.syncManager.sendToServer("api/user/projects?page=" + page, null, this);
            }else {
                baseActivity.syncManager.sendToServer("api/project-assign/assign-list?id=" + id +"&page=" + page, null, this);
            }
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject jsonObject) {
        // Both list endpoints share one reply format, so they are handled alike.
        if (jsonObject.optString("url").equalsIgnoreCase("api/user/projects") || jsonObject.optString("url").equalsIgnoreCase("api/project-assign/assign-list")) {
            if (jsonObject.optInt("status") == 200) {
                // Each successful page advances page and releases the guard, then locks it again
                // once page reaches pageCount. Example: with pageCount 3 the third reply makes
                // page 3 and paging stops; a missing pageCount reads as 0, which stops after one
                // page.
                page += 1;
                singleHit = false;
                try {
                    int pageCount = jsonObject.optInt("pageCount");
                    if (page >= pageCount) {
                        singleHit = true;
                    }
                    JSONArray detailsArray = jsonObject.getJSONArray("detail");
                    for (int i = 0; i < detailsArray.length(); i++) {
                        JSONObject jobj = detailsArray.getJSONObject(i);
                        ProjectAssignedDetails projectAssignedDetails = new Gson().fromJson(jobj.toString(), ProjectAssignedDetails.class);
                        details.add(projectAssignedDetails);
                    }
                    setAdapter();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A failed page releases the guard so it can be requested again; only a first-page
                // failure shows the error and binds the empty list.
                singleHit = false;
                if (page == 0) {
                    try {
                        baseActivity.showToast(jsonObject.getString("error"));
                        setAdapter();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }else if (jsonObject.optString("url").equalsIgnoreCase("api/project-assign/delete")){
            try {
                if (jsonObject.optInt("status") == 200) {
                    baseActivity.showToast(jsonObject.getString("msg"));
                    // The whole list is cleared and fetched again from page 0 rather than dropping
                    // the one row locally.
                    details.clear();
                    if (assignProjectListAdapter != null) {
                        assignProjectListAdapter.notifyDataSetChanged();
                    }
                    page = 0;
                    singleHit = false;
                    getdetails();
                }else{
                    baseActivity.showToast(jsonObject.getString("error"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setAdapter() {
        // Creates and binds the adapter on first use; later calls only refresh it, since it
        // already holds details.
        if (assignProjectListAdapter == null) {
            assignProjectListAdapter = new AssignProjectListAdapter(baseActivity, details, this);
            swipeMenuLV.setAdapter(assignProjectListAdapter);
        } else {
            assignProjectListAdapter.notifyDataSetChanged();
        }
    }

    public void deleteAssignProject(Integer position,int eventsId) {
        // Records the position and sends the delete; the reply is handled in onSyncSuccess.
        delPosition = position;
        baseActivity.syncManager.sendToServer("api/project-assign/delete?id=" + eventsId, null, this);
    }

    private void gotoUpdateAsignProjectFragment(ProjectAssignedDetails details) {
        Fragment fragment = new AssignProjectFragment();
        Bundle bundle = new Bundle();
        // Passing the assignment under "detail" puts AssignProjectFragment into update mode.
        bundle.putParcelable("detail", details);
        fragment.setArguments(bundle);
        baseActivity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.containermain, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first so actions from another fragment's menu do not remain beside the add
        // action.
        menu.clear();
        inflater.inflate(R.menu.add_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The add action opens AssignProjectFragment without arguments, which is its add mode.
            case R.id.addClient:
                gotoAssignProjectFragment();
                break;
        }
        return true;
    }

    private void gotoAssignProjectFragment() {
        AssignProjectFragment assignProjectFragment = new AssignProjectFragment();
        baseActivity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.containermain, assignProjectFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Dialog listener base that keeps the row position given at construction.
     */
    private abstract class OnClick implements DialogInterface.OnClickListener {
        int position;

        OnClick(int position) {
            this.position = position;
        }
    }
}
