/*
 * Builds the sign-up screen: it collects profile fields, a date of birth, an optional cropped
 * profile picture and a country/state/city choice, checks them in a fixed order, and posts them to
 * the server. Country, state and city lists load as a chain: the country list is requested at
 * start, picking a country requests its states, and picking a state requests its cities. Each
 * reply arrives in onSyncSuccess, which dispatches on the reply's url, fills a shared list and
 * rebuilds the matching spinner. A successful signup either stores the profile and login code and
 * opens the main screen, or shows a prompt that leads to sign-in.
 */
package com.wellalio.fragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.commondata.ProfileData;
import com.wellalio.customer.data.CityCodeData;
import com.wellalio.customer.data.CountryCodeData;
import com.wellalio.customer.data.StateCodeData;
import com.wellalio.utils.ImageUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.toxsl.volley.toolbox.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own permission callback and image-selection callback, so the picker can be started
 * once permissions are granted and can hand back the chosen file.
 */
public class SignupFragment extends BaseFragment implements BaseActivity.PermCallback, ImageUtils.ImageSelectCallback {

    private EditText lastNameET, firstNameET, addressET, zipET, contactET, email_signupTV, confirm_emailTV,
            password_signupTV, confirm_password_signupTV;

    private TextView codeET;
    private CheckBox termsCB, updatesCB;
    private EditText cityET, dobET, stateET;
    private ImageView setImageIV;
    /**
     * Set only by onImageSelected; when it stays null the signup request is sent without a profile
     * file.
     */
    File imagefile;
    /**
     * Both hold the date-of-birth picker's result: newDate is the picked day and date is its
     * MM/dd/yyyy text.
     */
    private Calendar newDate;
    private String date;
    private Spinner countryS, citySP, stateSP;

    /**
     * Filled from server replies; spinner positions index straight into these lists, so each list
     * and its adapter must be rebuilt together.
     */
    ArrayList<CountryCodeData> country = new ArrayList<>();
    ArrayList<CityCodeData> city_list = new ArrayList<>();
    ArrayList<StateCodeData> state_list = new ArrayList<>();
    Calendar myCalendar;
    ArrayAdapter<String> Adapter;
    ArrayAdapter<String> cityAdapter;
    ArrayAdapter<String> stateAdapter;

    /**
     * Server ids of the current spinner choices. countryCodeId and stateCodeId are sent as the id
     * query of the next lookup in the chain.
     */
    String countryCodeId,cityCodeId,stateCodeId;


    /**
     * Inflates the layout and sets the toolbar title; wiring the views is left to onViewCreated.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.signup_fragment, container, false);
        ((BaseActivity) getActivity()).setToolbar("Sign Up", true, true, true);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    /**
     * Binds every view, routes clicks and spinner selections to this fragment, and starts the
     * country lookup. The spinner listeners set here are later replaced by the anonymous ones in
     * the set*Adapter methods.
     */
    private void init(View view) {
        Button signupButton = (Button) view.findViewById(R.id.signupBT);
        ImageView selectPicIV = (ImageView) view.findViewById(R.id.selectPicIV);
        setImageIV = (ImageView) view.findViewById(R.id.setImageIV);
        countryS = (Spinner) view.findViewById(R.id.countryS);
        citySP = (Spinner) view.findViewById(R.id.citySP);
        stateSP = (Spinner) view.findViewById(R.id.stateSP);
        dobET = (EditText) view.findViewById(R.id.dobET);
        codeET = (TextView) view.findViewById(R.id.codeET);
        termsCB = (CheckBox) view.findViewById(R.id.termsCB);
        updatesCB = (CheckBox) view.findViewById(R.id.updatesCB);
        firstNameET = (EditText) view.findViewById(R.id.firstNameET);
        lastNameET = (EditText) view.findViewById(R.id.lastNameET);
        email_signupTV = (EditText) view.findViewById(R.id.email_signupTV);
        confirm_emailTV = (EditText) view.findViewById(R.id.confirm_emailTV);
        addressET = (EditText) view.findViewById(R.id.addressET);
        zipET = (EditText) view.findViewById(R.id.zipET);
        contactET = (EditText) view.findViewById(R.id.contactET);
        password_signupTV = (EditText) view.findViewById(R.id.password_signupTV);
        confirm_password_signupTV = (EditText) view.findViewById(R.id.confirm_password_signupTV);
        stateET = (EditText) view.findViewById(R.id.stateET);
        cityET = (EditText) view.findViewById(R.id.cityET);
        TextView termsTV = (TextView) view.findViewById(R.id.termsTV);
        termsTV.setText(Html.fromHtml(baseActivity.getString(R.string.agree_to_terms_of_service_agreements)));

        dobET.setOnClickListener(this);
        termsTV.setOnClickListener(this);
        selectPicIV.setOnClickListener(this);
        signupButton.setOnClickListener(this);
        countryS.setOnItemSelectedListener(this);
        citySP.setOnItemSelectedListener(this);
        stateSP.setOnItemSelectedListener(this);
        // The country request is the first link of the location chain. Nothing in the state or
        // city spinners appears until its reply is handled.
        getCountryCode();
        setDummyData();
    }

    // Fetching country code

    private void getCountryCode() {
        // The reply comes back through onSyncSuccess with a url containing country/list.
        baseActivity.syncManager.sendToServer("api/country/list", null, this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.selectPicIV:
                // The picker opens right away only if both permissions are already held. Otherwise
                // the request is made with code 123, and permGranted opens the picker once the
                // user allows it.
                if (baseActivity.checkPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 123, this)) {
                    imageIntent();
                }
                break;
            case R.id.dobET:
                baseActivity.hideSoftKeyboard();
                showDateofBirthDatePicker();
                break;
            case R.id.termsTV:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor-site.example/TermsOfService")));
                break;
            case R.id.signupBT:
                hitSignUpApi();
                break;

        }
    }

    /**
     * Opens the shared image selector with cropping on. The result comes back through
     * onImageSelected under request code 123.
     */
    private void imageIntent() {
        new ImageUtils.ImageSelect.Builder(baseActivity, this, 123).crop(true).start();
    }

    private void showDateofBirthDatePicker() {
        // The calendar is captured when the dialog opens, as the upper bound for the chosen date
        // and as the dialog's starting day.
        myCalendar = Calendar.getInstance();
        newDate = (Calendar) myCalendar.clone();

        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear is zero-based. For example, year 1990, month 2 and day 5 format to
                // 03/05/1990.
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                // set changes only the date fields, so newDate keeps the time of day it was cloned
                // with. Picking today therefore equals myCalendar and is accepted, while any later
                // day is rejected.
                newDate.set(year, monthOfYear, dayOfMonth);
                if (myCalendar.getTime().before(newDate.getTime())) {
                    showToast(getString(R.string.enter_valid_date));
                } else {
                    date = sdf.format(newDate.getTime());
                    dobET.setText(date);
                }
            }

        };
        new DatePickerDialog(baseActivity, listener, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();


    }

    /**
     * Reads the form and checks it in order. Only the first failing check shows its toast, and the
     * request is sent only when every check passes.
     */
    private void hitSignUpApi() {

        String firstName = firstNameET.getText().toString().trim();
        String lastName = lastNameET.getText().toString().trim();
        String email = email_signupTV.getText().toString().trim();
        String address = addressET.getText().toString().trim();
        String zipCode = zipET.getText().toString().trim();
        String contact = contactET.getText().toString().trim();
        String dob = dobET.getText().toString().trim();
        password_signupTV.getText().toString().trim();
        String confirmPassword = confirm_password_signupTV.getText().toString().trim();

        if (firstName.isEmpty()) {
            showToast(getString(R.string.plz_enter_first_name));
        } else if (lastName.isEmpty()) {
            showToast(getString(R.string.plz_enter_last_name));
        } else if (email.isEmpty()) {
            showToast(getString(R.string.please_enter_email));
        } else if (!baseActivity.isValidMail(email_signupTV.getText().toString())) {
            showToast(getString(R.string.plz_enter_valid_email));
        }else if (confirm_emailTV.getText().toString().trim().isEmpty()){
            showToast(getString(R.string.please_enter_confirm_email));
        }else if (!confirm_emailTV.getText().toString().equalsIgnoreCase(email_signupTV.getText().toString())) {
            showToast(getString(R.string.email_not_match));
        }
        else if (addressET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.plz_enter_address));
        }
        else if (cityET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.plz_enter_city));
        }
        else if (stateET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.plz_enter_state));
        }
        else if (zipET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.plz_enter_zip));
        }
        else if (contactET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.plz_enter_phone));
        } else if (dobET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.plz_enter_dob));
        }
        else if (password_signupTV.getText().toString().isEmpty()) {
            showToast(getString(R.string.please_enter_password));
        } else if (confirm_password_signupTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.plz_confirm_password));
        } else if (!confirm_password_signupTV.getText().toString().trim().equals(password_signupTV.getText().toString())) {

            showToast(getString(R.string.password_do_not_match));
        } else if (!termsCB.isChecked()) {
            showToast(getString(R.string.terms_agree));
        } else {
            // Form-style parameters with User[...] keys. The profile picture, when present, goes
            // as a file part.
            RequestParams params = new RequestParams();
            params.put("User[first_name]", firstName);
            params.put("User[last_name]", lastName);
            params.put("User[email]", email);
            params.put("User[address]", address);
            params.put("User[zipcode]", zipCode);
            params.put("User[contact_no]", contact);

            // Prefers the Firebase token and falls back to the activity's device id when the token
            // is not yet available.
            String device_token = FirebaseInstanceId.getInstance().getToken();
            if (device_token!=null){
                params.put("User[device_token]", device_token);
            }else {
                params.put("User[device_token]", baseActivity.getUniqueDeviceId());
            }
            params.put("User[device_type]", "1");
            // The confirmation value is sent, which by this point equals the trimmed password.
            params.put("User[password]", confirmPassword);
            params.put("User[state]",stateET.getText().toString().trim());
            // The country is sent as its server id, while the state and city are sent as the text
            // typed into their fields.
            params.put("User[country]",countryCodeId);
            params.put("User[city]",cityET.getText().toString().trim());


            params.put("User[date_of_birth]", dob);
            // The updates checkbox becomes 1 when checked and 0 otherwise.
            if (updatesCB.isChecked())
                params.put("User[notify]", 1);
            else
                params.put("User[notify]", 0);
            // If the file cannot be found, the stack trace is printed and the request still goes
            // out without the picture.
            if (imagefile != null) {
                try {
                    params.put("User[profile_file]", imagefile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

            // The reply is handled in onSyncSuccess under a url containing user/signup.
            baseActivity.syncManager.sendToServer("api/user/signup", params, this);
        }
    }

    /**
     * The only permission request here is for the picker, so the request code is not checked.
     */
    @Override
    public void permGranted(int requestCode) {
        imageIntent();
    }

    @Override
    public void permDenied(int requestCode) {

    }

    /**
     * imagefile is assigned before decoding. If decoding or scaling throws, the exception is only
     * printed, but the file is still kept for upload. The preview is scaled to 200 by 200 pixels
     * whatever the source ratio.
     */
    @Override
    public void onImageSelected(String path, int requestCode) {
        try {
            imagefile = new File(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bm = BitmapFactory.decodeFile(imagefile.getAbsolutePath(), options);
            Bitmap resized = Bitmap.createScaledBitmap(bm, 200, 200, true);
            setImageIV.setImageBitmap(resized);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes each reply by a substring of its url field, in the order country list, state, city,
     * signup. A reply matching none of these is left to the base class.
     */
    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) throws JSONException {
        super.onSyncSuccess(controller, action, status, response);
        if (response.optString("url").contains("country/list")) {
            try {

                // Country rows map id, country_name and dial_code, and are added to the existing
                // list before the spinner is rebuilt.
                if (response.getString("url").equalsIgnoreCase("api/country/list") && response.getInt("status") == 200) {
                    JSONArray countryArray = response.optJSONArray("detail");
                    for (int i = 0; i < countryArray.length(); i++) {
                        JSONObject jobj = countryArray.optJSONObject(i);
                        CountryCodeData data = new CountryCodeData(Parcel.obtain());
                        data.id = jobj.optString("id");
                        data.country_name = jobj.optString("country_name");
                        data.country_code = jobj.optString("dial_code");
                        country.add(data);
                    }
                    setAdapter();
                }

            } catch (JSONException e) {
                e.printStackTrace();

            }
        }else if (response.optString("url").contains("country/state")) {

                // State replies need status 200 and the exact url. The list is cleared first, so
                // each country selection replaces the earlier states.
                if (response.optInt("status") == 200) {
                    try {


                if (response.getString("url").equalsIgnoreCase("api/country/state") && response.getInt("status") == 200) {
                        state_list.clear();
                        JSONArray detail = response.getJSONArray("detail");

                        for (int i = 0; i < detail.length(); i++) {
                            JSONObject object = detail.getJSONObject(i);
                            StateCodeData stateDetails = new StateCodeData(Parcel.obtain());
                            stateDetails.id = object.getString("id");
                            stateDetails.state_name = object.getString("name");
                            state_list.add(stateDetails);
                        }


                        setStateAdapter();
                        // Overwrites the dial code shown from the country list with the phone_code
                        // given in the state reply.
                        codeET.setText(response.getString("phone_code"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }}

        }else if (response.optString("url").contains("country/city")) {

                if (response.optInt("status") == 200) {
                    // Cleared before parsing, so a state change replaces the previous cities. If a
                    // row lacks id or name, parsing stops with the rows read so far and no adapter
                    // is rebuilt.
                    city_list.clear();

            try {
                    JSONArray detail = response.getJSONArray("detail");

                    for (int i = 0; i < detail.length(); i++) {
                        JSONObject object = detail.getJSONObject(i);
                        CityCodeData city_details = new CityCodeData(Parcel.obtain());
                        city_details.id = object.getString("id");
                        city_details.city_name = object.getString("name");
                        city_list.add(city_details);
                    }


                    setCityAdapter();

                } catch (JSONException e) {
                    e.printStackTrace();

                }}

        }

        else if (response.optString("url").contains("user/signup")) {
            try {
                // Any status other than 200 shows the server's error text. If that field is
                // missing, getString throws and the exception is only printed.
                if (response.optInt("status") == 200) {
                    JSONObject jobjRes = response.getJSONObject("detail");
                    // The whole detail object is mapped onto ProfileData by Gson and saved before
                    // the account state is checked.
                    ProfileData profileData = new Gson().fromJson(jobjRes.toString(), ProfileData.class);
                    baseActivity.saveprofileDataInPrefStore(profileData);
                    jobjRes.optInt("role_id");

                    // state_id 0 means the account still has to be verified by email
                    if (jobjRes.optInt("state_id")==0){
                        showPopUP();
                    }
                    else {

                        // The auth_code from the reply marks the user as logged in before the main
                        // activity opens.
                        baseActivity.syncManager.setLoginStatus(response.getString("auth_code"));
                        baseActivity.gotoCustomerMainActivity();
                    }



                } else {
                    showToast(response.getString("error"));
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * A single-button dialog. Its OK action swaps the sign-up screen for the sign-in screen in
     * containermain.
     */
    private void showPopUP() {

        new AlertDialog.Builder(baseActivity)

                .setTitle("Alert")
                .setMessage("Link has been sent to your email. Kindly Verify your email to Login")
                .setIcon(R.mipmap.login_logo)

                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new SigninFragment()).commit();
                    }
                })

                .show();


    }

    /**
     * Rebuilds the state spinner from state_list. Selecting a state stores its id and requests
     * that state's cities, so the city list always follows the current state.
     */
    private void setStateAdapter() {
        ArrayList<String> list = new ArrayList<String>();
        list.clear();
        for (int a = 0; a < state_list.size(); a++) {
            list.add(state_list.get(a).state_name);
        }

        stateAdapter = new ArrayAdapter<String>(baseActivity, R.layout.spinner_item, list);
        stateAdapter.setDropDownViewResource(R.layout.spinner_item);
        stateSP.setAdapter(stateAdapter);

        // Selecting position 0 keeps the spinner on the first state after a fresh list.
        if (list.size() > 0)
            stateSP.setSelection(0);

        stateSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                stateCodeId = state_list.get(position).id;
                getCityCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });


    }
    /**
     * Rebuilds the city spinner from city_list. Selecting a city stores its id, which ends the
     * chain.
     */
    private void setCityAdapter() {
        ArrayList<String> list = new ArrayList<String>();
        list.clear();
        for (int a = 0; a < city_list.size(); a++) {
            list.add(city_list.get(a).city_name);
        }

        cityAdapter = new ArrayAdapter<String>(baseActivity, R.layout.spinner_item, list);
        cityAdapter.setDropDownViewResource(R.layout.spinner_item);
        citySP.setAdapter(cityAdapter);

        if (list.size() > 0)
            citySP.setSelection(0);

        citySP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                cityCodeId = city_list.get(position).id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Falls back to the first city's id when the spinner reports no selection, as long
                // as any cities are loaded.
                if (!city_list.isEmpty())
                    cityCodeId= city_list.get(0).id;

            }

        });

    }

    /**
     * Rebuilds the country spinner and sets the dial code of the first country right away. Each
     * country selection stores its id, shows its dial code and starts the state lookup.
     */
    private void setAdapter() {

        ArrayList<String> list = new ArrayList<String>();
        list.clear();
        for (int a = 0; a < country.size(); a++) {
            list.add(country.get(a).country_name);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(baseActivity, R.layout.spinner_item, list);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        countryS.setAdapter(adapter);

        if (list.size() > 0) {
            countryS.setSelection(0);
            codeET.setText(country.get(0).country_code);
        }

        // This listener replaces the fragment-level one registered in init. From here on, a
        // country pick sets countryCodeId and starts the state request.
        countryS.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                countryCodeId = country.get(position).id;
                codeET.setText(country.get(position).country_code);
                getStateCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

    }



    /**
     * Resize mode lets the window shrink when the keyboard opens, so the lower fields of the form
     * can still be scrolled into view.
     */
    @Override
    public void onResume() {
        super.onResume();
        baseActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }


    /**
     * Appends the selected state's id as the query. The reply is handled under country/city.
     */
    private void  getCityCode() {
        baseActivity.syncManager.sendToServer("api/country/city?id="+stateCodeId, null, this);
    }

    /**
     * Appends the selected country's id as the query. The reply is handled under country/state.
     */
    private void  getStateCode() {
        baseActivity.syncManager.sendToServer("api/country/state?id="+countryCodeId, null, this);
    }
    private void setDummyData() {

    }

}
