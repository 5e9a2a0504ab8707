/*
 * Runs the client agent's main screen: a bottom tab bar swaps fragments in the single container
 * R.id.containermain, and the scan tab launches either an external barcode capture activity or the
 * in-app ScanActivity_. A scanned code is stored in qrcode by onActivityResult, which opens a
 * quantity dialog; its submit button sends a scan or voucher request through syncManager.
 * onSyncSuccess dispatches each reply by its "url" field, and parseObject or parseInvitationJson
 * turn the reply into parcelables for a ticket fragment pushed on the back stack. The openedScan
 * flag and the fragment currently in the container decide how back presses, the up button and the
 * tab bar behave.
 */
package com.wellalio.clientagent.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.client_admin.data.ClientAdminPermission;
import com.wellalio.client_admin.fragment.ClientAdminProfileFragment;
import com.wellalio.client_admin.fragment.ClientAdminProjectFragment;
import com.wellalio.clientagent.data.Events.Event;
import com.wellalio.clientagent.data.Events.EventData;
import com.wellalio.clientagent.data.HotelTicketData;
import com.wellalio.clientagent.data.InvitationData;
import com.wellalio.clientagent.data.MovieScanData;
import com.wellalio.clientagent.data.ProjectDetail;
import com.wellalio.clientagent.data.TicketData;
import com.wellalio.clientagent.data.TransactionDetail;
import com.wellalio.clientagent.data.TravalTicketData;
import com.wellalio.clientagent.fragment.BestDealFragment;
import com.wellalio.clientagent.fragment.BusTravalTicketFragment;
import com.wellalio.clientagent.fragment.ClubTicketFragment;
import com.wellalio.clientagent.fragment.EventTicketFragment;
import com.wellalio.clientagent.fragment.FlightTicketFragment;
import com.wellalio.clientagent.fragment.HotelTicketFragment;
import com.wellalio.clientagent.fragment.InvitationFragment;
import com.wellalio.clientagent.fragment.MovieTicketFragment;
import com.wellalio.clientagent.fragment.TicketSearchFragment;
import com.wellalio.clientagent.fragment.TravalTicketsFragment;
import com.wellalio.clientagent.fragment.VoucherTicketFragment;
import com.wellalio.customer.fragment.CategoryMenuFragment;
import com.wellalio.customer.fragment.CustomerSettingsFragment;
import com.wellalio.snackBAr.SnackbarManager;
import com.wellalio.super_admin.data.FlightData;
import com.google.gson.Gson;
import com.google.zxing.other.BeepManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the click listener for the tabs and the dialog's confirm
 * button, and as the syncManager callback, so onClick and onSyncSuccess are the two entry points
 * that drive every screen change.
 */
public class ClientMainActivity extends BaseActivity {

    private LinearLayout bottomLL;
    private TextView projectTV, profileTV, settingTV, scanTV, paymentTV;

    /**
     * Filled only from the permission reply and handed to the project list fragment as a
     * parcelable list; it is cleared before each refill, so a repeated reply replaces the entries
     * rather than adding to them.
     */
    ArrayList<ClientAdminPermission> permissionList = new ArrayList<>();
    private BeepManager mBeepManager;
    /**
     * Appended as the amount query parameter of the confirm request that the dialog's confirm
     * button sends.
     */
    private String leftAmount = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        init();
        // When the launching Intent carries extras, the id and modelType values go straight to
        // gotoNextFragment and the permission request is not sent; otherwise the project list is
        // shown and permissions are requested.
        if(getIntent()!=null && getIntent().getExtras()!=null) {
            Bundle bundle = getIntent().getExtras();
            int id = bundle.getInt("id");
            String model_type = bundle.getString("modelType");
            gotoNextFragment(id,model_type,false);
        }else{
            // The request is asynchronous, so the project list built on the next line first
            // receives an empty permissionList; the permission reply builds it again with the
            // parsed entries.
            hitPermissionApi();
            gotoProjectListFragment();
        }

    }

    /**
     * Sends no body; the reply comes back through onSyncSuccess under the url
     * "api/user-permission/index".
     */
    private void hitPermissionApi(){
        syncManager.sendToServer("api/user-permission/index", null, this);
    }

    /**
     * Makes the project list the root screen: clearing the back stack first and committing without
     * addToBackStack means a back press on it reaches the back() branch of onBackPressed instead
     * of popping.
     */
    private void gotoProjectListFragment(){
        resetBottomTab();
        setSelectedTab(projectTV,1);
        Fragment fragment = new ClientAdminProjectFragment();
        // Passing null with POP_BACK_STACK_INCLUSIVE removes every entry on the back stack, so no
        // earlier ticket or search fragment can reappear.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Bundle args = new Bundle();
        args.putParcelableArrayList("permissionList",permissionList);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.containermain,fragment).commit();

    }

    /**
     * Must run before any tab method, because resetBottomTab and setSelectedTab use these views
     * and onClick dispatches on their ids.
     */
    private void init() {
        bottomLL = (LinearLayout) findViewById(R.id.bottomLL);
        projectTV = (TextView) findViewById(R.id.projectTV);
        profileTV = (TextView) findViewById(R.id.profileTV);
        settingTV = (TextView) findViewById(R.id.settingTV);
        paymentTV = (TextView) findViewById(R.id.paymentTV);
        scanTV = (TextView) findViewById(R.id.scanTV);
        projectTV.setOnClickListener(this);
        profileTV.setOnClickListener(this);
        settingTV.setOnClickListener(this);
        scanTV.setOnClickListener(this);
        paymentTV.setOnClickListener(this);
        // Used only after the external scanner returns a code, to give audible and vibration
        // feedback.
        mBeepManager = new BeepManager(this,R.raw.beep);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released here and set to null, so nothing may play a beep after the activity is
        // destroyed.
        mBeepManager.close();
        mBeepManager = null;
    }

    /**
     * 1 while a scanner has just been launched, 0 otherwise; every onClick and every parseObject
     * call reset it to 0, and onBackPressed checks it to choose between the inherited back
     * handling and the fragment-based routing.
     */
    private int openedScan;

    @Override
    public void onClick(View v) {
        // Cleared on every click; the scan case sets it back to 1 inside the launch methods.
        openedScan = 0;
        switch (v.getId()) {

            case R.id.projectTV:
                resetBottomTab();
                // Each tab clears the whole back stack first, so switching tabs never leaves
                // ticket fragments underneath; the tab is highlighted after the swap by
                // resetBottomTab followed by setSelectedTab.
                getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getSupportFragmentManager().beginTransaction().replace(R.id.containermain,new ClientAdminProjectFragment()).commit();
                setSelectedTab(projectTV,1);
                break;
            case R.id.profileTV:
                resetBottomTab();
                getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                gotoProfileFragment();
                setSelectedTab(profileTV,3);
                break;

            case R.id.settingTV:
                resetBottomTab();
                getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getSupportFragmentManager().beginTransaction().replace(R.id.containermain,new CustomerSettingsFragment()).addToBackStack(null).commit();
                setSelectedTab(settingTV,2);
                break;

            case R.id.scanTV:
                // checkPackage decides which scanner to use: when that package is present its
                // capture activity is used, otherwise the in-app ScanActivity_.
                if (this.checkPackage("com.zenridex.tps550.api")) {
                    gotoScanActivity();
                }
                else {
                    gotoDefaultScanActivity();
                }
                break;
            case R.id.paymentTV:
                resetBottomTab();
                getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                // The payment tab shows CategoryMenuFragment, which onCreateOptionsMenu treats as
                // a root tab screen, so the bar stays visible.
                getSupportFragmentManager().beginTransaction().replace(R.id.containermain,new CategoryMenuFragment()).commit();
                setSelectedTab(paymentTV,5);
                break;
            case R.id.confirmBT:
                // confirmBT lives in the quantity dialog and uses this activity as its listener,
                // so it lands here; it resends the last qrcode with leftAmount, and the reply is
                // handled in the "api/event-code/confirm" branch of onSyncSuccess.
                syncManager.sendToServer("api/event-code/confirm?code="+ qrcode +"&amount="+ leftAmount, null, this);
                break;
        }
    }

    /**
     * Request code 456 is matched in onActivityResult, which reads the code from the "scanResult"
     * extra.
     */
    private void gotoDefaultScanActivity() {
        openedScan = 1;
        startActivityForResult(new Intent(this, ScanActivity_.class), 456);
    }

    // Uses the built-in barcode scanner of Zenridex devices
    private void gotoScanActivity() {
        openedScan = 1;
        // An explicit component is addressed by package and class name; its result comes back
        // under request code 292 with the code in the "qrCode" extra, and a missing activity only
        // produces a toast.
        Intent intent = new Intent();
        intent.setClassName("com.zenridex.tps550.api", "com.zenridex.tps550.api.barcode.Capture");
        try {
            startActivityForResult(intent, 292);
        }
        catch(ActivityNotFoundException e){
            showToast(getResources().getString(R.string.identify_fail));
        }

    }

    /**
     * The fragment receives the value 4 under the "role" key; it is committed without
     * addToBackStack, like the other root tabs.
     */
    private void gotoProfileFragment() {
        Fragment fragment = new ClientAdminProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("role", 4);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).commit();
    }

    /**
     * Colours the label orange and picks the selected icon by type: 1 projects, 2 settings, 3
     * account, 4 scan, 5 payment; any other value changes only the text colour. Callers run
     * resetBottomTab first so that only one tab looks selected.
     */
    private void setSelectedTab(TextView textView, int type) {

        textView.setTextColor(ContextCompat.getColor(this,R.color.orange_picker));
        if(type==3)
            textView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_footer_account_selected, 0, 0);
        else if(type == 2)
            textView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_settings_selected, 0, 0);
        else if(type==1 )
            textView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_footer_projects_selected, 0, 0);
        else if(type == 4)
            textView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_scan_selected, 0, 0);
        else if(type == 5)
            textView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_payment_selected, 0, 0);
    }

    /**
     * Puts all five tabs back to grey text with their unselected icons; setSelectedTab then
     * highlights only one of them.
     */
    private void resetBottomTab() {
        profileTV.setTextColor(ContextCompat.getColor(this, R.color.Gray));
        profileTV.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_footer_account_normal , 0, 0);
        settingTV.setTextColor(ContextCompat.getColor(this, R.color.Gray));
        settingTV.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_settings_grey, 0, 0);
        projectTV.setTextColor(ContextCompat.getColor(this, R.color.Gray));
        projectTV.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_footer_projects , 0, 0);
        scanTV.setTextColor(ContextCompat.getColor(this, R.color.Gray));
        scanTV.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_scan_unselected , 0, 0);
        paymentTV.setTextColor(ContextCompat.getColor(this, R.color.Gray));
        paymentTV.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_payment_unselected , 0, 0);
    }


    /**
     * Runs whenever the menu is built or invalidated and sets the toolbar and tab bar to match the
     * fragment in the container. The project list keeps the bar and shows a transactions icon in
     * the home slot, the other root tabs hide the up button, and every other fragment gets a back
     * arrow with the bar hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A pending snackbar is dismissed once when the inherited cancelSnackBar flag is set; the
        // flag is cleared first so later menu rebuilds leave new snackbars alone.
        if (SnackbarManager.getCurrentSnackbar() != null && cancelSnackBar) {
            cancelSnackBar = false;
            SnackbarManager.getCurrentSnackbar().dismiss();
        }
        // A resource id of 0 restores the theme's default indicator before one of the branches
        // below chooses its own.
        getSupportActionBar().setHomeAsUpIndicator(0);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.containermain);
        if (fragment instanceof ClientAdminProjectFragment) {
            bottomLL.setVisibility(View.VISIBLE);

            // This icon takes the place of the up arrow; onOptionsItemSelected treats a tap on it
            // as a request to open ticket search.
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_transactions);
        } else if(fragment instanceof CategoryMenuFragment || fragment instanceof CustomerSettingsFragment || fragment instanceof ClientAdminProfileFragment){
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
            bottomLL.setVisibility(View.VISIBLE);
        } else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back);
            bottomLL.setVisibility(View.GONE);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The same home button means two things: on the project list it opens ticket search,
            // and everywhere else it acts as a back press.
            case android.R.id.home:
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.containermain);
                if (fragment instanceof ClientAdminProjectFragment)
                    gotoTicketSearchFragment();
                else
                    onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void gotoTicketSearchFragment() {
        // Added to the back stack, so the fallback branch of onBackPressed pops back to the
        // project list.
        getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new TicketSearchFragment()).addToBackStack(null).commit();
    }

    @Override
    public void onBackPressed() {

        // Right after a scanner launch the inherited back handling runs instead of the fragment
        // routing below.
        if(openedScan == 1) {
            super.onBackPressed();
        }
        else {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.containermain);
            // On root tab screens the inherited back() decides what happens, since there is
            // nothing of this activity's own to pop.
            if (fragment instanceof ClientAdminProjectFragment || fragment instanceof ClientAdminProfileFragment || fragment instanceof CustomerSettingsFragment) {
                back();
            } else if (fragment instanceof EventTicketFragment || fragment instanceof TravalTicketsFragment ||
                    fragment instanceof BusTravalTicketFragment || fragment instanceof FlightTicketFragment || fragment instanceof ClubTicketFragment ||
                    fragment instanceof MovieTicketFragment || fragment instanceof BestDealFragment || fragment instanceof HotelTicketFragment) {
                // A ticket result screen is popped and a scanner is opened again at once, so the
                // operator can scan the next code. For example, scan, then EventTicketFragment,
                // then back gives the camera again rather than the project list.
                getSupportFragmentManager().popBackStack();
                if (this.checkPackage("com.zenridex.tps550.api")) {
                    gotoScanActivity();
                }
                else {
                    gotoDefaultScanActivity();
                }

            } else {
                // Any other fragment pops a single entry; with an empty back stack the project
                // list is rebuilt so the container is never left on a screen with nothing under
                // it.
                hideSoftKeyboard();
                if (getSupportFragmentManager().getBackStackEntryCount() > 0)
                    getSupportFragmentManager().popBackStack();
                else
                    gotoProjectListFragment();
            }
        }
    }

    /**
     * Taken from a rejected scan reply's "remaining" field just before the quantity dialog is
     * reopened with the error text.
     */
    private int remaining = 0;

    /**
     * Each reply carries a "url" field naming the endpoint it answers, and that string alone picks
     * the branch. The permission branch reads status as an int, while the scan branches compare it
     * as the string "200" ignoring case.
     */
    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) {
        super.onSyncSuccess(controller, action, status, response);

        if (response.optString("url").equals("api/user-permission/index")) {
            if(response.optInt("status") == 200) {
                permissionList.clear();
                JSONArray dataArr = response.optJSONArray("detail");
                // Each entry is parsed on its own, so a malformed entry is logged and skipped
                // while the rest are still added.
                for(int i=0; i<dataArr.length(); i++){
                    try {
                        ClientAdminPermission permission = parsePermission(dataArr.getJSONObject(i));
                        permissionList.add(permission);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Rebuilds the project list so it receives the freshly parsed permissions. After
                // the state is saved, it waits until fragments resume.
                changeFragments(new Runnable() {
                    public void run() {
                        gotoProjectListFragment();
                    }
                });
            }
        }
        else if (response.optString("url").equals("api/event-code/scan")) {
            // Branch order matters. Success highlights the scan tab and shows the ticket as valid
            // (0). "evoucher_error" reopens the dialog in voucher mode. "invitation_scan" retries
            // the code as an invitation. The cancelled message maps to 2, and any other failure
            // maps to 1, where parseObject may instead show the error or reopen the dialog.
            if (response.optString("status").equalsIgnoreCase("200")) {
                resetBottomTab();
                setSelectedTab(scanTV,4);
                parseObject(response,0);
            } else if(response.has("evoucher_error")) {
                showQuantityDialog("",true);
                // showQuantityDialog has just replaced totalAmountET with the new dialog's field,
                // so this enables the field the operator is about to fill.
                totalAmountET.setEnabled(true);
            }
            else if(response.has("invitation_scan")) {
                // The same qrcode is resent to the invitation endpoint; that reply arrives in the
                // "api/event-code/scan-invitation-code" branch below.
                syncManager.sendToServer("api/event-code/scan-invitation-code?code=" + qrcode, null, this);
            }
            else if (response.optString("error").equalsIgnoreCase(getString(R.string.your_ticket_is_cancelled))) {
                parseObject(response, 2);
            } else {
                parseObject(response,1);
            }

        } else if (response.optString("url").equals("api/event-code/scan-invitation-code")) {
            // parseInvitationJson throws when required keys such as "qr_code" are missing; the
            // exception is caught here, so no fragment is shown for that reply.
            try {
                // Success shows the result as valid (0). Any other error shows it as rejected (1),
                // except the exact "no invitation found" text, which only gets a toast.
                if (response.optString("status").equalsIgnoreCase("200")) {
                    parseInvitationJson(response, 0);
                } else if(!response.optString("error").equalsIgnoreCase(getString(R.string.no_invitation_found))) {
                    parseInvitationJson(response, 1);
                }else {
                    showToast(response.optString("error"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (response.optString("url").equals("api/event-code/scan-evoucher")) {
            // On success the dialog is closed and the voucher is shown as valid together with the
            // server's scanned_amount, but only when "evoucher_detail" is present.
            if (response.optString("status").equalsIgnoreCase("200")) {
                if(dialog!=null && dialog.isShowing())
                dialog.dismiss();
                showToast(response.optString("message"));
                JSONObject voucherObject;
                if(response.has("evoucher_detail")) {
                    try {
                        voucherObject = response.getJSONObject("evoucher_detail");
                        // getJSONObject and getString throw when "transaction-detail" or
                        // "scanned_amount" is missing; the catch then skips the whole fragment
                        // while the success toast has already been shown.
                        JSONObject transactionObject = response.getJSONObject("transaction-detail");
                        String scannedAmount = response.getString("scanned_amount");
                        TransactionDetail transactionDetail = new Gson().fromJson(transactionObject.toString(), TransactionDetail.class);
                        TicketData ticketData = new Gson().fromJson(voucherObject.toString(), TicketData.class);
                        Fragment fragment = new VoucherTicketFragment();
                        Bundle args = new Bundle();
                        args.putString("scanned_amount", scannedAmount);
                        args.putInt("isScan", 0);
                        args.putParcelable("ticketData", ticketData);
                        args.putParcelable("transactionDetail", transactionDetail);
                        fragment.setArguments(args);
                        getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).addToBackStack(null).commit();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } else if(response.has("amount_grater_error")) {
                submitBT.setVisibility(View.GONE);
                confirmBT.setVisibility(View.VISIBLE);
                totalAmountET.setText(response.optString("to_be_paid"));
                totalAmountET.setEnabled(false);
                errorTV.setText(response.optString("amount_grater_error")+"\n Click on confirm after paying remaining amount");
            }
            else {
                // Any other voucher failure closes the dialog, toasts the error and, when details
                // are present, shows the voucher as cancelled (2) or rejected (1), matching the
                // mapping used for plain scans.
                if(dialog!=null && dialog.isShowing())
                    dialog.dismiss();
                showToast(response.optString("error"));
                JSONObject voucherObject;
                if(response.has("evoucher_detail")) {
                    try {
                        voucherObject = response.getJSONObject("evoucher_detail");
                        JSONObject transactionObject = response.getJSONObject("transaction-detail");
                        String scannedAmount = response.getString("scanned_amount");
                        TransactionDetail transactionDetail = new Gson().fromJson(transactionObject.toString(), TransactionDetail.class);
                        TicketData ticketData = new Gson().fromJson(voucherObject.toString(), TicketData.class);
                        Fragment fragment = new VoucherTicketFragment();
                        Bundle args = new Bundle();
                        args.putString("scanned_amount", scannedAmount);
                        if (response.optString("error").equalsIgnoreCase(getString(R.string.your_ticket_is_cancelled)))
                            args.putInt("isScan", 2);
                        else
                            args.putInt("isScan", 1);

                        args.putParcelable("ticketData", ticketData);
                        args.putParcelable("transactionDetail", transactionDetail);
                        fragment.setArguments(args);
                        getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).addToBackStack(null).commit();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        else if (response.optString("url").equals("api/event-code/confirm")) {
            // args is created before the status check, so isScan is set by the outcome. The dialog
            // is dismissed only on success, and the voucher fragment is pushed only when
            // "evoucher_detail" is present, whatever the status.
            JSONObject voucherObject;
            Bundle args = new Bundle();
            if (response.optString("status").equalsIgnoreCase("200")) {
                if(dialog!=null && dialog.isShowing())
                    dialog.dismiss();
                showToast(response.optString("message"));
                args.putInt("isScan", 0);
            } else {
                if (response.optString("error").equalsIgnoreCase(getString(R.string.your_ticket_is_cancelled)))
                    args.putInt("isScan", 2);
                else
                    args.putInt("isScan", 1);
                showToast(response.optString("error"));
            }
            if(response.has("evoucher_detail")) {
                try {
                    voucherObject = response.getJSONObject("evoucher_detail");
                    JSONObject transactionObject = response.getJSONObject("transaction-detail");
                    String scannedAmount = response.getString("scanned_amount");
                    TransactionDetail transactionDetail = new Gson().fromJson(transactionObject.toString(), TransactionDetail.class);
                    TicketData ticketData = new Gson().fromJson(voucherObject.toString(), TicketData.class);
                    Fragment fragment = new VoucherTicketFragment();
                    args.putString("scanned_amount", scannedAmount);
                    args.putParcelable("ticketData", ticketData);
                    args.putParcelable("transactionDetail", transactionDetail);
                    fragment.setArguments(args);
                    getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).addToBackStack(null).commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Checks the keys invitation_detail, event_detail, project_detail, deal_detail and
     * evoucher_detail in that order and uses the first one present. Only the event, deal and
     * voucher branches catch their own JSONException; the invitation and project branches let it
     * reach the caller. If no key matches, nothing is pushed.
     */
    private void parseInvitationJson(JSONObject response, int isScan) throws JSONException {
        Fragment fragment = null;
        Bundle args = new Bundle();
        args.putInt("isScan", isScan);
        if (response.has("invitation_detail")) {
            JSONObject invitationObject = response.getJSONObject("invitation_detail");
            InvitationData invitationData = new Gson().fromJson(invitationObject.toString(), InvitationData.class);
            // The QR code sits at the top level of the reply, not inside invitation_detail, so it
            // is copied into the parsed object by hand.
            invitationData.qrCode = response.getString("qr_code");
            args.putParcelable("detail", invitationData);
            fragment = new InvitationFragment();
        } else if (response.has("event_detail")) {
            try {
                JSONObject eventObj = response.getJSONObject("event_detail");
                EventData eventData = new Gson().fromJson(eventObj.toString(), EventData.class);

                TransactionDetail transactionDetail = new TransactionDetail();
                fragment = new EventTicketFragment();
                transactionDetail.qrCode = response.optString("qr_code");
                args.putParcelable("eventData", eventData);
                args.putParcelable("transactionDetail", transactionDetail);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (response.has("project_detail")) {
            JSONObject project_detail = response.getJSONObject("project_detail");
            // A club ticket is shown only when "transaction-detail" is also present; otherwise
            // fragment stays null and nothing is pushed.
            if (project_detail.has("Club")) {
                Event event = new Gson().fromJson((project_detail.getJSONObject("Club")).toString(), Event.class);
                // The event id comes from project_detail's "id", not from the nested Club object.
                event.eventId = project_detail.optInt("id");
                if (response.has("transaction-detail")) {
                    JSONObject tranJSON = response.getJSONObject("transaction-detail");
                    TransactionDetail transactionDetail = new Gson().fromJson(tranJSON.toString(), TransactionDetail.class);
                    fragment = new ClubTicketFragment();
                    args.putParcelable("clubData", event);
                    args.putParcelable("transactionDetail", transactionDetail);
                }
            } else {
                // For a non-club project, the QR code is wrapped in a new TransactionDetail and
                // attached to the project detail rather than passed as a separate argument.
                ProjectDetail projectdetail = new Gson().fromJson(project_detail.toString(), ProjectDetail.class);
                TransactionDetail transactionDetail = new TransactionDetail();
                transactionDetail.qrCode = response.getString("qr_code");
                projectdetail.transactionDetail = transactionDetail;
                fragment = new EventTicketFragment();
                args.putParcelable("project_detail", projectdetail);
            }

        } else if (response.has("deal_detail")) {
            try {
                JSONObject dealObj = response.getJSONObject("deal_detail");
                TransactionDetail transactionDetail = new TransactionDetail();
                TicketData ticketData = new Gson().fromJson(dealObj.toString(), TicketData.class);
                transactionDetail.qrCode = response.optString("qr_code");
                fragment = new BestDealFragment();
                args.putParcelable("ticketData", ticketData);
                args.putParcelable("transactionDetail", transactionDetail);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (response.has("evoucher_detail")) {
            try {
                JSONObject objectVoucher = response.getJSONObject("evoucher_detail");
                TransactionDetail transactionDetail = new TransactionDetail();
                // Unlike the event and deal branches, this uses getString, so a reply without
                // "qr_code" lands in the catch below and shows nothing.
                transactionDetail.qrCode = response.getString("qr_code");
                TicketData ticketData = new Gson().fromJson(objectVoucher.toString(), TicketData.class);
                fragment = new VoucherTicketFragment();
                args.putParcelable("ticketData", ticketData);
                args.putParcelable("transactionDetail", transactionDetail);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (fragment != null) {
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).addToBackStack(null).commit();
        }
    }

    /**
     * isScan travels to the fragment as "isScan": 0 valid, 1 rejected, 2 cancelled. Keys are
     * tried in a fixed order, and the first one present wins.
     */
    private void parseObject(JSONObject jsonObject, int isScan) {
        // Cleared so that a back press on the ticket fragment built here goes through the fragment
        // routing, which pops it and reopens a scanner.
        openedScan = 0;
        Fragment fragment = null;
        Bundle args = new Bundle();
        args.putInt("isScan", isScan);
        // project_detail has three forms, chosen by key: one with "hotel_id", one with a nested
        // "Club" object, and a plain project.
        if (jsonObject.has("project_detail")) {

            try {
                JSONObject object = jsonObject.getJSONObject("project_detail");
                if(object.has("hotel_id")) {
                    // The hotel data is built from a freshly obtained Parcel and filled field by
                    // field. Every value uses getString, so any missing key aborts the branch. The
                    // transaction's QR key here is the hyphenated "qr-code".
                    HotelTicketData hotelTicketData = new HotelTicketData(Parcel.obtain());
                    hotelTicketData.urlCode = object.getString("universalrecord_locatorcode");
                    hotelTicketData.urplCode = object.getString("hotelreservationprovider_locatorcode");
                    JSONObject hotelObject = object.getJSONObject("Hotel");
                    hotelTicketData.name = hotelObject.getString("name");
                    hotelTicketData.address = hotelObject.getString("address");
                    hotelTicketData.checkInDate = hotelObject.getString("from_date");
                    hotelTicketData.checkOutDate = hotelObject.getString("to_date");
                    JSONObject tranSactionObject = jsonObject.getJSONObject("transaction-detail");
                    hotelTicketData.hotelBookingID = tranSactionObject.getString("id");
                    hotelTicketData.transactionID = tranSactionObject.getString("transaction_id");
                    hotelTicketData.customerName = tranSactionObject.getString("customer_name");
                    hotelTicketData.currency = tranSactionObject.getString("currency");
                    hotelTicketData.ticketCount = tranSactionObject.getString("quantity");
                    hotelTicketData.price = tranSactionObject.getString("amount");
                    hotelTicketData.qrCode = tranSactionObject.getString("qr-code");
                    fragment = new HotelTicketFragment();
                    args.putParcelable("hotel_detail", hotelTicketData);
                }
                else if (object.has("Club")) {
                    Event event = new Gson().fromJson((object.getJSONObject("Club")).toString(), Event.class);
                    event.eventId = object.optInt("id");
                    // object is reused to point at the transaction block, which Gson maps whole
                    // into TransactionDetail.
                    object = jsonObject.getJSONObject("transaction-detail");
                    TransactionDetail transactionDetail = new Gson().fromJson(object.toString(), TransactionDetail.class);
                    fragment = new ClubTicketFragment();
                    args.putParcelable("clubData", event);
                    args.putParcelable("transactionDetail", transactionDetail);
                } else {
                    ProjectDetail data = new Gson().fromJson(object.toString(), ProjectDetail.class);
                    TransactionDetail transactionDetail = new TransactionDetail();
                    object = jsonObject.getJSONObject("transaction-detail");
                    // Copied by hand: optInt yields 0 when "id" or "quantity" is missing, while
                    // the getString calls throw and drop the whole branch.
                    transactionDetail.id = object.optInt("id");
                    transactionDetail.customerName = object.getString("customer_name");
                    transactionDetail.currency = object.getString("currency");
                    transactionDetail.quantity = object.optInt("quantity");
                    transactionDetail.amount = object.getString("amount");
                    transactionDetail.qrCode = object.getString("qr-code");
                    data.transactionDetail = transactionDetail;
                    fragment = new EventTicketFragment();
                    args.putParcelable("project_detail", data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (jsonObject.has("ticket_detail")) {
            try {
                // Both blocks are required before the ticket type is chosen; the type comes from
                // the "onward_flight" key first, then from whether the parsed bus field is
                // non-null.
                JSONObject obj = jsonObject.getJSONObject("ticket_detail");
                JSONObject tranObj = jsonObject.getJSONObject("transaction-detail");
                TravalTicketData travalTicketData = new Gson().fromJson(obj.toString(), TravalTicketData.class);
                TransactionDetail transactionDetail = new Gson().fromJson(tranObj.toString(), TransactionDetail.class);
                if (obj.has("onward_flight")) {
                    // onward_flight may be an array, in which case only the first element is kept,
                    // or a single object; optJSONArray returns null for an object, so the else
                    // branch reads it with optJSONObject instead.
                    JSONArray onword_flight_arr = obj.optJSONArray("onward_flight");
                    // An empty array skips both parses and leaves onward_flight unset, yet the
                    // flight fragment is still chosen because the key exists.
                    if (onword_flight_arr != null && onword_flight_arr.length() > 0) {
                        travalTicketData.onward_flight = new Gson().fromJson(onword_flight_arr.getJSONObject(0).toString(), FlightData.class);
                    }
                    else {
                        JSONObject onword_flight_Obj  = obj.optJSONObject("onward_flight");
                        if (onword_flight_Obj != null) {
                            travalTicketData.onward_flight = new Gson().fromJson(onword_flight_Obj.toString(), FlightData.class);
                        }
                    }
                    fragment = new FlightTicketFragment();
                    args.putParcelable("ticket_detail", travalTicketData);
                    // The travel fragments read the underscored key "transaction_detail", unlike
                    // the "transactionDetail" key used by the other ticket types.
                    args.putParcelable("transaction_detail", transactionDetail);


                } else if (travalTicketData.bus != null) {
                    fragment = new BusTravalTicketFragment();
                    args.putParcelable("ticket_detail", travalTicketData);
                    args.putParcelable("transaction_detail", transactionDetail);
                } else {

                    fragment = new TravalTicketsFragment();
                    args.putParcelable("ticket_detail", travalTicketData);
                    args.putParcelable("transaction_detail", transactionDetail);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (jsonObject.has("event_detail")) {
            try {
                JSONObject eventObj = jsonObject.getJSONObject("event_detail");
                JSONObject tranObj = jsonObject.getJSONObject("transaction-detail");
                TransactionDetail transactionDetail = new Gson().fromJson(tranObj.toString(), TransactionDetail.class);
                EventData eventData = new Gson().fromJson(eventObj.toString(), EventData.class);
                fragment = new EventTicketFragment();
                args.putParcelable("eventData", eventData);
                args.putParcelable("transactionDetail", transactionDetail);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (jsonObject.has("movie_detail")) {
            try {
                JSONObject movieObj = jsonObject.getJSONObject("movie_detail");
                JSONObject tranObj = jsonObject.getJSONObject("transaction-detail");
                TransactionDetail transactionDetail = new Gson().fromJson(tranObj.toString(), TransactionDetail.class);
                // Assembled by hand: the nested Movie, Slot, TimingSlot and Theater objects are
                // required, since getJSONObject throws, while their fields fall back to "" or 0.
                MovieScanData movieScanData = new MovieScanData(Parcel.obtain());
                movieScanData.order_id = movieObj.optInt("id");
                movieScanData.totalTicket = movieObj.optInt("tkt_movie");
                movieScanData.scannedTicket = movieObj.optInt("tkt_total_scanned");
                // isNull is checked first because optString on a JSON null returns the text "null"
                // instead of an empty string.
                movieScanData.seatsNumber = movieObj.isNull("seats") ? "" : movieObj.optString("seats");
                JSONObject movieOBJ = movieObj.getJSONObject("Movie");
                movieScanData.movieName = movieOBJ.optString("title");
                JSONObject slotObj = movieObj.getJSONObject("Slot");
                movieScanData.slotDate = slotObj.optString("slot_date");
                slotObj = movieObj.getJSONObject("TimingSlot");
                movieScanData.slotStartTime = slotObj.optString("time");
                movieScanData.slotEndTime = slotObj.optString("end_time");
                slotObj = movieObj.getJSONObject("Theater");
                movieScanData.theaterName = slotObj.optString("title");
                fragment = new MovieTicketFragment();
                args.putParcelable("movieScanData", movieScanData);
                args.putParcelable("transactionDetail", transactionDetail);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (jsonObject.has("deal_detail")) {
            try {
                JSONObject dealObj = jsonObject.getJSONObject("deal_detail");
                JSONObject tranObj = jsonObject.getJSONObject("transaction-detail");
                TransactionDetail transactionDetail = new Gson().fromJson(tranObj.toString(), TransactionDetail.class);
                TicketData ticketData = new Gson().fromJson(dealObj.toString(), TicketData.class);
                fragment = new BestDealFragment();
                args.putParcelable("ticketData", ticketData);
                args.putParcelable("transactionDetail", transactionDetail);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (jsonObject.has("evoucher_detail")) {
            try {
                JSONObject voucherObject = jsonObject.getJSONObject("evoucher_detail");
                JSONObject transactionObject = jsonObject.getJSONObject("transaction-detail");
                    TransactionDetail transactionDetail = new Gson().fromJson(transactionObject.toString(), TransactionDetail.class);
                    TicketData ticketData = new Gson().fromJson(voucherObject.toString(), TicketData.class);
                    fragment = new VoucherTicketFragment();
                    // A plain scan carries no amount, so the voucher screen is given "0" here; the
                    // evoucher endpoints pass the server's scanned_amount instead.
                    args.putString("scanned_amount", "0");
                    args.putParcelable("ticketData", ticketData);
                    args.putParcelable("transactionDetail", transactionDetail);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            try {
                // With no known detail key the reply is treated as a plain error. When it includes
                // "remaining", the quantity dialog reopens with the error in red so another
                // quantity can be submitted for the same qrcode; otherwise only a toast appears.
                if(jsonObject.has("remaining")) {
                    remaining = jsonObject.optInt("remaining");
                    showQuantityDialog(jsonObject.getString("error"),false);
                }
                else
                showToast(jsonObject.getString("error"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // fragment stays null when no key matched or a JSONException was caught, so in those cases
        // only the logged trace remains.
        if (fragment != null) {
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).addToBackStack(null).commit();
        }
    }

    /**
     * Holds the most recently scanned code. It is set only in onActivityResult and read by the
     * submit, invitation-retry and confirm requests, each of which appends it directly to the
     * query string.
     */
    private String qrcode = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // For the in-app scanner a returned Intent is required; without extras the scan is
        // reported as failed, and with extras the dialog opens in quantity mode.
        if(requestCode == 456 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                log(bundle.getString("scanResult"));
                qrcode = bundle.getString("scanResult");
                showQuantityDialog("",false);
            }
            else{
                showToast(getString(R.string.scan_failed));
            }
        }
        else if (requestCode == 292) {
            // Only a result code of 0 with a non-null Intent continues to the beep and the dialog;
            // any other code shows the scan-failed toast.
            if(resultCode == 0) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // Each extra is written to the log before the code is read, so the
                        // scanner's full reply can be inspected.
                        Iterator<String> ir = bundle.keySet().iterator();
                        log("data >>Dumping Intent start");
                        while (ir.hasNext()) {
                            String key = ir.next();
                            log("data >>[" + key + "=" + bundle.get(key) + "]");
                        }
                        log("data >>Dumping Intent end");
                    }
                    mBeepManager.playBeepSoundAndVibrate();
                    qrcode = data.getStringExtra("qrCode");
                    showQuantityDialog("",false);
                    log("QR CODE: " + qrcode);

                }
            } else {
                showToast(getString(R.string.scan_failed));
            }
        }
        else {
            // Any other request code is passed on to the superclass unchanged.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * These fields are reassigned on every showQuantityDialog call, so they always point at the
     * most recent dialog's views; the voucher branches of onSyncSuccess change them while that
     * dialog is still open.
     */
    private EditText totalAmountET;
    private Button submitBT,confirmBT;
    private TextView errorTV;
    private Timer timer;

    /**
     * The most recent quantity dialog; sync replies dismiss it only after checking that it exists
     * and is showing.
     */
    private Dialog dialog;
    /**
     * Builds a new dialog each call in one of two modes. Quantity mode shows the quantity field
     * and message. Voucher mode shows the amount field and the voucher title and hides the
     * quantity field and message. A non-empty message is shown in red.
     */
    private void showQuantityDialog(String message, boolean showScanVoucher) {
        dialog = new Dialog(this,R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_quantity_layout);
        errorTV=(TextView)dialog.findViewById(R.id.errorTV);
        TextView titleTV=(TextView)dialog.findViewById(R.id.scanTV);
        TextView messageTV=(TextView)dialog.findViewById(R.id.messageTV);
        EditText quantityEt=(EditText)dialog.findViewById(R.id.quantityET);
        TextView totalAmountTV=(TextView)dialog.findViewById(R.id.totalAmountTV);
        totalAmountET = (EditText)dialog.findViewById(R.id.totalAmountET);
        if(showScanVoucher) {
            totalAmountTV.setVisibility(View.VISIBLE);
            totalAmountET.setVisibility(View.VISIBLE);
            totalAmountET.setHint(getString(R.string.total_voucher_price));
            messageTV.setVisibility(View.GONE);
            titleTV.setText(getString(R.string.scan_voucher));
            quantityEt.setVisibility(View.GONE);
        }
        else {
            totalAmountTV.setVisibility(View.GONE);
            totalAmountET.setVisibility(View.GONE);
            messageTV.setVisibility(View.VISIBLE);
            quantityEt.setVisibility(View.VISIBLE);


        }
        if (!message.isEmpty()) {
            messageTV.setText(message);
            messageTV.setTextColor(Color.RED);
        }
        submitBT = (Button) dialog.findViewById(R.id.submitBT);
        confirmBT = (Button) dialog.findViewById(R.id.confirmBT);
        ImageView closeBtn = (ImageView) dialog.findViewById(R.id.crossIV);
        // The close button keeps its own dialog in its tag, so it dismisses the dialog it belongs
        // to even after the dialog field points at a newer one.
        closeBtn.setTag(dialog);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Dialog)view.getTag()).dismiss();
            }
        });

        submitBT.setTag(dialog);
        // Confirm is handled by the activity's onClick under R.id.confirmBT and is used only after
        // an amount_grater_error reply has made it visible.
        confirmBT.setOnClickListener(this);
        // Checks run in order: an empty quantity stops first, then an empty amount in voucher
        // mode. Voucher mode sends the amount to scan-evoucher and keeps the dialog open so an
        // amount_grater_error reply can reuse it. Quantity mode sends the quantity to scan and
        // closes the dialog at once.
        submitBT.setOnClickListener(new ClickListener(quantityEt,totalAmountET,message,showScanVoucher) {
            @Override
            public void onClick(View view) {

                if (quantityET.getText().toString().trim().isEmpty())
                    showToast(getString(R.string.please_enter_quantity));
                else if(isVoucher && totalAmountET.getText().toString().trim().isEmpty())
                    showToast(getString(R.string.please_enter_ticket_price));
                else {
                    if (isVoucher)
                        syncManager.sendToServer("api/event-code/scan-evoucher?code=" + qrcode + "&amount="+ totalAmountET.getText().toString(), null, ClientMainActivity.this);
                    else {
                        syncManager.sendToServer("api/event-code/scan?code=" + qrcode + "&quantity=" + quantityET.getText().toString(), null, ClientMainActivity.this);
                        ClientMainActivity.this.dialog.dismiss();

                    }
                }
            }
        });
        // Shown last, after every view has been set up and every listener attached.
        dialog.show();
    }
}
