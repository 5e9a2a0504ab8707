/*
 * Hosts the super-admin screen: one fragment container (containermain) driven by a five-tab bottom
 * bar and an expandable navigation drawer. onCreate binds the views, builds the drawer groups from
 * icon arrays and a string-array resource, then shows ProjectListFragment as the starting screen.
 * Bottom-tab choices empty the whole back stack and swap in a root fragment, while drawer choices
 * push a new fragment onto the back stack. Each time the drawer opens or closes, the options menu
 * is invalidated and onCreateOptionsMenu reshapes the toolbar and bottom bar for the fragment now
 * in the container. onBackPressed and the home button use the same fragment-type checks to decide
 * where to go.
 */
package com.wellalio.super_admin.activity;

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
import com.wellalio.commondata.DrawerData;
import com.wellalio.customer.fragment.CustomerSettingsFragment;
import com.wellalio.snackBAr.SnackbarManager;
import com.wellalio.super_admin.adapter.NavigationMenuAdapter;
import com.wellalio.super_admin.fragment.AssignedProjectListFragment;
import com.wellalio.super_admin.fragment.ClientFragment;
import com.wellalio.super_admin.fragment.CustomerFragment;
import com.wellalio.super_admin.fragment.ProfileFragment;
import com.wellalio.super_admin.fragment.boat.AddBoatFragment;
import com.wellalio.super_admin.fragment.club.AddClubEventFragment;
import com.wellalio.super_admin.fragment.hardware.AddedHardwareListFragment;
import com.wellalio.super_admin.fragment.hotel.AddHotelFragment;
import com.wellalio.super_admin.fragment.movie.AddMovieTheaterFragment;
import com.wellalio.super_admin.fragment.movie.MovieCategoryFragment;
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
import com.wellalio.super_admin.fragment.terminal.TerminalListFragment;
import com.wellalio.super_admin.fragment.transaction.TransactionsFragment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Extends BaseActivity, which supplies setToolbar, back, hideSoftKeyboard, the cancelSnackBar flag
 * and getprofileDataFromPrefStore, and which makes this activity usable as the
 * View.OnClickListener that init registers.
 */
public class SuperMainActivity extends BaseActivity {

    /**
     * Bottom-bar tabs. resetBottomTab greys all five and setSelectedTab highlights one, so every
     * tab switch calls them in that order.
     */
    private TextView projectTV, profileTV, clientAgentTV, customerTV, assignProjectTV;
    private DrawerLayout drawer;
    private ActionBarDrawerToggle mDrawerToggle;
    private ExpandableListView drawerEXLV;
    /**
     * One DrawerData per drawer group, filled once in initDrawer. Its positions 0 to 9 are the
     * group positions the click listeners switch on.
     */
    private ArrayList<DrawerData> drawerItems = new ArrayList<DrawerData>();
    /**
     * Bottom bar container. onCreateOptionsMenu shows it for root tab screens and hides it for
     * pushed screens.
     */
    private LinearLayout bottomLL;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: init must bind drawer and drawerEXLV before initDrawer uses them, and
        // initDrawer creates mDrawerToggle, which onPostCreate and onCreateOptionsMenu
        // dereference.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.super_main_activity);
        init();
        initDrawer();
        gotoProjectListFragment();
    }

    /**
     * Returns to the starting state: every tab greyed, the Projects tab marked with id 1, the back
     * stack emptied, and ProjectListFragment placed as the root. onBackPressed also calls this
     * when there is nothing left to pop.
     */
    private void gotoProjectListFragment() {
        resetBottomTab();
        setSelectedTab(projectTV, 1);
        // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every entry. The replace
        // below is committed without addToBackStack, so this fragment becomes the base of the
        // stack.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new ProjectListFragment()).commit();
    }


    /***
     * Intialization Method
     */

    private void init() {
        // Each cast assumes super_main_activity holds these ids with these view types. A missing
        // id yields null, and the setOnClickListener calls below then throw.
        bottomLL = (LinearLayout)findViewById(R.id.bottomLL);
        projectTV = (TextView) findViewById(R.id.projectTV);
        profileTV = (TextView) findViewById(R.id.profileTV);
        clientAgentTV = (TextView) findViewById(R.id.clientTV);
        customerTV = (TextView) findViewById(R.id.customerTV);
        assignProjectTV = (TextView)findViewById(R.id.assignProjectTV);
        drawerEXLV = (ExpandableListView) findViewById(R.id.drawerEXLV);
        drawer = (DrawerLayout) findViewById(R.id.drawer);

        // All five tabs share one listener, the onClick below, which dispatches on the view id.
        projectTV.setOnClickListener(this);
        assignProjectTV.setOnClickListener(this);
        profileTV.setOnClickListener(this);
        clientAgentTV.setOnClickListener(this);
        customerTV.setOnClickListener(this);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the hamburger icon with the drawer's restored open or closed state. It relies on
        // initDrawer having built mDrawerToggle during onCreate.
        mDrawerToggle.syncState();
    }


    /***
     * Setting all drawer items to Dawer's Adapter
     */
    private void initDrawer() {

        // icons, selected_icons and names are read in parallel by index, with icons.length as the
        // loop bound. All three must therefore hold at least ten entries, kept in the same group
        // order.
        Integer[] icons = {
                R.mipmap.ic_project_unselected,
                R.mipmap.ic_club_unselected,
                R.mipmap.ic_club_unselected,
                R.mipmap.ic_hardware_unselected,
                R.mipmap.ic_hotel_unselected,
                R.mipmap.ic_video_unselected,
                R.mipmap.ic_video_unselected,
                R.mipmap.ic_video_unselected,
                R.mipmap.ic_video_unselected,
                R.mipmap.ic_video_unselected};

        Integer[] selected_icons = {
                R.mipmap.ic_project_selected,
                R.mipmap.ic_bus,
                R.mipmap.ic_boat,
                R.mipmap.ic_club_selected,
                R.mipmap.ic_hardware_selected,
                R.mipmap.ic_hotel_selected,
                R.mipmap.ic_video_selected,
                R.mipmap.ic_terminal,
                R.mipmap.ic_reports,
                R.mipmap.ic_transactions};

        // If this resource array has fewer entries than icons, names[i] throws
        // ArrayIndexOutOfBoundsException partway through the loop.
        String[] names = getResources().getStringArray(R.array.drawer_items);

        for (int i = 0; i < icons.length; i++) {
            DrawerData drawerData = new DrawerData();
            drawerData.icon = icons[i];
            drawerData.name = names[i];
            drawerData.selected_icon = selected_icons[i];
            // Child labels per group: groups 0 to 2 come from string-array resources, and groups 3
            // to 6 and 9 are built here. Groups 7 and 8 keep whatever subCategoryList a new
            // DrawerData starts with, because the group click listener opens their screens
            // directly.
            if (i == 0) {
                drawerData.subCategoryList = Arrays.asList(getResources().getStringArray(R.array.event_category_super_admin));
            } else if (i == 1) {
                drawerData.subCategoryList.clear();
                drawerData.subCategoryList = Arrays.asList(getResources().getStringArray(R.array.bus_category));
            } else if (i == 2) {
                drawerData.subCategoryList.clear();
                drawerData.subCategoryList = Arrays.asList(getResources().getStringArray(R.array.boat_category));
            } else if (i == 3) {
                drawerData.subCategoryList.clear();
                // These labels must stay in the order of the childPosition cases for group 3 in
                // onChildClick: 0 adds a club, 1 opens the club table.
                drawerData.subCategoryList.add("Add Club");
                drawerData.subCategoryList.add("Club Table");
            } else if (i == 4) {
                drawerData.subCategoryList.clear();
                drawerData.subCategoryList.add("Hardware Added");
                drawerData.subCategoryList.add("Hardware Assigned");
            } else if (i == 5) {
                drawerData.subCategoryList.clear();
                drawerData.subCategoryList.add("Add Hotels");
                drawerData.subCategoryList.add("Hotel Price Details");
                drawerData.subCategoryList.add("Hotel Images");

            } else if (i == 6) {
                drawerData.subCategoryList.clear();
                // Six movie children, matched in order by childPosition 0 to 5 in the group 6 case
                // of onChildClick.
                drawerData.subCategoryList.add(getResources().getString(R.string.movie_category));
                drawerData.subCategoryList.add("Add Movie");
                drawerData.subCategoryList.add("Movie Theater");
                drawerData.subCategoryList.add("Movie Slots");
                drawerData.subCategoryList.add("Movie Slot Timing");
                drawerData.subCategoryList.add("Movie Section");
            } else if (i == 9) {
                // Role id 1 sees only Transactions. Any other role also gets two log entries,
                // giving child positions 0 to 2, which onChildClick maps to transaction types 2, 1
                // and 0.
                drawerData.subCategoryList.clear();
                drawerData.subCategoryList.add("Transactions");

                if (getprofileDataFromPrefStore().roleId != 1) {
                    drawerData.subCategoryList.add("Interswitch Logs");
                    drawerData.subCategoryList.add("Stripe Logs");
                }
            }
            drawerItems.add(drawerData);
        }

        drawerEXLV.setAdapter(new NavigationMenuAdapter(this, drawerItems));

        setToolbar("", true, true, true);

        // The toggle drives the hamburger icon. Both overrides invalidate the options menu, so
        // onCreateOptionsMenu reruns and reapplies the per-fragment toolbar and bottom-bar setup
        // after every open or close.
        mDrawerToggle = new ActionBarDrawerToggle(SuperMainActivity.this, drawer, R.string.open_drawer, R.string.close_drawer) {

            /*
             * Called when a drawer has settled in a completely closed state.
             */
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                SuperMainActivity.this.invalidateOptionsMenu();
            }

            /*
             * Called when a drawer has settled in a completely open state.
             */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                SuperMainActivity.this.invalidateOptionsMenu();
            }
        };

        // Registers the toggle for drawer events; without it the icon would not follow the drawer
        // and the invalidation callbacks above would never fire.
        drawer.addDrawerListener(mDrawerToggle);


        // Accordion behaviour: expanding a group collapses the one expanded before it, so at most
        // one group stays open.
        drawerEXLV.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            // -1 means no group has been expanded yet. Example: expand 2, then 5; on 5 the check
            // sees previousGroup 2, collapses it and stores 5.
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (previousGroup != -1 && groupPosition != previousGroup)
                    drawerEXLV.collapseGroup(previousGroup);
                previousGroup = groupPosition;
            }
        });


        // Groups 7 and 8 open their screens on a tap of the group row itself. Taps on other groups
        // match no case here.
        drawerEXLV.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                switch (groupPosition) {
                    case 7:
                        gotoTerminalFragmet();
                        drawer.closeDrawers();
                        break;

                    case 8:
                        gotoMonthlyReportFragmet();
                        drawer.closeDrawers();
                        break;
                }
                // Returning false leaves the ExpandableListView's default expand and collapse
                // handling in place for every group, including 7 and 8.
                return false;
            }
        });

        // Maps each (group, child) pair to a screen. The child order in each case must match the
        // labels built in the loop above.
        drawerEXLV.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The drawer closes on any child tap, even for a pair that matches no case.
                drawer.closeDrawers();
                switch (groupPosition) {
                    case 0:
                        switch (childPosition) {
                            case 0:
                                gotoAddEventFragment();
                                break;
                            case 1:
                                gotoAddSeminarFragment();
                                break;
                            case 2:
                                gotoAddPartyEventFragment();
                                break;
                            case 3:
                                gotoAddTrainFragment();
                                break;
                            case 4:
                                gotoAddFlightFragment();
                                break;
                            case 5:
                                gotoAddDealFragment();
                                break;
                            case 6:
                                gotoAddVoucherFragment();
                                break;
                        }
                        break;

                    case 1:
                        switch (childPosition) {
                            case 0:
                                gotoAddBusFragment();
                                break;
                            case 1:
                                gotoBusTimingFragment();
                                break;
                        }
                        break;
                    case 2:
                        switch (childPosition) {
                            case 0:
                                gotoAddBoatFragment();
                                break;
                            case 1:
                                gotoBoatTimingFragment();
                                break;
                        }
                        break;

                    case 3:
                        switch (childPosition) {
                            case 0:
                                gotoAddClubFragment();
                                break;
                            case 1:
                                gotoClubTableFragment();
                                break;
                        }
                        break;

                    case 4:
                        switch (childPosition) {
                            case 0:
                                gotoAddedHardwareListFragment();
                                break;
                            case 1:
                                gotoAssignHardwareFragment();
                                break;
                        }
                        break;

                    case 5:
                        switch (childPosition) {
                            case 0:
                                gotoAddHotelFragment();
                                break;

                            case 1:
                                gotoHotelPriceDetailListFragment();
                                break;

                            case 2:
                                gotoHotelImageListFragment();
                                break;
                        }
                        break;

                    case 6:
                        switch (childPosition) {
                            case 0:
                                gotoMovieCategoryFragment();
                                break;
                            case 1:
                                gotoAddMovieFragment();
                                break;
                            case 2:
                                gotoAddMovieTheaterFragment();
                                break;
                            case 3:
                                gotoAddMovieSlotFragment();
                                break;
                            case 4:
                                gotoAddMovieSlotTimingFragment();
                                break;
                            case 5:
                                gotoAddMovieSectionFragment();
                                break;
                        }
                        break;

                    // Child 0 is Transactions; children 1 and 2 exist only for role ids other than
                    // 1. The type passed on is 2 minus the child position: child 0 gives 2, child
                    // 1 gives 1, child 2 gives 0.
                    case 9:
                        switch (childPosition) {
                            case 0:
                                gotoTransactionFragmet(2);
                                break;

                            case 1:
                                gotoTransactionFragmet(1);
                                break;

                            case 2:
                                gotoTransactionFragmet(0);
                                break;
                        }
                        break;
                }
                return false;
            }
        });
    }


    private void gotoMovieCategoryFragment() {
        // Drawer screens are pushed with addToBackStack(null), so Back pops them and returns to
        // the screen that was showing before.
        getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new MovieCategoryFragment()).addToBackStack(null).commit();
    }

    /***
     * Terminal List Fragment
     */

    private void gotoTerminalFragmet() {
        // Reached by tapping group 7 itself; onChildClick has no case for that group.
        getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new TerminalListFragment()).addToBackStack(null).commit();
    }

    /***
     * Add Voucher Fragment
     */

    private void gotoAddVoucherFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new AddVoucherFragment()).addToBackStack(null).commit();
    }


    /***
     * Bottom tab click handler
     */

    @Override
    public void onClick(View v) {

        // Every branch repeats the same order: grey all tabs, empty the back stack, install the
        // tab's root fragment without adding it to the stack, then highlight the chosen tab.
        switch (v.getId()) {
            case R.id.assignProjectTV:
                resetBottomTab();
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new AssignedProjectListFragment()).commit();
                // The number passed to setSelectedTab picks the highlighted icon: 1 projects, 2
                // assign, 3 customer, 4 client, 5 profile.
                setSelectedTab(assignProjectTV,2);
                break;


            case R.id.clientTV:
                resetBottomTab();
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new ClientFragment()).commit();
                setSelectedTab(clientAgentTV, 4);
                break;
            case R.id.customerTV:
                resetBottomTab();
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new CustomerFragment()).commit();
                setSelectedTab(customerTV, 3);
                break;
            case R.id.profileTV:
                resetBottomTab();
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new ProfileFragment()).commit();
                setSelectedTab(profileTV, 5);
                break;
            case R.id.projectTV:
                resetBottomTab();
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new ProjectListFragment()).commit();
                setSelectedTab(projectTV, 1);
                break;
        }

    }


    /***
     * Selected tab
     */

    private void setSelectedTab(TextView textView, int tab) {
        // Only recolours the given view and swaps its top drawable. Callers run resetBottomTab
        // first so the previously selected tab returns to grey. A tab number outside 1 to 5 still
        // turns the text orange but leaves the icon unchanged.
        textView.setTextColor(ContextCompat.getColor(this, R.color.orange_picker));

        if (tab == 5)
            textView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_footer_account_selected, 0, 0);
        else if (tab == 4)
            textView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_client_agent_selected, 0, 0);
        else if (tab == 3)
            textView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_customer_selected, 0, 0);
        else if (tab == 2)
            textView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_category, 0, 0);
        else if (tab == 1)
            textView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_footer_projects_selected, 0, 0);
    }


    /***
     * Deselected tab
     */
    private void resetBottomTab() {
        // Restores all five tabs to grey text and their normal top icons, whichever tab was
        // selected before.
        profileTV.setTextColor(ContextCompat.getColor(this, R.color.Gray));
        profileTV.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_footer_account_normal, 0, 0);

        customerTV.setTextColor(ContextCompat.getColor(this, R.color.Gray));
        customerTV.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_customer, 0, 0);

        clientAgentTV.setTextColor(ContextCompat.getColor(this, R.color.Gray));
        clientAgentTV.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_client_agent, 0, 0);


        assignProjectTV.setTextColor(ContextCompat.getColor(this, R.color.Gray));
        assignProjectTV.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_category_grey, 0, 0);

        projectTV.setTextColor(ContextCompat.getColor(this, R.color.Gray));
        projectTV.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_footer_projects, 0, 0);

    }


    /***
     * Option Menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // A showing snackbar is dismissed once when cancelSnackBar is set, and the flag is then
        // cleared so later menu rebuilds leave new snackbars alone.
        if (SnackbarManager.getCurrentSnackbar() != null && cancelSnackBar) {
            cancelSnackBar = false;
            SnackbarManager.getCurrentSnackbar().dismiss();
        }

        // Starts from an up-button layout with the drawer icon off. Only the ProjectListFragment
        // branch turns the hamburger back on.
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The fragment now in the container decides the toolbar and bottom-bar layout. With an
        // empty container f is null, no instanceof check matches, and the final branch applies.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.containermain);

        // Client and Profile keep the bottom bar and show a settings icon in the home slot;
        // onOptionsItemSelected opens the settings screen when it is tapped.
        if (f instanceof ClientFragment || f instanceof ProfileFragment) {
            bottomLL.setVisibility(View.VISIBLE);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_settings);
        } else if (f instanceof ProjectListFragment) {
            bottomLL.setVisibility(View.VISIBLE);
            mDrawerToggle.setDrawerIndicatorEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            // Tints the hamburger white. SRC_ATOP keeps the icon's shape and replaces its colour.
            mDrawerToggle.getDrawerArrowDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        } else if (f instanceof CustomerFragment) {
            bottomLL.setVisibility(View.VISIBLE);
            // The Customer screen keeps the bottom bar but shows no up button.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        } else if(f instanceof AssignedProjectListFragment){
            AssignedProjectListFragment fragment = ((AssignedProjectListFragment)f);
            // An AssignedProjectListFragment with a userID argument counts as a pushed screen, so
            // the bottom bar is hidden. Without that argument it is the Assign tab's root and the
            // bar stays visible.
            if(fragment.getArguments() != null && fragment.getArguments().containsKey("userID")){
                bottomLL.setVisibility(View.GONE);
            } else {
                bottomLL.setVisibility(View.VISIBLE);
            }
        } else {
            // Every other fragment is a pushed screen: it gets the back icon and no bottom bar.
            getSupportActionBar().setHomeAsUpIndicator(0);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back);
            bottomLL.setVisibility(View.GONE);
        }
        return super.onCreateOptionsMenu(menu);
    }


    /****
     * OptionMenu Item Click
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While the hamburger is enabled, which happens only on the project list, the toggle
        // consumes the home tap to open or close the drawer and nothing else runs.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        // Handle action buttons
        int i = item.getItemId();
        if (i == android.R.id.home) {

            Fragment f = getSupportFragmentManager().findFragmentById(R.id.containermain);
            // Client and Profile show a settings icon in the home slot, so home opens
            // CustomerSettingsFragment there; on every other screen it acts as Back.
            if (f instanceof ProfileFragment || f instanceof ClientFragment) {
                gotosettingsfragment();
            } else {
                onBackPressed();
            }
        } else {

            return super.onOptionsItemSelected(item);

        }

        return true;
    }


    /***
     * Back Press
     */
    @Override
    public void onBackPressed() {
        // The five tab-root fragments close an open drawer first and otherwise call back(). A
        // user-scoped AssignedProjectListFragment behaves like a pushed screen instead.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.containermain);

        if (f instanceof ProjectListFragment ||
                f instanceof ClientFragment ||
                f instanceof CustomerFragment ||
                f instanceof ProfileFragment || f instanceof AssignedProjectListFragment) {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawers();
            } else if(f instanceof AssignedProjectListFragment){
                AssignedProjectListFragment fragment = ((AssignedProjectListFragment)f);
                if(fragment.getArguments() != null && fragment.getArguments().containsKey("userID")){
                    hideSoftKeyboard();
                    // Pops one entry when there is one. With an empty stack it rebuilds the
                    // Projects root, so the container is never left without a screen.
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getSupportFragmentManager().popBackStack();
                    } else {
                        gotoProjectListFragment();
                    }

                } else {
                    back();
                }
            } else {
                back();
            }
        } else {

            // Pushed screens hide the keyboard before leaving, then pop one level or, with nothing
            // to pop, return to the Projects tab.
            hideSoftKeyboard();

            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
            } else {
                gotoProjectListFragment();
            }
        }
    }

    /***
     * On Activity results
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the fragment now in containermain, and only when it is one of the
        // listed form types. If another screen is showing, these checks pass the result no
        // further.
        super.onActivityResult(requestCode, resultCode, data);
        Fragment frg = getSupportFragmentManager().findFragmentById(R.id.containermain);
        if (frg instanceof AddEventFragment) {
            ((AddEventFragment) frg).onResult(requestCode, resultCode, data);
        }

        else if (frg instanceof AddSeminarFragment) {
            ((AddSeminarFragment) frg).onResult(requestCode, resultCode, data);
        }


        else if (frg instanceof AddClubEventFragment) {
            ((AddClubEventFragment) frg).onResult(requestCode, resultCode, data);
        } else if (frg instanceof AddPartyEventFragment) {
            ((AddPartyEventFragment) frg).onResult(requestCode, resultCode, data);
        } else if (frg instanceof AddHotelFragment) {
            ((AddHotelFragment) frg).onResult(requestCode, resultCode, data);
        } else if (frg instanceof AddDealFragment) {
            ((AddDealFragment) frg).onResult(requestCode, resultCode, data);
        } else if (frg instanceof AddMovieTheaterFragment) {
            ((AddMovieTheaterFragment) frg).onResult(requestCode, resultCode, data);
        } else if (frg instanceof AddVoucherFragment) {
            ((AddVoucherFragment) frg).onResult(requestCode, resultCode, data);
        }
    }

    /**
     * Monthly REport Fragmet
     */

    private void gotoMonthlyReportFragmet() {
        // Opened from drawer group 8 by a tap on the group row, like the terminal list.
        getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new MonthlyReportFragment()).addToBackStack(null).commit();
    }



    /**
     * The type is stored under the key "type" for TransactionsFragment. onChildClick passes 2, 1
     * or 0 depending on which transaction child was tapped.
     */
    private void gotoTransactionFragmet(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        TransactionsFragment transactionsFragment = new TransactionsFragment();
        transactionsFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.containermain, transactionsFragment).addToBackStack(null).commit();
    }


    private void gotoAddHotelFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new AddHotelFragment()).addToBackStack(null).commit();
    }

    /**
     * Go to Add Hardwares ListFragment
     */
    private void gotoAddedHardwareListFragment() {
        // Unlike the other drawer screens, this one first empties the back stack. Back from the
        // hardware list therefore pops only this entry and returns to the current tab's root, not
        // to an earlier drawer screen.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new AddedHardwareListFragment()).addToBackStack(null).commit();
    }


    /***
     * Add Flight Fragment
     */
    private void gotoAddFlightFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new AddFlightFragment()).addToBackStack(null).commit();
    }

    private void gotoAddBusFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new AddBusFragment()).addToBackStack(null).commit();
    }

    private void gotoAddBoatFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new AddBoatFragment()).addToBackStack(null).commit();
    }


    private void gotoAddTrainFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new AddTrainFragment()).addToBackStack(null).commit();
    }

    private void gotoAddEventFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new AddEventFragment()).addToBackStack(null).commit();
    }

    private void gotoAddPartyEventFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new AddPartyEventFragment()).addToBackStack(null).commit();
    }

    /**
     * Reached from the home button on the Client or Profile screen. It is pushed on the back
     * stack, so Back returns to that tab.
     */
    private void gotosettingsfragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new CustomerSettingsFragment()).addToBackStack(null).commit();
    }

    private void gotoAddSeminarFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new AddSeminarFragment()).addToBackStack(null).commit();
    }
}
