/*
 * Serves as both the add form and the edit form for a terminal, with a name field and a type
 * spinner. When arguments are present it switches to update mode: it reads the HardwareData under
 * "detail" and retitles the toolbar, and init then copies the name and type into the widgets. On
 * done, a non-blank name and the spinner position are posted either to api/terminal/add or to
 * api/terminal/update with the terminal id in the query. onSyncSuccess tells the two replies apart
 * by their url and goes back on status 200, or shows the error text.
 */
package com.wellalio.super_admin.fragment.terminal;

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
import com.wellalio.super_admin.data.HardwareData;
import com.toxsl.volley.toolbox.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTerminalFragment extends BaseFragment {

    private View view;
    private EditText nameET;
    private Spinner stateSP;
    private Button doneBT;
    /**
     * Set whenever the fragment was given any arguments, at the same moment terminal is read from
     * them.
     */
    private boolean isUpdate;
    private HardwareData terminal;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                        Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar(getString(R.string.add_terminal), true, true,true);

        // Inflate the layout for this fragment
        if (view == null) {
            view = inflater.inflate(R.layout.add_terminal_fragment, container, false);
        }
        // TerminalListFragment passes the row under "detail" for editing and passes no bundle at
        // all for adding, so any bundle here means edit mode.
        if (getArguments()!=null) {
            terminal = getArguments().getParcelable("detail");
            isUpdate = true;
            ((BaseActivity) getActivity()).setToolbar(getString(R.string.update_terminal), true, true,true);
        }
        return view;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    private void init() {
        nameET = (EditText) view.findViewById(R.id.nameET);
        stateSP = (Spinner) view.findViewById(R.id.stateSP);
        doneBT = (Button) view.findViewById(R.id.doneBT);
        doneBT.setOnClickListener(this);
        // setData must run after the widgets are found above, because it writes into nameET and
        // stateSP.
        if (isUpdate) {
            setData();
        }

    }

    @Override public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.doneBT:
                hitAddTerminalApi();
                break;
        }
    }

    private void hitAddTerminalApi() {
        if (isValidate()) {
            RequestParams params = new RequestParams();
            params.put("Terminal[name]", nameET.getText());
            // The spinner's position is sent as the type id, so the order of its items must match
            // the server's type ids; setData uses the same mapping in reverse. For example, the
            // third item, position 2, is sent as type_id 2.
            params.put("Terminal[type_id]", stateSP.getSelectedItemPosition());
            if (isUpdate) {
                // Update puts the terminal id in the query string while add has none; both send
                // the same form fields.
                baseActivity.syncManager.sendToServer("api/terminal/update?id="+terminal.id, params, this);
            } else {
                baseActivity.syncManager.sendToServer("api/terminal/add", params, this);
            }
        }
    }

    private boolean isValidate() {
        if (nameET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_terminal_name));
            return false;
        }
        return true;
    }

    @Override public void onSyncSuccess(String controller, String action, boolean status, JSONObject data)
            throws JSONException {
        super.onSyncSuccess(controller, action, status, data);
        try {
            if (data.getString("url").equalsIgnoreCase("api/terminal/add")) {
                if (data.getInt("status")==200) {
                    baseActivity.showToast(getString(R.string.successfully_added));
                    baseActivity.onBackPressed();
                } else {
                    showToast(data.optString("error"));
                }
            } else if (data.getString("url").equalsIgnoreCase("api/terminal/update")) {
                // Both branches react the same way apart from the success text: going back returns
                // to the screen that opened this form.
                if (data.getInt("status")==200) {
                    baseActivity.showToast(getString(R.string.successfully_updated));
                    baseActivity.onBackPressed();
                } else {
                    showToast(data.optString("error"));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setData() {
        // Guards against a bundle without "detail". typeId is used directly as the spinner
        // position, so 1 selects the second item.
        if (terminal!=null) {
            nameET.setText(terminal.title);
            stateSP.setSelection(terminal.typeId);
        }
    }
}
