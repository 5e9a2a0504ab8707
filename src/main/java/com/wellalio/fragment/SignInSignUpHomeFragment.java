/*
 * Shows the entry screen that offers sign-in or sign-up, then swaps the main container to the
 * chosen form. The toolbar is set while the view is inflated, and the click handlers are attached
 * once the view exists. onClick decides from the host activity whether the new form joins the back
 * stack.
 */
package com.wellalio.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.activity.CustomerMainActivity;

public class SignInSignUpHomeFragment extends BaseFragment {

    TextView signInTV, signUpTV;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_signin_signup, container, false);
        ((BaseActivity) getActivity()).setToolbar("Sign Up", false, false, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        init(view);
    }

    private void init(View v) {
        signInTV = (TextView) v.findViewById(R.id.signInTV);
        signUpTV = (TextView) v.findViewById(R.id.signUpTV);

        // Both labels use the fragment itself as listener, so every tap is routed through onClick
        // below.
        signInTV.setOnClickListener(this);
        signUpTV.setOnClickListener(this);
    }

    public void onClick(View v) {
        // The base handler runs first for every click, before the ids are matched here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.signInTV:
                // Inside the customer main activity the swap is not recorded, so Back does not
                // return to this screen; in any other host, addToBackStack(null) lets Back restore
                // it.
                if (getActivity() instanceof CustomerMainActivity)
                    baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new SigninFragment()).commit();

                else
                    baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new SigninFragment()).addToBackStack(null).commit();
                break;
            case R.id.signUpTV:
                if (getActivity() instanceof CustomerMainActivity)
                    baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new SignupFragment()).commit();
                else
                    baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new SignupFragment()).addToBackStack(null).commit();
                break;
        }
    }
}
