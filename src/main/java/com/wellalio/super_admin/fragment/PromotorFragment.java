/*
 * Lists sub-admin users of one role, paging through results from api/user/sub-admin, with swipe
 * actions to delete or edit a row and a menu item to add a user. The role argument sets the
 * toolbar title, the role_id sent with each request, which dialog parts appear, and the role
 * passed to the add and edit screens. Each list reply also carries a permission object. For users
 * whose roleId is not 0 and who are not viewing role 5, that object decides whether rows are
 * shown, whether the add menu appears and which swipe items are built. Deletes are queued in
 * pendingDeletes and matched with replies in request order.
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
import android.widget.LinearLayout;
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

public class PromotorFragment extends BaseFragment {

    /**
     * Rows shown by the list. The adapter is built over this list, and delete replies remove
     * entries from it.
     */
    ArrayList<SubAdminData> details = new ArrayList<>();
    SwipeMenuListView swipeMenuLV;
    /**
     * Pages received so far, which is also the page number of the next request.
     */
    private int page = 0;
    private ClientAgentListAdapter clientAgentAdapter;
    /**
     * Role taken from the arguments. It stays 0 when there is no role argument, even though
     * requests then ask for role 5.
     */
    private int role;
    private View view;
    private boolean singleHit;
    private int delPosition;
    /**
     * Permission from the latest list reply. It is null until the first successful reply, so
     * before that only roleId 0 or role 5 get swipe items.
     */
    private ClientAdminPermission permission;
    private ArrayList<SubAdminData> pendingDeletes = new ArrayList<>();

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        if (getArguments() != null && getArguments().containsKey("role")) {
            role = getArguments().getInt("role");
            // Roles 4, 3, 1 and 5 each get their own title. Any other role value sets no toolbar
            // title here.
            if (role == 4) {
                ((BaseActivity) getActivity()).setToolbar(getString(R.string.client_agent), true, true, true);
            } else if (role == 3) {
                ((BaseActivity) getActivity()).setToolbar(getString(R.string.house_agent), true, true, true);
            } else if (role == 1) {
                ((BaseActivity) getActivity()).setToolbar(getString(R.string.tech_support), true, true, true);
            } else if (role == 5) {
                ((BaseActivity) getActivity()).setToolbar(getString(R.string.promoter), true, true, true);
            }
        } else {
            ((BaseActivity) getActivity()).setToolbar("Promotor", true, true, true);
        }
        // init runs only when the view is first inflated, so returning from the back stack keeps
        // the loaded rows and does not request them again.
        if (view == null) {
            view = inflater.inflate(R.layout.client_agent_fragment, container, false);
            init();
        }
        return view;
    }

    private void init() {
        details.clear();
        page = 0;
        singleHit = false;
        swipeMenuLV = (SwipeMenuListView) view.findViewById(R.id.swipeMenuLV);
        setListCreater();
        swipeMenuLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Fragment fragment = new UserDetailFragment();
                Bundle args = new Bundle();
                args.putInt("userID", details.get(position).id);
                args.putInt("roleID", role);
                fragment.setArguments(args);
                baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        swipeMenuLV.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The switch matches on item id rather than index because items can be missing.
                // For example, with only update permission the edit item sits at index 0 but has
                // id 1.
                switch (menu.getMenuItem(index).getId()) {
                    case 0:
                        deleteProject(position);
                        break;
                    case 1:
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
                // The creator reads the stored profile and the permission each time a row menu is
                // built. That is why setListCreater is called again once a reply brings a new
                // permission.
                if (baseActivity.getprofileDataFromPrefStore().roleId == 0 ||
                        role == 5 || (permission != null && permission.pDelete != null && !permission.pDelete.isEmpty())) {
                    SwipeMenuItem item = new SwipeMenuItem(baseActivity);
                    item.setBackground(new ColorDrawable(ContextCompat.getColor(baseActivity, R.color.colorAccent)));
                    item.setIcon(R.mipmap.ic_delete);
                    item.setId(0);
                    item.setWidth(dp2px(70));
                    menu.addMenuItem(item);
                }
                if (baseActivity.getprofileDataFromPrefStore().roleId == 0 ||
                        role == 5 || (permission != null && permission.pUpdate != null && !permission.pUpdate.isEmpty())) {
                    SwipeMenuItem item1 = new SwipeMenuItem(baseActivity);
                    item1.setBackground(new ColorDrawable(ContextCompat.getColor(baseActivity, R.color.colorPrimary)));
                    item1.setIcon(R.mipmap.ab_edit);
                    item1.setId(1);
                    item1.setWidth(dp2px(70));
                    menu.addMenuItem(item1);
                }
            }
        };
        swipeMenuLV.setMenuCreator(creator);
    }

    private void deleteProject(int position) {
        final Dialog d = new Dialog(baseActivity);
        d.setContentView(R.layout.user_delete_dialog);
        d.setTitle(getString(R.string.delete_confirmation));
        TextView deleteTV = (TextView) d.findViewById(R.id.deleteTV);
        TextView cancelTV = (TextView) d.findViewById(R.id.cancelTV);
        TextView warningTV = (TextView) d.findViewById(R.id.warningTV);
        TextView projectLabelTV = (TextView) d.findViewById(R.id.projectLabelTV);
        TextView hardwareTV = (TextView) d.findViewById(R.id.hardwareTV);
        LinearLayout assignedLL = (LinearLayout) d.findViewById(R.id.assignedLL);
        LinearLayout eventLL = (LinearLayout) d.findViewById(R.id.eventLL);
        warningTV.setText(String.format(getString(R.string.warning_are_you_sure_to_delete), details.get(position).fullName));
        projectLabelTV.setText(String.format(getString(R.string.in_addition_to_being_removed_from_user_list), details.get(position).fullName));
        // Role 5 hides both the hardware text and the event section. Roles 4 and 3 hide the event
        // section, role 1 hides the assigned section, and any other role shows all parts.
        if (role == 5) {
            hardwareTV.setVisibility(View.GONE);
            eventLL.setVisibility(View.GONE);
        } else if (role == 4 || role == 3) {
            eventLL.setVisibility(View.GONE);
        } else if (role == 1) {
            assignedLL.setVisibility(View.GONE);
        }
        cancelTV.setOnClickListener(new OnClick(position, d) {
            @Override
            public void onClick(View v) {
                d.cancel();
            }
        });

        // The row index travels in the OnClick constructor, and the dialog is closed before the
        // delete request is sent.
        deleteTV.setOnClickListener(new OnClick(position, d) {
            @Override
            public void onClick(View v) {
                d.cancel();
                deleteClient(position, details.get(position).id);
            }
        });
        d.show();
    }

    public void getdetails() {
        if (!singleHit) {
            singleHit = true;
            int tempRole;
            // Without a role argument the request asks for role 5, the same default used by both
            // add-screen paths.
            if (getArguments() != null && getArguments().containsKey("role")) {
                tempRole = getArguments().getInt("role");
            } else {
                tempRole = 5;
            }
            // Example: role 4 on the first load sends api/user/sub-admin?role_id=4&page=0.
            baseActivity.syncManager.sendToServer("api/user/sub-admin" + "?role_id=" + tempRole
                    + "&page=" + page, null, this);
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject jResult) {
        if (jResult.optString("url").equalsIgnoreCase("api/user/sub-admin")) {
            if (jResult.optInt("status") == 200) {
                // Page moves forward only on success. A failure clears singleHit too, so the
                // failed page may be asked for again.
                page++;
                singleHit = false;
                try {
                    int pageCount = jResult.getInt("pageCount");
                    // Example: with pageCount 2, after the second page page is 2, so singleHit
                    // stays true and getdetails sends nothing more.
                    if (page >= pageCount) {
                        singleHit = true;
                    }
                    JSONArray jsonArray = jResult.getJSONArray("detail");
                    // Permission is read from the first row only. An empty detail array throws
                    // here, the catch below absorbs it, and no rows are added.
                    JSONObject obj = jsonArray.getJSONObject(0);
                    Gson gson = new Gson();
                    permission = gson.fromJson(obj.getJSONObject("permission").toString(), ClientAdminPermission.class);
                    // Users with roleId 0, or a list of role 5, skip the permission check and show
                    // every row.
                    if (baseActivity.getprofileDataFromPrefStore().roleId == 0 || role == 5) {
                        pasreObjectList(jsonArray);
                    } else if (permission == null || permission.pView == null ||
                            permission.pView.isEmpty()) {
                        // Without view permission only the toast appears and no rows are added.
                        showToast(baseActivity.getString(R.string.you_are_not_authorized_to_view_this_event));
                    } else {
                        if (permission.pAdd == null || permission.pAdd.isEmpty()) {
                            // The add menu follows pAdd, and the swipe creator is set again so its
                            // items follow the new permission.
                            setHasOptionsMenu(false);
                        } else {
                            setHasOptionsMenu(true);
                        }
                        setListCreater();
                        pasreObjectList(jsonArray);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A failed reply also clears singleHit so the same page can be requested again.
                // Only a failure on the first page shows the error.
                singleHit = false;
                if (page == 0) {
                    try {
                        baseActivity.showToast(jResult.getString("error"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (jResult.optString("url").equalsIgnoreCase("api/user/delete")) {
            try {
                // The oldest queued row is taken off whatever the reply status, keeping the queue
                // lined up with the requests still outstanding.
                SubAdminData removed = pendingDeletes.isEmpty() ? null : pendingDeletes.remove(0);
                if (jResult.optInt("status") == 200) {
                    baseActivity.showToast(jResult.getString("msg"));
                    if (clientAgentAdapter != null && removed != null) {
                        // ArrayList removes the row by equals, not by position, so shifted indexes
                        // from earlier removals do not matter.
                        details.remove(removed);
                        clientAgentAdapter.notifyDataSetChanged();
                    }
                } else {
                    baseActivity.showToast(jResult.getString("error"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Each array item becomes a SubAdminData through Gson and is appended to details. The adapter
     * is then created or notified.
     */
    private void pasreObjectList(JSONArray jsonArray) throws JSONException {
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            Gson gson = new Gson();
            SubAdminData data = gson.fromJson(object.toString(), SubAdminData.class);
            details.add(data);
        }
        setAdapter();

    }

    private void setAdapter() {
        // The adapter is created and attached on the first call. Later calls only signal that
        // details has changed.
        if (clientAgentAdapter == null) {
            clientAgentAdapter = new ClientAgentListAdapter(baseActivity, details, this);
            swipeMenuLV.setAdapter(clientAgentAdapter);
        } else {
            clientAgentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Base listener that stores a row position and its dialog. Each subclass supplies onClick.
     */
    private abstract class OnClick implements View.OnClickListener {
        int position;
        Dialog dialog;

        public OnClick(int position, Dialog dialog) {
            this.position = position;
            this.dialog = dialog;
        }
    }

    /**
     * Pending rows are kept in request order. The id goes as the form field "User[id]".
     */
    public void deleteClient(Integer i, int id) {
        this.delPosition = i;
        pendingDeletes.add(details.get(i));
        RequestParams params = new RequestParams();
        params.put("User[id]", id);
        baseActivity.syncManager.sendToServer("api/user/delete", params, this);
    }

    private void gotoAddClientFragment(SubAdminData data) {
        Fragment fragment = new AddClientFragment();
        Bundle args = new Bundle();
        if (getArguments() != null && getArguments().containsKey("role")) {
            args.putInt("role_id", getArguments().getInt("role"));
        } else {
            args.putInt("role_id", 5);
        }
        // The tapped row goes along as the parcelable "detail". That is the only difference from
        // the add menu's version, which sends no detail.
        args.putParcelable("detail", data);
        fragment.setArguments(args);
        baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain
                , fragment).addToBackStack(null).commit();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes whatever items the menu already holds before inflating add_menu, so only the add
        // item is shown.
        menu.clear();
        inflater.inflate(R.menu.add_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only addClient is handled here. Every other item goes to the superclass.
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
     * Add uses the role argument, or 5 without one. No "detail" is
     * passed.
     */
    private void gotoAddClientFragment() {
        Fragment fragment = new AddClientFragment();
        Bundle args = new Bundle();
        // role was read from the role argument whenever that argument exists, so this gives the
        // same role_id as the edit path.
        args.putInt("role_id", getArguments() != null && getArguments().containsKey("role") ? role : 5);
        fragment.setArguments(args);
        baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain
                , fragment).addToBackStack(null).commit();

    }
}
