/*
 * Lists guest users in a swipe list, loading them from the server one page at a time and letting
 * each row be opened or deleted. onViewCreated resets the shared state and asks for the first
 * page. Replies come back through onSyncSuccess, which appends the parsed rows to details and
 * refreshes the adapter. Swiping a row shows a delete action, which opens a confirmation dialog
 * and then sends the delete request and queues the row in pendingDeletes. Delete replies take rows
 * off that queue oldest first, so the queue has to stay in the same order as the requests.
 */
package com.wellalio.super_admin.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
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
import com.wellalio.commondata.ProfileData;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.adapter.CustomerListAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuestListFragment extends BaseFragment {

    CustomerListAdapter customerAdapter;
    /**
     * Rows shown by the list. The adapter is built over this list, and delete replies remove
     * entries from it.
     */
    ArrayList<ProfileData> details = new ArrayList<>();
    private SwipeMenuListView swipeMenuLV;
    /**
     * Number of pages received so far, which is also the page number sent with the next request.
     * It is zero before the first reply.
     */
    int currentPage = 0;
    private View view;
    /**
     * Guards the list request. It is true while a page request is in flight, and it stays true
     * once the last page has arrived, so no further page is requested.
     */
    private boolean singleHit;
    private int delPosition;
    /**
     * Rows whose delete request has been sent but whose reply has not yet arrived, kept in the
     * order the requests were made.
     */
    private final ArrayList<ProfileData> pendingDeletes = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Guest", true, true, true);
        setHasOptionsMenu(false);
        // The inflated view is kept when the fragment's view is recreated, so returning from the
        // back stack reuses it instead of inflating again.
        if (view == null) {
            view = inflater.inflate(R.layout.client_agent_fragment, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs on every view creation and clears the rows, so the list is rebuilt from page
        // zero each time the fragment is shown.
        init();
        getCustomerList();
    }

    private void init() {
        resetFields();
        swipeMenuLV = (SwipeMenuListView) view.findViewById(R.id.swipeMenuLV);
        // The creator adds a single delete item to each row's swipe menu. Its id is 0, which
        // matches the index checked in the click listener.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(baseActivity);
                item.setBackground(new ColorDrawable(ContextCompat.getColor(baseActivity, R.color.colorAccent)));
                item.setIcon(R.mipmap.ic_delete);
                item.setId(0);
                item.setWidth(dp2px(70));
                menu.addMenuItem(item);

            }
        };
        swipeMenuLV.setMenuCreator(creator);
        swipeMenuLV.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Only one menu item is ever added, so index 0 is the delete item.
                if (index == 0) {
                    deleteProject(position);
                }
                return false;
            }
        });
        swipeMenuLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Fragment fragment = new CustomerDetailFragment();
                Bundle args = new Bundle();
                // The detail screen receives the guest's id under guestUserID, looked up by the
                // tapped position in details.
                args.putInt("guestUserID", details.get(position).id);
                fragment.setArguments(args);
                baseActivity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.containermain, fragment).addToBackStack(null).commit();
            }
        });
    }

    private void resetFields() {
        currentPage = 0;
        singleHit = false;
        details.clear();
    }

    public void getCustomerList() {
        // Example: with no request pending and currentPage 2, this sends
        // api/guest-user/index?page=2 and blocks further calls until a reply clears singleHit.
        if (!singleHit) {
            singleHit = true;
            baseActivity.syncManager.sendToServer("api/guest-user/index"
                    + "?page=" + currentPage, null, this);
        }
    }

    private void deleteProject(int position) {
        final Dialog d = new Dialog(baseActivity);
        d.setContentView(R.layout.user_delete_dialog);
        d.setTitle(getString(R.string.delete_confirmation));
        TextView cancelTV = (TextView) d.findViewById(R.id.cancelTV);
        TextView deleteTV = (TextView) d.findViewById(R.id.deleteTV);
        TextView warningTV = (TextView) d.findViewById(R.id.warningTV);
        TextView projectLabelTV = (TextView) d.findViewById(R.id.projectLabelTV);
        TextView hardwareTV = (TextView) d.findViewById(R.id.hardwareTV);
        LinearLayout eventLL = (LinearLayout) d.findViewById(R.id.eventLL);
        // The dialog shows firstName when fullName is empty.
        warningTV.setText(String.format(getString(R.string.warning_are_you_sure_to_delete)
                , details.get(position).fullName.isEmpty() ? details.get(position).firstName : details.get(position).fullName));
        projectLabelTV.setText(String.format(getString(R.string.in_addition_to_being_removed_from_user_list), details.get(position).fullName.isEmpty() ? details.get(position).firstName : details.get(position).fullName));
        eventLL.setVisibility(View.GONE);
        hardwareTV.setText(getString(R.string.all_your_purchase_made_in_app));
        // The row index is passed to the OnClick constructor together with the dialog, so each
        // listener carries the row it belongs to.
        cancelTV.setOnClickListener(new OnClick(position, d) {
            @Override
            public void onClick(View v) {
                d.cancel();
            }
        });

        deleteTV.setOnClickListener(new OnClick(position, d) {
            @Override
            public void onClick(View v) {
                d.cancel();
                // The dialog closes before the request goes out. The id is read from details at
                // the stored position.
                deleteClient(position, details.get(position).id);
            }
        });
        d.show();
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
     * Each delete queues its row, and replies remove the queued rows in the order they were sent.
     */
    public void deleteClient(Integer i, int id) {
        this.delPosition = i;
        pendingDeletes.add(details.get(i));
        baseActivity.syncManager.sendToServer("api/guest-user/delete" + "?id=" + id, null, this);
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject jResult)
            throws JSONException {
        super.onSyncSuccess(controller, action, status, jResult);
        try {
            // getString throws when the reply has no url. The catch below then handles it and the
            // reply is ignored.
            if (jResult.getString("url").equalsIgnoreCase("api/guest-user/index")) {
                // Any index reply clears singleHit, whether it succeeded or not, so another
                // request becomes possible.
                singleHit = false;
                if (jResult.optInt("status") == 200) {
                    JSONArray jsonArray = jResult.getJSONArray("list");
                    currentPage++;
                    int count = jResult.getInt("count");
                    // Example: if count is 3, after the first page currentPage is 1 and the check
                    // fails, so the next page may be requested. After the third page currentPage
                    // is 3, so 3 >= 3 sets singleHit and later getCustomerList calls send nothing.
                    if (currentPage >= count) {
                        singleHit = true;
                    }
                    for (int index = 0; index < jsonArray.length(); index++) {
                        ProfileData data = parseCustomerList(jsonArray.getJSONObject(index));
                        details.add(data);
                    }
                    setAdapter();
                } else {
                    // Errors are shown only for the first page. setAdapter still runs there, so
                    // the list gets an adapter even when it is empty. Failures on later pages pass
                    // silently.
                    if (currentPage == 0) {
                        setAdapter();
                        try {
                            baseActivity.showToast(jResult.getString("error"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (jResult.optString("url").equalsIgnoreCase("api/guest-user/delete")) {
                // The oldest pending row is taken off the queue whatever the status. This way a
                // failed delete's row is not left behind to be matched by a later reply.
                ProfileData deleted = pendingDeletes.isEmpty() ? null : pendingDeletes.remove(0);
                if (jResult.optInt("status") == 200) {
                    baseActivity.showToast(jResult.getString("msg"));
                    if (customerAdapter != null && deleted != null) {
                        // ArrayList removes the row by equals, not by position, so earlier
                        // removals that shift indexes do not change which row is removed here.
                        details.remove(deleted);
                        customerAdapter.notifyDataSetChanged();
                    }
                } else {
                    baseActivity.showToast(jResult.getString("error"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the adapter over details and attaches it on the first call. Later calls only signal
     * that details has changed.
     */
    private void setAdapter() {
        if (customerAdapter == null) {
            customerAdapter = new CustomerListAdapter(baseActivity, details, this);
            swipeMenuLV.setAdapter(customerAdapter);
        } else {
            customerAdapter.notifyDataSetChanged();
        }
    }

    private ProfileData parseCustomerList(JSONObject jsonObject) throws JSONException {
        // Each item is turned back into JSON text and mapped by a fresh Gson onto ProfileData
        // fields.
        Gson gson = new Gson();
        return gson.fromJson(jsonObject.toString(), ProfileData.class);
    }
}
