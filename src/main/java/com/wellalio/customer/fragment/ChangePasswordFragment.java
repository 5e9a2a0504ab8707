/*
 * Lets the user change their password from three text fields, with an update action in the toolbar
 * that starts the flow. Pressing update hides the keyboard and checks the fields in order. Only if
 * every check passes does it post the old, new and confirm values to the change-password endpoint.
 * The reply then either confirms with a toast and goes back, or shows the server's error text.
 */
package com.wellalio.customer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.fragment.BaseFragment;
import com.toxsl.volley.toolbox.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordFragment extends BaseFragment {
    EditText currentPasswordET, newPasswordET, confirmPasswordET;
    private View view;

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Change Password", true, true, true);
        // The view is kept in a field because init looks up the text fields through it.
        view = inflater.inflate(R.layout.change_password_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated( View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without this, onCreateOptionsMenu is not called, the update item never appears, and
        // onOptionsItemSelected never sees R.id.update.
        setHasOptionsMenu(true);
        init();
    }

    private void init() {
        currentPasswordET = (EditText) view.findViewById(R.id.currentPasswordET);
        newPasswordET = (EditText) view.findViewById(R.id.newPasswordET);
        confirmPasswordET = (EditText) view.findViewById(R.id.confirmPasswordET);
    }

    @Override
    public void onCreateOptionsMenu( Menu menu,  MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.profile_menu, menu);
        // The profile menu is reused here, so its edit item is hidden and only update is shown.
        menu.findItem(R.id.edit_profile).setVisible(false);
        menu.findItem(R.id.update).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        if (item.getItemId() == R.id.update) {
            baseActivity.hideSoftKeyboard();
            changePassword();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void changePassword() {
        if (validate()) {
            hitChangePasswordApi();
        }
    }

    private void hitChangePasswordApi() {
        RequestParams requestParams = new RequestParams();
        // The field names follow the User[...] form. All three values are sent exactly as typed,
        // and the confirm value is sent even though validate already compared it.
        requestParams.put("User[oldPassword]", currentPasswordET.getText().toString());
        requestParams.put("User[newPassword]", newPasswordET.getText().toString());
        requestParams.put("User[confirm_password]", confirmPasswordET.getText().toString());
        baseActivity.syncManager.sendToServer("api/user/change-password?", requestParams, this);
    }

    /**
     * Checks stop at the first failure and show a single toast, in this order: empty current,
     * empty new, empty confirm, then a mismatch. For example, new "abc1" with confirm "abc2"
     * passes the empty checks but fails the equals test, so no request is sent. A field holding
     * only a space counts as not empty.
     */
    private boolean validate() {
        if (currentPasswordET.getText().toString().isEmpty()) {
            showToast(getString(R.string.plz_current_password));
            return false;
        } else if (newPasswordET.getText().toString().isEmpty()) {
            showToast(getString(R.string.plz_new_password));
            return false;
        } else if (confirmPasswordET.getText().toString().isEmpty()) {
            showToast(getString(R.string.plz_confirm_password));
            return false;
        }
        if (!newPasswordET.getText().toString().equals(confirmPasswordET.getText().toString())) {
            showToast(getString(R.string.password_do_not_match));
            return false;
        }
        return true;
    }
    public void onSyncSuccess( String controller, String action,  boolean status,  JSONObject responseObject) throws JSONException {
        // The base class sees every reply first; this override then acts only on the
        // change-password reply.
        super.onSyncSuccess(controller, action, status, responseObject);
        if (responseObject.optString("url").equalsIgnoreCase("api/user/change-password")) {
            if (responseObject.optInt("status") == 200) {
                baseActivity.showToast("Password Successfully Changed");
                // Success closes this screen. On failure the user stays here with the fields still
                // filled so they can correct them.
                baseActivity.onBackPressed();
            } else {
                try {
                    baseActivity.showToast(responseObject.getString("error"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
