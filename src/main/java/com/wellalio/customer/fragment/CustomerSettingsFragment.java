/*
 * Shows the customer settings screen and adjusts which rows appear to the login state and the
 * stored profile role. Taps on the rows lead to logout, to other fragments, or to a page-content
 * request. onCreateView stores the inflated layout in the view field, and init, run from
 * onViewCreated, looks up every row through that field, so it must run after inflation. The about
 * and terms rows set typeID and send a request; the reply arrives in onSyncSuccess, which shows
 * the returned detail in a full-screen dialog.
 */
package com.wellalio.customer.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.fragment.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerSettingsFragment extends BaseFragment {

    TextView changePasswordTV;
    TextView conatctUsTV;
    TextView logoutTV;
    private View view;
    TextView aboutTV;
    TextView termsTV;
    /**
     * Content type of the latest about or terms request, 3 for about and 1 for terms, read by
     * hitAPI when it builds the query.
     */
    private int typeID;
    private Dialog termsDialog;
    private LinearLayout contactLL;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity)getActivity()).setToolbar("Settings",true,true,true);
        view = inflater.inflate(R.layout.fragment_setting, container, false);


        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    /**
     * Visibility is settled in passes whose order matters: login state first, then the role
     * checks, which can undo what the login check did.
     */
    private void init() {


        contactLL = (LinearLayout) view.findViewById(R.id.contactLL);
        logoutTV =(TextView) view.findViewById(R.id.logoutTV);
        conatctUsTV =(TextView) view.findViewById(R.id.conatctUsTV);
        changePasswordTV =(TextView) view.findViewById(R.id.changePasswordTV);
        aboutTV =(TextView) view.findViewById(R.id.aboutTV);
        termsTV =(TextView) view.findViewById(R.id.termsTV);
         TextView historyTV =(TextView) view.findViewById(R.id.historyTV);
        View historyVW  = view.findViewById(R.id.historyVW);


        if(baseActivity.syncManager.getLoginStatus()!=null){
            logoutTV.setVisibility(View.VISIBLE);
            changePasswordTV.setVisibility(View.VISIBLE);
        }
        else
        {
            logoutTV.setVisibility(View.GONE);
            changePasswordTV.setVisibility(View.GONE);
            historyTV.setVisibility(View.GONE);
            historyVW.setVisibility(View.GONE);
        }

        // This runs after the login check, so role 10 shows the history row even when no login
        // status hid it. Example: no login status and role 10 ends with logout and change password
        // hidden but history visible.
        if(baseActivity.getprofileDataFromPrefStore()!=null && baseActivity.getprofileDataFromPrefStore().roleId==10)
        {
            historyTV.setVisibility(View.VISIBLE);
            historyVW.setVisibility(View.VISIBLE);
        }

        // Only role 0 hides the contact block; any other role, or no stored profile at all, shows
        // it.
        if(baseActivity.getprofileDataFromPrefStore()!=null && baseActivity.getprofileDataFromPrefStore().roleId==0)
        {
            contactLL.setVisibility(View.GONE);
        }
        else
        {
            contactLL.setVisibility(View.VISIBLE);
        }

        // The fragment itself is the listener, so every row lands in onClick and is told apart by
        // its view ID.
        logoutTV.setOnClickListener(this);
        changePasswordTV.setOnClickListener(this);
        conatctUsTV.setOnClickListener(this);
        aboutTV.setOnClickListener(this);
        termsTV.setOnClickListener(this);
        historyTV.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.logoutTV:
                baseActivity.logout();
                break;
            case R.id.changePasswordTV:
        // replace swaps this screen out of containermain, and addToBackStack(null) lets Back
        // return here.
        baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain,new ChangePasswordFragment()).addToBackStack(null).commit();
                break;
            case R.id.conatctUsTV:
                baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain,new ContactUsFragment()).addToBackStack(null).commit();
                break;

            case R.id.aboutTV:
                typeID =3;
                hitAPI();
                break;
            case R.id.termsTV:
                typeID =1;
                hitAPI();
                break;
            case R.id.historyTV:
                // The history list is opened with the argument type set to 1.
                Fragment fragment = new MyeTicketsFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("type",1);
                fragment.setArguments(bundle);
                baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain,fragment).commit();
                break;
        }
    }
    /**
     * Sends with no body; the reply is handled asynchronously in onSyncSuccess, not returned here.
     */
    private void hitAPI() {
        baseActivity.syncManager.sendToServer("api/page/content?type_id="+typeID,null,this);
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject jsonObject) throws JSONException {
        super.onSyncSuccess(controller, action, status, jsonObject);
        try {
            // Replies are told apart by the url field in the JSON, so replies to other requests
            // pass through untouched; a status other than 200 shows the server's error text
            // instead of a dialog.
            if(jsonObject.getString("url").equalsIgnoreCase("api/page/content")){

                if(jsonObject.getInt("status")==200){

                    openDialog(jsonObject.optJSONObject("detail"));

                }else {
                    showToast(jsonObject.optString("error"));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh dialog on each call and keeps it in termsDialog so the OK listener can
     * dismiss it. optString yields an empty string for a missing title or description, and the
     * description is rendered as HTML. The window is stretched to full width and height after the
     * content view is set.
     */
    private void openDialog(JSONObject jsonObject) throws JSONException {
        termsDialog = new Dialog(baseActivity);
        termsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        termsDialog.setContentView(R.layout.dialog_terms_layout);
        TextView titleTV = (TextView) termsDialog.findViewById(R.id.titleTV);
        TextView dataTV = (TextView) termsDialog.findViewById(R.id.dataTV);
        TextView okTV = (TextView) termsDialog.findViewById(R.id.okTV);

        titleTV.setText(jsonObject.optString("title"));
        dataTV.setText(Html.fromHtml(jsonObject.optString("description")));

        okTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                termsDialog.dismiss();
            }
        });
        termsDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        termsDialog.show();

    }
}
