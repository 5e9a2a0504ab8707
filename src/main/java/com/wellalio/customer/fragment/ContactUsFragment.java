/*
 * Contact form that checks its fields in a fixed order and toasts the first problem found. Only
 * when every check passes does it post the form to "api/user/contact". The reply is handled in
 * onSyncSuccess, which either shows the server message and leaves the screen or shows the error.
 * While the fragment is resumed, the window resizes for the keyboard; on pause it goes back to
 * panning.
 */
package com.wellalio.customer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.fragment.BaseFragment;
import com.toxsl.volley.toolbox.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsFragment extends BaseFragment {
    /**
     * Inflated once and reused if the fragment's view is created again.
     */
    private View view;
    private EditText nameET, emailET, subjectET, messageET;
    private TextView submitTV;
    private Spinner categorySP;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar(baseActivity.getString(R.string.contact_us), true, true, true);

        if (view == null) {
            view = inflater.inflate(R.layout.customer_contact_us_fragment, container, false);
        }
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resize mode shrinks the layout above the keyboard so the lower fields and submit button
        // stay reachable.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Restores pan mode on pause so screens shown after this one don't keep the resize
        // behaviour.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    }

    private void init(View view) {
        nameET = view.findViewById(R.id.nameET);
        emailET = view.findViewById(R.id.emailET);
        subjectET = view.findViewById(R.id.subjectET);
        messageET = view.findViewById(R.id.messageET);
        submitTV = view.findViewById(R.id.submitTV);
        categorySP = view.findViewById(R.id.categorySP);
        // The fragment itself is the listener; onClick routes by view id.
        submitTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first, then only the submit id triggers validation.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.submitTV:
                validate();
                break;
        }
    }

    /**
     * Checks stop at the first failure. An empty email gets its own message before the format
     * check runs, and spinner position 0 counts as no category chosen.
     */
    private void validate() {
        if (nameET.getText().toString().isEmpty()) {
            showToast(getString(R.string.please_enter_name));
        } else if (emailET.getText().toString().isEmpty()) {
            showToast(getString(R.string.please_enter_email));
        } else if (!baseActivity.isValidMail(emailET.getText().toString())) {
            showToast(getString(R.string.please_enter_valid_email));
        } else if (subjectET.getText().toString().isEmpty()) {
            showToast(getString(R.string.please_enter_subject));
        } else if (categorySP.getSelectedItemPosition() == 0) {
            showToast(getString(R.string.please_select_category));
        } else if (messageET.getText().toString().isEmpty()) {
            showToast(getString(R.string.please_enter_description));
        } else {
            RequestParams requestParams = new RequestParams();
            requestParams.put("Contact[name]", nameET.getText().toString());
            requestParams.put("Contact[email]", emailET.getText().toString());
            requestParams.put("Contact[subject]", subjectET.getText().toString());
            // Sends the selected spinner item object, not its position.
            requestParams.put("Contact[category]", categorySP.getSelectedItem());
            requestParams.put("Contact[description]", messageET.getText().toString());
            // The reply comes back to this fragment's onSyncSuccess.
            baseActivity.syncManager.sendToServer("api/user/contact", requestParams, this);
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject jsonObject) throws JSONException {
        // The base class handles the reply first, then only the contact URL is acted on here.
        super.onSyncSuccess(controller, action, status, jsonObject);
        // getString and getInt throw JSONException when a key is missing, and that exception
        // propagates out of this method as declared.
        if (jsonObject.getString("url").equals("api/user/contact")) {
            if (jsonObject.getInt("status") == 200) {
                // The message is parsed as HTML and turned back into plain text so no markup shows
                // in the toast; the fragment then closes through the back action.
                showToast(Html.fromHtml(jsonObject.getString("message")).toString());
                baseActivity.onBackPressed();
            } else {
                showToast(jsonObject.getString("error"));
            }
        }
    }
}
