/*
 * A screen that collects an email address and asks the server to recover the account. onCreateView
 * sets the toolbar and inflates the layout. onViewCreated finds the field and button and makes
 * this fragment the click listener. A click checks the email before posting it to
 * api/user/recover. The reply arrives in onSyncSuccess, which either shows the server's message
 * and goes back or shows its error.
 */
package com.wellalio.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.toxsl.volley.toolbox.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordFragment extends BaseFragment {

	EditText emailET;
	Button sendBT;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		((BaseActivity)getActivity()).setToolbar("Forgot Password?",true,true,true);
		return inflater.inflate(R.layout.forgot_password_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		emailET = (EditText) view.findViewById(R.id.emailET);
		sendBT = (Button) view.findViewById(R.id.sendBT);
		sendBT.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

			case R.id.sendBT:
				// The empty check trims the text, but isValidMail and the request get the text
				// exactly as typed.
				if (emailET.getText().toString().trim().isEmpty()) {

					showToast(getString(R.string.enter_email));
				} else {

					if (!baseActivity.isValidMail(emailET.getText().toString())) {

						showToast(getString(R.string.not_valid_email));
					} else {

						hitForgotPasswordAPI();
					}
				}
				break;
		}
	}

	private void hitForgotPasswordAPI() {

		RequestParams params=new RequestParams();
		// Sent as the form field User[email].
		params.put("User[email]",emailET.getText().toString());
		// Passing this as the listener routes start, finish and success back to this fragment and
		// through BaseFragment's reply counter.
		baseActivity.syncManager.sendToServer("api/user/recover", params, this);
	}

	@Override
	public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) throws JSONException {

		super.onSyncSuccess(controller, action, status, response);
		// The status is compared ignoring case, so "ok" also counts. A missing status gives "" and
		// takes the error branch.
		if(response.optString("status").equalsIgnoreCase("Ok")){

			// A missing message makes getString throw, and the JSONException leaves onSyncSuccess
			// before the back navigation.
			baseActivity.showToast(response.getString("message"));
			baseActivity.onBackPressed();
		}else{

			try {

				// Here a missing error key is caught and only printed, so no toast appears.
				baseActivity.showToast(response.getString("error"));
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
	}
}
