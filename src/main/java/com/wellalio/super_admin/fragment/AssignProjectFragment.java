/*
 * Builds the form for creating or editing a project assignment: a role spinner drives a paged user
 * list, a type spinner drives a paged model search, and the chosen user and models are posted to
 * the add or update endpoint. A "detail" argument switches the form to update mode and preselects
 * role, type, user and models from it. Every request goes through baseActivity.syncManager with
 * this fragment as listener, and onSyncSuccess routes each reply by its "url" field. One flag,
 * singleHit, gates both list requests, while paging counters and a stale-reply counter keep
 * results for an earlier type out of the model list.
 */
package com.wellalio.super_admin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.data.EventsData;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.adapter.MultiChoiceDialogAdapter;
import com.wellalio.super_admin.adapter.SingleChoiceListAdapter;
import com.wellalio.super_admin.data.Model;
import com.wellalio.super_admin.data.ProjectAssignedDetails;
import com.wellalio.super_admin.data.SubAdminData;
import com.google.gson.Gson;
import com.toxsl.volley.toolbox.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssignProjectFragment extends BaseFragment {

    /**
     * Kept across onCreateView calls and inflated only while still null, so returning to this
     * fragment shows the same widgets with their state.
     */
    private View view;

    private Spinner roleSP, typeSP;
    private TextView userTV, modelTV;

    /**
     * builder and dialog belong to whichever dialog was opened last; onSyncSuccess checks builder
     * and the matching adapter before refreshing an open list.
     */
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private MultiChoiceDialogAdapter multiChoiceDialogAdapter;
    private SingleChoiceListAdapter dialogAdapter;
    private ProjectAssignedDetails projectAssignedDetails;

    /**
     * Models from every fetched search page, in arrival order; each entry's check flag records
     * whether it is selected.
     */
    private ArrayList<EventsData> details = new ArrayList<>();
    /**
     * Parallel lists of the selected models' titles and ids: eventIDList is what gets sent,
     * eventList is what modelTV shows.
     */
    private ArrayList<String> eventList = new ArrayList<>();
    private ArrayList<Integer> eventIDList = new ArrayList<>();

    /**
     * currentPage pages the model search and startPage the user list; each counts replies
     * received, so it is also the next page index to request. userID 0 means no user chosen.
     */
    private int currentPage = 0, userID, startPage = 0;
    /**
     * singleHit is one guard shared by getUserList and getModelListApi: while true neither sends,
     * and it stays true after the last page so paging stops.
     */
    private boolean isUpdate, singleHit;
    /**
     * pendingSearches counts search requests not yet answered; staleSearches counts how many of
     * those belong to an earlier type and must be dropped. Example: two searches in flight when
     * the type changes gives staleSearches 2, the new search raises pendingSearches to 3, the
     * first two replies are discarded and the third is used.
     */
    private int pendingSearches, staleSearches;

    private ArrayList<SubAdminData> userList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Assign Project", true, true, true);
        // Lets onCreateOptionsMenu add the done action that submits the form.
        setHasOptionsMenu(true);
        if (view == null) {
            view = inflater.inflate(R.layout.add_assign_project, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any arguments put the form into update mode, with the existing assignment read from
        // "detail".
        if (getArguments() != null) {
            projectAssignedDetails = getArguments().getParcelable("detail");
            isUpdate = true;
            ((BaseActivity) getActivity()).setToolbar("Update Event", true, true, true);
        }
        // Runs after the update fields are set, since init preselects the spinners from them.
        init();
    }

    private void init() {
        roleSP = (Spinner) view.findViewById(R.id.roleSP);
        typeSP = (Spinner) view.findViewById(R.id.typeSP);
        userTV = (TextView) view.findViewById(R.id.userTV);
        modelTV = (TextView) view.findViewById(R.id.modelTV);

        userTV.setOnClickListener(this);
        modelTV.setOnClickListener(this);
        if (isUpdate) {
            // getRolePosition maps the stored role id back to its spinner position, the inverse of
            // getRoleID.
            roleSP.setSelection(getRolePosition(projectAssignedDetails.roleId));
            // The two labelled types use fixed positions; any other type uses typeId - 1,
            // mirroring the position + 1 used when sending. Example: typeId 5 selects position 4,
            // a type labelled "Boat" selects position 10.
            String type = baseActivity.getType(projectAssignedDetails.typeId);
            if (type.equalsIgnoreCase("Boat")){
                typeSP.setSelection(10);
            }else if (type.equalsIgnoreCase("E-Voucher")){
                typeSP.setSelection(11);
            }else {
                typeSP.setSelection(projectAssignedDetails.typeId - 1);
            }
        }

        // Spinners also report their initial selection, so these listeners issue the first user
        // and model requests as well.
        roleSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A role change invalidates the user choice: paging restarts at 0, the list and
                // userID are cleared, and the guard is released so getUserList is not blocked by
                // an earlier request.
                singleHit = false;
                startPage = 0;
                userList.clear();
                userID = 0;
                userTV.setText("");
                getUserList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        typeSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Replies to searches still in flight belong to the old type, so all of them are
                // marked stale before the lists are cleared and a new search is sent.
                staleSearches = pendingSearches;
                singleHit = false;
                currentPage = 0;
                details.clear();
                eventIDList.clear();
                eventList.clear();
                modelTV.setText("");
                getModelListApi();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every click releases the shared guard, so a later getUserList or getModelListApi call
        // can send again even after paging had stopped.
        singleHit = false;
        switch (v.getId()) {
            case R.id.userTV:
                // Dialogs open only once their lists hold data; a tap before the first reply does
                // nothing.
                if (userList.size() > 0) {
                    showUserListDialog();
                }
                break;
            case R.id.modelTV:
                if (details.size() > 0) {
                    showEventListDialog();
                }
                break;
        }
    }

    private void assignProjectApi() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("ProjectAssign[role_id]", getRoleID());
        requestParams.put("ProjectAssign[user_id]", userID);
        // Type id is position + 1 except for the "E-Voucher" and "Boat" labels, which send 15 and
        // 14, the same rule getModelListApi uses. Example: position 2 sends 3.
        int type = typeSP.getSelectedItemPosition()+1;
        if (typeSP.getSelectedItem().toString().equalsIgnoreCase("E-Voucher")){
            type = 15;
        }else if (typeSP.getSelectedItem().toString().equalsIgnoreCase("Boat")){
            type = 14;
        }

        requestParams.put("ProjectAssign[type_id]", type);
        // Ids go out as one string by stripping the brackets from the list's toString: [3, 7]
        // becomes "3, 7", and an empty list sends an empty string.
        requestParams.put("ProjectAssignModel[model_id]", eventIDList.toString().replace("[", "").replace("]", ""));

        // Update posts against the assignment's own id; either reply is handled in onSyncSuccess.
        if (isUpdate) {
            baseActivity.syncManager.sendToServer("api/project-assign/update?id=" + projectAssignedDetails.id, requestParams, this);
        } else {
            baseActivity.syncManager.sendToServer("api/project-assign/add", requestParams, this);
        }
    }

    public void getModelListApi() {
        // Skips sending while the guard is set; otherwise sets it and counts the request in
        // pendingSearches so a later type change can discard its reply.
        if (!singleHit) {
            singleHit = true;
            int type = typeSP.getSelectedItemPosition()+1;
            if (typeSP.getSelectedItem().toString().equalsIgnoreCase("E-Voucher")){
                type = 15;
            }else if (typeSP.getSelectedItem().toString().equalsIgnoreCase("Boat")){
                type = 14;
            }
            pendingSearches++;
            baseActivity.syncManager.sendToServer("api/project-assign/search?type=" + type + "&page=" + currentPage, null, this);
        }
    }

    private int getRoleID() {
        // Maps spinner positions 0 to 3 onto role ids 2, 5, 3, 4, with 2 for any other position.
        // Example: position 3 gives 4.
        int roleID = 2;
        switch (roleSP.getSelectedItemPosition()) {
            case 0:
                roleID = 2;
                break;
            case 1:
                roleID = 5;
                break;
            case 2:
                roleID = 3;
                break;
            case 3:
                roleID = 4;
                break;
        }
        return roleID;
    }

    public void getUserList() {
        if (!singleHit) {
            singleHit = true;
            // Asks for page startPage of users for the selected role; the reply is appended to
            // userList.
            baseActivity.syncManager.sendToServer("api/user/user-list?role_id=" + getRoleID() + "&page=" + startPage, null, this);
        }
    }

    private void showUserListDialog() {
        builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle("Select User");
        View dialogView = LayoutInflater.from(baseActivity).inflate(R.layout.simple_list_layout, null);
        builder.setView(dialogView);
        ListView dialogLV = (ListView) dialogView.findViewById(R.id.dialogLV);

        // The adapter is given userList itself, so pages that arrive while the dialog is open
        // appear after notifyDataSetChanged in onSyncSuccess.
        dialogAdapter = new SingleChoiceListAdapter(baseActivity, userList, this);
        dialogLV.setAdapter(dialogAdapter);
        dialogLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SubAdminData subAdminData = userList.get(position);
                userTV.setText(subAdminData.first_name + " " + subAdminData.last_name);
                // Stores the chosen id for assignProjectApi; validate checks userTV's text, not
                // this id.
                userID = subAdminData.id;
                dialog.dismiss();
            }
        });

        dialog = builder.create();
        dialog.show();
    }

    private void showEventListDialog() {
        builder = new AlertDialog.Builder(baseActivity, R.style.animateDialog);
        builder.setTitle("Select Models");
        View dialogView = LayoutInflater.from(baseActivity).inflate(R.layout.multichoice_list_dialog, null);
        builder.setView(dialogView);
        RecyclerView menuItemRV = (RecyclerView) dialogView.findViewById(R.id.menuItemRV);
        TextView okTV = (TextView) dialogView.findViewById(R.id.okTV);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(baseActivity);
        menuItemRV.setLayoutManager(layoutManager);
        menuItemRV.setItemAnimator(new DefaultItemAnimator());
        // getSelectedList later reads the check flags of these same details entries.
        multiChoiceDialogAdapter = new MultiChoiceDialogAdapter(details, this);
        menuItemRV.setAdapter(multiChoiceDialogAdapter);

        // Both lists are emptied on OK so getSelectedList rebuilds them from the check
        // flags instead of appending duplicates.
        okTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventIDList.clear();
                eventList.clear();
                getSelectedList();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    private void getSelectedList() {
        // Appends every checked model's id and title, shows the titles comma-separated and closes
        // the dialog if it is showing. With details empty the field is only blanked and the dialog
        // stays open.
        modelTV.setText("");
        if (details.size() > 0) {
            for (EventsData eventsData : details) {
                if (eventsData.check) {
                    eventIDList.add(eventsData.id);
                    eventList.add(eventsData.title);
                }
            }
            modelTV.setText(eventList.toString().replace("[", "").replace("]", ""));
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject jsonObject) throws JSONException {
        super.onSyncSuccess(controller, action, status, jsonObject);
        try {
            // Replies are routed by their "url" field; getString throws when it is missing, and
            // the catch below absorbs that.
            if (jsonObject.getString("url").equalsIgnoreCase("api/user/user-list")) {
                singleHit = false;
                if (jsonObject.optInt("status") == 200) {
                    JSONArray detailsArray = jsonObject.getJSONArray("detail");
                    // The guard was released above and is set again once startPage reaches
                    // pageCount. Example: with pageCount 2, the second reply makes startPage 2 and
                    // no further page is requested.
                    startPage += 1;
                    int pageCount = jsonObject.getInt("pageCount");
                    if (startPage >= pageCount) {
                        singleHit = true;
                    }
                    for (int i = 0; i < detailsArray.length(); i++) {
                        JSONObject jobj = detailsArray.getJSONObject(i);
                        SubAdminData sad = new Gson().fromJson(jobj.toString(), SubAdminData.class);
                        userList.add(sad);
                        // In update mode the stored user is recognised when its page arrives and
                        // filled in without opening the dialog.
                        if (isUpdate) {
                            if (sad.id.equals(projectAssignedDetails.userId)) {
                                userID = projectAssignedDetails.userId;
                                userTV.setText(sad.first_name + " " + sad.last_name);
                            }
                        }
                    }
                    // Refreshes an already built user dialog so later pages show in it.
                    if (builder != null && dialogAdapter != null) {
                        dialogAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Only a first-page failure clears the user and shows the error; later-page
                    // failures keep what was loaded.
                    if (startPage == 0) {
                        userID = 0;
                        userTV.setText("");
                        baseActivity.showToast(jsonObject.getString("error"));
                    }
                }
            } else if (jsonObject.getString("url").equalsIgnoreCase("api/project-assign/search")) {
                // Each search reply lowers pendingSearches; while stale replies are still owed,
                // this one is dropped before it touches any list or the guard.
                pendingSearches--;
                if (staleSearches > 0) {
                    staleSearches--;
                    return;
                }
                singleHit = false;
                if (jsonObject.optInt("status") == 200) {
                    currentPage += 1;
                    int pageCount = jsonObject.getInt("pageCount");
                    if (currentPage >= pageCount) {
                        singleHit = true;
                    }
                    JSONArray array = jsonObject.getJSONArray("detail");
                    for (int i = 0; i < array.length(); i++) {
                        EventsData eventsData = new EventsData();
                        // Entries with a nested "bus" object are parsed from that object;
                        // "flight_name" and then "company_name" replace the title, so company_name
                        // wins when both are present.
                        if (array.getJSONObject(i).has("bus")) {
                            eventsData = baseActivity.parseEventList(array.getJSONObject(i).getJSONObject("bus"));
                        } else {
                            eventsData = baseActivity.parseEventList(array.getJSONObject(i));
                        }
                        if (array.getJSONObject(i).has("flight_name")) {
                            eventsData.title = array.getJSONObject(i).optString("flight_name");
                        }
                        if (array.getJSONObject(i).has("company_name")) {
                            eventsData.title = array.getJSONObject(i).optString("company_name");
                        }

                        // Preselects the models the edited assignment already has.
                        if (isUpdate) {
                            eventsData.check = isModelSelected(eventsData.id);
                        } else {
                            eventsData.check = false;
                        }
                        details.add(eventsData);
                    }
                    // The field is prefilled from the first page only. Models from later pages
                    // carry their check flag but appear in the text only after the dialog's OK.
                    // While the assignment's own type is selected, its ids are kept so they are
                    // still sent.
                    if (isUpdate & (currentPage == 1)) {
                        getSelectedList();
                        if (typeSP.getSelectedItem().toString().equalsIgnoreCase(baseActivity.getType(projectAssignedDetails.typeId))) {
                            for (Model model : projectAssignedDetails.model) {
                                if (!eventIDList.contains(model.modelId)) {
                                    eventIDList.add(model.modelId);
                                }
                            }
                        }
                    }
                    // Refreshes an open model dialog so appended pages appear in it.
                    if (builder != null && multiChoiceDialogAdapter != null) {
                        multiChoiceDialogAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A failed first page means no models for this type, so any selection is
                    // dropped; with modelTV blank, validate blocks submission.
                    if (currentPage == 0) {
                        baseActivity.showToast(jsonObject.getString("error"));
                        eventIDList.clear();
                        eventList.clear();
                        modelTV.setText("");
                    }
                }
            }
            //assign project
            else if (jsonObject.optString("url").equalsIgnoreCase("api/project-assign/add")) {
                // Success leaves the form and shows a toast; a failure keeps it open with the
                // server's error.
                if (jsonObject.optInt("status") == 200) {
                    baseActivity.onBackPressed();
                    showToast("Project Successfully Assigned");
                } else {
                    baseActivity.showToast(jsonObject.getString("error"));
                }
            }
            //update
            else if (jsonObject.optString("url").equalsIgnoreCase("api/project-assign/update")) {
                if (jsonObject.optInt("status") == 200) {
                    baseActivity.onBackPressed();
                    showToast("Project Successfully Updated");
                } else {
                    baseActivity.showToast(jsonObject.getString("error"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search of the edited assignment's models for the id; false when there is no match.
     */
    private boolean isModelSelected(int id) {
        boolean check = false;
        ArrayList<Model> modelList = projectAssignedDetails.model;
        for (int i = 0; i < modelList.size(); i++) {
            if (id == modelList.get(i).modelId) {
                check = true;
                break;
            }
        }
        return check;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.done:
                // Only the done action submits, and only after validate passes; true is returned
                // for every item.
                if (validate()) {
                    assignProjectApi();
                }
                break;
        }
        return true;
    }

    private boolean validate() {
        // Checks the visible texts rather than userID and eventIDList; the first empty field gives
        // its toast and false.
        if (userTV.getText().toString().isEmpty()) {
            showToast("Please select user");
        } else if (modelTV.getText().toString().isEmpty()) {
            showToast("Please enter model type");
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first so actions left by another fragment's menu do not remain beside done.
        menu.clear();
        inflater.inflate(R.menu.done_menu, menu);
    }

    private int getRolePosition(Integer roleId) {
        // Inverse of getRoleID: ids 2, 5, 3, 4 give positions 0 to 3, and any other id gives 0.
        int position = 0;
        switch (roleId){
            case 2:
                position = 0;
                break;
            case 5:
                position = 1;
                break;
            case 3:
                position = 2;
                break;
            case 4:
                position = 3;
                break;
        }
        return position;
    }
}
