/*
 * Signs a customer in from a freshly built CustomerMainActivity by opening its account tab and
 * sign-in form, then checks the login status that its syncManager holds. The rememberMe flag
 * decides whether the save box is ticked before submitting. Server refusals arrive later as
 * toasts, while an empty e-mail is refused at once.
 */
package com.wellalio;

import android.view.View;

import com.wellalio.customer.activity.CustomerMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Sign in from the customer home's account tab, and the ways it is refused. */
public class SignInTest extends AppTest {

    private CustomerMainActivity activity;
    private View screen;
    /**
     * JUnit makes a new instance for each test, so this is false everywhere except in the test
     * that sets it before signing in.
     */
    private boolean rememberMe;

    private void signIn(String email, String password) {
        // Every call builds a new activity and keeps its decor view, through which all the taps
        // and typing reach the tab's fragments.
        activity = Robolectric.buildActivity(CustomerMainActivity.class).setup().get();
        screen = activity.getWindow().getDecorView();
        click(screen, R.id.accountTV);
        click(screen, R.id.signInTV);
        type(screen, R.id.emailET, email);
        type(screen, R.id.passwordET, password);
        if (rememberMe)
            click(screen, R.id.saveCB);
        click(screen, R.id.signinBT);
    }

    @Test
    public void customerSignsInAndGoesBackToTheCustomerHome() throws Exception {
        signIn("customer@example.com", "password");
        // The login status stays null until the server's answer is handled, so a non-null value
        // marks a completed sign-in.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.syncManager.getLoginStatus() != null;
            }
        });
        // The profile stored after sign-in must carry this customer's role id.
        assertEquals(10, activity.getprofileDataFromPrefStore().roleId);
        // the sign-in screen was pushed over the tab, and goes
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void rememberMeKeepsTheEmailButNotThePassword() throws Exception {
        rememberMe = true;
        signIn("customer@example.com", "password");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.syncManager.getLoginStatus() != null;
            }
        });
        // After a remembered sign-in, the activity's store keeps the e-mail and has no password.
        assertEquals("customer@example.com", activity.store.getString("email"));
        assertNull(activity.store.getString("password"));
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        signIn("customer@example.com", "wrong");
        waitForToast("Incorrect username or password.");
        // A refused sign-in leaves the login status null.
        assertNull(activity.syncManager.getLoginStatus());
    }

    @Test
    public void unverifiedUserIsNotSignedIn() throws Exception {
        signIn("unverified@example.com", "password");
        waitForToast("Kindly verify your email");
        assertNull(activity.syncManager.getLoginStatus());
    }

    @Test
    public void emptyEmailAsksForIt() {
        signIn("", "password");
        // There is no wait: the empty e-mail is caught on the screen, so the latest toast is read
        // right after the tap.
        assertEquals(activity.getString(R.string.enter_email), ShadowToast.getTextOfLatestToast());
    }
}
