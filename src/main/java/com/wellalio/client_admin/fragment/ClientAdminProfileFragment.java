/*
 * Displays the signed-in user's profile and bank details and offers an edit action. When the view
 * is created, the cached profile is loaded from the activity's stored prefs and a request to
 * "api/user/profile" is sent through the activity's sync manager. The fields are filled only when
 * onSyncSuccess receives a 200 response for that url. Choosing the edit menu item passes the
 * current profileData to ClientAdminProfileUpdateFragment, which replaces this fragment.
 */
package com.wellalio.client_admin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.commondata.ProfileData;
import com.wellalio.fragment.BaseFragment;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientAdminProfileFragment extends BaseFragment {
    CircleImageView profileImageCIV;
    TextView emailTV;
    TextView nameTV;
    TextView phonenumberTV, addressTV, bankNumberTV, bankNameTV, routingAddressTV;
    ProfileData profileData;
    private View view;
    private MenuItem edit_profile,update;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Profile",true,true,true);
        setHasOptionsMenu(true);
        // The inflated view is reused if the fragment returns, but onViewCreated still runs each
        // time, so the profile is fetched again.
        if (view == null)
        view = inflater.inflate(R.layout.details_profile_fragment, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This stored copy is not displayed; it is what the edit action passes on if tapped before
        // the server reply replaces it.
        profileData = baseActivity.getprofileDataFromPrefStore();
        // init reads the field view, which is the same object onCreateView returned, so the
        // lookups succeed here.
        init();
    }

    private void getProfile() {
        baseActivity.syncManager.sendToServer("api/user/profile", null, this);
    }

    private void init() {
        profileImageCIV = (CircleImageView) view.findViewById(R.id.profilePicIV);
        emailTV = (TextView) view.findViewById(R.id.emailTV);
        nameTV = (TextView) view.findViewById(R.id.nameTV);
        phonenumberTV = (TextView) view.findViewById(R.id.phoneTV);
        addressTV = (TextView) view.findViewById(R.id.addressTV);
        bankNameTV = (TextView) view.findViewById(R.id.bankNameTV);
        bankNumberTV = (TextView) view.findViewById(R.id.bankNumberTV);
        routingAddressTV = (TextView) view.findViewById(R.id.routingAddressTV);

        getProfile();
    }


    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject json) throws JSONException {
        super.onSyncSuccess(controller, action, status, json);
        // Responses for any request from this fragment arrive here, so the "url" key selects the
        // profile reply; getString throws JSONException if that key is absent.
        if (json.getString("url").equalsIgnoreCase("api/user/profile")) {
            if (json.optInt("status") == 200) {
                // On status 200, Gson maps the nested "user_data" object onto ProfileData,
                // replacing the stored copy loaded earlier.
                profileData = new Gson().fromJson(json.getJSONObject("user_data").toString(), ProfileData.class);
                setData();
            } else
                showToast(json.optString("error"));
        }
    }

    private void setData() {
        if (profileData != null) {
            emailTV.setText(profileData.email);
            nameTV.setText(profileData.fullName);
            phonenumberTV.setText(profileData.contactNo);
            addressTV.setText(profileData.address);
            // The image is loaded only for a non-empty path; the placeholder shows while Picasso
            // fetches it.
            if (profileData.profileFile != null && !profileData.profileFile.isEmpty())
                Picasso.with(getActivity()).load(profileData.profileFile).placeholder(R.mipmap.img_profile).into(profileImageCIV);
            if (profileData.bankDetail != null) {
                bankNameTV.setText(profileData.bankDetail.name);
                // Concatenating with "" passes a String, so setText shows the number itself; an
                // int argument would be read as a string resource id.
                bankNumberTV.setText(profileData.bankDetail.accountNo + "");
                routingAddressTV.setText(profileData.bankDetail.routingNo + "");
            }

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.profile_menu, menu);
        edit_profile = menu.findItem(R.id.edit_profile);
        update = menu.findItem(R.id.update);
        // Only the edit action is offered on this screen; the update item from the same menu
        // resource stays hidden.
        edit_profile.setVisible(true);
        update.setVisible(false);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.edit_profile:
                Fragment fragment = new ClientAdminProfileUpdateFragment();
                Bundle bundle = new Bundle();
                // The current profile travels to the update screen under the key "data", so that
                // screen starts from the latest data loaded here.
                bundle.putParcelable("data",profileData);
                fragment.setArguments(bundle);
                // replace is committed without addToBackStack, so this transaction adds no
                // back-stack entry to return to the profile view.
                baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).commit();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
