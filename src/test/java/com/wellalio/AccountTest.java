/*
 * Drives the customer activity under Robolectric through sign-up, forgotten password and log-out.
 * Each test checks the latest toast, the sync manager's login status, the stored profile and the
 * activity started next. open builds a fresh activity and walks the account tab to one of its
 * links. fillSignUp builds on open: it waits for the country list, then types a complete,
 * consistent form, so each test changes only the field it is about.
 */
package com.wellalio;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellalio.customer.activity.CustomerMainActivity;
import com.wellalio.fragment.SigninFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign up, forgotten password, log out. */
public class AccountTest extends AppTest {

    private CustomerMainActivity activity;
    private View screen;

    /**
     * Replaces the activity and screen fields, so every helper and assertion after this call reads
     * the newest activity.
     */
    private void open(int tabLink) {
        activity = Robolectric.buildActivity(CustomerMainActivity.class).setup().get();
        screen = activity.getWindow().getDecorView();
        click(screen, R.id.accountTV);
        click(screen, tabLink);
    }

    private void fillSignUp(String email) throws Exception {
        open(R.id.signUpTV);
        // The country list fills in later; the wait ends once the spinner has at least one entry,
        // before any field is typed.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((Spinner) screen.findViewById(R.id.countryS)).getCount() > 0;
            }
        });
        type(screen, R.id.firstNameET, "Ada");
        type(screen, R.id.lastNameET, "Lovelace");
        type(screen, R.id.email_signupTV, email);
        type(screen, R.id.confirm_emailTV, email);
        type(screen, R.id.addressET, "1 Main Street");
        type(screen, R.id.cityET, "Lagos");
        type(screen, R.id.stateET, "Lagos");
        type(screen, R.id.zipET, "100001");
        type(screen, R.id.contactET, "5551234");
        type(screen, R.id.dobET, "03/07/1990");
        type(screen, R.id.password_signupTV, "secret1");
        type(screen, R.id.confirm_password_signupTV, "secret1");
        // With the terms box ticked, every required field is filled, and both email and password
        // pairs match.
        click(screen, R.id.termsCB);
    }

    @Test
    public void newCustomerSignsUpAndIsSignedIn() throws Exception {
        fillSignUp("ada@example.com");
        click(screen, R.id.signupBT);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Sign-up ends signed in: the wait ends once a login status exists, then the
                // stored profile's full name and the relaunch of the main activity are checked.
                return activity.syncManager.getLoginStatus() != null;
            }
        });
        assertEquals("Ada Lovelace", activity.getprofileDataFromPrefStore().fullName);
        assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName().endsWith("CustomerMainActivity"));
    }

    @Test
    public void signUpRefusesMismatchedPasswordsAndATakenEmail() throws Exception {
        // This is the address logOutForgetsTheSession signs in with, so the server already holds
        // an account for it.
        fillSignUp("customer@example.com");
        type(screen, R.id.confirm_password_signupTV, "other");
        click(screen, R.id.signupBT);
        // The mismatch is caught on the device with no request, so the toast is read at once
        // without waiting.
        assertEquals(activity.getString(R.string.password_do_not_match), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.confirm_password_signupTV, "secret1");
        click(screen, R.id.signupBT);
        // The taken-email refusal comes back from the server, so the test waits for any toast
        // mentioning email rather than exact text.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                String toast = ShadowToast.getTextOfLatestToast();
                return toast != null && toast.toLowerCase().contains("email");
            }
        });
        assertNull(activity.syncManager.getLoginStatus());
    }

    @Test
    public void signUpRefusesAFutureBirthDate() throws Exception {
        fillSignUp("grace@example.com");
        type(screen, R.id.dobET, "");
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));  // the country's states have come
        // a date after today is refused and leaves the field empty
        CustomerTest.pickDate(screen, R.id.dobET, "2040-01-15");
        // A date after today is answered with a toast and leaves the field empty. The sign-up
        // click below then fails on the missing birth date, and no login status appears.
        assertEquals(activity.getString(R.string.enter_valid_date), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) screen.findViewById(R.id.dobET)).getText().toString());
        click(screen, R.id.signupBT);
        assertEquals(activity.getString(R.string.plz_enter_dob), ShadowToast.getTextOfLatestToast());
        assertNull(activity.syncManager.getLoginStatus());
    }

    @Test
    public void forgottenPasswordIsSentForAKnownEmail() throws Exception {
        open(R.id.signInTV);
        click(screen, R.id.forgotpassword);
        // A string that is not an email is refused on the device before any request.
        type(screen, R.id.emailET, "not-an-email");
        click(screen, R.id.sendBT);
        assertEquals(activity.getString(R.string.not_valid_email), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.emailET, "customer@example.com");
        click(screen, R.id.sendBT);
        // A successful request returns the main container to the sign-in fragment; only then is a
        // toast checked, whatever its text.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.getSupportFragmentManager().findFragmentById(R.id.containermain) instanceof SigninFragment;
            }
        });
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutForgetsTheSession() throws Exception {
        open(R.id.signInTV);
        type(screen, R.id.emailET, "customer@example.com");
        type(screen, R.id.passwordET, "password");
        click(screen, R.id.signinBT);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.syncManager.getLoginStatus() != null;
            }
        });
        // The log-out entry sits on the settings tab and must be visible once signed in.
        click(screen, R.id.settingTV);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.logoutTV).getVisibility());
        click(screen, R.id.logoutTV);
        // Log-out clears both the login status and the stored profile, then starts the main
        // activity again.
        assertNull(activity.syncManager.getLoginStatus());
        assertNull(activity.getprofileDataFromPrefStore());
        assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName().endsWith("CustomerMainActivity"));
    }
}
