/*
 * Lists agents with role 4 page by page in a swipe list and lets the user open, edit, delete or
 * add them, depending on permissions the server sends. init resets paging and requests the first
 * page. Each list reply appends rows, reads the permission object from the first row, and sets the
 * add menu and swipe actions to match. Tapping a row opens the detail screen, while the edit swipe
 * and the add menu open AddClientAgentFragment with and without the agent under "detail". Deletes
 * pass through a confirmation dialog, and their replies remove the matching row.
 */
package com.wellalio.client_admin.fragment;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.wellalio.R;
import com.wellalio.client_admin.activity.ClientAdminMainActivity;
import com.wellalio.client_admin.adapter.ClientAgentAdapter;
import com.wellalio.client_admin.data.ClientAdminPermission;
import com.wellalio.client_admin.data.ClientAgentData;
import com.wellalio.fragment.BaseFragment;
import com.google.gson.Gson;
import com.toxsl.volley.toolbox.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientAdminAgentFragment extends BaseFragment {
    private View view;
    SwipeMenuListView swipeMenuLV;
    private ClientAgentAdapter clientAgentAdapter;
    /**
     * Backing list for the adapter. Rows are appended per page and removed after a successful
     * delete.
     */
    ArrayList<ClientAgentData> details = new ArrayList<>();
    /**
     * Next page to request. It starts at 0 and rises after each successful list reply.
     */
    private int page = 0;
    /**
     * Guard for getdetails: true while a page request is outstanding, and also once paging has
     * ended.
     */
    private boolean singleHit;
    /**
     * Rows whose delete request has been sent and not yet answered.
     */
    private ArrayList<ClientAgentData> pendingDeletes = new ArrayList<>();
    /**
     * Taken from the first row of the latest list reply. It is null until then, which leaves every
     * swipe menu empty.
     */
    ClientAdminPermission permission;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ((ClientAdminMainActivity) getActivity()).setToolbar("Agents", true, true, true);
        // A view kept from an earlier onViewCreated is returned instead of inflating again.
        if (view == null)
            return inflater.inflate(R.layout.clientadmin_agent_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        setHasOptionsMenu(true);
        init();
    }

    private void init() {
        // Resetting the rows, page and guard makes a return to this screen reload from page 0
        // instead of appending to the old rows.
        details.clear();
        if (clientAgentAdapter != null)
            clientAgentAdapter.notifyDataSetChanged();
        page = 0;
        singleHit = false;
        swipeMenuLV = (SwipeMenuListView) view.findViewById(R.id.swipeMenuLV);
        // Installed before permission is known, so the creator adds no items until a reply sets
        // permission and onSyncSuccess installs it again.
        setListCreater();
        getdetails();
        swipeMenuLV.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Items are told apart by the ids given in setListCreater: 0 deletes and 1 edits.
                // Without delete permission, edit is the only item but still has id 1.
                switch (menu.getMenuItem(index).getId()) {
                    case 0:
                        deleteAgent(position);

                        break;

                    case 1:
                        gotoUpdateClientFragment(details.get(position));
                        break;
                }
                return false;
            }
        });
        swipeMenuLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Fragment fragment = new ClientAgentUserDetail();
                Bundle bundle = new Bundle();
                bundle.putInt("userID", details.get(position).id);
                // Uses the same role 4 as the list request.
                bundle.putInt("roleID", 4);
                fragment.setArguments(bundle);
                baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).addToBackStack(null).commit();
            }
        });
    }

    private void setListCreater() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // A permission counts as granted when its string is non-null and non-empty; the
                // same test is applied to pUpdate below.
                if (permission != null && permission.pDelete != null && !permission.pDelete.isEmpty()) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(baseActivity);
                    deleteItem.setBackground(new ColorDrawable(ContextCompat.getColor(baseActivity, R.color.colorAccent)));
                    deleteItem.setIcon(R.mipmap.ic_delete);
                    deleteItem.setId(0);
                    deleteItem.setWidth(dp2px(70));
                    menu.addMenuItem(deleteItem);

                }
                if (permission != null && permission.pUpdate != null && !permission.pUpdate.isEmpty()) {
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

    private void deleteAgent(int position) {

        final Dialog dialog = new Dialog(baseActivity);
        dialog.setContentView(R.layout.user_delete_dialog);
        dialog.setTitle(getString(R.string.delete_confirmation));
        TextView deleteTV = (TextView) dialog.findViewById(R.id.deleteTV);
        TextView cancelTV = (TextView) dialog.findViewById(R.id.cancelTV);
        TextView warningTV = (TextView) dialog.findViewById(R.id.warningTV);
        TextView projectLabelTV = (TextView) dialog.findViewById(R.id.projectLabelTV);
        LinearLayout eventLL = (LinearLayout) dialog.findViewById(R.id.eventLL);
        // Both messages are formatted with the agent's full name as it is when the dialog opens.
        warningTV.setText(String.format(getString(R.string.warning_are_you_sure_to_delete), details.get(position).fullName));
        projectLabelTV.setText(String.format(getString(R.string.in_addition_to_being_removed_from_user_list), details.get(position).fullName));
        eventLL.setVisibility(View.GONE);
        cancelTV.setOnClickListener(new OnClick(position, dialog) {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        deleteTV.setOnClickListener(new OnClick(position, dialog) {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // The dialog closes first, then the row at the captured position is read from
                // details to get the id to delete.
                deleteClient(position, details.get(position).id);
            }
        });
        dialog.show();

    }

    /**
     * Holds the row position and dialog for a confirmation button. Each anonymous subclass
     * supplies onClick.
     */
    private abstract class OnClick implements View.OnClickListener {
        int position;
        Dialog dialog;

        OnClick(int position, Dialog dialog) {
            this.position = position;
            this.dialog = dialog;
        }
    }

    private void gotoUpdateClientFragment(ClientAgentData clientAgentData) {
        Fragment fragment = new AddClientAgentFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("detail", clientAgentData);
        // Passes the detail with role 4, so AddClientAgentFragment opens in update mode for this
        // row.
        bundle.putInt("role_id", 4);
        fragment.setArguments(bundle);
        baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).addToBackStack(null).commit();
    }

    private void deleteClient(int position, Integer id) {
        // Pending deletes are kept in send order, and each reply removes the oldest one's row.
        pendingDeletes.add(details.get(position));
        RequestParams requestParams = new RequestParams();
        requestParams.put("User[id]", id);
        baseActivity.syncManager.sendToServer("api/user/delete", requestParams, this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.add_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.addClient) {
            gotoAddClientFragment();
            return true;
        }

        // Items other than addClient are left to the superclass.
        return super.onOptionsItemSelected(item);
    }

    private void gotoAddClientFragment() {
        AddClientAgentFragment fragment = new AddClientAgentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("role_id", 4);
        fragment.setArguments(bundle);
        baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).addToBackStack(null).commit();
    }


    /**
     * Sends at most one request at a time. A successful reply clears the flag, but it stays set
     * after the last page is passed or after a failed reply, until init resets it.
     */
    public void getdetails() {
        if (!singleHit) {
            singleHit = true;
            baseActivity.syncManager.sendToServer("api/user/sub-admin?role_id=4&page=" + page, null, this);
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject jsonObject) throws JSONException {
        super.onSyncSuccess(controller, action, status, jsonObject);
        if (jsonObject.optString("url").equalsIgnoreCase("api/user/sub-admin")) {
            if (jsonObject.optInt("status") == 200) {
                // With pageCount 2, successive replies move page from 0 to 1, 2 and then 3. Only
                // after the third reply is page greater than pageCount, so pages 0, 1 and 2 are
                // fetched before singleHit stays true.
                page++;
                singleHit = false;
                try {
                    int pageCount = jsonObject.getInt("pageCount");
                    if (page > pageCount) {
                        singleHit = true;
                    }
                    JSONArray jsonArray = jsonObject.getJSONArray("detail");
                    // Permissions come only from the first row. An empty detail array, or a row
                    // without "permission", throws here, and the catch leaves the list unchanged.
                    permission = new Gson().fromJson(jsonArray.getJSONObject(0).getJSONObject("permission").toString(), ClientAdminPermission.class);
                    if (permission != null && permission.pView != null && !permission.pView.isEmpty()) {
                        if (permission.pAdd != null && !permission.pAdd.isEmpty()) {
                            // The add menu item shows only when the add permission is present.
                            setHasOptionsMenu(true);
                        } else {
                            setHasOptionsMenu(false);
                        }
                        // Installs the creator again so swipe menus follow the permission just
                        // read.
                        setListCreater();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Gson maps each row object onto ClientAgentData, and rows are
                            // appended after earlier pages.
                            ClientAgentData clientAgentData = new Gson().fromJson(jsonArray.getJSONObject(i).toString(), ClientAgentData.class);
                            details.add(clientAgentData);
                        }
                        setAdapter();
                    } else {
                        // Without view permission no rows are added, and the user gets the
                        // not-authorized toast.
                        showToast(baseActivity.getString(R.string.you_are_not_authorized_to_view_this_event));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (clientAgentAdapter != null)
                    clientAgentAdapter.notifyDataSetChanged();
                // Only a failure on the first page shows the server error. A failure on a later
                // page just refreshes the list.
                if (page == 0)
                    try {
                        baseActivity.showToast(jsonObject.getString("error"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }
        } else if (jsonObject.optString("url").equalsIgnoreCase("api/user/delete")) {
            // The row is dequeued before the status is checked, so a failed delete still leaves
            // the queue and later replies stay matched to later rows. With nothing pending,
            // deleted is null, and ArrayList.remove(null) removes nothing unless the list holds a
            // null.
            ClientAgentData deleted = pendingDeletes.isEmpty() ? null : pendingDeletes.remove(0);
            try {
                if (jsonObject.optInt("status") == 200) {
                    baseActivity.showToast(jsonObject.getString("msg"));
                    if (clientAgentAdapter != null) {
                        // Removing by object rather than position keeps the right row even if
                        // earlier removals or new pages shifted indexes.
                        details.remove(deleted);
                        clientAgentAdapter.notifyDataSetChanged();
                    }
                } else {
                    baseActivity.showToast(jsonObject.getString("error"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setAdapter() {
        // The adapter is created once over details, so later pages only need a refresh.
        if (clientAgentAdapter == null) {
            clientAgentAdapter = new ClientAgentAdapter(baseActivity, details, this);
            swipeMenuLV.setAdapter(clientAgentAdapter);
        } else {
            clientAgentAdapter.notifyDataSetChanged();
        }
    }
}
