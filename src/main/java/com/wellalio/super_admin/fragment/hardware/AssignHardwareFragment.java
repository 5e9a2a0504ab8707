/*
 * Builds the form for assigning a hardware item to a user and a project, or for editing an
 * existing assignment when a "detail" argument is passed. On startup it requests the hardware list
 * and the first page of in-house users; project search runs from the type spinner's listener. All
 * server replies come back through onSyncSuccess, which fills the lists, pre-selects the existing
 * values in update mode and moves the paging counters forward. Paging of users and projects shares
 * the singleHit flag. The pendingSearches and staleSearches counters drop project results that
 * belong to an earlier spinner type.
 */
package com.wellalio.super_admin.fragment.hardware;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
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
import com.wellalio.super_admin.adapter.SingleChoiceEventAdapter;
import com.wellalio.super_admin.adapter.SingleChoiceListAdapter;
import com.wellalio.super_admin.data.HardwareData;
import com.wellalio.super_admin.data.HardwareListData;
import com.wellalio.super_admin.data.SubAdminData;
import com.google.gson.Gson;
import com.toxsl.volley.toolbox.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssignHardwareFragment extends BaseFragment {
    private View view;
    private boolean singleHit;
    ArrayList<EventsData> details = new ArrayList<>();
    ArrayList<HardwareData> hardwareDatas = new ArrayList<>();
    private AlertDialog dialog;
    private Spinner typeSP;
    private TextView hardwareTV, userTV, projectTV, doneTV;
    private int currentPage = 0, startPage = 0;
    private SingleChoiceListAdapter dialogAdapter;
    private SingleChoiceEventAdapter eventAdapter;
    private AlertDialog.Builder builder;
    private String[] hardwareArray;
    private ArrayList<SubAdminData> userList = new ArrayList<>();
    private int projectID, userID, hardwareID;
    private HardwareListData hardwareListData;
    private boolean isUpdate;
    /**
     * pendingSearches counts project searches still waiting for a reply. staleSearches counts how
     * many of those replies to throw away after the type changes.
     */
    private int pendingSearches, staleSearches;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Assign Hardware", true, true, true);
        setHasOptionsMenu(false);
        // The view is inflated only once and kept, so coming back from the back stack reuses the
        // same view and the field state bound to it.
        if (view == null) {
            view = inflater.inflate(R.layout.assign_hardware_fragment, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any arguments at all switch the form to update mode. hardwareListData must then hold the
        // assignment being edited, because init and every reply handler read it.
        if (getArguments() != null) {
            hardwareListData = getArguments().getParcelable("detail");
            isUpdate = true;
            ((BaseActivity) getActivity()).setToolbar("Update Assigned Hardware", true, true, true);
        }
        init();
    }

    private void init() {
        typeSP = (Spinner) view.findViewById(R.id.typeSP);
        hardwareTV = (TextView) view.findViewById(R.id.hardwareTV);
        userTV = (TextView) view.findViewById(R.id.userTV);
        projectTV = (TextView) view.findViewById(R.id.projectTV);
        doneTV = (TextView) view.findViewById(R.id.doneTV);

        userTV.setOnClickListener(this);
        projectTV.setOnClickListener(this);
        hardwareTV.setOnClickListener(this);
        doneTV.setOnClickListener(this);

        // This maps the stored typeId to a spinner position, the reverse of the mapping in
        // assignProjectApi. For example, typeId 3 selects position 2, which sends back 3. A type
        // named Boat selects position 10, which sends back 14.
        if (isUpdate) {
            String type = baseActivity.getType(hardwareListData.typeId);
            if (type.equalsIgnoreCase("Boat")) {
                typeSP.setSelection(10);
            } else if (type.equalsIgnoreCase("E-Voucher")) {
                typeSP.setSelection(11);
            } else {
                typeSP.setSelection(hardwareListData.typeId - 1);
            }
        }

        // Only hardware and users are requested here. Project search is started from the spinner
        // listener below.
        getHardwareList();
        getUserList();


        typeSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Every search already in flight was made for the previous type, so its reply is
                // marked stale and will be dropped.
                staleSearches = pendingSearches;
                // The flag is cleared so getModelListApi can send page 0 for the new type. The
                // project list and the chosen project are reset, so no project from another type
                // can be submitted.
                singleHit = false;
                currentPage = 0;
                details.clear();
                projectTV.setText("");
                projectID = 0;
                getModelListApi();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Requests the next page of users, startPage. It does nothing while singleHit is true: a
     * request is in flight, or the last page has been reached.
     */
    public void getUserList() {
        if (!singleHit) {
            singleHit = true;
            baseActivity.syncManager.sendToServer("api/hardware-assign/get-inhouse-client?page=" + startPage, null, this);
        }
    }

    private void getHardwareList() {
        baseActivity.syncManager.sendToServer("api/hardware-assign/list", null, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.userTV:
                // Clearing the shared flag lets the next getUserList or getModelListApi call send
                // a page request.
                singleHit = false;
                // Each picker opens only after its list has at least one entry, so a tap before
                // the first reply does nothing.
                if (userList.size() > 0) {
                    showUserListDialog();
                }
                break;
            case R.id.projectTV:
                singleHit = false;
                if (details.size() > 0) {
                    showEventListDialog();
                }
                break;
            case R.id.hardwareTV:
                if (hardwareDatas.size() > 0) {
                    showHardwareDialog();
                }
                break;
            case R.id.doneTV:
                if (validate()) {
                    assignProjectApi();
                }
                break;
        }
    }

    private void assignProjectApi() {
        RequestParams params = new RequestParams();
        params.put("HardwareAssign[hardware_id]", hardwareID);
        params.put("HardwareAssign[user_id]", userID);
        // The server type id is the spinner position plus one, except for two named entries with
        // fixed ids. E-Voucher sends 15 and Boat sends 14.
        int i = typeSP.getSelectedItemPosition()+1;
        if (typeSP.getSelectedItem().toString().equalsIgnoreCase("E-Voucher")) {
            i = 15;
        } else if (typeSP.getSelectedItem().toString().equalsIgnoreCase("Boat")) {
            i = 14;
        }
        params.put("HardwareAssign[type_id]", i);
        params.put("HardwareAssign[model_id]", projectID);
        // Update mode sends the edited assignment's id in the URL. Otherwise a new assignment is
        // created; the reply is handled under the matching url in onSyncSuccess.
        if (isUpdate) {
            baseActivity.syncManager.sendToServer("api/hardware-assign/update?id=" + hardwareListData.id, params, this);
        } else {
            baseActivity.syncManager.sendToServer("api/hardware-assign/add", params, this);
        }
    }

    /**
     * Sends one project search for the selected type and currentPage, guarded by the same
     * singleHit flag as the user paging.
     */
    public void getModelListApi() {
        if (!singleHit) {
            singleHit = true;
            int i = typeSP.getSelectedItemPosition()+1;
            if (typeSP.getSelectedItem().toString().equalsIgnoreCase("E-Voucher")) {
                i = 15;
            } else if (typeSP.getSelectedItem().toString().equalsIgnoreCase("Boat")) {
                i = 14;
            }
            // The counter is raised before sending, so a type change made while this request is in
            // flight marks its reply as stale.
            pendingSearches++;
            baseActivity.syncManager.sendToServer("api/project-assign/search?type=" + i + "&page=" + currentPage, null, this);
        }
    }


    private void showHardwareDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle("Select Hardware");
        // The titles array keeps the same order as hardwareDatas, so the clicked index which
        // selects both the id and the label.
        hardwareArray = new String[hardwareDatas.size()];
        for (int i = 0; i < hardwareDatas.size(); i++) {
            hardwareArray[i] = hardwareDatas.get(i).title;
        }
        builder.setItems(hardwareArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                hardwareID = hardwareDatas.get(which).id;
                hardwareTV.setText(hardwareArray[which] + "");
            }
        });
        builder.show();

    }


    private void showUserListDialog() {
        // builder and dialogAdapter are kept in fields so that a user page arriving while the
        // dialog is open can refresh its list. dialog is kept so the item click can dismiss it.
        builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle("Select User");
        View view = LayoutInflater.from(baseActivity).inflate(R.layout.simple_list_layout, null);
        builder.setView(view);
        ListView listView = (ListView) view.findViewById(R.id.dialogLV);
        dialogAdapter = new SingleChoiceListAdapter(baseActivity, userList, this);
        listView.setAdapter(dialogAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                SubAdminData data = userList.get(position);
                userTV.setText(data.first_name + " " + data.last_name);
                userID = data.id;
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    private void showEventListDialog() {
        builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle("Select Project");
        View view = LayoutInflater.from(baseActivity).inflate(R.layout.simple_list_layout, null);
        builder.setView(view);
        ListView listView = (ListView) view.findViewById(R.id.dialogLV);
        // The adapter is bound to the shared details list, so pages appended by onSyncSuccess show
        // up after notifyDataSetChanged.
        eventAdapter = new SingleChoiceEventAdapter(baseActivity, details, this);
        listView.setAdapter(eventAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                EventsData data = details.get(position);
                projectTV.setText(data.title);
                projectID = data.id;
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) throws JSONException {
        super.onSyncSuccess(controller, action, status, response);
        try {
            // Replies are routed by the "url" field the server echoes back, not by the callback's arguments.
            if (response.getString("url").equalsIgnoreCase("api/hardware-assign/get-inhouse-client")) {
                // The flag is cleared before the status check. It stays cleared after an error
                // reply, so a later call may retry the same page.
                singleHit = false;
                if (response.optInt("status") == 200) {
                    JSONArray jsonArray = response.getJSONArray("detail");
                    startPage++;
                    int pageCount = response.getInt("pageCount");
                    // For example, with pageCount 2 the first reply moves startPage to 1 and
                    // leaves the flag cleared. The second moves it to 2 and sets the flag, which
                    // ends user paging.
                    if (startPage >= pageCount) {
                        singleHit = true;
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        SubAdminData data = new Gson().fromJson(jsonObject.toString(), SubAdminData.class);
                        userList.add(data);
                        // In update mode, the user whose id matches the edited assignment is
                        // pre-selected as pages arrive.
                        if (isUpdate) {
                            if (hardwareListData.userId.equals(data.id)) {
                                userID = data.id;
                                userTV.setText(hardwareListData.userName);
                            }
                        }
                    }
                    if (builder != null && dialogAdapter != null) {
                        dialogAdapter.notifyDataSetChanged();
                    }

                } else {
                    baseActivity.showToast(response.getString("error"));
                }
            } else if (response.optString("url").equalsIgnoreCase("api/project-assign/search")) {
                // Every search reply lowers the in-flight count. While stale replies are owed,
                // each one is dropped without touching singleHit, the page or the list. For
                // example, with two searches in flight, a type change sets staleSearches to 2 and
                // the new search raises pendingSearches to 3. The first two replies are then
                // dropped and the third is used.
                pendingSearches--;
                if (staleSearches > 0) {
                    staleSearches--;
                    return;
                }
                singleHit = false;
                if (response.optInt("status") == 200) {

                    // Same page bookkeeping as the user list: the flag is set once currentPage
                    // reaches pageCount.
                    currentPage++;
                    int pageCount = response.getInt("pageCount");
                    if (currentPage >= pageCount) {
                        singleHit = true;
                    }
                    JSONArray jsonArray = response.getJSONArray("detail");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        EventsData data = new EventsData();
                        // Entries that wrap their data in a "bus" object are parsed from that
                        // inner object. Otherwise the entry itself is parsed.
                        if (jsonArray.getJSONObject(i).has("bus")) {
                            data = baseActivity.parseEventList(jsonArray.getJSONObject(i).getJSONObject("bus"));
                        } else {
                            data = baseActivity.parseEventList(jsonArray.getJSONObject(i));
                        }
                        // A "flight_name" field, when present, replaces the parsed title.
                        if (jsonArray.getJSONObject(i).has("flight_name")) {
                            data.title = jsonArray.getJSONObject(i).optString("flight_name");
                        }
                        details.add(data);

                        if (isUpdate) {
                            if (hardwareListData.project.id.equals(data.id)) {
                                projectID = data.id;
                                projectTV.setText(data.title);
                            }
                        }
                    }
                    if (builder != null && eventAdapter != null) {
                        eventAdapter.notifyDataSetChanged();
                    }

                } else {
                    // An error reply clears the project and shows the error only for the first
                    // page. A failed later page keeps what is already loaded.
                    if (currentPage == 0) {
                        projectID = 0;
                        projectTV.setText("");
                        baseActivity.showToast(response.getString("error"));
                    }
                }
            } else if (response.optString("url").equalsIgnoreCase("api/hardware-assign/list")) {
                // The hardware list is replaced on every reply rather than appended, since it is
                // not paged.
                hardwareDatas.clear();
                if (response.optInt("status") == 200) {
                    JSONArray jsonArray = response.getJSONArray("detail");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        HardwareData data = new Gson().fromJson(jsonObject.toString(), HardwareData.class);
                        hardwareDatas.add(data);
                        if (isUpdate) {
                            if (hardwareListData.hardware.id.equals(data.id)) {
                                hardwareID = data.id;
                                hardwareTV.setText(data.title);
                            }
                        }
                    }
                } else {
                    baseActivity.showToast(response.getString("error"));
                }
                // In update mode the edited assignment's own hardware stays selected, even when
                // the reply does not list it or failed.
                if (isUpdate) {
                    hardwareID = hardwareListData.hardware.id;
                    hardwareTV.setText(hardwareListData.hardware.title);
                }
            } else if (response.optString("url").equalsIgnoreCase("api/hardware-assign/add")) {

                // On success the form closes by going back to the previous screen.
                if (response.optInt("status") == 200) {
                    baseActivity.onBackPressed();
                    showToast("Project Successfully Assigned");
                } else {
                    baseActivity.showToast(response.getString("error"));
                }
            } else if (response.optString("url").equalsIgnoreCase("api/hardware-assign/update")) {

                if (response.optInt("status") == 200) {
                    baseActivity.onBackPressed();
                    showToast("Project Successfully Updated");
                } else {
                    baseActivity.showToast(response.getString("error"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the fields in order and reports only the first one missing. The user is checked by
     * its shown text; project and hardware are checked by id, where 0 means none chosen.
     */
    private boolean validate() {
        if (userTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_select_user));
        } else if (projectID == 0) {
            showToast(getString(R.string.please_select_project));
        } else if (hardwareID == 0) {
            showToast("Please select hardware");
        } else {
            return true;
        }
        return false;
    }

}
