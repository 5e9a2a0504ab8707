/*
 * Shows a form for a hardware record's title, number and state, used to create a record or, when
 * opened with a "detail" argument, to edit that record. onCreateView picks the mode, onViewCreated
 * binds the widgets and fills them in edit mode, and the done button validates the fields and
 * posts them to the add or update endpoint. Server replies come back through onSyncSuccess, which
 * shows errors as toasts and goes back on success.
 */
package com.wellalio.super_admin.fragment.hardware;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.data.AgentData;
import com.wellalio.super_admin.data.HardwareData;
import com.google.gson.Gson;
import com.toxsl.volley.toolbox.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddHardwareFragment extends BaseFragment {
    private View view;
    private EditText titleET, hardwareNumET;
    private Spinner stateSP;
    /**
     * Agent names kept in the same order as agentDatas, so index i in one matches index i in the
     * other.
     */
    private String[] agentArray;
    private Button doneBT;
    private HardwareData hardwareData;
    /**
     * Set only when arguments are present; it selects the update endpoint and makes the form
     * prefill from hardwareData.
     */
    private boolean isUpdate;
    private int userID;
    private int event_id;
    private ArrayList<AgentData> agentDatas = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Add Hardware", true, true, true);
        // The inflated view is kept in the field and reused when the fragment's view is rebuilt,
        // so the form is inflated once per instance.
        if (view == null) {
            view = inflater.inflate(R.layout.add_hardware_fragment, container, false);
        }
        if (getArguments() != null) {
            // Any arguments at all switch the screen to update mode; if the bundle has no "detail"
            // entry, hardwareData stays null and setData leaves the form blank.
            hardwareData = getArguments().getParcelable("detail");
            isUpdate = true;
            ((BaseActivity) getActivity()).setToolbar("Update Hardware", true, true, true);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so the widgets are looked up again from the cached view and
        // the listener is set again each time.
        init();
    }

    private void init() {
        titleET = (EditText) view.findViewById(R.id.titleET);
        hardwareNumET = (EditText) view.findViewById(R.id.hardwareNumET);
        stateSP = (Spinner) view.findViewById(R.id.stateSP);
        doneBT = (Button) view.findViewById(R.id.doneBT);
        doneBT.setOnClickListener(this);

        if (isUpdate) {
            setData();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {

            case R.id.doneBT:
                hitAddHardwareApi();
                break;
        }
    }

    private void hitAddHardwareApi() {
        if (isValidate()) {
            RequestParams params = new RequestParams();
            params.put("Hardware[title]", titleET.getText());
            params.put("Hardware[hardware_no]", hardwareNumET.getText());
            // The spinner's position, not its label, is sent as the state id, and setData restores
            // it by the same number, so the spinner's entry order must line up with state ids.
            params.put("Hardware[state_id]", stateSP.getSelectedItemPosition());
            if (isUpdate) {
                // The record's id goes in the query string; the form fields are the same as for an
                // add.
                baseActivity.syncManager.sendToServer("api/hardware/update" + "?id=" + hardwareData.id, params, this);

            } else {
                baseActivity.syncManager.sendToServer("api/hardware/add", params, this);

            }
        }
    }

    private boolean isValidate() {
        // Fields are checked in order and only the first empty one is reported; text made only of
        // spaces counts as empty, though the untrimmed text is what gets sent.
        if (titleET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_hardware_title));
        } else if (hardwareNumET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_hardware_no));
        } else
            return true;
        return false;
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) throws JSONException {
        super.onSyncSuccess(controller, action, status, response);
        try {
            // Responses are routed by the "url" echoed in the body, compared without case, not by
            // the callback's arguments. The update branch matches only an echoed path without "?id=".
            if (response.getString("url").equalsIgnoreCase("api/user/agent")) {
                if (response.getInt("status") == 200) {
                    // Clearing first keeps a repeated reply from adding the same agents twice.
                    agentDatas.clear();
                    JSONArray jsonArray = response.getJSONArray("detail");
                    agentArray = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        AgentData agentData = new Gson().fromJson(jsonObject.toString(), AgentData.class);
                        agentDatas.add(agentData);
                        agentArray[i] = agentDatas.get(i).name;
                    }
                    if (isUpdate) {
                        setData();
                    }
                } else {
                    showToast(response.optString("error"));
                }

            } else if (response.getString("url").equalsIgnoreCase("api/hardware/add")) {

                if (response.getInt("status") == 200) {
                    baseActivity.showToast("Successfully Added");
                    // Going back pops this screen; when it was opened from the hardware list, that
                    // list reloads from page zero in its onViewCreated, so the new record shows.
                    baseActivity.onBackPressed();
                } else {
                    showToast(response.optString("error"));
                }
            } else if (response.getString("url").equalsIgnoreCase("api/hardware/update")) {
                if (response.getInt("status") == 200) {
                    baseActivity.showToast("Successfully Updated");
                    baseActivity.onBackPressed();
                } else {
                    showToast(response.optString("error"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setData() {
        if (hardwareData != null) {
            titleET.setText(hardwareData.title);
            hardwareNumET.setText(hardwareData.hardwareNo);
            // stateId picks the spinner entry by index, matching how the state is sent in
            // hitAddHardwareApi.
            stateSP.setSelection(hardwareData.stateId);
        }
    }
}
