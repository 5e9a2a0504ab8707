/*
 * Shows the customer's profile and lets them edit the contact number, address and photo. The
 * profile is requested in onCreateView, and onSyncSuccess fills the fields when the
 * "api/user/profile" reply arrives. The edit menu item turns editing on; update validates, then
 * posts contact, address and any picked image, and a 200 reply leaves edit mode and fetches the
 * profile again. isEditing is shared between menu creation and these handlers. A photo pick goes
 * through a permission check, then the ImageUtils picker, and the compressed result waits in
 * userPicFile for the next update.
 */
package com.wellalio.customer.fragment;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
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
import com.wellalio.fragment.BaseFragment;
import com.wellalio.utils.ImageUtils;
import com.squareup.picasso.Picasso;
import com.toxsl.volley.toolbox.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerProfileFragment extends BaseFragment implements BaseActivity.PermCallback,ImageUtils.ImageSelectCallback{

    ImageView selectPicIV;
    ImageView profilePicIV;
    public EditText emailTV;
    public EditText contactTV;
    public EditText addressTV;
    public TextView nameTV;
    public EditText cardnumberET;
    public EditText expdateET;
    /**
     * Null until onCreateOptionsMenu runs; the edit and update handlers toggle their visibility.
     */
    private MenuItem edit_profile;
    private MenuItem update;
    public String address;
    public String contact_number;
    /**
     * Lets onCreateOptionsMenu restore the right item and icon when the menu is rebuilt mid-edit.
     */
    private boolean isEditing;
    /**
     * Null until an image is picked; sent with the next update.
     */
    private File userPicFile;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customer_profile_fragment, container, false);
        ((BaseActivity)getActivity()).setToolbar("Account",true,true,true);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called on this fragment.
        setHasOptionsMenu(true);
        // Sent before init binds the views; the fields are filled only when onSyncSuccess handles
        // the reply.
        getProfile();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        // The screen starts read-only until the edit item is chosen.
        enableEdit(false);
    }
    private void init(View view) {
        selectPicIV = (ImageView) view.findViewById(R.id.selectPicIV);
        profilePicIV = (ImageView) view.findViewById(R.id.profilePicIV);
        nameTV = (TextView) view.findViewById(R.id.nameTV);
        emailTV = (EditText) view.findViewById(R.id.emailTV);
        contactTV = (EditText) view.findViewById(R.id.contactTV);
        addressTV = (EditText) view.findViewById(R.id.addressTV);
        cardnumberET = (EditText) view.findViewById(R.id.cardnumberET);
        expdateET=(EditText)view.findViewById(R.id.expdateET);
        selectPicIV.setOnClickListener(this);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.profile_menu, menu);
        edit_profile = menu.findItem(R.id.edit_profile);
        update = menu.findItem(R.id.update);
        // The menu mirrors isEditing: update and the photo icon while editing, edit otherwise.
        if (isEditing) {
            edit_profile.setVisible(false);
            update.setVisible(true);
            selectPicIV.setVisibility(View.VISIBLE);
        } else {
            edit_profile.setVisible(true);
            update.setVisible(false);
            selectPicIV.setVisibility(View.GONE);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.edit_profile:
                // Gives each editable field the edittext background with 10 px horizontal and 20
                // px vertical padding. Card number and expiry are enabled here because
                // enableEdit(true) does not touch them.
                isEditing = true;
                edit_profile.setVisible(false);
                update.setVisible(true);
                contactTV.setBackground(ContextCompat.getDrawable(baseActivity,R.drawable.edittext));
                contactTV.setPadding(10, 20, 10, 20);
                addressTV.setBackground(ContextCompat.getDrawable(baseActivity, R.drawable.edittext));
                addressTV.setPadding(10, 20, 10, 20);
                cardnumberET.setBackground(ContextCompat.getDrawable(baseActivity, R.drawable.edittext));
                cardnumberET.setPadding(10, 20, 10, 20);
                cardnumberET.setEnabled(true);
                expdateET.setEnabled(true);
                expdateET.setBackground(ContextCompat.getDrawable(baseActivity, R.drawable.edittext));
                expdateET.setPadding(10, 20, 10, 20);
                enableEdit(true);
                break;

            case R.id.update:
                UpdateProfile();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
    /**
     * Emptiness is checked after trimming, so input of only spaces is rejected.
     */
    private void UpdateProfile() {
        RequestParams params = new RequestParams();
        if (contactTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.plz_enter_contact_no));
        } else if (addressTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.plz_enter_address));
        } else {
            // Runs only after both checks pass, so the values sent are the trimmed ones.
            readFormFields();
            params.put("User[contact_no]", contact_number);
            params.put("User[address]", address);
            try {
                // The request is still sent if adding the file throws; the exception is only
                // printed.
                params.put("User[profile_file]", userPicFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            baseActivity.syncManager.sendToServer("api/user/update-customer", params, this);
        }
    }
    private void readFormFields() {
        contact_number = contactTV.getText().toString().trim();
        address = addressTV.getText().toString().trim();
    }
    /**
     * false disables name, contact, address, card number and expiry and hides the photo icon. true
     * enables only name, contact and address and shows the icon, leaving card and expiry as the
     * caller set them.
     */
    private void enableEdit(boolean enabled) {

        nameTV.setEnabled(enabled);
        contactTV.setEnabled(enabled);
        addressTV.setEnabled(enabled);
        if(!enabled) {
            cardnumberET.setEnabled(enabled);
            expdateET.setEnabled(enabled);
        }
        if (enabled) {
            selectPicIV.setVisibility(View.VISIBLE);
        } else {
            selectPicIV.setVisibility(View.GONE);
        }
    }
    private void getProfile() {
        baseActivity.syncManager.sendToServer("api/user/profile",null, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.selectPicIV:
                String array[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                // Request code 123 links the permission callback and the image callback. If
                // checkPermissions returns true the picker starts with cropping here. Otherwise
                // permGranted starts it, also with cropping.
                if (baseActivity.checkPermissions(array, 123, this)) {
                    new ImageUtils.ImageSelect.Builder(baseActivity, CustomerProfileFragment.this, 123).crop(true).start();
                }
                break;
        }
    }

    @Override
    public void permGranted(int requestCode) {
        // Starts the same cropping picker that onClick starts when permissions are already held.
        if (requestCode == 123) {
            new ImageUtils.ImageSelect.Builder(baseActivity, CustomerProfileFragment.this, 123).crop(true).start();
        }
    }

    @Override
    public void permDenied(int requestCode) {

    }

    @Override
    public void onImageSelected(String path, int requestCode) {
        if (requestCode == 123) {
            // The compressed bitmap is both written to a file for upload and shown as the preview.
            Bitmap source = ImageUtils.imageCompress(path);
            userPicFile = ImageUtils.bitmapToFile(source, baseActivity);
            profilePicIV.setImageBitmap(source);
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject object) {
        // optString and optInt return defaults instead of throwing, so a reply without "url"
        // matches neither branch and is ignored.
        if(object.optString("url").equalsIgnoreCase("api/user/profile")){
            if (object.optInt("status")==200) {
                JSONObject userData = object.optJSONObject("user_data");
                String name = userData.optString("full_name");
                String picUrl = userData.optString("profile_file");
                nameTV.setText(name);
                emailTV.setText(userData.optString("email"));
                contactTV.setText(userData.optString("contact_no"));
                addressTV.setText(userData.optString("address"));
                baseActivity.store.saveString("", picUrl);
                // The image is loaded only when the reply has a picture URL; the placeholder shows
                // while it loads.
                if(!picUrl.isEmpty()) {
                    Picasso.with(baseActivity).load(picUrl).placeholder(R.mipmap.img_profile).into(profilePicIV);
                }
            }
            else{
                try {
                    baseActivity.showToast(object.getString("error"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        else if(object.optString("url").equalsIgnoreCase("api/user/update-customer")){
            // Only a 200 reply leaves edit mode. Any other update reply shows the server error.
            if (object.optInt("status")==200) {
                // Reverses the edit branch: menu items swap back, fields lose their edit
                // background, and the text is set to black.
                isEditing = false;
                edit_profile.setVisible(true);
                update.setVisible(false);
                baseActivity.hideSoftKeyboard();
                enableEdit(false);
                contactTV.setBackground(null);
                contactTV.setTextColor(ContextCompat.getColor(baseActivity,R.color.Black));
                addressTV.setBackground(null);
                addressTV.setTextColor(ContextCompat.getColor(baseActivity, R.color.Black));
                // Fetches the profile again so the fields show the values the server stored.
                getProfile();
                showToast(getString(R.string.profile_update));
            }
            else{
                try {
                    baseActivity.showToast(object.getString("error"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
