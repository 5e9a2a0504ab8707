package com.wellalio.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.fragment.CategoryMenuFragment;
import com.wellalio.customer.fragment.CustomerHomeFragment;
import com.wellalio.customer.fragment.CustomerSettingsFragment;
import com.wellalio.customer.fragment.FavouriteFragment;
import com.wellalio.customer.fragment.MyeTicketsFragment;
import com.wellalio.customer.fragment.CustomerProfileFragment;
import com.wellalio.fragment.SignInSignUpHomeFragment;
import com.wellalio.fragment.SigninFragment;
import com.wellalio.fragment.SignupFragment;

/**
 * Home of customers, and of everyone before signing in: a bottom bar of tabs over
 * R.id.containermain, starting on Home (Explore). The account tab offers sign-in or sign-up to a
 * visitor. The action bar is the layout's toolbar, as screens such as the event detail put
 * their own toolbar in its place.
 */
public class CustomerMainActivity extends BaseActivity {

    private TextView homeTV, categoryTV, favouriteTV, ticketTV, accountTV, settingTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        homeTV = (TextView) findViewById(R.id.homeTV);
        categoryTV = (TextView) findViewById(R.id.categoryTV);
        favouriteTV = (TextView) findViewById(R.id.favouriteTV);
        homeTV.setOnClickListener(this);
        categoryTV.setOnClickListener(this);
        favouriteTV.setOnClickListener(this);
        accountTV = (TextView) findViewById(R.id.accountTV);
        ticketTV = (TextView) findViewById(R.id.ticketTV);
        settingTV = (TextView) findViewById(R.id.settingTV);
        accountTV.setOnClickListener(this);
        ticketTV.setOnClickListener(this);
        settingTV.setOnClickListener(this);
        if (savedInstanceState == null) {
            onClick(homeTV);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homeTV:
                showTab(new CustomerHomeFragment(), homeTV);
                break;
            case R.id.categoryTV:
                showTab(new CategoryMenuFragment(), categoryTV);
                break;
            case R.id.favouriteTV:
                showTab(new FavouriteFragment(), favouriteTV);
                break;
            case R.id.accountTV:
                if (syncManager.getLoginStatus() == null) {
                    // Pushed, so that a customer's sign-in goes back to the screen before.
                    getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new SignInSignUpHomeFragment()).addToBackStack(null).commit();
                    setSelectedTab(accountTV);
                } else {
                    showTab(new CustomerProfileFragment(), accountTV);
                }
                break;
            case R.id.ticketTV:
                // the current e-tickets; Settings > History shows them all
                Fragment tickets = new MyeTicketsFragment();
                Bundle args = new Bundle();
                args.putInt("type", 0);
                tickets.setArguments(args);
                showTab(tickets, ticketTV);
                break;
            case R.id.settingTV:
                showTab(new CustomerSettingsFragment(), settingTV);
                break;
        }
    }

    private void showTab(Fragment fragment, TextView tab) {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).commit();
        setSelectedTab(tab);
    }

    private void setSelectedTab(TextView selected) {
        for (TextView tab : new TextView[]{homeTV, categoryTV, favouriteTV, ticketTV, accountTV, settingTV}) {
            tab.setTextColor(ContextCompat.getColor(this, tab == selected ? R.color.colorPrimary : R.color.Gray));
        }
    }

    /**
     * Sign-in and sign-up take the place of the pushed account screen outside the back stack
     * (SignInSignUpHomeFragment), so Back, and a finished sign-in, take them off with it.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.containermain);
        if ((fragment instanceof SigninFragment || fragment instanceof SignupFragment) && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        }
        super.onBackPressed();
    }

    /** The place search answers the home screen (request 10, and 131 after the location settings). */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.containermain);
        if (fragment instanceof CustomerHomeFragment) {
            ((CustomerHomeFragment) fragment).onResult(requestCode, resultCode, data);
        }
    }
}
