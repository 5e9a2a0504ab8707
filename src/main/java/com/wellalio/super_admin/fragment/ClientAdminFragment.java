/*
 * Shows a paged, swipeable list of role-2 users fetched from api/user/sub-admin, and lets the
 * viewer open, edit, delete or add them. init wires the list and asks for page 0. onSyncSuccess
 * parses each reply into details, which the adapter shares by reference. It also uses the
 * permission object in the reply's first row to decide whether to show the add menu, the swipe
 * actions and the list at all. Deletes pass through a confirmation dialog, then deleteClient
 * queues the row in pendingDeletes and posts api/user/delete, and the reply pops that queue to
 * know which row to drop.
 */
package com.wellalio.super_admin.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.client_admin.data.ClientAdminPermission;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.adapter.ClientAgentListAdapter;
import com.wellalio.super_admin.data.SubAdminData;
import com.google.gson.Gson;
import com.toxsl.volley.toolbox.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientAdminFragment extends BaseFragment {

    SwipeMenuListView swipeMenuLV;
    private View view;
    /**
     * Guards getdetails: true while a page request is in flight, and it stays true once the last
     * page is passed or a fetch fails, so no further pages are requested.
     */
    private boolean singleHit;
    /**
     * Zero-based page to request next; raised by one on each successful list reply, before the
     * reply is parsed.
     */
    private int page = 0;
    private ClientAgentListAdapter clientAgentAdapter;
    /**
     * Backing list handed to clientAgentAdapter by reference, so adding or removing here and then
     * calling notifyDataSetChanged updates the rows.
     */
    ArrayList<SubAdminData> details = new ArrayList<>();
    /**
     * Rows whose delete request still awaits a reply, oldest first; filled by deleteClient and
     * drained by the api/user/delete branch of onSyncSuccess.
     */
    private ArrayList<SubAdminData> pendingDeletes = new ArrayList<>();
    /**
     * Parsed from the first row of each list reply; null until then, so any earlier check falls
     * back to roleId alone.
     */
    private ClientAdminPermission permission;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar(getString(R.string.client_admin), true, true, true);
        // The add menu stays hidden until a reply shows the viewer may add.
        setHasOptionsMenu(false);
        // The inflated view is kept across back-stack returns, so init and its first fetch run
        // only once per fragment instance and the loaded list survives.
        if (view == null) {
            view = inflater.inflate(R.layout.client_agent_fragment, container, false);
            init();
        }
        return view;
    }

    private void init() {
        // Resets paging so the first request asks for page 0 into an empty list.
        details.clear();
        page = 0;
        singleHit = false;
        swipeMenuLV = (SwipeMenuListView) view.findViewById(R.id.swipeMenuLV);
        // Built before permission is known, so at this point only roleId 0 gets swipe actions;
        // onSyncSuccess sets a new creator once permission arrives.
        setListCreater();
        swipeMenuLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tapping a row opens its detail screen with the row's id and role 2, on the back
                // stack so Back returns here.
                Fragment fragment = new UserDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("userID", details.get(position).id);
                bundle.putInt("roleID", 2);
                fragment.setArguments(bundle);
                baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).addToBackStack(null).commit();


            }
        });
        swipeMenuLV.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Ids match those set in setListCreater, 0 for delete and 1 for edit. A viewer may
                // get only one of the two items, so the switch goes by id rather than by index.
                switch (menu.getMenuItem(index).getId()) {
                    case 0:
                        // Delete
                        deleteProject(position);
                        break;
                    case 1:
                        // edit
                        gotoAddClientFragment(details.get(position));
                        break;
                }

                return false;
            }
        });
        getdetails();

    }

    private void setListCreater() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {

                // The creator reads the permission field when it builds a row's menu; a non-empty
                // pDelete string (or pUpdate below) counts as having that right.
                if (baseActivity.getprofileDataFromPrefStore().roleId == 0 || (permission != null && permission.pDelete != null && !permission.pDelete.isEmpty())) {

                    // Delete and edit items depend on the user's role and permissions
                    SwipeMenuItem deleteItem = new SwipeMenuItem(baseActivity);
                    deleteItem.setBackground(new ColorDrawable(ContextCompat.getColor(baseActivity, R.color.colorAccent)));
                    deleteItem.setIcon(R.mipmap.ic_delete);
                    deleteItem.setId(0);
                    deleteItem.setWidth(dp2px(70));
                    menu.addMenuItem(deleteItem);
                }
                if (baseActivity.getprofileDataFromPrefStore().roleId == 0 || (permission != null && permission.pUpdate != null && !permission.pUpdate.isEmpty())) {
                    SwipeMenuItem editItem = new SwipeMenuItem(baseActivity);
                    editItem.setBackground(new ColorDrawable(ContextCompat.getColor(baseActivity, R.color.colorPrimary)));
                    editItem.setIcon(R.mipmap.ab_edit);
                    editItem.setId(1);
                    editItem.setWidth(dp2px(70));
                    menu.addMenuItem(editItem);
                }

            }
        };
        swipeMenuLV.setMenuCreator(creator);
    }

    /**
     * Asks for confirmation before deleting the row at position; only the delete button goes on to
     * deleteClient, while cancel just closes the dialog.
     */
    private void deleteProject(int position) {
        final Dialog dialog = new Dialog(baseActivity);
        dialog.setContentView(R.layout.user_delete_dialog);
        dialog.setTitle(getString(R.string.delete_confirmation));

        TextView warningTV = (TextView) dialog.findViewById(R.id.warningTV);
        TextView projectLabelTV = (TextView) dialog.findViewById(R.id.projectLabelTV);
        TextView cancelTV = (TextView) dialog.findViewById(R.id.cancelTV);
        TextView deleteTV = (TextView) dialog.findViewById(R.id.deleteTV);

        // Both messages are format strings filled with the row's fullName.
        warningTV.setText(String.format(getString(R.string.warning_are_you_sure_to_delete), details.get(position).fullName));
        projectLabelTV.setText(String.format(getString(R.string.in_addition_to_being_removed_from_user_list), details.get(position).fullName));

        cancelTV.setOnClickListener(new OnClick(position, dialog) {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        deleteTV.setOnClickListener(new OnClick(position, dialog) {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                deleteClient(position, details.get(position).id);
            }
        });

        dialog.show();
    }

    /**
     * Carries position and dialog; in the anonymous subclasses in deleteProject those names
     * resolve to these inherited fields, filled from deleteProject's arguments.
     */
    private abstract class OnClick implements View.OnClickListener {
        int position;
        Dialog dialog;

        OnClick(int position, Dialog dialog) {
            this.position = position;
            this.dialog = dialog;
        }
    }

    /**
     * Requests the current page unless a request is pending or paging has stopped; the reply
     * returns through onSyncSuccess.
     */
    public void getdetails() {

        if (!singleHit) {
            singleHit = true;
            baseActivity.syncManager.sendToServer("api/user/sub-admin?role_id=2&page=" + page, null, this);
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject object) {
        // Replies are told apart by their url field, since both list and delete requests report
        // back to this fragment.
        if (object.optString("url").equalsIgnoreCase("api/user/sub-admin")) {
            if (object.optInt("status") == 200) {
                page++;
                singleHit = false;
                try {
                    // Once page passes pageCount, singleHit stays true and getdetails stops. With
                    // pageCount 2, replies to pages 0, 1 and 2 leave page at 1, 2 and 3, and only
                    // after the third is 3 > 2 true.
                    int pageCount = object.getInt("pageCount");
                    if (page > pageCount) {
                        singleHit = true;
                    }
                    // An empty detail array makes getJSONObject(0) throw; the catch below then
                    // skips parsing, though page has already been raised.
                    JSONArray jsonArray = object.getJSONArray("detail");
                    permission = new Gson().fromJson(jsonArray.getJSONObject(0).getJSONObject("permission").toString(), ClientAdminPermission.class);
                    // roleId 0 bypasses every permission check and may add, as on the other
                    // staff tabs.
                    if (baseActivity.getprofileDataFromPrefStore().roleId == 0) {
                        setHasOptionsMenu(true);
                        pasreObjectList(jsonArray);
                    } else {
                        // Without a non-empty pView nothing is added to the list and only a toast
                        // is shown.
                        if (permission != null && permission.pView != null && !permission.pView.isEmpty()) {
                            if (permission.pAdd != null && !permission.pAdd.isEmpty()) {
                                setHasOptionsMenu(true);
                            } else {
                                setHasOptionsMenu(false);
                            }
                            setListCreater();
                            pasreObjectList(jsonArray);
                        } else {
                            showToast(baseActivity.getString(R.string.you_are_not_authorized_to_view_this_event));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A failed fetch leaves singleHit true, so paging stops; the error toast appears
                // only when the very first page failed.
                if (clientAgentAdapter != null) {
                    clientAgentAdapter.notifyDataSetChanged();
                }
                if (page == 0) {
                    try {
                        baseActivity.showToast(object.getString("error"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (object.optString("url").equalsIgnoreCase("api/user/delete")) {
            // Popped on every delete reply, success or failure, so the queue keeps one entry per
            // request still awaiting its reply.
            SubAdminData deleted = pendingDeletes.isEmpty() ? null : pendingDeletes.remove(0);
            try {
                if (object.optInt("status") == 200) {
                    baseActivity.showToast(object.getString("msg"));
                    if (clientAgentAdapter != null) {
                        // Each reply removes the row of the oldest pending delete. The row is
                        // removed only after the server confirms and only when the adapter exists.
                        details.remove(deleted);
                        clientAgentAdapter.notifyDataSetChanged();
                    }
                } else {
                    baseActivity.showToast(object.getString("error"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Appends each row of the reply to details, so successive pages accumulate, then refreshes the
     * list.
     */
    private void pasreObjectList(JSONArray objectArray) throws JSONException {
        for (int i = 0; i < objectArray.length(); i++) {
            JSONObject object = objectArray.getJSONObject(i);
            SubAdminData subAdminData = new Gson().fromJson(object.toString(),
                    SubAdminData.class);
            details.add(subAdminData);
        }

        setAdapter();
    }

    private void setAdapter() {

        // The adapter is created once over details; later pages only need a refresh.
        if (clientAgentAdapter == null) {
            clientAgentAdapter = new ClientAgentListAdapter(baseActivity, details, ClientAdminFragment.this);
            swipeMenuLV.setAdapter(clientAgentAdapter);
        } else {
            clientAgentAdapter.notifyDataSetChanged();
        }

    }

    /**
     * The row is queued before the request is sent, so it is already in pendingDeletes when the
     * reply arrives. positionDelete must be a valid index into details.
     */
    public void deleteClient(Integer positionDelete, int id) {

        pendingDeletes.add(details.get(positionDelete));
        RequestParams params = new RequestParams();
        params.put("User[id]", id);
        baseActivity.syncManager.sendToServer("api/user/delete", params, this);

    }

    /**
     * Edit path: passes the row as the detail parcel together with role_id 2.
     */
    private void gotoAddClientFragment(SubAdminData subAdminData) {
        Fragment fragment = new AddClientFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("detail", subAdminData);
        bundle.putInt("role_id", 2);
        fragment.setArguments(bundle);
        baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).addToBackStack(null).commit();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears any items already in the menu so only add_menu's items show.
        menu.clear();
        inflater.inflate(R.menu.add_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.addClient:
                gotoAddClientFragment();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Add path: same target as the edit path, but with only role_id 2 and no detail parcel.
     */
    private void gotoAddClientFragment() {
        Fragment fragment = new AddClientFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("role_id", 2);
        fragment.setArguments(bundle);
        baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).addToBackStack(null).commit();
    }
}
