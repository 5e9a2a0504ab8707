/*
 * Shared helpers for the customer-app tests: they seed data by posting forms to the server's admin
 * endpoints, open the customer activity and sign in, and find and tap views by their visible text.
 * Text lookups walk the view tree depth first, scroll lists position by position and wait on
 * conditions through waitFor until the screen catches up with the server's replies. open() has to
 * run before the helpers that read activity, screen or shown(), and signIn works on the screen
 * open() sets. The counter n is static, so it keeps rising across tests in one run and keeps
 * seeded titles unique.
 */
package com.wellalio;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.wellalio.customer.activity.CustomerMainActivity;
import com.wellalio.customer.fragment.SingleClickEventFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Seeding through the admin endpoints and finding rows on the customer screens. */
public abstract class CustomerTest extends AppTest {
    /**
     * Pre-incremented at each use, so titles built from it start at 1 and never repeat within one
     * run.
     */
    static int n;
    /**
     * Set by open(); each call replaces it with a new activity.
     */
    CustomerMainActivity activity;
    /**
     * Decor view of the activity open() built, the root the text searches start from; tests of
     * staff screens point it at another window.
     */
    View screen;

    /** Posts a form to the stub server as its admin screens would, returns the reply. */
    static JSONObject post(String path, String... kv) throws Exception {
        // Pairs come as name, value, name, value; both halves are URL-encoded and joined with &,
        // so ("a", "1", "b", "x y") gives a=1&b=x+y, and no pairs give an empty body.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) b.append(i == 0 ? "" : "&").append(URLEncoder.encode(kv[i], "UTF-8")).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(server.base + path).openConnection();
        // Enabling output makes HttpURLConnection send the body as a POST.
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) { o.write(b.toString().getBytes("UTF-8")); }
        // The \A delimiter matches only at the start of input, so next() returns the whole reply,
        // which must parse as one JSON object. An error status makes getInputStream throw, so a
        // failing endpoint fails the test right here.
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) { return new JSONObject(s.next()); }
    }

    /** An event under the child category of this name (as the admin's form picks it) at a venue with one ticket group (2 of 5 left at 10 NGN); returns its id. */
    static int addEvent(String title, String category, String place, String lat, String lng) throws Exception {
        // Only the children of the top-level categories are compared, as the admin form offers
        // them; if several match the last one wins, and if none does child stays null.
        String child = null;
        org.json.JSONArray parents = post("api/event/category-list").getJSONArray("detail");
        for (int i = 0; i < parents.length(); i++)
            for (int j = 0; j < parents.getJSONObject(i).getJSONArray("child").length(); j++)
                if (parents.getJSONObject(i).getJSONArray("child").getJSONObject(j).getString("name").equals(category)) child = parents.getJSONObject(i).getJSONArray("child").getJSONObject(j).getString("id");
        // Dates far in the future keep the event upcoming; the reply's detail.id is the new
        // event's id, which the group post below needs.
        int id = post("api/event/add", "Event[title]", title, "Event[category_id]", child, "Event[currency]", "NGN", "Event[is_free]", "0",
                "Event[start_date_time]", "2099-05-01 19:00:00", "Event[end_date_time]", "2099-05-01 23:00:00", "Event[description]", "Live",
                "EventVenue[name]", "Hall", "EventVenue[location]", place, "EventVenue[latitude]", lat, "EventVenue[longitude]", lng).getJSONObject("detail").getInt("id");
        post("api/event-group/add", "EventGroup[event_id]", "" + id, "EventGroup[total_ticket]", "5", "EventGroup[available_ticket]", "2",
                "EventGroup[row]", "A", "EventGroup[section]", "Stalls", "EventGroup[price]", "10");
        return id;
    }

    /**
     * Depth first, returning the first match: a shown TextView, buttons included since they extend
     * it, whose whole text equals text. EditTexts are skipped so that typed input never counts as
     * text on screen.
     */
    static View withText(View v, String text) {
        if (v instanceof TextView && !(v instanceof android.widget.EditText) && text.equals(((TextView) v).getText().toString()) && v.isShown()) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = withText(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    static void waitForText(final View root, final String text) throws Exception {
        waitFor(new Callable<Boolean>() { public Boolean call() { return withText(root, text) != null; } });
    }

    /** The list row (or grid cell) showing this text, its list scrolled to it (rows out of the window are not laid out). */
    static View row(final View root, final String text) throws Exception {
        // withText covers a row already laid out; scrolledTo covers one still outside the list's
        // window.
        waitFor(new Callable<Boolean>() { public Boolean call() { return withText(root, text) != null || scrolledTo(root, text); } });
        View v = withText(root, text);
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** Scrolls each list under v through its rows until one shows the text. */
    static boolean scrolledTo(View v, String text) {
        if (v instanceof android.support.v7.widget.RecyclerView) {
            android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) v;
            // Each position is scrolled to and laid out by idle() before the list is searched, so
            // a row anywhere in the adapter can be reached; the loop stops at the first hit, and
            // lists not shown or without an adapter are passed over.
            for (int i = 0; list.isShown() && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                idle();
                if (withText(list, text) != null) return true;
            }
        } else if (v instanceof ViewGroup) {
            // Other groups are searched child by child, stopping at the first list that reaches
            // the text.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (scrolledTo(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    static void tapRow(View root, String text) throws Exception {
        // Clicking the row's root fires the list item's click handler; idle() lets the resulting
        // screen change run.
        row(root, text).performClick();
        idle();
    }

    /** Taps the text on screen as a user does: the view it belongs to (a row, a bar) must have a height. */
    void tap(String text) throws Exception {
        waitForText(screen, text);
        View v = withText(screen, text);
        while (!v.isClickable()) v = (View) v.getParent();
        // A view of zero height can still be clicked in code; the assertion keeps the test to what
        // a user could actually tap.
        assertTrue(text + " is 0 px high", v.getHeight() > 0);
        v.performClick();
        idle();
    }

    void open() {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // first fragments are attached before any lookup.
        activity = Robolectric.buildActivity(CustomerMainActivity.class).setup().get();
        screen = activity.getWindow().getDecorView();
    }

    void signIn() throws Exception {
        click(screen, R.id.accountTV);
        click(screen, R.id.signInTV);
        type(screen, R.id.emailET, "customer@example.com");
        type(screen, R.id.passwordET, "password");
        click(screen, R.id.signinBT);
        // The login status is the auth code that direct posts reuse; its becoming non-null is how
        // the sign-in reply is known to have arrived.
        waitFor(new Callable<Boolean>() { public Boolean call() { return activity.syncManager.getLoginStatus() != null; } });
    }

    /** The fragment on the customer's screen. */
    Fragment shown() {
        // Only the fragment in the main container counts; other fragments still in the manager are
        // ignored.
        return activity.getSupportFragmentManager().findFragmentById(R.id.containermain);
    }

    void openCategory(String title) throws Exception {
        open();
        // Clearing the status first makes signIn's wait end on this sign-in instead of passing at
        // once on a status already set.
        activity.syncManager.setLoginStatus(null);
        signIn();
        click(screen, R.id.categoryTV);
        tapRow(screen, title);
    }

    /** The view of the fragment on screen (ids repeat across the home's fragments). */
    View page() {
        return shown().getView();
    }

    /** Taps the row showing text in the open dialog's list. */
    static void tapInDialog(String text) throws Exception {
        // A one-element array lets the anonymous Callable hand its result out, since it can only
        // capture final locals.
        final ListView[] found = new ListView[1];
        // the list dialog, not a progress dialog shown after it
        waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                // If several list dialogs are showing, the last one in the shown order is kept.
                for (Dialog d : ShadowDialog.getShownDialogs())
                    if (d.isShowing() && find(d.getWindow().getDecorView(), ListView.class) != null) found[0] = find(d.getWindow().getDecorView(), ListView.class);
                return found[0] != null;
            }
        });
        ListView list = found[0];
        idle();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with no convert view builds each row anew, so rows beyond the visible ones
            // can be matched too. Such a row is not attached and so not shown, which withText
            // requires; the second check compares a row that is itself a TextView directly.
            View row = list.getAdapter().getView(i, null, list);
            if (withText(row, text) != null || (row instanceof TextView && text.equals(((TextView) row).getText().toString()))) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        // Reached only when no row matched; the message names the missing text.
        throw new AssertionError("no row " + text);
    }

    static <T> T find(View v, Class<T> type) {
        // Tests v itself before its children, depth first, and returns the first instance found.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T f = find(((ViewGroup) v).getChildAt(i), type);
            if (f != null) return f;
        }
        return null;
    }

    static void pickDate(View root, int id, String date) {
        click(root, id);
        // Assumes the click opened a date picker as the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] p = date.split("-");
        // Takes yyyy-MM-dd; the picker counts months from 0, so "1990-02-01" becomes 1990, 1, 1.
        picker.updateDate(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]));
        // The positive button delivers the date to the app's listener just as a user's OK does.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks the origin terminal, then the first destination the server sends for it. */
    void route(String from) throws Exception {
        // the origin opens nothing until the terminals have come
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Checked before clicking, so the origin is tapped again on every poll until a
                // list dialog is up, and never once it is.
                for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && find(d.getWindow().getDecorView(), ListView.class) != null) return true;
                page().findViewById(R.id.originTV).performClick();
                return false;
            }
        });
        tapInDialog(from);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Clicks first and checks after, so the destination field is tapped until its list
                // dialog shows.
                page().findViewById(R.id.destinationTV).performClick();
                return ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // The item click at position 0, with no view, picks the first destination in the list;
        // idle lets the choice reach the search form.
        idle();
    }
}
