/*
 * Shows a form for adding a new agent or editing an existing one, and sends it to the server. The
 * arguments decide the mode: a parcelable under "detail" switches to update mode, and "role_id" is
 * sent with a new agent. Once the view exists, the country list is requested. Its reply fills the
 * list that the country picker reads and, in update mode, fills the form from the passed agent.
 * The profile picture goes through a permission check and then image selection, and the Done
 * action posts the resulting file with the trimmed fields, while onSyncSuccess tells server
 * replies apart by their "url" value.
 */
package com.wellalio.client_admin.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.client_admin.activity.ClientAdminMainActivity;
import com.wellalio.client_admin.data.ClientAgentData;
import com.wellalio.customer.data.CountryCodeData;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.utils.ImageUtils;
import com.squareup.picasso.Picasso;
import com.toxsl.volley.toolbox.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the image-selection and permission callbacks so that request code 201 can pass from
 * the permission check to the picker and then back to onImageSelected.
 */
public class AddClientAgentFragment extends BaseFragment implements ImageUtils.ImageSelectCallback, BaseActivity.PermCallback {
    private EditText firstNameET;
    private EditText lastNameET;
    private EditText emailET;
    private EditText addressET;
    private EditText contactET;
    private TextView countryET;
    /**
     * True when the arguments carry an agent under "detail". It locks the email field and picks
     * the update endpoint instead of the add one.
     */
    private boolean isUpdate;
    /**
     * Used only in the add request's query string. Bundle.getInt yields 0 when the key is missing.
     */
    private int roleID;
    private ClientAgentData clientAgentData;
    private ImageView profilePicIV;
    /**
     * Set by onImageSelected and null until a picture is chosen. It is posted as
     * User[profile_file] either way.
     */
    private File profileFile;
    /**
     * Kept from onViewCreated so that init can look up widgets and onCreateView can return this
     * view instead of inflating again.
     */
    private View view;
    /**
     * Filled by the country list reply. The picker dialog reads names and ids at the same position
     * in this list.
     */
    ArrayList<CountryCodeData> countryCodeDatas = new ArrayList<>();
    private String[] countryNames;
    /**
     * Id of the chosen country, sent as User[country]. It is set by the picker or, in update mode,
     * by setData, and stays empty until one of them runs.
     */
    private String countryId = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getArguments() must be non-null here; both openers in ClientAdminAgentFragment set a
        // bundle.
        if (getArguments().containsKey("detail")) {
            clientAgentData = getArguments().getParcelable("detail");
            isUpdate = true;
            ((ClientAdminMainActivity) getActivity()).setToolbar("Update Agent", true, true, true);
        } else {
            ((ClientAdminMainActivity) getActivity()).setToolbar("Add Agent", true, true, true);
            isUpdate = false;
        }
        roleID = getArguments().getInt("role_id");
        if (view == null)
            return inflater.inflate(R.layout.clientadmin_add_agent_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        setHasOptionsMenu(true);
        init();
        // Runs after init so that the widgets exist before the country reply can call setData.
        getCountryCode();
    }

    private void getCountryCode() {
        baseActivity.syncManager.sendToServer("api/country/list", null, this);
    }

    private void init() {
        profilePicIV = (ImageView) view.findViewById(R.id.profilePicIV);
        firstNameET = (EditText) view.findViewById(R.id.firstNameET);
        lastNameET = (EditText) view.findViewById(R.id.lastNameET);
        emailET = (EditText) view.findViewById(R.id.emailET);
        addressET = (EditText) view.findViewById(R.id.addressET);
        contactET = (EditText) view.findViewById(R.id.contactET);
        countryET = (TextView) view.findViewById(R.id.countryET);
        countryET.setOnClickListener(this);
        profilePicIV.setOnClickListener(this);
        // In update mode the email cannot be edited, so the address that setData loads is posted
        // unchanged.
        if (isUpdate)
            emailET.setEnabled(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes items already in the menu, leaving only this fragment's done
        // menu.
        menu.clear();
        inflater.inflate(R.menu.done_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.done:
                // Nothing is sent unless every field passes validate. The request carries the
                // trimmed text of each field.
                if (validate()) {
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("User[first_name]", firstNameET.getText().toString().trim());
                    requestParams.put("User[last_name]", lastNameET.getText().toString().trim());
                    requestParams.put("User[email]", emailET.getText().toString().trim());
                    requestParams.put("User[address]", addressET.getText().toString().trim());
                    requestParams.put("User[contact_no]", contactET.getText().toString().trim());
                    requestParams.put("User[country]", countryId);
                    // A FileNotFoundException is only printed, so the request still goes out with
                    // the other fields.
                    try {
                        requestParams.put("User[profile_file]", profileFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // An update targets the agent's id and an add targets the role id.
                    // onSyncSuccess matches each reply by its url.
                    if (isUpdate) {
                        baseActivity.syncManager.sendToServer("api/user/update-sub-admin?id=" + clientAgentData.id, requestParams, this);
                    } else {
                        baseActivity.syncManager.sendToServer("api/user/add-sub-admin?role_id=" + roleID, requestParams, this);
                    }
                }
                // Runs whether or not validation passed, so the keyboard is hidden even when an
                // error toast shows.
                baseActivity.hideSoftKeyboard();
                break;
            default:
                break;
        }
        // Every item is reported as handled, including ones other than done.
        return true;
    }

    /**
     * Checks fields in screen order and stops at the first one that is blank after trimming,
     * showing its toast. For example, a filled first name with a last name of only spaces shows
     * just the last-name message and returns false. The country is judged by its displayed text,
     * not by countryId.
     */
    private boolean validate() {
        if (firstNameET.getText().toString().trim().isEmpty()) {
            baseActivity.showToast(getString(R.string.plz_enter_first_name));
        } else if (lastNameET.getText().toString().trim().isEmpty()) {
            baseActivity.showToast(getString(R.string.plz_enter_last_name));
        } else if (emailET.getText().toString().trim().isEmpty()) {
            baseActivity.showToast(getString(R.string.please_enter_email));
        } else if (addressET.getText().toString().trim().isEmpty()) {
            baseActivity.showToast(getString(R.string.plz_enter_address));
        } else if (countryET.getText().toString().trim().isEmpty()) {
            baseActivity.showToast(getString(R.string.please_select_country));
        } else if (contactET.getText().toString().trim().isEmpty()) {
            baseActivity.showToast(getString(R.string.plz_enter_contact_no));
        } else
            return true;

        return false;
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject jsonObject) throws JSONException {
        super.onSyncSuccess(controller, action, status, jsonObject);
        if (jsonObject.optString("url").equalsIgnoreCase("api/country/list")) {
            if (jsonObject.getInt("status") == 200) {
                JSONArray detail = jsonObject.optJSONArray("detail");
                // Clearing first keeps a repeated fetch, sent again on each onViewCreated, from
                // duplicating entries.
                countryCodeDatas.clear();
                // Each entry becomes a CountryCodeData with only id and country_name set, kept in
                // server order for the picker.
                for (int i = 0; i < detail.length(); i++) {
                    JSONObject jsonObject1 = detail.optJSONObject(i);
                    CountryCodeData countryCodeData = new CountryCodeData(Parcel.obtain());
                    countryCodeData.id = jsonObject1.optString("id");
                    countryCodeData.country_name = jsonObject1.optString("country_name");
                    countryCodeDatas.add(countryCodeData);
                }
                // Filling the form waits for this reply, so in update mode the fields stay empty
                // until the country list arrives.
                if (isUpdate) {
                    emailET.setEnabled(false);
                    setData();
                }
            }

        } else if (jsonObject.optString("url").equalsIgnoreCase("api/user/add-sub-admin")) {
            if (jsonObject.getInt("status") == 200) {
                if (jsonObject.has("success"))
                    baseActivity.showToast(jsonObject.optString("success"));
                // A successful add or update pops this form and returns to the screen that opened
                // it.
                baseActivity.getSupportFragmentManager().popBackStack();
            } else {
                baseActivity.showToast(jsonObject.getString("error"));
            }

        } else if (jsonObject.optString("url").equalsIgnoreCase("api/user/update-sub-admin")) {
            if (jsonObject.getInt("status") == 200) {
                if (jsonObject.has("success"))
                    baseActivity.showToast(jsonObject.optString("success"));
                baseActivity.getSupportFragmentManager().popBackStack();
            } else {
                baseActivity.showToast(jsonObject.getString("error"));
            }

        }
    }

    private void setData() {
        if (clientAgentData != null) {
            countryET.setText(clientAgentData.country);
            // Appending "" turns the stored id into a string so it can be posted like a
            // picker-chosen id.
            countryId = clientAgentData.country_id + "";
            firstNameET.setText(clientAgentData.firstName);
            lastNameET.setText(clientAgentData.lastName);
            emailET.setText(clientAgentData.email);
            addressET.setText(clientAgentData.address);
            contactET.setText(clientAgentData.contactNo);
            // Picasso is skipped for a null or empty path. A failed load shows the grey camera
            // icon.
            if (clientAgentData.profileFile != null && !clientAgentData.profileFile.isEmpty()) {
                Picasso.with(baseActivity)
                        .load(clientAgentData.profileFile)
                        .error(R.mipmap.ic_camera_gray)
                        .into(profilePicIV);
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.countryET:
                addCountryInSpinnerDialog();
                break;
            case R.id.profilePicIV:
                String[] requiredPermission = new String[]{
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.CAMERA,
                };
                // If the permissions are already held, the picker opens now. Otherwise it opens
                // from permGranted under the same code 201.
                if (baseActivity.checkPermissions(requiredPermission, 201, this)) {
                    new ImageUtils.ImageSelect.Builder(baseActivity, this, 201).start();
                }
                break;
        }
    }

    private void addCountryInSpinnerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity, R.style.ThemeDialogCustom);
        builder.setTitle(baseActivity.getString(R.string.country));
        // Names are rebuilt from countryCodeDatas each time the dialog opens, so index which in
        // the click handler maps to the same entry's id. Before the country reply arrives, the
        // dialog has no items.
        countryNames = new String[countryCodeDatas.size()];
        for (int i = 0; i < countryNames.length; i++) {
            countryNames[i] = countryCodeDatas.get(i).country_name;
        }
        builder.setItems(countryNames, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                countryET.setText(countryNames[which]);
                countryId = countryCodeDatas.get(which).id;
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(baseActivity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }


    @Override
    public void onImageSelected(String path, int requestCode) {
        if (requestCode == 201) {
            // The same compressed bitmap is shown and written to a file, so the preview matches
            // what Done uploads.
            Bitmap bitmap = ImageUtils.imageCompress(path);
            profilePicIV.setImageBitmap(bitmap);
            profileFile = ImageUtils.bitmapToFile(bitmap, baseActivity);
        }
    }

    @Override
    public void permGranted(int requestCode) {
        // Reached after the user grants the permissions asked for in onClick, finishing that
        // deferred picker start.
        if (requestCode == 201) {
            new ImageUtils.ImageSelect.Builder(baseActivity, this, 201).start();
        }
    }

    @Override
    public void permDenied(int requestCode) {

    }

}
