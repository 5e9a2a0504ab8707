package com.wellalio;

import android.view.View;

import com.toxsl.volley.toolbox.RequestParams;
import com.wellalio.customer.activity.CustomerMainActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/**
 * Tests of the rules a job rests on: signed in through the start screen's form, they send to
 * stubs/server through the app's own network layer, as the screens do.
 */
public abstract class SignedInTest extends AppTest {

    CustomerMainActivity activity;

    /** Signs in through the start screen's form (an earlier sign-in is dropped first). */
    void signIn(String email, String password) throws Exception {
        activity = Robolectric.buildActivity(CustomerMainActivity.class).setup().get();
        activity.syncManager.setLoginStatus(null);
        View screen = activity.getWindow().getDecorView();
        click(screen, R.id.accountTV);
        click(screen, R.id.signInTV);
        type(screen, R.id.emailET, email);
        type(screen, R.id.passwordET, password);
        click(screen, R.id.signinBT);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.syncManager.getLoginStatus() != null;
            }
        });
    }

    void signIn(String email) throws Exception {
        signIn(email, "password");
    }

    JSONObject send(String url, RequestParams params) throws Exception {
        return send(activity.syncManager, url, params);
    }
}
