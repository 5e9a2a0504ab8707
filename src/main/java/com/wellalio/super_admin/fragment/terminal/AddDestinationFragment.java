/*
 * Shows a one-field form that adds a destination under a terminal. The terminal id comes from the
 * "id" argument in onCreateView. The save button runs a non-blank check, then posts the name and
 * id to api/destination/add with this fragment as the callback. onSyncSuccess handles the reply:
 * on status 200 it shows a toast and goes back, and otherwise it shows the server's error text.
 */
package com.wellalio.super_admin.fragment.terminal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.fragment.BaseFragment;
import com.toxsl.volley.toolbox.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDestinationFragment extends BaseFragment {

    private View view;
    private EditText nameET;
    private int terminalID;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                        Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar(getString(R.string.add_destination), true, true,true);

        // Inflate the layout for this fragment
        if (view == null) {
            // The view is kept in a field and inflated only once, so when the fragment comes back
            // from the back stack the same view, with its typed text, is returned.
            view = inflater.inflate(R.layout.add_destination_fragment, container, false);
        }
        // Requires arguments holding the terminal's int "id", which TerminalDetailFragment's add
        // action supplies; if the key is absent, getInt yields 0.
        terminalID = getArguments().getInt("id");
        return view;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    private void init() {
        // Runs from onViewCreated, after onCreateView has set the view field, so these lookups
        // find the inflated widgets.
        nameET = (EditText) view.findViewById(R.id.destinationET);
        Button saveBT = (Button) view.findViewById(R.id.saveBT);
        saveBT.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.saveBT:
                hitAddDestinationApi();
                break;
        }
    }

    private void hitAddDestinationApi() {
        if (isValidate()) {
            RequestParams params = new RequestParams();
            params.put("Destination[name]", nameET.getText());
            // The terminal id links the new destination to the terminal whose detail screen opened
            // this form.
            params.put("Destination[terminal_id]", terminalID);

            baseActivity.syncManager.sendToServer("api/destination/add", params, this);
        }
    }

    private boolean isValidate() {
        // A name of only spaces counts as empty: "   " trims to "" and is rejected with a toast,
        // so no request is sent.
        if (nameET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_destination_name));
            return false;
        }
        return true;
    }

    @Override public void onSyncSuccess(String controller, String action, boolean status, JSONObject data)
            throws JSONException {
        super.onSyncSuccess(controller, action, status, data);
        try {
            // Replies are told apart by the "url" field of the response, not by the callback's
            // arguments. Replies for other urls are ignored.
            if (data.getString("url").equalsIgnoreCase("api/destination/add")) {
                if (data.getInt("status")==200) {
                    // The toast is shown through the activity, which stays on screen after
                    // onBackPressed takes this fragment away.
                    baseActivity.showToast(getString(R.string.successfully_added));
                    baseActivity.onBackPressed();
                } else {
                    showToast(data.optString("error"));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
