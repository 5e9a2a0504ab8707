/*
 * Edits a user's profile. The form is filled from the ProfileData in the arguments, or from the
 * stored profile if there are none, and the country list is fetched from the server. The Update
 * menu item checks the fields and posts them. Server replies come back through onSyncSuccess,
 * which tells them apart by the "url" field of the JSON. A country-list reply fills
 * countryCodeDatas, and a successful update saves the returned profile and shows
 * ClientAdminProfileFragment. A photo goes through a permission check, then ImageUtils with
 * request code 123, and the compressed result waits in userPicFile for the next update.
 */
package com.wellalio.client_admin.fragment;

import android.Manifest;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.commondata.ProfileData;
import com.wellalio.customer.data.CountryCodeData;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.utils.ImageUtils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.toxsl.volley.toolbox.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientAdminProfileUpdateFragment extends BaseFragment implements BaseActivity.PermCallback, ImageUtils.ImageSelectCallback {
    private LinearLayout bankLL;
    TextView countryET;
    TextView emailTV;
    ImageView profilePicIV;
    ImageView selectPicIV;
    EditText addressET;
    EditText firstNameET;
    EditText lastNameET;
    EditText phoneNumberET;
    EditText bankNameET;
    EditText bankNumberET;
    EditText bankAddressET;
    EditText routingAddressET;
    private View view;
    ProfileData profileData;
    private MenuItem edit_profile;
    private MenuItem update;
    private File userPicFile;
    /**
     * Filled by the country-list reply. Its positions match countryNames, so the index the dialog
     * reports also picks the matching id here.
     */
    ArrayList<CountryCodeData> countryCodeDatas = new ArrayList<>();
    /**
     * Set only when the user picks a country in the dialog. Otherwise it stays null, even though
     * countryET may show the stored country's name.
     */
    private String countryId;
    private String[] countryNames;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Update Profile", true, true, true);
        setHasOptionsMenu(true);
        // The inflated view is kept across onCreateView calls, so coming back to this fragment
        // reuses the same hierarchy instead of inflating a new one.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_update_client_admin_profile, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // Arguments take priority over the stored profile, so a caller can open the screen for
            // the profile it passes under the "data" key.
            profileData = getArguments().getParcelable("data");
        } else {
            profileData = baseActivity.getprofileDataFromPrefStore();
        }
        init();
        // The country request goes out after init, so countryET already exists when setData writes
        // the matched name into it.
        getCountryCode();
    }

    private void getCountryCode() {
        baseActivity.syncManager.sendToServer("api/country/list", null, ClientAdminProfileUpdateFragment.this);
    }

    private void init() {
        firstNameET = (EditText) view.findViewById(R.id.firstNameET);
        lastNameET = (EditText) view.findViewById(R.id.lastNameET);
        phoneNumberET = (EditText) view.findViewById(R.id.phoneNumberET);
        countryET = (TextView) view.findViewById(R.id.countryET);
        addressET = (EditText) view.findViewById(R.id.addressET);
        bankNameET = (EditText) view.findViewById(R.id.bankNameET);
        bankNumberET = (EditText) view.findViewById(R.id.bankNumberET);
        routingAddressET = (EditText) view.findViewById(R.id.routingAddressET);
        bankAddressET = (EditText) view.findViewById(R.id.bankAddressET);
        emailTV = (TextView) view.findViewById(R.id.emailTV);
        profilePicIV = (ImageView) view.findViewById(R.id.profilePicIV);
        selectPicIV = (ImageView) view.findViewById(R.id.selectPicIV);
        bankLL = (LinearLayout) view.findViewById(R.id.bankLL);

        // The bank section is hidden only for role 3 or 4. It stays visible when profileData is
        // null or has any other role.
        if (profileData != null && ((profileData.roleId == 4) || (profileData.roleId == 3))) {
            bankLL.setVisibility(View.GONE);
        } else {
            bankLL.setVisibility(View.VISIBLE);
        }

        // Clicks on countryET and selectPicIV both go to this fragment's onClick, which tells them
        // apart by view id.
        countryET.setOnClickListener(this);
        if (profileData != null) {
            emailTV.setText(profileData.email);
            firstNameET.setText(profileData.firstName);
            lastNameET.setText(profileData.lastName);
            phoneNumberET.setText(profileData.contactNo);
            countryET.setText(profileData.country);
            addressET.setText(profileData.address);
            if ((profileData.profileFile != null) && !profileData.profileFile.isEmpty()) {
                Picasso.with(getActivity())
                        .load(profileData.profileFile)
                        .placeholder(R.mipmap.img_profile)
                        .into(profilePicIV);
            }
            if (profileData.bankDetail != null) {
                bankNameET.setText(profileData.bankDetail.name);
                bankAddressET.setText(profileData.bankDetail.address);
                // Appending "" turns the stored account and routing values into text whatever
                // their field type is.
                bankNumberET.setText(profileData.bankDetail.accountNo + "");
                routingAddressET.setText(profileData.bankDetail.routingNo + "");
            }
        }
        selectPicIV.setOnClickListener(this);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.profile_menu, menu);
        edit_profile = menu.findItem(R.id.edit_profile);
        update = menu.findItem(R.id.update);
        edit_profile.setVisible(false);
        update.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id != R.id.update) {
            return super.onOptionsItemSelected(item);
        }
        UpdateProfile();
        return true;
    }

    private void UpdateProfile() {
        RequestParams params = new RequestParams();
        // The checks run in order, and the first empty field shows its toast and ends the method
        // without sending anything. The four bank checks apply only when the stored profile has
        // role 2, so a role 3 user with an empty bank name goes straight on to the country check.
        // This role comes from the stored profile, not from profileData.
        if (firstNameET.getText().toString().isEmpty()) {
            showToast(getString(R.string.plz_enter_first_name));
        } else if (lastNameET.getText().toString().isEmpty()) {
            showToast(getString(R.string.plz_enter_last_name));
        } else if (phoneNumberET.getText().toString().isEmpty()) {
            showToast(getString(R.string.plz_enter_contact_no));
        } else if (addressET.getText().toString().isEmpty()) {
            showToast(getString(R.string.plz_enter_address));
        } else if (bankNameET.getText().toString().isEmpty() && baseActivity.getprofileDataFromPrefStore() != null && baseActivity.getprofileDataFromPrefStore().roleId == 2) {
            showToast(getString(R.string.plz_enter_bank_name));
        } else if (bankAddressET.getText().toString().isEmpty() && baseActivity.getprofileDataFromPrefStore() != null && baseActivity.getprofileDataFromPrefStore().roleId == 2) {
            showToast(getString(R.string.plz_enter_bank_address));
        } else if (bankNumberET.getText().toString().isEmpty() && baseActivity.getprofileDataFromPrefStore() != null && baseActivity.getprofileDataFromPrefStore().roleId == 2) {
            showToast(getString(R.string.plz_enter_account_no));
        } else if (routingAddressET.getText().toString().isEmpty() && baseActivity.getprofileDataFromPrefStore() != null && baseActivity.getprofileDataFromPrefStore().roleId == 2) {
            showToast(getString(R.string.plz_enter_routing_address));
        } else if (countryET.getText().toString().isEmpty()) {
            showToast(getString(R.string.plz_enter_country));

        } else {
            params.put("User[first_name]", firstNameET.getText().toString().trim());
            params.put("User[last_name]", lastNameET.getText().toString().trim());
            params.put("User[contact_no]", phoneNumberET.getText().toString().trim());
            params.put("User[address]", addressET.getText().toString().trim());
            // Bank fields are sent under the same role 2 condition that the validation uses.
            if (baseActivity.getprofileDataFromPrefStore() != null && baseActivity.getprofileDataFromPrefStore().roleId == 2) {
                params.put("BankDetail[account_no]", bankNumberET.getText().toString().trim());
                params.put("BankDetail[name]", bankNameET.getText().toString().trim());
                params.put("BankDetail[address]", bankAddressET.getText().toString().trim());
                params.put("BankDetail[routing_no]", routingAddressET.getText().toString().trim());
            }
            params.put("User[country]", countryId);
            // If the picture file can't be opened, the exception is only printed and the request
            // is still sent below.
            try {
                params.put("User[profile_file]", userPicFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // The id of the profile being edited goes in the query string, so profileData has to
            // be set by this point.
            baseActivity.syncManager.sendToServer("api/user/update-sub-admin?id=" + profileData.id, params, ClientAdminProfileUpdateFragment.this);

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.selectPicIV:
                // If checkPermissions returns false, the picker is not started here; it starts
                // from permGranted with the same request code 123.
                if (baseActivity.checkPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 123, this)) {
                    new ImageUtils.ImageSelect.Builder(baseActivity, ClientAdminProfileUpdateFragment.this, 123)
                            .crop(true)
                            .start();
                }
                break;
            case R.id.countryET:
                addCountryInSpinnerDialog();
                break;
        }

    }

    private void addCountryInSpinnerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity, R.style.ThemeDialogCustom);
        builder.setTitle(baseActivity.getString(R.string.country));
        // The names are rebuilt from the current list each time the dialog opens. Before the
        // country reply arrives, the list is empty and the dialog shows no items.
        countryNames = new String[countryCodeDatas.size()];

        for (int i = 0; i < countryNames.length; i++) {
            countryNames[i] = countryCodeDatas.get(i).country_name;
        }
        builder.setItems(countryNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                countryET.setText(countryNames[which]);
                // The index picked in countryNames is used to read countryCodeDatas at the same
                // position, so the id always belongs to the name that was shown.
                countryId = countryCodeDatas.get(which).id;
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(baseActivity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void permDenied(int requestCode) {

    }

    @Override
    public void permGranted(int requestCode) {
        // Reached after the user grants the permissions asked for in onClick. This builder sets
        // crop, like the one in onClick.
        if (requestCode == 123) {
            new ImageUtils.ImageSelect.Builder(baseActivity, this, 123)
                    .crop(true)
                    .start();
        }
    }

    @Override
    public void onImageSelected(String path, int requestCode) {
        if (requestCode == 123) {
            // The compressed bitmap serves two uses: it is written to a file for the next upload,
            // and it is shown right away as the preview.
            Bitmap bitmap = ImageUtils.imageCompress(path);
            userPicFile = ImageUtils.bitmapToFile(bitmap, baseActivity);
            profilePicIV.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) {
        // Both requests report back here, and the "url" field of the reply decides which branch
        // handles it.
        if (response.optString("url").equalsIgnoreCase("api/user/update-sub-admin")) {
            if (response.optInt("status") == 200) {
                JSONObject detail = response.optJSONObject("detail");
                ProfileData data = new Gson().fromJson(detail.toString(), ProfileData.class);
                baseActivity.saveprofileDataInPrefStore(data);
                // On success, the returned profile replaces the stored one before the read-only
                // profile screen takes this fragment's place in the container.
                baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new ClientAdminProfileFragment()).commit();


            } else {
                try {
                    // getString throws if the reply has no "error" key. That exception is caught
                    // and printed, and no toast is shown.
                    baseActivity.showToast(response.getString("error"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (response.optString("url").equalsIgnoreCase("api/country/list")) {
            try {
                if (response.getInt("status") == 200) {
                    JSONArray countryArray = response.optJSONArray("detail");
                    // Clearing first means a repeated country reply replaces the list instead of
                    // adding duplicates to it.
                    countryCodeDatas.clear();
                    for (int i = 0; i < countryArray.length(); i++) {
                        JSONObject countryObj = countryArray.optJSONObject(i);
                        CountryCodeData countryCodeData = new CountryCodeData(Parcel.obtain());
                        countryCodeData.id = countryObj.optString("id");
                        countryCodeData.country_name = countryObj.optString("country_name");
                        countryCodeDatas.add(countryCodeData);
                    }
                    setData();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setData() {
        for (CountryCodeData countryCodeData : countryCodeDatas) {
            // Here profileData.country is compared with country ids, and init put that same value
            // into countryET. When an id matches, its readable name replaces that text; for
            // example, a stored country equal to an entry's id shows that entry's country_name.
            if (profileData.country != null && countryCodeData.id.equals(profileData.country)) {
                countryET.setText(countryCodeData.country_name);
            }
        }
    }
}
