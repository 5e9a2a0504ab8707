/*
 * Tests the super admin's staff work by tapping on-screen text. Each test signs in through the
 * customer launcher's form, builds the super admin home from the intent it starts, and finds views
 * by their text, opening choosers, row menus and dialogs as a user would. Data a test needs beyond
 * the screens is put in with `send` through the signed-in activity's sync manager, or straight
 * into `server.store`. The `activity` field is shared by every helper; `home` must run first, and
 * running it again replaces the activity. Tests share one server, so each creates its own records
 * and uses past event dates.
 */
package com.wellalio;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.toxsl.volley.toolbox.RequestParams;
import com.wellalio.customer.activity.CustomerMainActivity;
import com.wellalio.super_admin.activity.SuperMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The super admin's staff jobs as a user does them: sign in, the home's tabs and drawer, the screens' forms,
 * lists, row menus and dialogs, against stubs/server.
 */
public class SuperAdminStaffTest extends AppTest {

    /**
     * The signed-in home every helper reads; `home` sets it.
     */
    private AppCompatActivity activity;

    /** Signs in through the customer app's form; returns the activity the app starts then. */
    private Intent signIn(String email, String password) throws Exception {
        final CustomerMainActivity start = Robolectric.buildActivity(CustomerMainActivity.class).setup().get();
        // Clears any earlier sign-in so the account tab leads to the sign-in form.
        start.syncManager.setLoginStatus(null);
        View screen = start.getWindow().getDecorView();
        click(screen, R.id.accountTV);
        click(screen, R.id.signInTV);
        type(screen, R.id.emailET, email);
        type(screen, R.id.passwordET, password);
        click(screen, R.id.signinBT);
        // Waits until a login status is stored, meaning the server has answered the sign-in.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return start.syncManager.getLoginStatus() != null;
            }
        });
        Intent next;
        // Pops started intents, passing over those without a component, until one names the
        // activity to open.
        do next = shadowOf(start).getNextStartedActivity(); while (next.getComponent() == null);
        return next;
    }

    /** Signs in and opens the home the app starts (the super admin's for roles 0 and 1). */
    private void home(String email) throws Exception {
        Intent next = signIn(email, "password");
        // Always builds the super admin home, whatever role the email has.
        activity = (AppCompatActivity) Robolectric.buildActivity(SuperMainActivity.class, next).setup().get();
        idle();
    }

    private JSONObject send(String url, Object... fields) throws Exception {
        RequestParams params = new RequestParams();
        // Fields come as alternating name and value pairs, each value stringified:
        // ("Event[is_free]", 0) puts Event[is_free]=0.
        for (int i = 0; i < fields.length; i += 2) params.put((String) fields[i], String.valueOf(fields[i + 1]));
        return send(((com.wellalio.activity.BaseActivity) activity).syncManager, url, params);
    }

    private View screen() {
        View d = activity.getWindow().getDecorView();
        // Measured and laid out on every call, so lists bind their rows before a text search or
        // `isShown` check runs.
        d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 480, 4000);
        return d;
    }

    private Dialog dialog() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans from the newest dialog back and returns the first still showing, so dismissed
        // dialogs are skipped.
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    private static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Like `withText` but matches a substring, so a row whose text only contains the name is
     * found.
     */
    private static View containing(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = containing(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** The view showing this text, in an open dialog first, else on the screen. */
    private View find(String text) {
        View root = screen();
        Dialog d = dialog();
        // The dialog is searched first, so a chooser's row wins over the same text on the screen
        // behind it.
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            // Height AT_MOST 2000, then laid out at its measured height, so the dialog keeps its
            // natural size.
            dv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
            dv.layout(0, 0, 480, dv.getMeasuredHeight());
            View v = withText(dv, text);
            if (v != null) return v;
        }
        return withText(root, text);
    }

    /** Taps the view showing this text, or the list row holding it. */
    private void tap(String text) {
        View v = find(text);
        // Fails with every text on the screen, and in any open dialog, so the message shows what
        // was there instead.
        if (v == null) { StringBuilder b = new StringBuilder(); dump(screen(), b); if (dialog() != null) dump(dialog().getWindow().getDecorView(), b.append(" || dialog:")); throw new AssertionError("no view shows " + text + ": " + b); }
        tap(v);
    }

    private void tap(View v) {
        // Climbs from the found text to a clickable ancestor. If a list is met first, the tap goes
        // through `performItemClick`, so the list's item listener runs with the row's position and
        // id.
        while (!v.isClickable() && v.getParent() instanceof View) {
            View parent = (View) v.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int p = list.getPositionForView(v);
                list.performItemClick(v, p, list.getItemIdAtPosition(p));
                idle();
                return;
            }
            v = parent;
        }
        v.performClick();
        idle();
    }

    /** Taps menu item index (0 delete, 1 edit) of the list row that shows this text. */
    private void rowMenu(String text, int index) {
        // Climbs to the row, the list's direct child. Its first child is skipped, so index 0
        // clicks the second child and index 1 the third.
        View v = containing(screen(), text);
        assertNotNull("no row shows " + text, v);
        while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        ((ViewGroup) v).getChildAt(1 + index).performClick();
        idle();
    }

    /** The list row that shows this text. */
    private View row(String text) {
        View v = containing(screen(), text);
        assertNotNull("no row shows " + text, v);
        while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        return v;
    }

    /** An event (project type 1) entered through the server, as the projects screens store it. */
    private String event(String title) throws Exception {
        // Returns the title, since choosers and lists show events by title.
        eventId(title);
        return title;
    }

    /** Ended, so the customers' lists of other tests (same server) leave it out. */
    private int eventId(String title) throws Exception {
        // Dated 2001, so the event is over; the result's `detail.id` is the new event's id.
        return send("api/event/add", "Event[title]", title, "EventVenue[name]", "Hall", "EventVenue[location]", "Ikeja", "Event[is_free]", 0, "Event[state_id]", 1,
                "Event[start_date_time]", "2001-01-01 18:00:00", "Event[end_date_time]", "2001-01-01 23:00:00").getJSONObject("detail").getInt("id");
    }

    private void waitShows(final String text) throws Exception {
        try {
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // Counts a match on the screen or in the open dialog, by substring.
                    return containing(screen(), text) != null || dialog() != null && containing(dialog().getWindow().getDecorView(), text) != null;
                }
            });
        } catch (AssertionError e) {
            StringBuilder b = new StringBuilder();
            dump(screen(), b);
            // The timeout message carries the screen's text and the last toast, to tell a missing
            // row from a failed save.
            throw new AssertionError("no " + text + "; on screen:" + b + "; last toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private boolean shows(String text) {
        // Looks at the screen only, never at an open dialog.
        return containing(screen(), text) != null;
    }

    /** Opens the chooser behind this view (again until its list has come) and picks the row. */
    private void pick(final int id, final String text) throws Exception {
        final View[] hit = new View[1];
        try {
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    if (dialog() == null) click(screen(), id);
                    // tapped as found: laying the list out may load its next page behind a progress dialog
                    if (dialog() != null && (hit[0] = find(text)) != null) return true;
                    // opened before its list came: close it and open it again
                    if (dialog() != null) dialog().dismiss();
                    return false;
                }
            });
        } catch (AssertionError e) {
            StringBuilder b = new StringBuilder();
            dump(screen(), b);
            if (dialog() != null) dump(dialog().getWindow().getDecorView(), b.append(" || dialog:"));
            throw new AssertionError("no " + text + " to pick; on screen:" + b);
        }
        // Tapped after polling ends, so the tap runs once on the row found.
        tap(hit[0]);
    }

    private static void dump(View v, StringBuilder b) {
        // Collects text from hidden views too, since it has no visibility check.
        if (v instanceof TextView) b.append(" | ").append(((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), b);
    }

    private void toast(String text) throws Exception {
        // Rethrown with the toast actually shown.
        try { waitForToast(text); } catch (AssertionError e) { throw new AssertionError("last toast: " + ShadowToast.getTextOfLatestToast()); }
    }

    private void drawer(String group, String child) throws Exception {
        ((DrawerLayout) activity.findViewById(R.id.drawer)).openDrawer(GravityCompat.START, false);
        idle();
        if (child == null || find(child) == null) tap(group); // a group stays open from before
        // With a null child only the group is tapped, as for a group such as Transactions that has
        // no children to choose.
        if (child != null) tap(child);
        idle();
    }

    private void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.containermain);
    }

    private void typeIn(int id, String text) {
        type(screen(), id, text);
    }

    @Test
    public void agentAddedThroughTheFormSignsInAndLandsOnItsHome() throws Exception {
        home("admin@example.com");
        click(screen(), R.id.clientTV);
        click(screen(), R.id.clientAjentBT);
        waitShows("Agent User");
        menu(R.id.addClient);
        typeIn(R.id.firstNameET, "Nora");
        typeIn(R.id.lastNameET, "Agent");
        typeIn(R.id.emailET, "nora.agent@example.com");
        typeIn(R.id.addressET, "3 Gate Road");
        typeIn(R.id.contactET, "8022222222");
        pick(R.id.countryET, "Nigeria");
        menu(R.id.done);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("User added");
            }
        });
        String toast = ShadowToast.getTextOfLatestToast();
        waitShows("Nora Agent");
        // The toast ends with the new user's password; the text after its last space is used to
        // sign in as the agent.
        Intent next = signIn("nora.agent@example.com", toast.substring(toast.lastIndexOf(' ') + 1));
        assertTrue(next.getComponent().getClassName().endsWith("clientagent.activity.ClientMainActivity"));
    }

    @Test
    public void staffFormWithAnInvalidEmailShowsTheMessage() throws Exception {
        home("admin@example.com");
        click(screen(), R.id.clientTV);
        click(screen(), R.id.promotorBT);
        menu(R.id.addClient);
        menu(R.id.done);
        // Read at once, not awaited, so this check happens before anything is sent.
        assertEquals(activity.getString(R.string.plz_enter_first_name), ShadowToast.getTextOfLatestToast());
        typeIn(R.id.firstNameET, "Otto");
        typeIn(R.id.lastNameET, "Promo");
        typeIn(R.id.emailET, "otto-at-example");
        typeIn(R.id.addressET, "4 Road");
        typeIn(R.id.contactET, "8033333333");
        pick(R.id.countryET, "Nigeria");
        menu(R.id.done);
        toast("Email is not a valid email address.");
    }

    @Test
    public void techSupportTabAndGatewayLogsAreForRoleZeroOnly() throws Exception {
        home("admin@example.com");
        click(screen(), R.id.clientTV);
        // The super admin sees the tech support tab and both gateway log entries; the tech support
        // user below sees neither.
        assertEquals(View.VISIBLE, screen().findViewById(R.id.techSupportBT).getVisibility());
        click(screen(), R.id.techSupportBT);
        waitShows("Tech User");
        drawer("Transactions", null);
        assertTrue(shows("Interswitch Logs") && shows("Stripe Logs"));

        home("tech@example.com");
        click(screen(), R.id.clientTV);
        assertEquals(View.GONE, screen().findViewById(R.id.techSupportBT).getVisibility());
        drawer("Transactions", null);
        assertTrue(shows("Transactions") && !shows("Interswitch Logs") && !shows("Stripe Logs"));
    }

    @Test
    public void hardwareIsAssignedToAClientAdminAndReassignedToAnAgent() throws Exception {
        home("admin@example.com");
        for (String no : new String[]{"POS-B-001", "POS-B-002"}) {
            drawer("Hardware", "Hardware Added");
            menu(R.id.addClient);
            typeIn(R.id.titleET, "Till " + no);
            typeIn(R.id.hardwareNumET, no);
            ((Spinner) screen().findViewById(R.id.stateSP)).setSelection(1);
            // Cleared on each pass so the first hardware's toast cannot satisfy the second's wait.
            ShadowToast.reset();
            click(screen(), R.id.doneBT);
            toast("Successfully Added");
            waitShows(no);
        }
        String fair = event("Till Fair");
        drawer("Hardware", "Hardware Assigned");
        menu(R.id.addClient);
        pick(R.id.hardwareTV, "Till POS-B-002");
        pick(R.id.userTV, "Client User");
        pick(R.id.projectTV, fair);
        click(screen(), R.id.doneTV);
        toast("Project Successfully Assigned");
        waitShows("POS-B-002");
        click(row("POS-B-002"), R.id.reAssignTV);
        pick(R.id.agentTV, "Agent User");
        menu(R.id.done);
        // The expected toast ends in a space and is matched exactly.
        toast("Successfully Re-assigned ");
        waitShows("POS-B-002");
        tap("Till POS-B-002");
        waitShows("Agent User");
    }

    @Test
    public void clientAdminIsAddedEditedAndDeleted() throws Exception {
        home("admin@example.com");
        click(screen(), R.id.clientTV);
        waitShows("Client User");
        menu(R.id.addClient);
        typeIn(R.id.firstNameET, "Cora");
        typeIn(R.id.lastNameET, "Admin");
        typeIn(R.id.emailET, "cora.admin@example.com");
        typeIn(R.id.addressET, "5 Bank Road");
        typeIn(R.id.contactET, "8044444444");
        pick(R.id.countryET, "Nigeria");
        bank();
        menu(R.id.done);
        waitShows("Cora Admin");
        // Index 1 opens the row's edit form; index 0 below asks to delete it.
        rowMenu("Cora Admin", 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() { // the form fills itself once the country list has come
                return ((TextView) screen().findViewById(R.id.firstNameET)).getText().toString().equals("Cora");
            }
        });
        typeIn(R.id.lastNameET, "Boss");
        bank();
        menu(R.id.done);
        waitShows("Cora Boss");
        rowMenu("Cora Boss", 0);
        // The delete is confirmed in the dialog the row menu opened.
        click(dialog().getWindow().getDecorView(), R.id.deleteTV);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !shows("Cora Boss");
            }
        });
    }

    /** The bank details of a client admin (the edit form leaves them empty). */
    private void bank() {
        typeIn(R.id.bankNameET, "First Bank");
        typeIn(R.id.accountNoET, "0123456789");
        typeIn(R.id.routingAddressET, "011");
        typeIn(R.id.bankAddressET, "1 Marina");
    }

    @Test
    public void projectIsAssignedToAClientAdminAndShownInItsDetail() throws Exception {
        home("admin@example.com");
        String night = event("Promo Night");
        // a client admin of its own: the seeded one's projects are other tests' (same server)
        send("api/user/add-sub-admin?role_id=2", "User[first_name]", "Dora", "User[last_name]", "Client", "User[email]", "dora@example.com",
                "User[address]", "6 Road", "User[contact_no]", "8055555555", "User[country]", 1, "BankDetail[name]", "First Bank");
        click(screen(), R.id.assignProjectTV);
        menu(R.id.addClient);
        pick(R.id.userTV, "Dora Client");
        pick(R.id.modelTV, night);
        // The project chooser takes several choices and closes only through OK.
        click(dialog().getWindow().getDecorView(), R.id.okTV);
        menu(R.id.done);
        toast("Project Successfully Assigned");
        waitShows("Dora Client");
        tap("Dora Client");
        waitShows(night);
    }

    @Test
    public void staffUserDetailShowsTheUserAndItsProjects() throws Exception {
        home("admin@example.com");
        int user = server.store.first("user", "email", "house@example.com").get("id").getAsInt();
        int model = eventId("House Gala");
        // Assigns the event to the user as role 3, with type 1 for events.
        send("api/project-assign/add", "ProjectAssign[role_id]", 3, "ProjectAssign[user_id]", user, "ProjectAssign[type_id]", 1, "ProjectAssignModel[model_id]", model);
        click(screen(), R.id.clientTV);
        click(screen(), R.id.houseAgentBT);
        waitShows("House User");
        tap("House User");
        waitShows("house@example.com");
        click(screen(), R.id.projectTV);
        waitShows("House User");
        tap("House User");
        waitShows("House Gala");
    }

    @Test
    public void customersAreListedSearchedAndOneDeleted() throws Exception {
        home("admin@example.com");
        for (String name : new String[]{"Ada", "Bea"})
            send("api/user/signup", "User[first_name]", name, "User[last_name]", "Buyer", "User[email]", name + ".buyer@example.com", "User[password]", "secret1");
        click(screen(), R.id.customerTV);
        waitShows("Bea Buyer");
        ((android.support.v7.widget.SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.search).getActionView()).setQuery("Ada", true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !shows("Bea Buyer");
            }
        });
        waitShows("Ada Buyer");
        rowMenu("Ada Buyer", 0);
        click(dialog().getWindow().getDecorView(), R.id.deleteTV);
        toast("User deleted successfully.");
        assertFalse(shows("Ada Buyer"));
    }

    @Test
    public void guestsAreListedAndOneDeleted() throws Exception {
        home("admin@example.com");
        for (String name : new String[]{"Gus Guest", "Gia Guest"})
            send("api/guest-user/add", "GuestUser[full_name]", name, "GuestUser[email]", name.substring(0, 3) + "@example.com");
        click(screen(), R.id.customerTV);
        click(screen(), R.id.guestTV);
        waitShows("Gia Guest");
        rowMenu("Gus Guest", 0);
        click(dialog().getWindow().getDecorView(), R.id.deleteTV);
        toast("Guest user deleted successfully.");
        assertTrue(shows("Gia Guest") && !shows("Gus Guest"));
    }

    @Test
    public void reportListsTheStoredSalesOfTheCategory() throws Exception {
        home("admin@example.com");
        com.google.gson.JsonObject buyer = server.store.first("user", "email", "customer@example.com");
        stubserver.ApiTicket.sample(server, buyer, 1);
        // The second sample's transaction id, which the seminar report must not show.
        String event = stubserver.ApiTicket.sample(server, buyer, 1).get("transaction_id").getAsString();
        int sold = 0;
        for (com.google.gson.JsonObject t : server.store.list("transaction"))
            if (t.get("model_type").getAsString().equals("1") && !t.get("payment_status").getAsString().equals("cancel")) sold++;  // sales, no unpaid attempt
        drawer("Reports", null);
        waitShows("Customer User");
        assertTrue(shows("USD25.00") && shows("Transaction ID"));
        // the day's bar of the "Total" set counts the day's event sales
        com.github.mikephil.charting.data.BarData bars = ((com.github.mikephil.charting.charts.BarChart) screen().findViewById(R.id.barchart)).getData();
        assertEquals(sold, bars.getDataSets().get(3).getEntries().get(0).getY(), 0f);
        // each label lists its own category's sales (seminars are type 4, parties 2)
        stubserver.ApiTicket.sample(server, server.store.first("user", "email", "agent@example.com"), 4);
        pick(R.id.categoryTV, "Seminar");
        waitShows("Agent User");
        // After switching to Seminar, the agent's sale is listed and the event sale is not.
        assertFalse(shows(event));
    }

    @Test
    public void transactionsAreListedAndAFailedPaymentIsVerifiedUnpaid() throws Exception {
        home("admin@example.com");
        com.google.gson.JsonObject buyer = server.store.first("user", "email", "customer@example.com");
        stubserver.ApiTicket.sample(server, buyer, 1);
        int failed = stubserver.ApiTicket.sample(server, buyer, 1).get("id").getAsInt();
        // Marks the second sample cancelled straight in the store, as a payment that never went
        // through.
        server.store.get("transaction", failed).addProperty("payment_status", "cancel");
        drawer("Transactions", null);
        java.util.List<View> items = new java.util.ArrayList<>();
        all(screen(), "Transactions", items);
        // Taps the last visible "Transactions" text in depth order.
        tap(items.get(items.size() - 1));
        waitShows("cancel");
        assertTrue(shows("Paid") && shows("USD 25.00"));
        tap(activity.getString(R.string.verify_payment_dialog));
        tap("OK");
        toast("Payment not completed: the gateway has no charge for this payment.");
        // Verification leaves the stored status at cancel.
        assertEquals("cancel", server.store.get("transaction", failed).get("payment_status").getAsString());
    }

    /**
     * Collects every visible view whose text equals `text` exactly, in depth-first order.
     */
    private static void all(View v, String text, java.util.List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), text, out);
    }

    @Test
    public void profileTabShowsTheSignedInUser() throws Exception {
        home("tech@example.com");
        click(screen(), R.id.profileTV);
        assertTrue(shows("tech@example.com") && shows("Tech User"));
    }
}
