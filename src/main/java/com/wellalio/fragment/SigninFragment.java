/*
 * Collects an email and password, checks that both are filled in, and posts them with a device
 * token to the login endpoint. The sign-in button leads through validate and hitLogInApi, and the
 * server's reply arrives in onSyncSuccess. That method stores the profile, records the auth code
 * and opens the screen for the user's role. The preference store links runs: an email saved after
 * one login prefills the form on the next.
 */
package com.wellalio.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.commondata.ProfileData;
import com.wellalio.customer.activity.CustomerMainActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.toxsl.volley.toolbox.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SigninFragment extends BaseFragment {

    private EditText emailET, passwordET;
    public TextView forgotpassword;
    private Button signinBT;
    private CheckBox saveCB;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        View view = inflater.inflate(R.layout.signin_fragment, container, false);
        ((BaseActivity) getActivity()).setToolbar("Sign In", true, true, true);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        init(view);
    }

    private void init(View v) {
        signinBT = (Button) v.findViewById(R.id.signinBT);
        emailET = (EditText) v.findViewById(R.id.emailET);
        passwordET = (EditText) v.findViewById(R.id.passwordET);
        saveCB = (CheckBox) v.findViewById(R.id.saveCB);
        forgotpassword = (TextView) v.findViewById(R.id.forgotpassword);
        TextView privacyTV = (TextView) v.findViewById(R.id.privacyTV);

        // The form is prefilled only when the email key exists and holds a non-null value. The
        // password comes from the same store, and the box is ticked so the choice carries over.
        if (baseActivity.store.containValue("email")) {
            if (baseActivity.store.getString("email") != null) {
                emailET.setText(baseActivity.store.getString("email"));
                passwordET.setText(baseActivity.store.getString("password"));
                saveCB.setChecked(true);
            }
        }
        signinBT.setOnClickListener(this);
        privacyTV.setOnClickListener(this);
        forgotpassword.setOnClickListener(this);
    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signinBT:
                validate();
                break;
            case R.id.privacyTV:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy-site.example/Privacypolicy")));
                break;
            case R.id.forgotpassword:
                baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new ForgotPasswordFragment()).addToBackStack(null).commit();
                break;
        }
    }

    private void validate() {
        // Fields are trimmed and checked in order, so input of only spaces counts as empty. Only
        // the first missing field is reported, and no request is sent.
        if (emailET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_email));
        } else if (passwordET.getText().toString().trim().isEmpty())
            showToast(getString(R.string.enter_password));
        else
            hitLogInApi();
    }

    private void hitLogInApi() {
        RequestParams params = new RequestParams();
        params.add("LoginForm[username]", emailET.getText().toString().trim());
        params.add("LoginForm[password]", passwordET.getText().toString().trim());
        params.add("LoginForm[device_type]", "1");
        // getToken can return null before Firebase issues a token; the device's unique id is then
        // sent instead, so the token field is always filled.
        String deviceToken = FirebaseInstanceId.getInstance().getToken();
        if (deviceToken != null) {
            params.put("LoginForm[device_token]", deviceToken);
        } else {
            params.put("LoginForm[device_token]", baseActivity.getUniqueDeviceId());
        }
        // Passing this as the listener delivers the reply to onSyncSuccess below.
        baseActivity.syncManager.sendToServer("api/user/login", params, this);
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject responseJSON) {
        try {
            super.onSyncSuccess(controller, action, status, responseJSON);
            // Replies are matched by their url field; a reply without url throws and lands in the
            // catch block.
            if (responseJSON.getString("url").equalsIgnoreCase("api/user/login")) {
                if (responseJSON.optInt("status") == 200) {

                    JSONObject detail = responseJSON.getJSONObject("detail");
                    ProfileData profileData = new Gson().fromJson(detail.toString(), ProfileData.class);
                    baseActivity.saveprofileDataInPrefStore(profileData);
                    int role = detail.optInt("role_id");
                    // The login is completed only when state_id is 1. Any other value sets no auth
                    // code and shows the verification toast, though the profile was already saved
                    // above.
                    if (detail.optInt("state_id") == 1) {

                        baseActivity.syncManager.setLoginStatus(responseJSON.getString("auth_code"));
                        // route to the home screen matching the user's role
                        if (role == 10) {
                            // For role 10 inside the customer main activity, going back returns to
                            // the screen that opened sign-in instead of starting that activity
                            // again. Roles that match no branch stay on this screen.
                            if (getActivity() instanceof CustomerMainActivity)
                                baseActivity.onBackPressed();
                            else
                                baseActivity.gotoCustomerMainActivity();

                        } else if (role == 0 || role == 1) {
                            baseActivity.gotoSuperAdminActivity();
                        } else if (role == 2) {
                            baseActivity.gotoClientAdminActivity();
                        } else if (role == 4 || role == 3) {
                            baseActivity.gotoClientAdjentActivity();
                        } else if (role == 5) {
                            baseActivity.gotoPromotorActivity();
                        }
                        // Runs after any state_id 1 login, whether or not the role matched a
                        // branch.
                        baseActivity.getCurrencyList();
                    } else {
                        showToast("Kindly verify your email");
                    }
                    // Runs whatever state_id is. With the box ticked, only the email is kept and
                    // the password is set to null. With it unticked, both are set to null, so the
                    // next prefill shows nothing.
                    if (saveCB.isChecked()) {
                        baseActivity.store.saveString("email", emailET.getText().toString().trim());
                        baseActivity.store.saveString("password", null);
                    } else {
                        baseActivity.store.saveString("email", null);
                        baseActivity.store.saveString("password", null);
                    }
                } else if (responseJSON.getInt("status") == 1000) {
                    if (responseJSON.has("error")) {
                        showToast(responseJSON.getString("error"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
