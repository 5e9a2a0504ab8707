/*
 * Drives the customer app's screens under Robolectric against the test server's store to check
 * settings, e-ticket lists and detail views, staff cancellation, printing, booking retrieval and
 * profile edits. Each test seeds rows with newUser and sell, then signs in through the UI: signIn
 * for customers, or staffHome, which follows the started intent on to the role's home activity.
 * The fields activity, home and screen are shared state. signIn sets activity and screen,
 * staffHome replaces screen with the home's decor view, and shown and menu act on home when it is
 * set, else on activity. Checks on data that loads later poll through waitFor, and the test's
 * writes to the store hold the store's lock.
 */
package com.wellalio;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.wellalio.customer.activity.CustomerMainActivity;
import com.wellalio.customer.fragment.CustomerProfileFragment;
import com.wellalio.super_admin.activity.SuperMainActivity;
import com.wellalio.activity.BaseActivity;
import com.wellalio.clientagent.activity.ClientMainActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ExpandableListView;
import com.wellalio.customer.fragment.FlightRetrieveDetailFragment;
import com.wellalio.customer.fragment.HotelRetrieveDetailFragment;
import com.wellalio.customer.fragment.MyeTicketsFragment;
import com.wellalio.customer.fragment.ticketDetailsFragments.BoatTicketDetailFragment;
import com.wellalio.customer.fragment.ticketDetailsFragments.BusTicketDetailFragment;
import com.wellalio.customer.fragment.ticketDetailsFragments.EventTicketDetailFragment;
import com.wellalio.customer.fragment.ticketDetailsFragments.FlightTicketDetailsFragment;
import com.wellalio.customer.fragment.ticketDetailsFragments.PartyTicketDetailsFragment;
import com.wellalio.customer.fragment.ticketDetailsFragments.TrainTicketDetailsFragment;
import com.zenridex.tps550.api.printer.ThermalPrinter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.Store;
import stubserver.ApiTicket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Change password, about/terms, contact, my e-tickets, ticket views, retrieve/cancel, profile. */
public class TicketTest extends AppTest {

    /**
     * The customer activity from the latest signIn or direct build; staff tests keep reading its
     * toasts and started intent after moving on to home.
     */
    private CustomerMainActivity activity;
    /**
     * Root view that every lookup and wait searches; it must be reassigned whenever another
     * activity comes to the front, or finders look in the old window.
     */
    private View screen;
    /**
     * Static, so the count runs on across tests in the same JVM and every new user gets a distinct
     * email.
     */
    private static int users;

    /** A new user of this role (password "password"), as signing up would make one. */
    private JsonObject newUser(int role) {
        // deepCopy leaves the seeded customer row unchanged while the copy takes a new email, role
        // and empty profile file and keeps the rest of the seeded fields.
        JsonObject u = server.store.first("user", "email", "customer@example.com").deepCopy();
        u.addProperty("email", "t" + (++users) + "r" + role + "@example.com");
        u.addProperty("role_id", role);
        u.addProperty("profile_file", "");
        // Holding the store's lock keeps this insert from interleaving with other code
        // synchronized on the same store.
        synchronized (server.store) {
            return server.store.insert("user", u);
        }
    }

    /**
     * Records a sample ticket of the given type for the buyer and returns the new transaction's
     * id, which tests use to look up or change that transaction's row.
     */
    private int sell(JsonObject buyer, int type) {
        synchronized (server.store) {
            return ApiTicket.sample(server, buyer, type).get("id").getAsInt();
        }
    }

    /**
     * Starts a fresh customer activity and signs in through the account screen, then waits until
     * either a login status exists or a toast appears, so it returns on success and failure alike
     * and callers check getLoginStatus to tell which.
     */
    private void signIn(String email, String password) throws Exception {
        // Clearing toasts first stops a toast from an earlier step from ending the wait at once.
        ShadowToast.reset();
        activity = Robolectric.buildActivity(CustomerMainActivity.class).setup().get();
        screen = activity.getWindow().getDecorView();
        click(screen, R.id.accountTV);
        click(screen, R.id.signInTV);
        type(screen, R.id.emailET, email);
        type(screen, R.id.passwordET, password);
        click(screen, R.id.signinBT);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.syncManager.getLoginStatus() != null || ShadowToast.getTextOfLatestToast() != null;
            }
        });
    }

    /** The role's home a staff sign-in went on to. */
    private BaseActivity home;

    /**
     * Fragment in the main container of the activity in front: the staff home when one was opened,
     * else the customer activity.
     */
    private Fragment shown() {
        return (home != null ? home : activity).getSupportFragmentManager().findFragmentById(R.id.containermain);
    }

    /**
     * A missing view or a view that is not a TextView just keeps the wait going, so this passes
     * only once the text has loaded.
     */
    private void waitForText(final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View v = screen.findViewById(id);
                return v instanceof TextView && ((TextView) v).getText().toString().contains(text);
            }
        });
    }

    /**
     * Requires an exact count, so a list that is still loading or has extra rows fails, e.g.
     * waitForRows(0) passes only once the adapter exists and is empty.
     */
    private void waitForRows(final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = (RecyclerView) screen.findViewById(R.id.menuItemRV);
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == rows;
            }
        });
    }

    /** The options menu as the screen builds it now. */
    private static android.view.Menu menuOf(BaseActivity a) {
        // Lets the activity fill a fresh menu as it would for the options panel, so items the
        // current screen adds or hides show up without opening any menu UI.
        android.view.Menu m = new org.robolectric.fakes.RoboMenu(a);
        a.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, m);
        return m;
    }

    private void menu(int item) {
        // Calls idle after the click so work posted by it runs before the caller checks the
        // result.
        shadowOf(home != null ? home : activity).clickMenuItem(item);
        idle();
    }

    /** Taps the row of the ticket list on screen that shows this name (scrolling down to it). */
    private void tapTicket(String name) throws Exception {
        // Waits for a non-empty list first, since an empty adapter would end the loop below at
        // once and report no ticket.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = (RecyclerView) screen.findViewById(R.id.menuItemRV);
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.menuItemRV);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling each position into view makes the recycler bind it, because only bound
            // rows have child views to search.
            list.scrollToPosition(i);
            idle();
            // A null result means no row now on screen shows this name, so the next position is
            // tried.
            View row = CustomerTest.withText(list, name);
            if (row == null) continue;
            while (row.getParent() != list) row = (View) row.getParent();
            // The loop above climbs from the matching text view to the list's direct child, so the
            // click goes to the row the list holds rather than to the nested view.
            row.performClick();
            idle();
            return;
        }
        // Reached only when no position showed the name.
        throw new AssertionError("no ticket " + name);
    }

    /** Signs in a staff member and follows on to the role's home. */
    private void staffHome(String email, Class<? extends BaseActivity> type) throws Exception {
        // Staff sign in on the customer activity, which then starts the role's home; the home is
        // built from that same intent so its extras carry over.
        signIn(email, "password");
        android.content.Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        home = Robolectric.buildActivity(type, next).setup().get();
        screen = home.getWindow().getDecorView();
        if (home instanceof ClientMainActivity) ClientAdminHomeTest.permitted(home);  // its late permissions would replace a screen opened before
    }

    /** The super admin's home, Transactions in its drawer. */
    private void adminTransactions() throws Exception {
        // Group 9, child 0 is the drawer's Transactions entry.
        staffHome("admin@example.com", SuperMainActivity.class);
        ((DrawerLayout) screen.findViewById(R.id.drawer)).openDrawer(GravityCompat.START);
        ExpandableListView drawer = (ExpandableListView) screen.findViewById(R.id.drawerEXLV);
        // The group must be expanded first, or its children have no flat position to click.
        drawer.expandGroup(9);
        // performItemClick expects a flat index, so the group and child are packed and converted
        // to the position they hold in the expanded list.
        drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(9, 0)), 0);
        idle();
    }

    @Test
    public void changedPasswordSignsIn() throws Exception {
        JsonObject u = newUser(10);
        signIn(u.get("email").getAsString(), "password");
        click(screen, R.id.settingTV);
        click(screen, R.id.changePasswordTV);
        type(screen, R.id.currentPasswordET, "password");
        menu(R.id.update);
        // The missing new password is refused on the device, so the toast is checked at once
        // without waiting.
        assertEquals(activity.getString(R.string.plz_new_password), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.currentPasswordET, "wrong");
        type(screen, R.id.newPasswordET, "secret2");
        type(screen, R.id.confirmPasswordET, "secret2");
        menu(R.id.update);
        // The wrong current password is refused only after the server answers, hence the wait.
        waitForToast("Incorrect old password.");
        type(screen, R.id.currentPasswordET, "password");
        menu(R.id.update);
        waitForToast("Password Successfully Changed");
        activity.logout();
        signIn(u.get("email").getAsString(), "password");
        // signIn also returns on the failure toast, so a null status confirms the old password no
        // longer works.
        assertNull(activity.syncManager.getLoginStatus());
        signIn(u.get("email").getAsString(), "secret2");
        assertTrue(activity.syncManager.getLoginStatus() != null);
    }

    /**
     * Keeps the last showing dialog that has a title view, reads its title and taps OK, so the
     * next call cannot find this dialog again.
     */
    private String dialogTitle() throws Exception {
        // A one-element array lets the anonymous callable hand its find back, since locals it
        // captures must be final.
        final TextView[] title = new TextView[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs())
                    if (d.isShowing() && d.findViewById(R.id.titleTV) != null) title[0] = (TextView) d.findViewById(R.id.titleTV);
                return title[0] != null;
            }
        });
        String text = title[0].getText().toString();
        // OK is looked up from the title's own root view, so it belongs to the same dialog.
        title[0].getRootView().findViewById(R.id.okTV).performClick();
        idle();
        return text;
    }

    @Test
    public void aboutAndTermsOpenInADialog() throws Exception {
        activity = Robolectric.buildActivity(CustomerMainActivity.class).setup().get();
        screen = activity.getWindow().getDecorView();
        click(screen, R.id.settingTV);
        click(screen, R.id.aboutTV);
        assertEquals("About Us", dialogTitle());
        click(screen, R.id.termsTV);
        assertEquals("Terms and Conditions", dialogTitle());
    }

    @Test
    public void contactFormIsSent() throws Exception {
        activity = Robolectric.buildActivity(CustomerMainActivity.class).setup().get();
        screen = activity.getWindow().getDecorView();
        click(screen, R.id.settingTV);
        click(screen, R.id.conatctUsTV);
        type(screen, R.id.nameET, "Ada");
        type(screen, R.id.emailET, "ada@example.com");
        type(screen, R.id.subjectET, "Refund");
        click(screen, R.id.submitTV);
        assertEquals(activity.getString(R.string.please_select_category), ShadowToast.getTextOfLatestToast());
        ((Spinner) screen.findViewById(R.id.categorySP)).setSelection(1);
        type(screen, R.id.messageET, "Please refund my ticket.");
        click(screen, R.id.submitTV);
        waitForToast("Thank you for contacting us. We will get back to you soon.");
        // The newest contact row is last in the list, and its name shows the submitted form
        // reached the store.
        assertEquals("Ada", server.store.list("contact").get(server.store.list("contact").size() - 1).get("name").getAsString());
    }

    @Test
    public void currentTicketsAndHistory() throws Exception {
        JsonObject u = newUser(10);
        sell(u, 1);
        sell(u, 8);
        // Kept so its row can be marked cancelled below.
        int cancelled = sell(u, 2);
        synchronized (server.store) {
            server.store.get("transaction", cancelled).addProperty("payment_status", "Ticket Cancelled");
            server.store.get("transaction", sell(u, 1)).addProperty("payment_status", "cancel");  // an unpaid card attempt: no ticket
        }
        // Another user's ticket, which must stay out of both lists.
        sell(newUser(10), 1);
        signIn(u.get("email").getAsString(), "password");
        click(screen, R.id.ticketTV);
        waitForRows(2);
        click(screen, R.id.settingTV);
        click(screen, R.id.historyTV);
        waitForRows(3);
        assertEquals(activity.getString(R.string.e_ticket_history), activity.getSupportActionBar().getTitle());
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.menuItemRV);
        // Position 2, the last of three rows, holds the first sale, the event ticket, so history
        // lists newer sales above older ones.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        assertTrue(shown() instanceof EventTicketDetailFragment);
        waitForText(R.id.partyTitleTV, "Lagos Jazz Night");
    }

    @Test
    public void eachKindOpensItsView() throws Exception {
        JsonObject u = newUser(10);
        int[] types = {1, 2, 7, 8, 14, 6};
        Class<?>[] views = {EventTicketDetailFragment.class, PartyTicketDetailsFragment.class, TrainTicketDetailsFragment.class,
                BusTicketDetailFragment.class, BoatTicketDetailFragment.class, FlightTicketDetailsFragment.class};
        int[] shows = {R.id.venueTV, R.id.venueTV, R.id.seatsTV, R.id.seatsTV, R.id.seatsTV, R.id.journeyTV};
        String[] texts = {"Eko Hall", "Landmark Beach", "1", "1", "1", "LOS-ABV"};  // one seat each, as the quantity
        String[] names = {"Lagos Jazz Night", "Beach Party", "Lagos-Ibadan Express", "Lagos-Abuja Coach", "Lagos Lagoon Ferry", "LOS-ABV WL123"};
        for (int type : types) sell(u, type);
        signIn(u.get("email").getAsString(), "password");
        for (int i = 0; i < types.length; i++) {
            // The list is reopened each round because tapping a row replaces it with the detail
            // view.
            click(screen, R.id.ticketTV);
            tapTicket(names[i]);
            assertEquals(views[i], shown().getClass());
            waitForText(shows[i], texts[i]);
            // A customer's detail view keeps the cancel action hidden for every kind.
            assertEquals(View.GONE, screen.findViewById(R.id.cancelTV).getVisibility());
        }
    }

    @Test
    public void superAdminCancelsATicketOnce() throws Exception {
        sell(newUser(10), 1);
        adminTransactions();
        tapTicket("Lagos Jazz Night");
        assertTrue(shown() instanceof EventTicketDetailFragment);
        // The cancel button shows only after the detail loads, so the test waits for it before
        // clicking.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.findViewById(R.id.cancelTV).getVisibility() == View.VISIBLE;
            }
        });
        click(screen, R.id.cancelTV);
        waitForText(R.id.transactionStatusTV, activity.getString(R.string.ticket_cancelled));
        // With the button hidden after cancelling, the same ticket cannot be cancelled a second
        // time from this view.
        assertEquals(View.GONE, screen.findViewById(R.id.cancelTV).getVisibility());
        assertEquals("The ticket has been cancelled.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void superAdminCannotCancelAnUnpaidAttempt() throws Exception {
        int id = sell(newUser(10), 1);
        synchronized (server.store) {
            server.store.get("transaction", id).addProperty("payment_status", "cancel");
        }
        adminTransactions();
        tapTicket("Lagos Jazz Night");
        // The status view shows the raw payment status, confirming the detail loaded this
        // transaction before cancel is tried.
        waitForText(R.id.transactionStatusTV, "cancel");
        click(screen, R.id.cancelTV);
        waitForToast("This payment was not completed: there is no ticket to cancel.");
        // The refused cancel leaves the stored status as it was.
        assertEquals("cancel", server.store.get("transaction", id).get("payment_status").getAsString());
    }

    @Test
    public void superAdminCancelsTheHotelTicketTheViewShows() throws Exception {
        JsonObject u = newUser(10);
        sell(u, 1);  // ticket ids now run ahead of the hotel bookings' ids
        sell(u, 9);
        adminTransactions();
        tapTicket("Eko Hotel");
        waitForText(R.id.orderNumberTV, "Order No. ");
        // substring(10) drops the ten-character "Order No. " prefix, e.g. "Order No. 42" gives
        // "42", the transaction id the view shows.
        String ticket = ((TextView) screen.findViewById(R.id.orderNumberTV)).getText().toString().substring(10);
        // Counting cancelled rows before the click lets the last check prove exactly one more was
        // cancelled.
        int cancelled = server.store.list("transaction", "payment_status", "Ticket Cancelled").size();
        click(screen, R.id.cancelTicketTV);
        waitForText(R.id.transactionStatusTV, activity.getString(R.string.ticket_cancelled));
        // The row with the shown id must now be cancelled, so the cancel hit the ticket on screen
        // rather than a row whose id matches the hotel booking's.
        assertEquals(ticket, server.store.first("transaction", "id", ticket, "payment_status", "Ticket Cancelled").get("id").getAsString());
        assertEquals(cancelled + 1, server.store.list("transaction", "payment_status", "Ticket Cancelled").size());  // and no other
    }

    @Test
    public void staffSettingsHaveNoETicketHistory() throws Exception {
        staffHome(newUser(4).get("email").getAsString(), ClientMainActivity.class);
        click(screen, R.id.settingTV);
        // Staff keep change password while the e-ticket history entry stays hidden.
        assertTrue(screen.findViewById(R.id.changePasswordTV).isShown());
        assertFalse(screen.findViewById(R.id.historyTV).isShown());
    }

    @Test
    public void printsOnlyOnThePosTerminal() throws Exception {
        JsonObject buyer = newUser(10);
        sell(buyer, 2);
        staffHome(newUser(3).get("email").getAsString(), ClientMainActivity.class);
        menu(android.R.id.home);  // the agent's ticket search
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.findViewById(R.id.emailET) != null;
            }
        });
        type(screen, R.id.emailET, buyer.get("email").getAsString());
        click(screen, R.id.searchLL);
        tapTicket("Beach Party");
        waitForText(R.id.partyTitleTV, "Beach Party");
        // Without the printer package installed, the print item is absent from the menu.
        assertNull(menuOf(home).findItem(R.id.print));
        // Registering a package under this name with the shadow package manager lets the test then
        // expect the print item to appear.
        PackageInfo pos = new PackageInfo();
        pos.packageName = "com.zenridex.tps550.api";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pos);
        // Going back and reopening the ticket rebuilds the detail and its menu after the package
        // is installed.
        home.onBackPressed();
        tapTicket("Beach Party");
        waitForText(R.id.partyTitleTV, "Beach Party");
        assertTrue(menuOf(home).findItem(R.id.print).isVisible());
        // Comparing PRINTED's size before and after the click proves one print job was made, and
        // its height shows it is not empty.
        int before = ThermalPrinter.PRINTED.size();
        menu(R.id.print);
        assertEquals(before + 1, ThermalPrinter.PRINTED.size());
        assertTrue(ThermalPrinter.PRINTED.get(before).getHeight() > 0);
    }

    @Test
    public void flightBookingIsRetrievedAndCancelled() throws Exception {
        JsonObject u = newUser(10);
        sell(u, 6);
        signIn(u.get("email").getAsString(), "password");
        click(screen, R.id.ticketTV);
        tapTicket("LOS-ABV WL123");
        waitForText(R.id.urCodeTV, "UR6");
        // A customer cannot cancel from the ticket view; cancelling goes through the retrieve
        // screen instead.
        assertEquals(View.GONE, screen.findViewById(R.id.cancelTicketTV).getVisibility());
        click(screen, R.id.retriveTV);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown() instanceof FlightRetrieveDetailFragment;
            }
        });
        waitForText(R.id.fStatusTV, activity.getString(R.string.booking_confirmed));
        // An unknown UR code only brings a toast, and the cancel that follows still acts on the
        // booking already loaded.
        type(screen, R.id.urCodeET, "NOPE");
        click(screen, R.id.findTV);
        waitForToast("No reservation found for this UR code.");
        click(screen, R.id.cancelTV);
        waitForToast("Your booking has been cancelled.");
        waitForText(R.id.statusTV, activity.getString(R.string.booking_cancelled));
    }

    @Test
    public void hotelBookingIsRetrievedAndCancelled() throws Exception {
        JsonObject u = newUser(10);
        int id = sell(u, 9);
        // The booking id is read from the sold transaction so the booking's stored state can be
        // checked after cancelling.
        int booking = server.store.get("transaction", id).get("booking_id").getAsInt();
        signIn(u.get("email").getAsString(), "password");
        click(screen, R.id.ticketTV);
        tapTicket("Eko Hotel");
        waitForText(R.id.universalCodeTV, "UR9");
        click(screen, R.id.retriveTV);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown() instanceof HotelRetrieveDetailFragment;
            }
        });
        // The code is built the way the ticket view showed it: UR9 followed by the user's id.
        type(screen, R.id.urCodeET, "UR9" + u.get("id").getAsString());
        click(screen, R.id.findTV);
        waitForText(R.id.hotelNameTV, "Eko Hotel");
        View guest = CustomerTest.row(screen, "Guest 1");
        assertEquals("|Mr " + u.get("first_name").getAsString() + " " + u.get("last_name").getAsString() + "|Type|ADT|Gender|Male",
                CustomerTravelTest.shows(guest, R.id.firstNameTV, R.id.lNameTV, R.id.lastNameTV, R.id.d_o_bTV, R.id.dobTV));
        click(screen, R.id.cancelTV);
        waitForToast("Your booking has been cancelled.");
        // The cancel must reach the stored hotel booking, not just the screen.
        assertEquals(6, server.store.get("hotel-booking", booking).get("state_id").getAsInt());
        click(screen, R.id.ticketTV);
        // The cancelled booking drops out of the current tickets, leaving the list empty.
        waitForRows(0);
    }

    @Test
    public void profileIsEditedAndShownAgain() throws Exception {
        JsonObject u = newUser(10);
        signIn(u.get("email").getAsString(), "password");
        click(screen, R.id.accountTV);
        assertTrue(shown() instanceof CustomerProfileFragment);
        waitForText(R.id.emailTV, u.get("email").getAsString());
        // Profile fields stay disabled until edit mode is switched on from the menu.
        assertFalse(screen.findViewById(R.id.contactTV).isEnabled());
        menu(R.id.edit_profile);
        type(screen, R.id.contactTV, "");
        menu(R.id.update);
        // An empty contact number is refused on the device with a toast, checked at once.
        assertEquals(activity.getString(R.string.plz_enter_contact_no), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.contactTV, "5550001");
        type(screen, R.id.addressTV, "2 New Road");
        menu(R.id.update);
        waitForToast(activity.getString(R.string.profile_update));
        click(screen, R.id.settingTV);
        // Leaving for settings and coming back reopens the profile, so the address check reads the
        // reopened screen, not the field just typed in.
        click(screen, R.id.accountTV);
        waitForText(R.id.addressTV, "2 New Road");
        // The stored user row must also carry the new number.
        assertEquals("5550001", Store.pick(server.store.get("user", u.get("id").getAsInt()), "contact_no").get("contact_no").getAsString());
    }
}
