/*
 * Creates a new user of a given role or edits an existing one. The role comes from the role_id
 * argument, and edit mode is switched on when a detail parcel is passed. When the view is created,
 * the form is bound and the country list is requested. When that reply arrives, edit mode fills
 * the form from the passed record, so the fields are populated only after the countries load. The
 * Done item validates the form, builds request parameters and posts them to the add or update
 * endpoint. Replies are routed in onSyncSuccess by their url field, and a success closes the
 * screen by popping the back stack.
 */
package com.wellalio.super_admin.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.wellalio.customer.data.CountryCodeData;
import com.wellalio.customer.data.EventsData;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.adapter.MultiChoiceDialogAdapter;
import com.wellalio.super_admin.data.SubAdminData;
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
 * Serves as its own click listener, image-pick callback and permission callback. All three photo
 * paths use request code 201.
 */
public class AddClientFragment extends BaseFragment implements ImageUtils.ImageSelectCallback,BaseActivity.PermCallback{
    private View view;
    private EditText firstNameET;
    private EditText lastNameET;
    private EditText emailET;
    private EditText contactET;
    private EditText addressET;
    private EditText bankNameET;
    private EditText accountNoET;
    private EditText bankAddressET;
    private EditText routingAddressET;
    private ImageView profilePicIV;
    /**
     * Chooses the toolbar title, whether the bank section is shown, validated and sent, and the
     * role_id on the add request.
     */
    private int roleID;
    /**
     * Set only after an image is picked, and replaced on each later pick. Sent as
     * User[profile_file].
     */
    private File profile_file;
    TextView countryET;
    private boolean isUpdate;
    /**
     * Holds the server id of the chosen country, not its name. Empty until a country is picked or
     * loaded from the record.
     */
    private String countryId="";
    /**
     * Its order matches countryNames, so a dialog index maps to the same entry here.
     */
    ArrayList<CountryCodeData> countryCodeDatas=new ArrayList<>();
    private int currentPage;
    SubAdminData subAdminData;
    TextView eventTV;
    TextView eventLabelTV;
    /**
     * Source rows for the event dialog. Each entry's check flag marks whether it is selected.
     */
    ArrayList<EventsData> details=new ArrayList<>();
    /**
     * eventList and eventIDList are parallel: the title and id at the same index belong to the
     * same checked event.
     */
    ArrayList<String> eventList=new ArrayList<>();
    ArrayList<Integer>eventIDList=new ArrayList<>();
    private MultiChoiceDialogAdapter dialogAdapter;
    private boolean singleHit;
    private AlertDialog.Builder builder;
    String [] countryNames;
    /**
     * Kept so the OK handler in getSelectedList can dismiss the dialog it opened.
     */
    private Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        setHasOptionsMenu(true);
        // The fragment must be created with arguments, or getArguments returns null here. A
        // missing role_id reads as 0, which matches no title below.
        roleID = getArguments().getInt("role_id");
        // The presence of the detail parcel alone decides edit mode.
        if (getArguments().containsKey("detail")) {
            subAdminData = getArguments().getParcelable("detail");
            isUpdate = true;
            // A roleID outside 1 to 5 leaves the toolbar title unchanged, in both the update
            // branch and the add branch.
            if (roleID == 5) {
                ((BaseActivity) getActivity()).setToolbar(getString(R.string.update_promoter),true,true,true);

            } else if (roleID == 3) {
                ((BaseActivity) getActivity()).setToolbar(getString(R.string.update_house_agent),true,true,true);

            } else if (roleID == 4) {
                ((BaseActivity) getActivity()).setToolbar(getString(R.string.update_client_agent),true,true,true);

            }else if (roleID == 2) {
                ((BaseActivity) getActivity()).setToolbar(getString(R.string.update_client_admin),true,true,true);


            }else if (roleID == 1) {
                ((BaseActivity) getActivity()).setToolbar(getString(R.string.update_tech_support),true,true,true);

            }
        }else {
            if (roleID == 5) {
                ((BaseActivity) getActivity()).setToolbar(getString(R.string.add_promoter),true,true,true);
            } else if (roleID == 3) {
                ((BaseActivity) getActivity()).setToolbar(getString(R.string.add_house_agent),true,true,true);

            } else if (roleID == 4) {
                ((BaseActivity) getActivity()).setToolbar(getString(R.string.add_client_agent),true,true,true);

            }else if (roleID == 2) {
                ((BaseActivity) getActivity()).setToolbar(getString(R.string.add_client_admin),true,true,true);

            }else if (roleID == 1) {
                ((BaseActivity) getActivity()).setToolbar(getString(R.string.add_tech_support),true,true,true);
            }
            isUpdate=false;
        }

        // The inflated view is reused when the fragment returns, but the toolbar code above runs
        // again every time.
        if (view==null) {
            view = inflater.inflate(R.layout.superadmin_add_client_fragment, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        // init binds the views before the country request goes out, because the reply calls
        // setData, which writes into those views.
        init();
        getCountryCode();


    }



    private void init() {
        firstNameET = ((EditText) view.findViewById(R.id.firstNameET));
        lastNameET = ((EditText) view.findViewById(R.id.lastNameET));
        emailET = ((EditText) view.findViewById(R.id.emailET));
        addressET = ((EditText) view.findViewById(R.id.addressET));
        contactET= ((EditText) view.findViewById(R.id.contactET));
        bankNameET= ((EditText) view.findViewById(R.id.bankNameET));
        accountNoET= ((EditText) view.findViewById(R.id.accountNoET));
        bankAddressET= ((EditText) view.findViewById(R.id.bankAddressET));
        routingAddressET= ((EditText) view.findViewById(R.id.routingAddressET));
        countryET= ((TextView) view.findViewById(R.id.countryET));
        eventTV = ((TextView) view.findViewById(R.id.eventTV));
        eventLabelTV = ((TextView) view.findViewById(R.id.eventLabelTV));

        profilePicIV = ((ImageView) view.findViewById(R.id.profilePicIV));
        // In edit mode the email cannot be changed. The country reply repeats this before filling
        // the form.
        if (isUpdate) {
            emailET.setEnabled(false);

        }
        // The fragment's own onClick handles these three views.
        countryET.setOnClickListener(this);
        profilePicIV .setOnClickListener(this);
        eventTV .setOnClickListener(this);

        LinearLayout bankLL=(LinearLayout) view.findViewById(R.id.bankLL);
        // Only role 2 shows bank fields, and validate and the submit also use them only for role
        // 2.
        if(roleID==2){
            bankLL.setVisibility(View.VISIBLE);
        }else{
            bankLL.setVisibility(View.GONE);
        }

    }

    private void addCountryInSpinnerDialog() {

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(baseActivity, R.style.ThemeDialogCustom);
        builder.setTitle(baseActivity.getString(R.string.country));
        // The names array is rebuilt from the current list each time the dialog opens. If the
        // country reply has not arrived yet, the dialog shows no items.
        countryNames = new String[countryCodeDatas.size()];
        for(int i=0;i<countryNames.length;i++){
            countryNames[i]=countryCodeDatas.get(i).country_name;
        }
        builder.setItems(countryNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                countryET.setText(countryNames[i]);
                // The id, not the displayed name, is what the submit sends as User[country].
                countryId=countryCodeDatas.get(i).id;
                dialogInterface.dismiss();
            }
        });

        builder.setNegativeButton(baseActivity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.countryET:{
                addCountryInSpinnerDialog();
                break;
            }case R.id.eventTV: {
                // The event dialog opens only when there are event rows to show.
                if(details.size()>0){
                    showEventList();

                }
                break;
            }
            case R.id.profilePicIV:{
                // If checkPermissions returns true, the picker starts at once. Otherwise this
                // fragment is passed as the callback, and permGranted starts the picker for the
                // same code, 201.
                String [] permissions={Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA};
                if (baseActivity.checkPermissions(permissions, 201, this)) {
                    new ImageUtils.ImageSelect.Builder(baseActivity, this, 201).start();
                }
            }
        }

    }

    private void getCountryCode() {
        // The reply reaches onSyncSuccess with url api/country/list.
        baseActivity.syncManager.sendToServer("api/country/list",null,this);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items contributed elsewhere, so only the done menu shows.
        menu.clear();
        inflater.inflate(R.menu.done_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.done:
                // On failure validate has already shown a toast and nothing is sent. The keyboard
                // is hidden either way.
                if(validate()) {
                        RequestParams requestParams = new RequestParams();
                        requestParams.put("User[first_name]", firstNameET.getText().toString().trim());
                        requestParams.put("User[last_name]", lastNameET.getText().toString().trim());
                        requestParams.put("User[email]", emailET.getText().toString().trim());
                        requestParams.put("User[address]", addressET.getText().toString().trim());
                        requestParams.put("User[contact_no]", contactET.getText().toString().trim());
                        requestParams.put("User[country]", countryId);
                if(roleID==2){
                    requestParams.put("BankDetail[name]", bankNameET.getText().toString().trim());
                    requestParams.put("BankDetail[account_no]", accountNoET.getText().toString().trim());
                    requestParams.put("BankDetail[routing_no]", routingAddressET.getText().toString().trim());
                    requestParams.put("BankDetail[address]", bankAddressET.getText().toString().trim());
                }
                try {
                    // put can throw FileNotFoundException. It is caught and printed, and the
                    // request below is still sent.
                    requestParams.put("User[profile_file]",profile_file);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                if (isUpdate) {
                    // An update addresses the record by its id, while an add passes the role
                    // instead.
                    baseActivity.syncManager.sendToServer("api/user/update-sub-admin?id=" + subAdminData.id, requestParams, this);

                } else {
                    baseActivity.syncManager.sendToServer("api/user/add-sub-admin?role_id="+roleID, requestParams, this);

                }

                    }

                baseActivity.hideSoftKeyboard();
        }



        // Returns true for every item, so each menu event is consumed here.
        return true;
    }


    /**
     * Runs only from the country reply in edit mode. A null country_id becomes an empty id, and
     * the photo loads only for a non-empty URL, with the camera icon shown on a load error.
     */
    private void setData() {

        if (subAdminData != null) {
            if(subAdminData.country_id!=null) {
                countryId = subAdminData.country_id;
            }else{
                countryId="";
            }
            firstNameET.setText(subAdminData.first_name);
            countryET.setText(subAdminData.country);
            lastNameET.setText(subAdminData.last_name);
            emailET.setText(subAdminData.email);
            addressET.setText(subAdminData.address);
            contactET.setText(subAdminData.contactNo);
            if (subAdminData.profileFile != null && !subAdminData.profileFile.isEmpty()) {
                Picasso.with(baseActivity)
                        .load(subAdminData.profileFile)
                        .error(R.mipmap.ic_camera_gray)
                        .into(profilePicIV);
            }

        }
    }

    /**
     * Checks fields in order and stops at the first empty one. For example, if the first name is
     * filled but the last name is three spaces, trim makes it empty, so the last-name toast shows
     * and false is returned. Bank checks fail only when roleID is 2.
     */
    private boolean validate() {
        boolean success = false;
        if (firstNameET.getText().toString().trim().isEmpty()) {
            baseActivity.showToast(getString(R.string.plz_enter_first_name));
        } else if (lastNameET.getText().toString().trim().isEmpty()) {
            baseActivity.showToast(getString(R.string.plz_enter_last_name));
        } else if (emailET.getText().toString().trim().isEmpty()) {
            baseActivity.showToast(getString(R.string.please_enter_email));
        } else if (addressET.getText().toString().trim().isEmpty()) {
            baseActivity.showToast(getString(R.string.plz_enter_address));
        }else if(countryET.getText().toString().trim().isEmpty()) {
            baseActivity.showToast(getString(R.string.please_select_country));
        }else if (contactET.getText().toString().trim().isEmpty()) {
            baseActivity.showToast(getString(R.string.plz_enter_contact_no));
        }else if (bankNameET.getText().toString().trim().isEmpty() && roleID==2) {
            baseActivity.showToast(getString(R.string.enter_bank_name));
        }else if (accountNoET.getText().toString().trim().isEmpty() && roleID==2) {
            baseActivity.showToast(getString(R.string.enter_account_number));
        }else if (routingAddressET.getText().toString().trim().isEmpty() && roleID==2) {
            baseActivity.showToast(getString(R.string.enter_routing_address));
        }else if (bankAddressET.getText().toString().trim().isEmpty() && roleID==2) {
            baseActivity.showToast(getString(R.string.enter_bank_address));
        } else {
            success = true;
        }
        return success;

    }


    /**
     * showing multiple choice for event
     */
    private void showEventList() {

        // A new builder and adapter are made on each opening. They wrap the same details list, so
        // check flags set earlier are still shown.
        builder = new AlertDialog.Builder(baseActivity,R.style.animateDialog);
        builder.setTitle("Choose Events");
        LayoutInflater inflater = LayoutInflater.from(baseActivity);
        View view = inflater.inflate(R.layout.multichoice_list_dialog, null);

        builder.setView(view);
        RecyclerView menuItemRV = ((RecyclerView)view.findViewById(R.id.menuItemRV));
        TextView okTV = (TextView) view.findViewById(R.id.okTV);

        menuItemRV.setLayoutManager(new LinearLayoutManager(baseActivity));
        menuItemRV.setItemAnimator(new DefaultItemAnimator());
        dialogAdapter = new MultiChoiceDialogAdapter(details, this);
        menuItemRV.setAdapter(dialogAdapter);

        okTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tapping OK is the only way the selection lists and the event text are updated.
                getSelectedList();

            }
        });
        dialog = builder.create();
        dialog.show();


    }

    /**
     * collects the checked events into lists and shows their titles in a textview
     */
    private void getSelectedList() {

        if(details.size()>0){
            // Both result lists are emptied on each OK, so they are rebuilt from the check flags
            // without duplicates, and a dialog closed without OK keeps the shown choice.
            eventIDList.clear();
            eventList.clear();
            for(EventsData data:details) {
                if(data.check) {
                    eventIDList.add(data.id);
                    eventList.add(data.title);
                }

            }
            // For titles A and B, toString gives "[A, B]", and stripping the brackets shows "A,
            // B".
            eventTV.setText(eventList.toString().replace("[", "").replace("]", ""));

            dialog.dismiss();
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject result) throws JSONException {
        super.onSyncSuccess(controller, action, status, result);
        try {
            // Replies are told apart by the url field echoed in the result, compared without
            // regard to case.
            if (result.optString("url").equalsIgnoreCase("api/country/list")) {

                if (result.getInt("status") == 200) {
                    JSONArray data=result.optJSONArray("detail");
                        // Clearing before refilling keeps a repeated reply from duplicating
                        // countries.
                        countryCodeDatas.clear();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject countryObject = data.optJSONObject(i);
                            // Only id and country_name are filled from each entry.
                            CountryCodeData val = new CountryCodeData(Parcel.obtain());
                            val.id = countryObject.optString("id");
                            val.country_name = countryObject.optString("country_name");
                            countryCodeDatas.add(val);
                        }

                    // setData runs here, so edit mode fills the form only after the country list
                    // has been loaded.
                    if (isUpdate) {
                        emailET.setEnabled(false);
                        setData();
                    }


                }
            }
            else if (result.optString("url").equalsIgnoreCase("api/user/add-sub-admin")){
                if (result.getInt("status") == 200) {

                    if (result.has("success")) {
                        baseActivity.showToast(result.optString("success"));
                    }

                    // Popping the back stack returns to the previous screen after a successful
                    // add.
                    baseActivity.getSupportFragmentManager().popBackStack();
                }
                else {
                    // A non-200 reply shows its error text. A missing error key throws
                    // JSONException, which the catch below prints.
                    baseActivity.showToast(result.getString("error"));
                }

            }
            else if (result.optString("url").equalsIgnoreCase("api/user/update-sub-admin")){
                if (result.getInt("status") == 200) {
                    if (result.has("success")) {
                        baseActivity.showToast(result.optString("success"));
                    }

                    baseActivity.getSupportFragmentManager().popBackStack();

                }
                else {
                    baseActivity.showToast(result.getString("error"));
                }

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }



    @Override
    public void onImageSelected(String path, int requestCode) {

        // 201 is the code the picker was started with in onClick and permGranted.
        if (requestCode == 201) {
            // The compressed bitmap is both shown and turned into the file that the next submit
            // uploads.
            Bitmap bitmap= ImageUtils.imageCompress(path);
            this.profilePicIV.setImageBitmap(bitmap);
            this.profile_file = ImageUtils.bitmapToFile(bitmap,baseActivity);
        }
    }

    @Override
    public void permGranted(int requestCode) {
        // Starts the picker after a grant, the same as the direct path in onClick.
        if (requestCode == 201) {
            new ImageUtils.ImageSelect.Builder(baseActivity, this, 201).start();
        }

    }

    @Override
    public void permDenied(int requestCode) {

    }
}
