/*
 * Manages the ticket groups of one event. When the view is created it asks the server for the
 * event's groups and shows them in a horizontal list. The form below adds a new group, or edits
 * one picked through showDialog, and a picked group can also be deleted. Every request goes
 * through the activity's sync manager with this fragment as listener, and onSyncSuccess tells
 * responses apart by their "url" field, re-fetching the list after each successful add, update or
 * delete. The picked group and the isUpdate flag are shared by showDialog, the submit path and the
 * response handler, so Update must be chosen before submit sends an update.
 */
package com.wellalio.super_admin.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.adapter.GroupListAdapter;
import com.wellalio.super_admin.data.CompleteEventData;
import com.wellalio.super_admin.data.EventGroupData;
import com.google.gson.Gson;
import com.toxsl.volley.toolbox.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AddEventDetailFragment extends BaseFragment {

    private RecyclerView groupRV;
    private RelativeLayout groupRL;
    private EditText totalTicketET, availTicketET, rowET, sectionET, priceET;
    /**
     * isfree comes from the arguments: 1 hides the price input, 0 makes price required and sent,
     * and any other value shows price but neither checks nor sends it. event_id scopes the list
     * request and the add request.
     */
    private int isfree, event_id;
    /**
     * Set true when Update is chosen in the dialog, and reset after a successful update or after
     * any delete response.
     */
    private boolean isUpdate;
    CompleteEventData completeEventData;
    /**
     * Group last passed to showDialog. It is never cleared here, so a later Update or Delete still
     * uses its id.
     */
    private EventGroupData groupData;
    GroupListAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Group", true, true,
                true);
        // Without arguments, event_id and isfree stay 0, so the list is requested for id=0 and
        // price is shown and required.
        if (getArguments() != null) {
            event_id = getArguments().getInt("event_id");
            isUpdate = getArguments().getBoolean("update");
            isfree = getArguments().getInt("isfree");
        }

        return inflater.inflate(R.layout.event_add_detail, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before the list request goes out, so setAdapter can use groupRV and
        // groupRL when the response arrives.
        init(view);

        getCommonList();
    }


    private void init(View view) {
        groupRV = view.findViewById(R.id.groupRV);
        groupRL = view.findViewById(R.id.groupRL);
        totalTicketET = view.findViewById(R.id.totalTicketET);
        availTicketET = view.findViewById(R.id.availTicketET);
        TextView priceTV = view.findViewById(R.id.priceTV);
        rowET = view.findViewById(R.id.rowET);
        sectionET = view.findViewById(R.id.sectionET);
        priceET = view.findViewById(R.id.priceET);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false);
        groupRV.setLayoutManager(linearLayoutManager);
        Button submitBT = view.findViewById(R.id.submitBT);
        // isfree is read in onCreateView, which runs before onViewCreated, so the flag is already
        // set here.
        if (isfree == 1) {
            priceTV.setVisibility(View.GONE);
            priceET.setVisibility(View.GONE);
        } else {
            priceTV.setVisibility(View.VISIBLE);
            priceET.setVisibility(View.VISIBLE);
        }
        // The fragment is the click listener, and onClick dispatches by view id.
        submitBT.setOnClickListener(this);
    }


    private void getCommonList() {
        // The response is matched in onSyncSuccess by its url "api/event-group/index", with no
        // query string in the compared value.
        baseActivity.syncManager.sendToServer("api/event-group/index?id=" + event_id, null, this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.submitBT:
                hitAddGroupApi();
                break;
        }
    }

    private void hitAddGroupApi() {
        if (isValidate()) {
            RequestParams params = new RequestParams();
            // Field text is sent as entered. Price is only added for isfree 0, which matches the
            // price checks in isValidate.
            params.put("EventGroup[total_ticket]", totalTicketET.getText());
            params.put("EventGroup[available_ticket]", availTicketET.getText());
            params.put("EventGroup[row]", rowET.getText());
            params.put("EventGroup[section]", sectionET.getText());
            if (isfree == 0) {
                params.put("EventGroup[price]", priceET.getText());
            }
            String url = "";
            // isUpdate picks the request, but add is used while no group has been chosen yet. Add
            // sends the event id in the body. Update puts the id of the group last chosen in
            // showDialog into the URL.
            if (!isUpdate || groupData == null) {
                params.put("EventGroup[event_id]", event_id);
                url = "api/event-group/add";
                baseActivity.syncManager.sendToServer(url, params, this);
            } else {
                url = "api/event-group/update?id=" + groupData.id;
                baseActivity.syncManager.sendToServer(url, params, this);
            }
        }
    }

    /**
     * Checks the fields in order and stops at the first failure with a toast, returning true only
     * when all pass. For example, total "10" with an empty available field shows a toast and
     * returns false. Emptiness is tested on trimmed text, but isValidPrice receives the untrimmed
     * price.
     */
    private boolean isValidate() {
        if (totalTicketET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_available_tickets));
        } else if (availTicketET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_available_tickets));
        } else if (rowET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_row));
        } else if (sectionET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_the_section));
        } else if (isfree == 0 && priceET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_price));
        } else if (isfree == 0 && !baseActivity.isValidPrice(priceET.getText().toString())) {
            showToast(getString(R.string.enter_valid_price));
        } else {
            return true;
        }
        return false;
    }


    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject jsonObject) throws JSONException {
        // Every branch compares the response "url" ignoring case. A response missing "url" or
        // "status" throws JSONException, which is caught and only printed, so the screen is left
        // as it was.
        super.onSyncSuccess(controller, action, status, jsonObject);
        try {
            if (jsonObject.getString("url").equalsIgnoreCase("api/event-group/index")) {
                if (jsonObject.getInt("status") == 200) {
                    Gson gson = new Gson();
                    completeEventData = gson.fromJson(jsonObject.toString(), CompleteEventData.class);
                    setAdapter();
                } else {
                    showToast(jsonObject.optString("error"));
                }
            } else if (jsonObject.getString("url").equalsIgnoreCase("api/event-group/add")) {
                if (jsonObject.getInt("status") == 200) {
                    baseActivity.showToast(baseActivity.getString(R.string.successfully_added));
                    // Clearing the form and re-fetching makes the new group appear in the list.
                    // isUpdate is left as it was.
                    clearFields();
                    getCommonList();
                } else {
                    showToast(jsonObject.optString("error"));
                }
            } else if (jsonObject.getString("url").equalsIgnoreCase("api/event-group/update")) {
                if (jsonObject.getInt("status") == 200) {
                    baseActivity.showToast(baseActivity.getString(R.string.successfully_updated));
                    clearFields();
                    // Reset so the next submit adds a group unless Update is chosen again.
                    isUpdate = false;
                    getCommonList();
                } else {
                    showToast(jsonObject.optString("error"));
                }
            } else if (jsonObject.getString("url").equalsIgnoreCase("api/event-group/delete")) {
                // Reset before the status is checked, so even a failed delete puts the form back
                // in add mode.
                isUpdate = false;
                if (jsonObject.getInt("status") == 200) {
                    baseActivity.showToast(getString(R.string.successfully_deleted));
                    getCommonList();
                } else {
                    showToast(jsonObject.optString("error"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the group before building the dialog, because both setData and hitDeleteGroupApi read
     * the field rather than a parameter.
     */
    public void showDialog(EventGroupData groupData) {
        this.groupData = groupData;

        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle(baseActivity.getString(R.string.choose_option));
        String[] options = {"Update", "Delete"};
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index into options. 0 (Update) fills the form and switches submit
                // to update mode, and 1 (Delete) sends the delete request at once, with no further
                // confirmation.
                if (which == 0) {
                    setData();
                    isUpdate = true;
                } else {
                    hitDeleteGroupApi();
                }
            }
        });
        builder.show();
    }

    private void hitDeleteGroupApi() {
        baseActivity.syncManager.sendToServer("api/event-group/delete?id=" + groupData.id, null, this);
    }

    private void setData() {
        // Price is filled even when its input is hidden for a free event.
        totalTicketET.setText(groupData.totalTicket);
        availTicketET.setText(groupData.availableTicket);
        rowET.setText(groupData.row);
        sectionET.setText(groupData.section);
        priceET.setText(groupData.price);
    }

    /**
     * Called after a successful add or update so the form is empty for the next entry.
     */
    private void clearFields() {
        totalTicketET.setText("");
        availTicketET.setText("");
        rowET.setText("");
        sectionET.setText("");
        priceET.setText("");
    }

    private void setAdapter() {
        // The whole group area is hidden when the event has no groups. A new adapter is built on
        // each list response instead of reusing the old one.
        if (completeEventData.eventGroup.size() > 0) {
            groupRL.setVisibility(View.VISIBLE);
        } else {
            groupRL.setVisibility(View.GONE);
        }
        adapter = new GroupListAdapter(baseActivity, completeEventData, this);
        groupRV.setAdapter(adapter);
    }
}
