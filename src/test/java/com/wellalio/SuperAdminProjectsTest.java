/*
 * Drives the super admin's project screens, and once the client admin's, through Robolectric the
 * way a user would. Each test signs in on the customer launcher, catches the intent the launcher
 * starts, and builds the role's home from it. Helpers then open drawer entries, fill forms, and
 * answer date, time, image and place pickers by handing back result intents. Saves go through the
 * done menu item and are checked by their toast. The `home` field is shared by every screen
 * helper, so `signIn` must run before any of them. Project rows are found only after a refresh and
 * a forced layout of the list.
 */
package com.wellalio;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.wellalio.client_admin.activity.ClientAdminMainActivity;
import com.wellalio.customer.activity.CustomerMainActivity;
import com.wellalio.customer.fragment.ticketDetailsFragments.PartyTicketDetailsFragment;
import com.wellalio.super_admin.activity.SuperMainActivity;
import com.wellalio.super_admin.fragment.AddEventDetailFragment;
import com.wellalio.super_admin.fragment.DashboardFragment;
import com.wellalio.super_admin.fragment.project.ProjectListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Projects through the super admin's own screens: signed in from the launcher, the home's drawer
 * and project list open the forms, which send to stubs/server; an event through the client admin's drawer too.
 */
public class SuperAdminProjectsTest extends AppTest {

    /**
     * The activity every helper reads. `signIn` sets it, and one test points it at the customer
     * launcher so the same helpers work on that screen.
     */
    android.support.v7.app.AppCompatActivity home;

    /** Signs in from the launcher and follows sign-in to the super admin home. */
    void signIn(String email) throws Exception {
        // Uses the super admin home as the expected role. A client admin's email must use the
        // two-argument form, or the role assertion fails.
        signIn(email, SuperMainActivity.class);
    }

    /** Signs in from the launcher and follows sign-in to the role's home. */
    void signIn(String email, Class<? extends android.support.v7.app.AppCompatActivity> role) throws Exception {
        // The launcher returns with sign-in still in flight, so the started home activity is found
        // by polling below.
        final CustomerMainActivity start = launcher(email);
        // One-element array so the anonymous Callable can hand the found intent back out of its
        // effectively-final scope.
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each call pops the next started intent. Intents without a component are passed
                // over, and polling goes on until one naming a class turns up.
                Intent i = shadowOf(start).getNextStartedActivity();
                if (i != null && i.getComponent() != null) next[0] = i;
                return next[0] != null;
            }
        });
        // Fails here, with both class names, if sign-in routed the email to a different home than
        // the one expected.
        assertEquals(role.getName(), next[0].getComponent().getClassName());
        // Granted before the home is built, so the home and the forms it opens start with camera
        // and storage permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Built from the captured intent so the home receives whatever extras sign-in put on it.
        // `setup()` runs create, start and resume.
        home = Robolectric.buildActivity(role, next[0]).setup().get();
        // Lets posted work run, such as the first fragment transaction, before tests read the
        // screen.
        idle();
    }

    /** The launcher, signed in there with this email (a customer stays on it). */
    static CustomerMainActivity launcher(String email) {
        CustomerMainActivity start = Robolectric.buildActivity(CustomerMainActivity.class).setup().get();
        // Clears any stored sign-in from an earlier test, so the account tab leads to the sign-in
        // form. Every account is signed in with the same password.
        start.syncManager.setLoginStatus(null);
        View screen = start.getWindow().getDecorView();
        // Order matters: the account tab reveals the sign-in link, which reveals the email and
        // password fields and the button.
        click(screen, R.id.accountTV);
        click(screen, R.id.signInTV);
        type(screen, R.id.emailET, email);
        type(screen, R.id.passwordET, "password");
        click(screen, R.id.signinBT);
        // Returns without waiting; callers poll for the result they need.
        return start;
    }

    /**
     * Reads the field on each call, so after `home` is reassigned every helper follows the new
     * activity.
     */
    View screen() {
        return home.getWindow().getDecorView();
    }

    /**
     * The fragment in the main container. Tests check its type to learn which screen a save or tap
     * left them on.
     */
    Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.containermain);
    }

    /** Opens a drawer entry: group, then child. */
    void drawer(int group, int child) {
        // The group must be expanded first, or its child has no flat position. For group 0
        // expanded, the header sits at flat position 0, so `drawer(0, 0)` clicks position 1 and
        // `drawer(0, 1)` position 2.
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.drawerEXLV);
        list.expandGroup(group);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        idle();
    }

    /** Waits until the screen shows a view with this text. */
    View waitForText(final String text) throws Exception {
        // Array cell so the Callable can store the match it finds for the return below.
        final View[] found = new View[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return (found[0] = withText(screen(), text)) != null;
            }
        });
        return found[0];
    }

    /**
     * Depth-first search for a view whose text equals `text` exactly, returning the first match in
     * child order, or null. A view that is not VISIBLE cuts off its whole subtree, so text on
     * hidden parts of the screen is never found.
     */
    static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the item with this text in the open dialog's list. */
    void tapInDialog(String text) {
        // Assumes the newest dialog is an AppCompat AlertDialog with an item list; the cast fails
        // on any other dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.widget.ListView list = ((android.support.v7.app.AlertDialog) dialog).getListView();
        // Items are compared through `String.valueOf`, so an item matches by its `toString`. Every
        // matching row is clicked, not just the first.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) list.performItemClick(null, i, i);
        idle();
    }

    /** Taps the child category with this name in the category dialog. */
    void pickCategory(final int field, String name) throws Exception {
        // Array cell so the poll can pass the found list out.
        final ExpandableListView[] found = new ExpandableListView[1];
        // the category dialog: the field opens it once the categories have come
        waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                boolean open = false;
                // Looks through every dialog shown so far for one still showing that holds the
                // category list.
                for (Dialog d : ShadowDialog.getShownDialogs()) open |= d.isShowing() && d.findViewById(R.id.expandableCatLV) != null;
                // Clicks the field only while no such dialog is open, so repeated polls do not
                // stack several category dialogs.
                if (!open) click(screen(), field);
                for (Dialog d : ShadowDialog.getShownDialogs())
                    if (d.isShowing() && d.findViewById(R.id.expandableCatLV) != null) found[0] = (ExpandableListView) d.findViewById(R.id.expandableCatLV);
                // Done only once the list also has an adapter, meaning the categories have been
                // put into it.
                return found[0] != null && found[0].getExpandableListAdapter() != null;
            }
        });
        ExpandableListView list = found[0];
        // Walks every child of every group. Each child is read as a `Child` and matched on its
        // `name`, and every match is clicked at its flat position.
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++)
            for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++)
                if (name.equals(((com.wellalio.super_admin.data.Child) list.getExpandableListAdapter().getChild(g, c)).name))
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
        idle();
    }

    /** Picks a date, then a time, in the pickers the view opens. */
    void pickDateTime(int id, int year, int month, int day, int hour) {
        // The field first opens a date picker. Confirming it opens a time picker, which is then
        // taken as the newest dialog.
        click(screen(), id);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, as in DatePicker: (2031, 0, 10) is 10 January 2031, which the
        // form shows as 2031-01-10.
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles between the two dialogs so the time picker exists before it is fetched.
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Minutes are always 0, so hour 18 gives 18:00.
        time.updateTime(hour, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Chooses a picture from the gallery for the image view. */
    void pickImage(int id) throws Exception {
        click(screen(), id);
        // The image field first asks for a source in a list dialog; choosing the gallery entry
        // starts an activity for a result.
        tapInDialog(home.getString(R.string.gallery));
        // A real 40×40 PNG in the cache directory, so the form has a file it can open and decode
        // from the returned Uri.
        File file = new File(home.getCacheDir(), "pick.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Takes the pending for-result intent and answers it with RESULT_OK and the file's Uri, as
        // a gallery would.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    /** Chooses a place in the place search the view opens. */
    void pickPlace(int id, String name) {
        click(screen(), id);
        Intent search = shadowOf(home).getNextStartedActivityForResult().intent;
        // The place search is answered with the place name and coordinates as extras named name,
        // lat and lng.
        shadowOf(home).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("name", name).putExtra("lat", 6.5).putExtra("lng", 3.4));
        idle();
    }

    /** Taps the form's done item and waits for this toast. */
    void save(String toast) throws Exception {
        // Cleared so a toast from an earlier step cannot satisfy the wait.
        ShadowToast.reset();
        // Validation failures also end in a toast, so callers pass the expected error message to
        // assert that a save was rejected.
        shadowOf(home).clickMenuItem(R.id.done);
        idle();
        try {
            waitForToast(toast);
        } catch (AssertionError e) {
            throw new AssertionError("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The project list's row showing this title, after a pull to refresh. */
    View row(final String title) throws Exception {
        ((ProjectListFragment) shown()).onRefresh();
        final RecyclerView list = (RecyclerView) screen().findViewById(R.id.menuItemRV);
        final View[] found = new View[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A RecyclerView binds rows only when laid out. Laying it out 8000 pixels tall
                // lets many rows bind at once, and it is redone on each poll because the data may
                // arrive after the refresh.
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 8000);
                for (int i = 0; i < list.getChildCount(); i++)
                    if (withText(list.getChildAt(i), title) != null) found[0] = list.getChildAt(i);
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Adds an event through the drawer's Projects > Event form. */
    void addEvent(String title, boolean free) throws Exception {
        // Group 0, child 0 is the drawer's Projects > Event entry.
        drawer(0, 0);
        // "Nigeria" showing means the form's country data has loaded, so fields filled after this
        // are not overwritten.
        waitForText("Nigeria");
        pickImage(R.id.profileImageCIV);
        type(screen(), R.id.titleET, title);
        type(screen(), R.id.venueET, "Harbour hall");
        pickCategory(R.id.categoryTV, "Jazz");
        pickPlace(R.id.locationTV, "Lagos");
        // A free event ticks the paid checkbox; a paid one gets a 10 commission instead.
        if (free) click(screen(), R.id.paidCB);
        else type(screen(), R.id.commissionET, "10");
        // Same day, 18:00 to 22:00, so the start is before the end and the 4-hour duration fits.
        pickDateTime(R.id.startTimeTV, 2031, 0, 10, 18);
        pickDateTime(R.id.endTimeTV, 2031, 0, 10, 22);
        type(screen(), R.id.durationET, "4");
        save("Successfully Added");
        // A successful save returns to the project list, which `row()` relies on.
        assertTrue(shown() instanceof ProjectListFragment);
    }

    void confirm() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void backOnTheProjectsTabLeavesTheHome() throws Exception {
        signIn("admin@example.com");
        assertTrue(shown() instanceof ProjectListFragment);
        // The project list is the home's first screen, so back there finishes the activity rather
        // than popping a fragment.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void addEventNeedsItsImageAndAStartBeforeItsEnd() throws Exception {
        signIn("admin@example.com");
        drawer(0, 0);
        waitForText("Nigeria");
        // Saved with every field empty; the expected toast shows that the missing image is the
        // first thing reported.
        save(home.getString(R.string.please_upload_event_image));
        pickDateTime(R.id.startTimeTV, 2031, 0, 10, 18);
        pickDateTime(R.id.endTimeTV, 2031, 0, 10, 22);
        // Cleared so the assertion below reads only the toast caused by the bad start.
        ShadowToast.reset();
        // A start of 11 January 09:00 falls after the end of 10 January 22:00. It is rejected, and
        // the field keeps 2031-01-10 18:00:00.
        pickDateTime(R.id.startTimeTV, 2031, 0, 11, 9);
        assertEquals(home.getString(R.string.end_time_should_be_more_than_start_time), ShadowToast.getTextOfLatestToast());
        assertEquals("2031-01-10 18:00:00", ((TextView) screen().findViewById(R.id.startTimeTV)).getText().toString());
    }

    @Test
    public void eventsWithTicketGroupsAreEditedDeletedAndShowTheirFigures() throws Exception {
        signIn("admin@example.com");
        // One paid and one free event, so both kinds of row are exercised.
        addEvent("Harbour jazz", false);
        addEvent("Harbour rock", true);
        // the row's group icon opens its ticket groups
        click(row("Harbour jazz"), R.id.groupIV);
        assertTrue(shown() instanceof AddEventDetailFragment);
        // Waits for the group list's adapter, meaning the group screen has loaded, before filling
        // its form.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((RecyclerView) screen().findViewById(R.id.groupRV)).getAdapter() != null;
            }
        });
        type(screen(), R.id.totalTicketET, "100");
        type(screen(), R.id.availTicketET, "90");
        type(screen(), R.id.rowET, "A");
        type(screen(), R.id.sectionET, "Front");
        // The first submit has no price and must be refused; the second, with price 20, is
        // accepted.
        click(screen(), R.id.submitBT);
        waitForToast(home.getString(R.string.please_enter_price));
        type(screen(), R.id.priceET, "20");
        click(screen(), R.id.submitBT);
        waitForToast(home.getString(R.string.successfully_added));
        home.onBackPressed();
        idle();
        // the row's image opens its dashboard with the figures of its groups
        click(row("Harbour jazz"), R.id.imageIV);
        assertTrue(shown() instanceof DashboardFragment);
        // Matches 100 total minus 90 available: 10 sold, and 10 at price 20 gives "USD 200.00".
        assertEquals("10", ((TextView) screen().findViewById(R.id.soldTicketTV)).getText().toString());
        assertEquals("USD 200.00", ((TextView) screen().findViewById(R.id.transactionsTV)).getText().toString());
        home.onBackPressed();
        idle();
        // edit from the row, delete from the row
        click(row("Harbour jazz"), R.id.editIV);
        // The edit form is ready only once it shows both the country and the stored category.
        waitForText("Nigeria");
        waitForText("Jazz");
        type(screen(), R.id.titleET, "Harbour jazz night");
        save("Successfully Updated");
        // The free event is deleted from its row; the refreshed list still holds the renamed one
        // and no longer the deleted one.
        click(row("Harbour rock"), R.id.deleteIV);
        confirm();
        waitForToast("Deleted successfully");
        row("Harbour jazz night");
        assertEquals(null, withText(screen(), "Harbour rock"));
    }

    // the client admin's drawer opens the same form; its list holds the event until deleted
    @Test
    public void clientAdminAddsAnEventThroughItsDrawerAndDeletesIt() throws Exception {
        signIn("client@example.com", ClientAdminMainActivity.class);
        ClientAdminHomeTest.permitted(home);
        addEvent("Client drawer gala", false);
        click(row("Client drawer gala"), R.id.deleteIV);
        confirm();
        waitForToast("Deleted successfully");
        assertEquals(null, withText(screen(), "Client drawer gala"));
    }

    @Test
    public void seminarFromTheDrawerIsListedUnderItsCategory() throws Exception {
        signIn("admin@example.com");
        // Group 0, child 1 opens the seminar form.
        drawer(0, 1);
        waitForText("Nigeria");
        // An empty title is the first thing reported for an empty seminar form.
        save(home.getString(R.string.please_enter_title));
        type(screen(), R.id.titleET, "Data seminar");
        type(screen(), R.id.venueET, "Tech hub");
        pickPlace(R.id.cityTV, "Lagos");
        pickPlace(R.id.locationTV, "Yaba");
        pickDateTime(R.id.starttimeTV, 2031, 1, 3, 9);
        pickDateTime(R.id.endtimeTV, 2031, 1, 3, 17);
        type(screen(), R.id.totalTicketET, "30");
        // 40 available against 30 total is refused; equal counts of 30 are accepted below.
        type(screen(), R.id.availableTicketET, "40");
        click(screen(), R.id.paidCB);
        save(home.getString(R.string.available_tickets_should_be_less_than_total_tickets));
        type(screen(), R.id.availableTicketET, "30");
        save("Successfully Added");
        assertTrue(shown() instanceof ProjectListFragment);
        // Filters the list by category; `row()` then finds the seminar only if it is listed under
        // Seminar.
        click(screen(), R.id.categoryTV);
        tapInDialog("Seminar");
        row("Data seminar");
    }

    @Test
    public void partyFromTheDrawerIsListedUnderItsCategory() throws Exception {
        signIn("admin@example.com");
        // Group 0, child 2 opens the party form.
        drawer(0, 2);
        waitForText("Nigeria");
        type(screen(), R.id.titleET, "Beach party");
        type(screen(), R.id.venueET, "Bar beach");
        pickPlace(R.id.cityTV, "Lagos");
        pickPlace(R.id.locationTV, "Victoria Island");
        pickDateTime(R.id.starttimeTV, 2031, 2, 5, 20);
        pickDateTime(R.id.endtimeTV, 2031, 2, 5, 23);
        type(screen(), R.id.totalTicketET, "50");
        type(screen(), R.id.availableTicketET, "50");
        click(screen(), R.id.paidCB);
        save("Successfully Added");
        assertTrue(shown() instanceof ProjectListFragment);
        click(screen(), R.id.categoryTV);
        tapInDialog("Party");
        click(row("Beach party"), R.id.editIV);
        waitForText("Nigeria");
        // Saving an unchanged edit form still reports an update.
        save("Successfully Updated");
    }

    @Test
    public void dealTiedToAnEventIsListedUnderItsCategory() throws Exception {
        signIn("admin@example.com");
        // Two events, so the deal can be tied to more than one.
        addEvent("Deal concert", false);
        addEvent("Deal opera", false);
        // Group 0, child 5 opens the deal form.
        drawer(0, 5);
        waitForText("Nigeria");
        type(screen(), R.id.titleET, "Two for one");
        pickPlace(R.id.locationTV, "Lekki");
        pickDateTime(R.id.starttimeTV, 2031, 3, 1, 10);
        pickDateTime(R.id.endtimeTV, 2031, 3, 9, 10);
        type(screen(), R.id.totalTicketET, "10");
        type(screen(), R.id.availableTicketET, "10");
        type(screen(), R.id.commissionET, "5");
        type(screen(), R.id.priceET, "15");
        // Clicks the field on each poll until a dialog is showing, since the event chooser may not
        // open on the first click.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                click(screen(), R.id.modelTV);
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog events = ShadowDialog.getLatestDialog();
        RecyclerView list = (RecyclerView) events.findViewById(R.id.menuItemRV);
        // Laid out so the dialog's RecyclerView binds rows for the text search below.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        withText(list, "Deal concert").performClick();
        withText(list, "Deal opera").performClick();
        // OK writes the chosen titles into the field joined by ", ", in the order they were
        // tapped.
        events.findViewById(R.id.okTV).performClick();
        idle();
        assertEquals("Deal concert, Deal opera", ((TextView) screen().findViewById(R.id.modelTV)).getText().toString());
        save("Successfully Added");
        click(screen(), R.id.categoryTV);
        tapInDialog("Deal");
        click(row("Two for one"), R.id.editIV);
        waitForText("Two for one");
        waitFor(() -> "Deal concert, Deal opera".equals(((TextView) screen().findViewById(R.id.modelTV)).getText().toString()));
        type(screen(), R.id.priceET, "15");   // the form does not fill the price back
        // The event ids stored for the deal before editing, to compare after the cancelled
        // chooser.
        String eventIds = SuperAdminTest.stored("deal", "name", "Two for one").get("event_id").getAsString();
        click(screen(), R.id.modelTV);
        ShadowDialog.getLatestDialog().cancel();   // closed without OK
        idle();
        save("Successfully Updated");
        // Cancelling the chooser must leave the stored ids as they were.
        assertEquals(eventIds, SuperAdminTest.stored("deal", "name", "Two for one").get("event_id").getAsString());
    }

    @Test
    public void voucherFromTheDrawerIsListedUnderItsCategory() throws Exception {
        signIn("admin@example.com");
        // Group 0, child 6 opens the voucher form.
        drawer(0, 6);
        waitForText("Nigeria");
        type(screen(), R.id.titleET, "Spa voucher");
        pickPlace(R.id.locationTV, "Ikoyi");
        pickDateTime(R.id.starttimeTV, 2031, 4, 1, 9);
        pickDateTime(R.id.endtimeTV, 2031, 5, 1, 9);
        type(screen(), R.id.totalTicketET, "20");
        // Eleven digits, beyond the int range; the form still answers with the less-than-total
        // message.
        type(screen(), R.id.availableTicketET, "99999999999");
        click(screen(), R.id.freeCB);
        save(home.getString(R.string.available_tickets_should_be_less_than_total_tickets));
        type(screen(), R.id.availableTicketET, "20");
        // an end later on the start's own day
        pickDateTime(R.id.starttimeTV, 2031, 4, 1, 22);
        pickDateTime(R.id.endtimeTV, 2031, 4, 1, 23);
        // Month index 4 is May, so the end reads 2031-05-01 23:00. This form shows minutes,
        // without the seconds the event form adds.
        assertEquals("2031-05-01 23:00", ((TextView) screen().findViewById(R.id.endtimeTV)).getText().toString());
        save("Successfully Added");
        assertTrue(shown() instanceof ProjectListFragment);
        click(screen(), R.id.categoryTV);
        tapInDialog("E-Voucher");
        click(row("Spa voucher"), R.id.editIV);
        waitForText("Spa voucher");
        save("Successfully Updated");
    }

    /** Adds a table to the club through the club tables' add form. */
    void addTable(String club, String type) throws Exception {
        // On the club tables screen, this menu item opens the add-table form.
        shadowOf(home).clickMenuItem(R.id.addClient);
        idle();
        // Clicks the club field until a dialog holding the club list is showing, which can take
        // more than one try while clubs load.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                click(screen(), R.id.clubTV);
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.dialogLV) != null;
            }
        });
        android.widget.ListView clubs = (android.widget.ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogLV);
        for (int i = 0; i < clubs.getAdapter().getCount(); i++)
            if (club.equals(((com.wellalio.customer.data.EventsData) clubs.getAdapter().getItem(i)).title)) clubs.performItemClick(null, i, i);
        idle();
        type(screen(), R.id.capacityET, "6");
        type(screen(), R.id.tableTypeET, type);
        if (screen().findViewById(R.id.priceET).isShown()) type(screen(), R.id.priceET, "50");  // a free club's form asks none
        // Equal total and available counts of 4, which the customer later sees as "4 left".
        type(screen(), R.id.totalTableET, "4");
        type(screen(), R.id.availTableET, "4");
        save(home.getString(R.string.successfully_added));
    }

    /** Adds a club through the drawer's Club > Add Club form. */
    void addClub(String title, boolean free) throws Exception {
        // Group 3, child 0 is Club > Add Club.
        drawer(3, 0);
        waitForText("Nigeria");
        type(screen(), R.id.titleET, title);
        type(screen(), R.id.venueET, "Club house");
        pickPlace(R.id.cityTV, "Lagos");
        pickPlace(R.id.locationTV, "Lekki");
        pickDateTime(R.id.starttimeTV, 2031, 6, 1, 21);
        pickDateTime(R.id.endtimeTV, 2031, 6, 1, 23);
        type(screen(), R.id.totalTicketET, "80");
        type(screen(), R.id.availableTicketET, "80");
        // A free club ticks the paid checkbox; a paid one gets a commission of 10 and a price of
        // 30.
        if (free) click(screen(), R.id.paidCB);
        else {
            type(screen(), R.id.commissionET, "10");
            type(screen(), R.id.priceET, "30");
        }
        save("Successfully Added");
        assertTrue(shown() instanceof ProjectListFragment);
    }

    @Test
    public void clubWithTwoTablesIsListedUnderItsCategory() throws Exception {
        signIn("admin@example.com");
        addClub("Night club", false);
        click(screen(), R.id.categoryTV);
        tapInDialog("Club");
        row("Night club");
        // Group 3, child 1 is the club tables screen; opening it again below reloads the list.
        drawer(3, 1);
        addTable("Night club", "VIP");
        addTable("Night club", "Booth");
        drawer(3, 1);
        waitForText("VIP");
        waitForText("Booth");
        // Exactly two rows, one per table added.
        assertEquals(2, ((android.widget.ListView) screen().findViewById(R.id.swipeMenuLV)).getAdapter().getCount());
    }

    @Test
    public void freeClubsTableIsAddedWithoutAPriceAndItsPassIsTakenFree() throws Exception {
        signIn("admin@example.com");
        addClub("Ember Lounge", true);
        drawer(3, 1);
        addTable("Ember Lounge", "Garden Table");
        // the customer takes a pass of the table: no card is asked
        final CustomerMainActivity customer = launcher("customer@example.com");
        waitFor(() -> customer.syncManager.getLoginStatus() != null);   // signed in, the sign-in screen has closed
        // Repoints the shared field, so `screen()` and `shown()` now read the customer's activity.
        home = customer;
        click(screen(), R.id.categoryTV);
        CustomerTest.tapRow(screen(), "Clubs");
        CustomerTest.tapRow(screen(), "Ember Lounge");
        click(screen(), R.id.buyTV);
        android.widget.ListView tables = (android.widget.ListView) screen().findViewById(R.id.tablesLV);
        // The row text carries the table type, capacity 6, price NGN 0 for a free club, and the 4
        // available.
        assertEquals("Garden Table (6)  NGN 0  4 left", tables.getAdapter().getItem(0));
        tables.performItemClick(null, 0, 0);
        click(screen(), R.id.buyBT);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown() instanceof PartyTicketDetailsFragment && CustomerTest.withText(screen(), "Ember Lounge") != null;  // the ticket, its details come
            }
        });
        assertEquals("NGN 0", ((TextView) screen().findViewById(R.id.actualAmountTV)).getText().toString());
    }

    @Test
    public void techSupportFollowsEachRowsPermissionAndSeesNoPaymentLogs() throws Exception {
        signIn("tech@example.com");
        ExpandableListView drawer = (ExpandableListView) home.findViewById(R.id.drawerEXLV);
        assertEquals(1, drawer.getExpandableListAdapter().getChildrenCount(9));   // Transactions only
        addEvent("Tech gala", true);
        View row = row("Tech gala");
        // A tech support user gets the edit, delete and group icons on a row just as the super
        // admin does.
        assertEquals(View.VISIBLE, row.findViewById(R.id.editIV).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.deleteIV).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.groupIV).getVisibility());
    }
}
