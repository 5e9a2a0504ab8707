/*
 * Runs the promoter's main screen, where a bottom tab bar swaps fragments into the main container
 * and a permission list fetched from the server is passed to the project list. onCreate sends the
 * permission request, wires up the tabs and shows the project list while permissionList is still
 * empty. When the reply reaches onSyncSuccess, the shared permissionList is refilled and the
 * project list is rebuilt. onCreateOptionsMenu shows the tab bar only for the four tab fragments.
 * onBackPressed hands those four to back(), while deeper screens pop the back stack or fall back
 * to the project list.
 */
package com.wellalio.promotor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.client_admin.data.ClientAdminPermission;
import com.wellalio.client_admin.fragment.ClientAdminProjectFragment;
import com.wellalio.customer.fragment.CustomerSettingsFragment;
import com.wellalio.promotor.fragment.PromotorProfileFragment;
import com.wellalio.snackBAr.SnackbarManager;
import com.wellalio.super_admin.fragment.report.MonthlyReportFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotorMainActivity extends BaseActivity {

    /**
     * Fourth tab, labelled with the reports string. It opens the monthly report and is hidden for
     * role 5.
     */
    private TextView agentTV;
    private LinearLayout bottomLL;
    private TextView profileTV,projectTV,settingTV;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.client_admin_main_activity);
        // The request goes out before the first fragment is shown, so the project list first opens
        // with an empty permission list. When the reply arrives, onSyncSuccess opens the project
        // list again with the parsed entries.
        hitPermissionApi();
        init();
        gotoProjectListFragment();

    }

    //fetching permission
    private void hitPermissionApi() {
        // The request has no parameters, and this activity is passed as the callback target, so
        // the reply comes back into onSyncSuccess.
        syncManager.sendToServer("api/user-permission/index", null,PromotorMainActivity.this);
    }

    //permission list
    ArrayList<ClientAdminPermission> permissionList = new ArrayList<>();

    /**
     * Clears the whole back stack, then replaces the container with a new project fragment that
     * gets permissionList under the "permissionList" key. The list is handed over only when the
     * fragment is built, so a refilled list reaches the screen only when this method runs again.
     */
    private void gotoProjectListFragment() {
        ClientAdminProjectFragment projectFragment = new ClientAdminProjectFragment();
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, so back from the project
        // list cannot return to a report or detail screen.
        getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("permissionList",permissionList);
        projectFragment.setArguments(bundle);
        // This transaction is not added to the back stack, so the project list acts as the root
        // screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.containermain, projectFragment).commit();
    }

    private void init() {
        bottomLL=(LinearLayout)findViewById(R.id.bottomLL);
        LinearLayout footerLL = (LinearLayout)findViewById(R.id.footerLL);
        projectTV=(TextView)findViewById(R.id.projectTV);
        profileTV=(TextView)findViewById(R.id.profileTV);
        settingTV=(TextView)findViewById(R.id.settingTV);
        agentTV =(TextView)findViewById(R.id.agentTV);
        agentTV.setText(getString(R.string.reports));

        // role 5 has no reports tab
        if(getprofileDataFromPrefStore().roleId==5){
            agentTV.setVisibility(View.GONE);
            footerLL.setWeightSum(3);
            findViewById(R.id.dividerVW).setVisibility(View.GONE);
        }

        // Passing this means the activity is the click listener, so all four tabs are handled in
        // onClick.
        projectTV.setOnClickListener(this);
        profileTV.setOnClickListener(this);
        settingTV.setOnClickListener(this);
        agentTV.setOnClickListener(this);

        agentTV.setTextColor(ContextCompat.getColor(this,R.color.Gray));
        agentTV.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_project_unselected, 0, 0);

    }

    /**
     * Each branch first turns all four tabs grey, then swaps the fragment, then highlights the
     * tapped tab. The index passed to setSelectedTab picks that tab's selected icon.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.projectTV:
                resetBottomTab();
                gotoProjectListFragment();
                setSelectedTab(projectTV,1);
                break;
            case R.id.settingTV:
                resetBottomTab();
                // No back stack entry is added, so the previous tab fragment is simply replaced.
                getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new CustomerSettingsFragment()).commit();
                setSelectedTab(settingTV,2);
                break;
            case R.id.profileTV:
                resetBottomTab();
                getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new PromotorProfileFragment()).commit();
                setSelectedTab(profileTV,3);
                break;
            case R.id.agentTV:
                resetBottomTab();
                gotoMonthlyReportFragmet();
                setSelectedTab(agentTV,4);
                break;

        }
    }

    /**
     * This is the only tab transaction added to the back stack. Reopening the project list clears
     * that entry.
     */
    private void gotoMonthlyReportFragmet() {
        getSupportFragmentManager().beginTransaction().replace(R.id.containermain,
                new MonthlyReportFragment()).addToBackStack(null).commit();
    }

    /**
     * Index 1 sets the projects icon, 2 settings, 3 account and 4 the report icon. Any other value
     * changes only the text colour to orange.
     */
    private void setSelectedTab(TextView tabView, int tabIndex) {
        tabView.setTextColor(ContextCompat.getColor(this, R.color.orange_picker));
        if(tabIndex==3)
            tabView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_footer_account_selected, 0, 0);
        else if(tabIndex==2)
            tabView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_settings_selected, 0, 0);
        else if (tabIndex==1)
            tabView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_footer_projects_selected, 0, 0);
        else if(tabIndex==4)
            tabView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_project_selected, 0, 0);
    }

    /**
     * Sets every tab back to grey with its normal icon. It is called before each setSelectedTab,
     * so only the newly chosen tab stays highlighted.
     */
    private void resetBottomTab() {

        profileTV.setTextColor(ContextCompat.getColor(this,R.color.Gray));
        profileTV.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_footer_account_normal, 0, 0);
        settingTV.setTextColor(ContextCompat.getColor(this,R.color.Gray));
        settingTV.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_settings_grey, 0, 0);
        projectTV.setTextColor(ContextCompat.getColor(this,R.color.Gray));
        projectTV.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_footer_projects, 0, 0);
        agentTV.setTextColor(ContextCompat.getColor(this,R.color.Gray));
        agentTV.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_project_unselected, 0, 0);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }


    /**
     * Dismisses the current snackbar at most once per cancelSnackBar request, because the flag is
     * cleared here. The toolbar mode then depends on which fragment fills the container.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        if (SnackbarManager.getCurrentSnackbar() != null) {
            if (cancelSnackBar) {
                cancelSnackBar = false;
                SnackbarManager.getCurrentSnackbar().dismiss();

            }
        }

        // The indicator is cleared first, and only the non-tab branch sets the back icon again.
        getSupportActionBar().setHomeAsUpIndicator(0);
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.containermain);
        // These four are the tab screens, so the tab bar is shown and there is no up arrow. Any
        // other fragment, such as PromotorDetailFragment opened from a project row, hides the bar
        // and shows the back arrow.
        if (currentFragment instanceof ClientAdminProjectFragment || currentFragment instanceof CustomerSettingsFragment
                || currentFragment instanceof MonthlyReportFragment || currentFragment instanceof PromotorProfileFragment)
        {
            bottomLL.setVisibility(View.VISIBLE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);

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
            case android.R.id.home:
                // Sends the toolbar arrow through onBackPressed, so the arrow and the system back
                // button behave the same.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {

        // On a tab screen, back() decides how to leave. On a deeper screen the keyboard is hidden
        // and the top back stack entry is popped. If the stack is empty, the project list is
        // opened instead.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.containermain);
        if (fragment instanceof ClientAdminProjectFragment || fragment instanceof PromotorProfileFragment ||
                fragment instanceof CustomerSettingsFragment || fragment instanceof MonthlyReportFragment) {
            back();
        } else {
            hideSoftKeyboard();
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
            } else {
                gotoProjectListFragment();
            }
        }
    }


    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject outputJSON) {
        super.onSyncSuccess(controller, action, status, outputJSON);

        // Only a reply whose url is the permission endpoint and whose status is 200 is handled
        // here. All other replies go only to the superclass.
        if (outputJSON.optString("url").equals("api/user-permission/index")
                && outputJSON.optInt("status") == 200) {
            // The list is cleared before refilling, so a repeated reply does not duplicate
            // entries.
            permissionList.clear();
            JSONArray permissionArr = outputJSON.optJSONArray("detail");
            for (int i = 0; i < permissionArr.length(); i++) {
                // The try sits inside the loop, so a malformed entry is logged and skipped while
                // the other entries are still added.
                try {
                    ClientAdminPermission permission = parsePermission(permissionArr.getJSONObject(i));
                    permissionList.add(permission);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reopens the project list so it receives the filled permissions. This replaces
            // whichever tab is showing. After the state is saved, it waits until fragments resume.
            changeFragments(new Runnable() {
                public void run() {
                    resetBottomTab();
                    gotoProjectListFragment();
                    setSelectedTab(projectTV,1);
                }
            });
        }

    }
}
