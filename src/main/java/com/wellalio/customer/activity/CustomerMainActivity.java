package com.wellalio.customer.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.fragment.CustomerProfileFragment;
import com.wellalio.customer.fragment.CustomerSettingsFragment;
import com.wellalio.customer.fragment.MyeTicketsFragment;
import com.wellalio.fragment.SignInSignUpHomeFragment;

/**
 * Home of customers, and of everyone before signing in: a bottom bar of tabs over
 * R.id.containermain. The account tab offers sign-in or sign-up to a visitor.
 */
public class CustomerMainActivity extends BaseActivity {

    private TextView accountTV, ticketTV, settingTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_main);
        accountTV = (TextView) findViewById(R.id.accountTV);
        ticketTV = (TextView) findViewById(R.id.ticketTV);
        settingTV = (TextView) findViewById(R.id.settingTV);
        accountTV.setOnClickListener(this);
        ticketTV.setOnClickListener(this);
        settingTV.setOnClickListener(this);
        if (savedInstanceState == null) {
            onClick(settingTV);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
        for (TextView tab : new TextView[]{accountTV, ticketTV, settingTV}) {
            tab.setTextColor(ContextCompat.getColor(this, tab == selected ? R.color.colorPrimary : R.color.Gray));
        }
    }
}
