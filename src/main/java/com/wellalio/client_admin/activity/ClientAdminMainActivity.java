/*
 * Runs the client administrator's main screen: a navigation drawer of grouped management entries,
 * a four-tab bottom bar, and one fragment container whose content every navigation step swaps. At
 * start it requests the user's permissions from the server, builds the drawer and shows the
 * project list. When the permission reply arrives, onSyncSuccess fills permissionList and rebuilds
 * the project list with it. The handled drawer entries and the agent tab look up a permission by
 * controller name through checkPermission, and open a fragment only when the needed add or view
 * right is non-empty; otherwise they show a message. The options menu, back handling and bottom
 * bar visibility all branch on which fragment currently sits in R.id.containermain.
 */
package com.wellalio.client_admin.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.client_admin.data.ClientAdminPermission;
import com.wellalio.client_admin.fragment.ClientAdminAgentFragment;
import com.wellalio.client_admin.fragment.ClientAdminProfileFragment;
import com.wellalio.commondata.DrawerData;
import com.wellalio.customer.fragment.CustomerSettingsFragment;
import com.wellalio.snackBAr.SnackbarManager;
import com.wellalio.super_admin.adapter.NavigationMenuAdapter;
import com.wellalio.super_admin.fragment.club.AddClubEventFragment;
import com.wellalio.super_admin.fragment.hotel.AddHotelFragment;
import com.wellalio.super_admin.fragment.movie.AddMovieTheaterFragment;
import com.wellalio.super_admin.fragment.project.AddBusFragment;
import com.wellalio.super_admin.fragment.project.AddDealFragment;
import com.wellalio.super_admin.fragment.project.AddEventFragment;
import com.wellalio.super_admin.fragment.project.AddFlightFragment;
import com.wellalio.super_admin.fragment.project.AddPartyEventFragment;
import com.wellalio.super_admin.fragment.project.AddSeminarFragment;
import com.wellalio.super_admin.fragment.project.AddTrainFragment;
import com.wellalio.super_admin.fragment.project.AddVoucherFragment;
import com.wellalio.super_admin.fragment.project.ProjectListFragment;
import com.wellalio.super_admin.fragment.report.MonthlyReportFragment;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts every admin fragment in R.id.containermain and is their click listener for the bottom
 * tabs, which is why init passes this to setOnClickListener.
 */
public class ClientAdminMainActivity extends BaseActivity {
    private LinearLayout bottomLL;
    private TextView projectTV, profileTV, settingTV, agentTV;
    /**
     * Filled from R.array.event_category in init; no other code in this activity reads it.
     */
    private String[] addProjectCatAarry;
    private DrawerLayout drawer;
    private ExpandableListView drawerEXLV;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Holds the result of the most recent checkPermission call made by the drawer listeners; each
     * branch overwrites it before testing it, so no value carries over between clicks.
     */
    private ClientAdminPermission permission;

    /**
     * Entries parsed from the permission reply in onSyncSuccess, appended in reply order;
     * checkPermission scans it front to back and each project list fragment receives it through
     * its arguments bundle.
     */
    ArrayList<ClientAdminPermission> permissionList = new ArrayList<>();
    private ArrayList<DrawerData> drawerItems = new ArrayList<>();
    /**
     * Set to this in onCreate, so calls through it reach this activity's own inherited syncManager
     * and parsePermission.
     */
    BaseActivity baseActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The request is sent before init and initDrawer, so the project list shown at the end of
        // onCreate gets permissionList as it stands then; onSyncSuccess rebuilds that list once
        // the reply is parsed.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.client_admin_main_activity);
        baseActivity = this;
        hitPermissionApi();
        init();
        initDrawer();
        gotoProjectListFragment();
    }

    /**
     * Resets the bottom bar to the projects tab, empties the back stack and shows a fresh project
     * list; used at startup, after the permission reply and when back is pressed on a non-root
     * screen with nothing left to pop.
     */
    private void gotoProjectListFragment() {
        resetBottomTab();
        setSelectedTab(projectTV, 1);
        // Passing null with POP_BACK_STACK_INCLUSIVE pops every entry, so returning to the project
        // list never leaves older screens stacked under it.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        ProjectListFragment projectListFragment = new ProjectListFragment();
        Bundle bundle = new Bundle();
        // The fragment reads its permissions from this bundle key, so the key must stay
        // "permissionList" on both sides.
        bundle.putParcelableArrayList("permissionList", permissionList);
        projectListFragment.setArguments(bundle);
        // Unlike the profile, settings and agent tabs, the project list is added to the back
        // stack; onBackPressed still treats it as a root screen and calls back() instead of
        // popping it.
        getSupportFragmentManager().beginTransaction().replace(R.id.containermain, projectListFragment).addToBackStack(null).commit();
    }

    /**
     * Must run before initDrawer and gotoProjectListFragment, because both use drawer, drawerEXLV
     * and the tab views looked up here.
     */
    private void init() {
        bottomLL = (LinearLayout) findViewById(R.id.bottomLL);
        projectTV = (TextView) findViewById(R.id.projectTV);
        profileTV = (TextView) findViewById(R.id.profileTV);
        settingTV = (TextView) findViewById(R.id.settingTV);
        agentTV = (TextView) findViewById(R.id.agentTV);
        drawerEXLV = (ExpandableListView) findViewById(R.id.drawerEXLV);
        drawer = (DrawerLayout) findViewById(R.id.drawer);


        addProjectCatAarry = getResources().getStringArray(R.array.event_category);

        // All four tabs route to onClick below, which switches on the view id.
        projectTV.setOnClickListener(this);
        profileTV.setOnClickListener(this);
        settingTV.setOnClickListener(this);
        agentTV.setOnClickListener(this);
    }

    /**
     * The reply comes back through onSyncSuccess, which recognises it by the same
     * "api/user-permission/index" value in the response's "url" field.
     */
    private void hitPermissionApi() {
        baseActivity.syncManager.sendToServer("api/user-permission/index", null, this);
    }

    /**
     * Builds one DrawerData per group from parallel arrays indexed by group position, then wires
     * the expand, group-click and child-click listeners. Group positions 0 to 6 are the switch
     * cases in those listeners, so reordering any array here means reordering the switch cases
     * too.
     */
    private void initDrawer() {

        // Position i in these two arrays and in parentTitle describe the same group: 0 project, 1
        // bus, 2 club, 3 hardware, 4 hotel, 5 movie, 6 monthly report.
        Integer[] arrayDashboardIcon = new Integer[]{R.mipmap.ic_project_unselected,
                R.mipmap.ic_club_unselected, R.mipmap.ic_club_unselected,
                R.mipmap.ic_hardware_unselected, R.mipmap.ic_hotel_unselected,
                R.mipmap.ic_video_unselected, R.mipmap.ic_video_unselected};
        Integer[] arraySelectedIcon = new Integer[]{R.mipmap.ic_project_selected, R.mipmap.ic_bus,
                R.mipmap.ic_club_selected,
                R.mipmap.ic_hardware_selected, R.mipmap.ic_hotel_selected,
                R.mipmap.ic_video_selected, R.mipmap.ic_reports};
        String[] parentTitle = getResources().getStringArray(R.array.client_drawer_items);

        // The loop length comes from arrayDashboardIcon (7 entries). arraySelectedIcon and
        // R.array.client_drawer_items must have at least 7 entries each, or the index goes out of bounds.
        for (int i = 0; i < arrayDashboardIcon.length; i++) {
            DrawerData drawerData = new DrawerData();
            drawerData.icon = arrayDashboardIcon[i];
            drawerData.name = parentTitle[i];
            drawerData.selected_icon = arraySelectedIcon[i];
            // Group 0 takes its children from a string array and group 1 from another, while
            // groups 2 to 5 get hard-coded child labels. Group 6 gets no children, so tapping it
            // only fires the group click handler. Child order must match the childPosition cases
            // in onChildClick.
            if(i == 0){
                drawerData.subCategoryList = Arrays. asList(getResources().getStringArray(R.array.event_category_super_admin));
            }else if (i==1){
                drawerData.subCategoryList.clear();
                drawerData.subCategoryList = Arrays.asList(getResources().getStringArray(R.array.bus_category));
            }else if(i == 2){
                drawerData.subCategoryList.clear();
                drawerData.subCategoryList.add("Add Club");
                drawerData.subCategoryList.add("Club Table");
            }else if(i == 3){
                drawerData.subCategoryList.clear();
                drawerData.subCategoryList.add("Hardware Assigned");
            }else if(i == 4){
                drawerData.subCategoryList.clear();
                drawerData.subCategoryList.add("Add Hotels");
                drawerData.subCategoryList.add("Hotel Price Details");
                drawerData.subCategoryList.add("Hotel Images");
            }
            else if(i == 5){
                drawerData.subCategoryList.clear();
                drawerData.subCategoryList.add("Add Movie");
                drawerData.subCategoryList.add("Movie Theater");
                drawerData.subCategoryList.add("Movie Slots");
                drawerData.subCategoryList.add("Movie Slot Timing");
                drawerData.subCategoryList.add("Movie Section");
            }
            drawerItems.add(drawerData);
        }

        // The adapter receives the list built above; items added to drawerItems after this point
        // would not be known to it without a notify call.
        drawerEXLV.setAdapter(new NavigationMenuAdapter(this, drawerItems));

        setToolbar("", true, true, true);

        // Each open or close invalidates the options menu, so onCreateOptionsMenu runs again and
        // resets the indicator and bottom bar for the current fragment.
        mDrawerToggle = new ActionBarDrawerToggle(this, drawer, R.string.open_drawer, R.string.close_drawer) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }
        };
        drawer.addDrawerListener(mDrawerToggle);

        // Keep only one group expanded at a time
        drawerEXLV.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Remembers the last expanded group inside this listener instance; -1 means none yet.
            // Example: expand 0, then expand 2, and 0 is collapsed and previousGroup becomes 2.
            // Re-expanding group 2 after closing it collapses nothing, because the positions are
            // equal.
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (previousGroup != -1 && groupPosition != previousGroup) {
                    drawerEXLV.collapseGroup(previousGroup);
                }
                previousGroup = groupPosition;
            }
        });

        // Only group 6 is handled here. For every other group the method falls through and returns
        // false, so the list performs its default expand or collapse.
        drawerEXLV.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                switch (groupPosition) {
                    case 6://monthly report
                        drawer.closeDrawers();
                        // The monthly report is gated on the add right of the "report" permission,
                        // not the view right.
                        permission = checkPermission("report");
                        if(permission != null && !permission.pAdd.isEmpty()){
                            getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new MonthlyReportFragment()).addToBackStack(null).commit();
                        }else {
                            showToastMessage(getString(R.string.you_are_not_authorized_to_view_monthly_report));
                        }
                        break;
                }
                // Returning false leaves the click unconsumed, so the ExpandableListView still
                // applies its own group click behaviour after this handler.
                return false;
            }
        });

        // Dispatches on group then child position. Add screens check pAdd and list or view screens
        // check pView of the permission named in each case; a missing permission (null) and an
        // empty right are both refused with a toast. Positions without a case do nothing except
        // close the drawer.
        drawerEXLV.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                // Controller names passed to checkPermission must equal a permission's action
                // exactly, for example "bus-timing" or "movie-slot-timing", because
                // checkPermission compares the whole string.
                switch (groupPosition) {
                    case 0: //Project
                        switch (childPosition) {
                            case 0://Event
                                permission = checkPermission("event");
                                if(permission != null && !permission.pAdd.isEmpty()){
                                    gotoAddEventFragment();
                                }else {
                                    showToastMessage(getString(R.string.you_are_not_authorized_to_add_event));
                                }
                                break;

                            case 1://Seminar
                                permission = checkPermission("seminar");
                                if(permission != null && !permission.pAdd.isEmpty()){
                                    gotoAddSeminarFragment();
                                }else {
                                    showToastMessage(getString(R.string.you_are_not_authorized_to_add_seminar));
                                }
                                break;

                            case 2://Party
                                permission = checkPermission("party");
                                if(permission != null && !permission.pAdd.isEmpty()){
                                    gotoAddPartyEventFragment();
                                }else {
                                    showToastMessage(getString(R.string.you_are_not_authorized_toadd_party));
                                }
                                break;

                            case 3://Train
                                permission = checkPermission("train");
                                if(permission != null && !permission.pAdd.isEmpty()){
                                    gotoAddTrainFragment();
                                }else {
                                    showToastMessage(getString(R.string.you_are_not_authorized_to_add_train));
                                }
                                break;

                            case 4://Flight
                                permission = checkPermission("flights");
                                if(permission != null && !permission.pAdd.isEmpty()){
                                    gotoAddFlightFragment();
                                }else {
                                    showToastMessage(getString(R.string.you_are_not_authorized_to_add_flight));
                                }
                                break;
                            case 5://Deal
                                permission = checkPermission("deal");
                                if(permission != null && !permission.pAdd.isEmpty()){
                                    gotoAddDealFragment();
                                }else {
                                    showToastMessage(getString(R.string.you_are_not_authorized_to_add_deal));
                                }
                                break;

                        }
                        break;
                    case 1://Bus
                        switch (childPosition) {
                            case 0://Bus
                                permission = checkPermission("bus");
                                if(permission != null && !permission.pAdd.isEmpty()){
                                    gotoAddBusFragment();
                                }else {
                                    showToastMessage(getString(R.string.you_are_not_authorized_to_Add_bus));
                                }
                                break;
                            case 1://bustiming
                                permission = checkPermission("bus-timing");
                                if(permission != null && !permission.pAdd.isEmpty()){
                                    gotoBusTimingFragment();
                                }else {
                                    showToastMessage(getString(R.string.you_are_not_authorized_to_add_bus_timing));
                                }
                                break;

                        }
                        break;
                    case 2: //Club
                        switch (childPosition) {
                            case 0://ADD Club
                                permission = checkPermission("club");
                                if(permission != null && !permission.pAdd.isEmpty()){
                                    gotoAddClubFragment();
                                }else {
                                    showToastMessage(getString(R.string.you_are_not_authorized_to_add_club));
                                }
                                break;
                            // The club table, hardware, hotel price and image, and the movie
                            // theater, slot, timing and section entries are gated on pView; the
                            // add entries in the same groups use pAdd.
                            case 1://Club Table
                                permission = checkPermission("club-table");
                                if(permission != null && !permission.pView.isEmpty()){
                                    gotoClubTableFragment();
                                }else {
                                    showToastMessage(getString(R.string.you_are_not_authorized_to_view_club_table));
                                }
                                break;
                        }
                        break;
                    case 3: //Hardware Management
                        switch (childPosition) {
                            case 0://Assign Hardware
                                permission = checkPermission("hardware-assign");
                                if(permission != null && !permission.pView.isEmpty()){
                                    gotoAssignHardwareFragment();
                                }else {
                                    showToastMessage(getString(R.string.you_are_not_authorized_to_view_assign_hardware));
                                }
                                break;
                        }
                        break;

                    case 4: //Hotel
                        switch (childPosition) {
                            case 0://Add hotel
                                permission = checkPermission("hotel");
                                if(permission != null && !permission.pAdd.isEmpty()){
                                    gotoAddHotelFragment();
                                }else {
                                    showToastMessage(getString(R.string.you_are_not_authorized_to_add_hotel));
                                }
                                break;
                            case 1://Hotel Price Details
                                permission = checkPermission("hotel-price-detail");
                                if(permission != null && !permission.pView.isEmpty()){
                                    gotoHotelPriceDetailListFragment();
                                }else {
                                    showToastMessage(getString(R.string.you_are_not_authorized_to_view_hotel_price_detail));
                                }
                                break;
                            case 2://Hotel Image
                                permission = checkPermission("hotel-image");
                                if(permission != null && !permission.pView.isEmpty()){
                                    gotoHotelImageListFragment();
                                }else {
                                    showToastMessage(getString(R.string.you_are_not_authorized_to_view_hotel_image));
                                }
                                break;
                        }
                        break;

                    case 5: //Movie
                        switch (childPosition) {
                            case 0://Add Movie
                                permission = checkPermission("movie");
                                if(permission != null && !permission.pAdd.isEmpty()){
                                    gotoAddMovieFragment();
                                }else {
                                    showToastMessage(getString(R.string.you_are_not_authorized_add_movie));
                                }
                                break;
                            case 1://Movie Theater
                                permission = checkPermission("movie-theater");
                                if(permission != null && !permission.pView.isEmpty()){
                                    gotoAddMovieTheaterFragment();
                                }else {
                                    showToastMessage(getString(R.string.you_are_not_authorized_to_view_movie_theater));
                                }
                                break;
                            case 2://Movie Slots
                                permission = checkPermission("movie-slot");
                                if(permission != null && !permission.pView.isEmpty()){
                                    gotoAddMovieSlotFragment();
                                }else {
                                    showToastMessage(getString(R.string.you_are_not_authorized_to_view_movie_alot));
                                }
                                break;
                            case 3://Movie Slots timing
                                permission = checkPermission("movie-slot-timing");
                                if(permission != null && !permission.pView.isEmpty()){
                                    gotoAddMovieSlotTimingFragment();
                                }else {
                                    showToastMessage(getString(R.string.you_are_not_authorized_to_view_movie_slot_timing));
                                }
                                break;
                            case 4://Movie Section
                                permission = checkPermission("movie-section");
                                if(permission != null && !permission.pView.isEmpty()){
                                    gotoAddMovieSectionFragment();
                                }else {
                                    showToastMessage(getString(R.string.you_are_not_authorized_to_view_movie_section));
                                }
                                break;
                        }
                        break;

                }
                // Runs after every child click, including refused ones and unhandled positions, so
                // the drawer always closes.
                drawer.closeDrawers();
                return false;
            }
        });
    }

    /**
     * Bottom bar handler. Each tab empties the back stack, resets all tabs to grey, shows its
     * fragment and highlights itself with the code that setSelectedTab maps to its icon: 1
     * projects, 2 agent, 3 settings, 4 profile.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.projectTV:
                // Here the stack is popped before resetting tabs, while gotoProjectListFragment
                // resets first; both end in the same state because the tab updates do not touch
                // the fragment manager.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                resetBottomTab();
                ProjectListFragment projectListFragment = new ProjectListFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("permissionList", permissionList);
                projectListFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.containermain, projectListFragment).addToBackStack(null).commit();
                setSelectedTab(projectTV, 1);
                break;

            case R.id.profileTV:
                resetBottomTab();
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                // Profile and settings replace the container without addToBackStack, so the back
                // stack is empty while they are shown.
                getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new ClientAdminProfileFragment()).commit();
                setSelectedTab(profileTV, 4);
                break;

            case R.id.settingTV:
                resetBottomTab();
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new CustomerSettingsFragment()).commit();
                setSelectedTab(settingTV, 3);
                break;

            case R.id.agentTV:
                // checkPermission is called twice here and both calls return the same list entry,
                // because the list is not changed in between.
                if(checkPermission("client-agent") != null && !checkPermission("client-agent").pView.isEmpty()){
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    resetBottomTab();
                    ClientAdminAgentFragment clientAgentFragment = new ClientAdminAgentFragment();
                    Bundle bundle1 = new Bundle();
                    // The agent fragment receives role 4 under the "role" key; no other role value
                    // is passed from this activity.
                    bundle1.putInt("role", 4);
                    clientAgentFragment.setArguments(bundle1);
                    getSupportFragmentManager().beginTransaction().replace(R.id.containermain, clientAgentFragment).commit();
                    setSelectedTab(agentTV, 2);
                }else {
                    showToast(getString(R.string.you_are_not_authorized_to_view_agent));
                }
                break;
        }
    }

    /**
     * Returns the first entry whose action matches pController, or null when none does or the list
     * is still empty because the reply has not been parsed. String.matches treats pController as a
     * regular expression that must cover the whole action: "club" does not match "club-table",
     * while the letters and hyphens used by the callers match themselves literally.
     */
    private ClientAdminPermission checkPermission(String pController){
        for (int i=0; i<permissionList.size(); i++){
            if(permissionList.get(i).action.matches(pController)){
                return permissionList.get(i);
            }
        }
        return null;
    }

    /**
     * Colours the given tab orange and sets its selected top icon by pos. A pos other than 1 to 4
     * changes only the colour, so callers must pass the code that belongs to the tab.
     */
    private void setSelectedTab(TextView selectedTV, int pos) {
        selectedTV.setTextColor(ContextCompat.getColor(this, R.color.orange_picker));
        if (pos == 4) {
            selectedTV.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_footer_account_selected, 0, 0);
        } else if (pos == 3) {
            selectedTV.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_settings_selected, 0, 0);
        } else if (pos == 2){
            selectedTV.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_client_agent_selected, 0, 0);
        } else if (pos == 1) {
            selectedTV.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_footer_projects_selected, 0, 0);
        }
    }

    /**
     * Returns all four tabs to grey text and normal icons; callers run this before setSelectedTab
     * so exactly one tab ends up highlighted.
     */
    private void resetBottomTab() {
        profileTV.setTextColor(ContextCompat.getColor(this, R.color.Gray));
        profileTV.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_footer_account_normal, 0, 0);

        agentTV.setTextColor(ContextCompat.getColor(this, R.color.Gray));
        agentTV.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_client_agent, 0, 0);

        settingTV.setTextColor(ContextCompat.getColor(this, R.color.Gray));
        settingTV.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_settings_grey, 0, 0);

        projectTV.setTextColor(ContextCompat.getColor(this, R.color.Gray));
        projectTV.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_footer_projects, 0, 0);
    }

    /**
     * Runs on creation and after each invalidateOptionsMenu; it adds no items and instead sets
     * toolbar and bottom bar state from the fragment currently in the container.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // cancelSnackBar is inherited state; when it is set, the current snackbar is dismissed
        // once and the flag cleared, so later menu rebuilds leave new snackbars alone.
        if (SnackbarManager.getCurrentSnackbar() != null && cancelSnackBar) {
            cancelSnackBar = false;
            SnackbarManager.getCurrentSnackbar().dismiss();
        }
        // The drawer icon starts disabled on every rebuild and is turned back on only for the
        // project list, so every other screen shows either no home button or the back arrow.
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.containermain);

        // The three tab screens keep the bottom bar but have no home button.
        if (fragment instanceof CustomerSettingsFragment || fragment instanceof ClientAdminProfileFragment || fragment instanceof ClientAdminAgentFragment) {
            bottomLL.setVisibility(View.VISIBLE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
        } else if (fragment instanceof ProjectListFragment) {
            bottomLL.setVisibility(View.VISIBLE);
            mDrawerToggle.setDrawerIndicatorEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            mDrawerToggle.getDrawerArrowDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        } else {
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back);
            bottomLL.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * syncState runs after onCreate and any state restore, so the toggle icon reflects whether the
     * drawer is already open.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toggle consumes the home tap only while its drawer indicator is enabled, which
        // onCreateOptionsMenu allows just on the project list; on other screens the tap reaches
        // the home case and acts as back.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * These navigation helpers each replace the container with a new fragment and add the step to
     * the back stack, so back returns to the previous screen.
     */
    private void gotoAddHotelFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new AddHotelFragment()).addToBackStack(null).commit();
    }

    private void gotoAddEventFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new AddEventFragment()).addToBackStack(null).commit();
    }

    private void gotoAddBusFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new AddBusFragment()).addToBackStack(null).commit();
    }

    private void gotoAddTrainFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new AddTrainFragment()).addToBackStack(null).commit();
    }

    private void gotoAddFlightFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new AddFlightFragment()).addToBackStack(null).commit();
    }

    private void gotoAddPartyEventFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new AddPartyEventFragment()).addToBackStack(null).commit();
    }

    private void gotoAddSeminarFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new AddSeminarFragment()).addToBackStack(null).commit();
    }

    /**
     * On the four root screens back first closes an open drawer and otherwise calls back(). On any
     * other screen it hides the keyboard, then closes the drawer, pops one back stack entry, or,
     * when the stack is empty, returns to the project list.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.containermain);
        if (fragment instanceof ProjectListFragment || fragment instanceof ClientAdminProfileFragment || fragment instanceof CustomerSettingsFragment
                || fragment instanceof ClientAdminAgentFragment) {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawers();
            } else {
                back();
            }
        } else {
            hideSoftKeyboard();
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawers();
            } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
            } else {
                // Reached, for example, when a screen was shown without being added to the back
                // stack, so there is nothing to pop.
                gotoProjectListFragment();
            }
        }
    }

    /**
     * Results of activities started from within fragments arrive here, so the result is forwarded
     * to onResult of whichever of these fragment types is shown; any other fragment in the
     * container receives nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.containermain);
        if (fragment instanceof AddEventFragment) {
            ((AddEventFragment) fragment).onResult(requestCode, resultCode, data);
        } else if (fragment instanceof AddSeminarFragment) {
            ((AddSeminarFragment) fragment).onResult(requestCode, resultCode, data);
        } else if (fragment instanceof AddClubEventFragment) {
            ((AddClubEventFragment) fragment).onResult(requestCode, resultCode, data);
        } else if (fragment instanceof AddPartyEventFragment) {
            ((AddPartyEventFragment) fragment).onResult(requestCode, resultCode, data);
        } else if (fragment instanceof AddHotelFragment) {
            ((AddHotelFragment) fragment).onResult(requestCode, resultCode, data);
        } else if (fragment instanceof AddMovieTheaterFragment) {
            ((AddMovieTheaterFragment) fragment).onResult(requestCode, resultCode, data);
        } else if (fragment instanceof AddDealFragment) {
            ((AddDealFragment) fragment).onResult(requestCode, resultCode, data);
        }else if (fragment instanceof AddVoucherFragment) {
            ((AddVoucherFragment) fragment).onResult(requestCode, resultCode, data);
        }
    }

    /**
     * Called for sync replies handled by this activity; only the permission reply is processed
     * here, identified by the "url" value in the JSON.
     */
    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject json) {
        super.onSyncSuccess(controller, action, status, json);
        if (json.optString("url").equals("api/user-permission/index")) {
            // A status of 200 fills the list from the "detail" array; any other status shows the
            // server's "error" text and leaves permissionList unchanged.
            if (json.optInt("status") == 200) {
                JSONArray clientAdminPermissionArray = json.optJSONArray("detail");
                // Each array element is parsed on its own, so a JSONException on one element
                // prints its trace and skips only that element; the rest are still added, in array
                // order.
                for(int i = 0; i<clientAdminPermissionArray.length(); i++){
                    try {
                        ClientAdminPermission clientAdminPermission = baseActivity.parsePermission(clientAdminPermissionArray.getJSONObject(i));
                        permissionList.add(clientAdminPermission);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Rebuilds the project list so that it receives the filled permissionList. After
                // the state is saved, it waits until fragments resume.
                changeFragments(new Runnable() {
                    public void run() {
                        gotoProjectListFragment();
                    }
                });
            } else {
                // optString yields an empty string when the reply has no "error" field, so the
                // toast may be blank.
                showToast(json.optString("error"));
            }
        }
    }
}
