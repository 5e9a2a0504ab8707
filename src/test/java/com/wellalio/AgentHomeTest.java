/*
 * Runs the agent's home from sign-in through its tabs under Robolectric. Helpers shared with
 * ClientAdminHomeTest find the current fragment, wait for screens and tap menu items, and the
 * tests seed the stub server's store directly. scan answers the scanner the Scan tab starts,
 * choosing the reply form by the request code. submit fills the newest quantity dialog.
 * registerDevice installs a package so the tests can reach the terminal's scanner and printer;
 * slips sent to the printer are counted in ThermalPrinter.PRINTED.
 */
package com.wellalio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.wellalio.client_admin.fragment.ClientAdminDashBoard;
import com.wellalio.client_admin.fragment.ClientAdminProfileFragment;
import com.wellalio.client_admin.fragment.ClientAdminProfileUpdateFragment;
import com.wellalio.client_admin.fragment.ClientAdminProjectFragment;
import com.wellalio.clientagent.activity.ScanActivity_;
import com.wellalio.clientagent.fragment.BestDealFragment;
import com.wellalio.clientagent.fragment.BusTravalTicketFragment;
import com.wellalio.clientagent.fragment.EventTicketFragment;
import com.wellalio.clientagent.fragment.InvitationFragment;
import com.wellalio.clientagent.fragment.TicketSearchFragment;
import com.wellalio.clientagent.fragment.TicketsListFragment;
import com.wellalio.clientagent.fragment.VoucherTicketFragment;
import com.zenridex.tps550.api.printer.ThermalPrinter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.ApiTicket;
import stubserver.Store;

import static com.wellalio.ClientAdminHomeTest.current;
import static com.wellalio.ClientAdminHomeTest.find;
import static com.wellalio.ClientAdminHomeTest.home;
import static com.wellalio.ClientAdminHomeTest.menu;
import static com.wellalio.ClientAdminHomeTest.permitted;
import static com.wellalio.ClientAdminHomeTest.row;
import static com.wellalio.ClientAdminHomeTest.userId;
import static com.wellalio.ClientAdminHomeTest.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Agent home and the POS scanner and printer from sign-in, through the
 * home's tabs, the scanner's answer and the quantity dialog.
 */
public class AgentHomeTest extends AppTest {

    /**
     * Installs a package of this name in the shadow package manager; the terminal tests call it
     * before the home is opened.
     */
    private static void registerDevice() {
        PackageInfo device = new PackageInfo();
        device.packageName = "com.zenridex.tps550.api";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(device);
    }

    private static String sold(int type) {
        // Seeds a sample ticket of the given type for the customer and returns its code, the text
        // a scanner would read.
        return ApiTicket.sample(server, server.store.first("user", "email", "customer@example.com"), type).get("code").getAsString();
    }

    private static AppCompatActivity agent() throws Exception {
        // Signs the agent in, waits for the project list and calls permitted on the home, so every
        // test starts on that list.
        AppCompatActivity home = home("agent@example.com");
        waitForScreen(home, ClientAdminProjectFragment.class, null);
        permitted(home);
        return home;
    }

    /** Scan tab: the scanner (the app's own, or the terminal's) answers with the code. */
    private static void scan(AppCompatActivity home, String code) {
        click(home.getWindow().getDecorView(), R.id.scanTV);
        // The request code tells the scanners apart: 292 is answered with result code 0 and a
        // qrCode extra, any other code with RESULT_OK and a scanResult extra.
        ShadowActivity.IntentForResult scanner = shadowOf(home).getNextStartedActivityForResult();
        boolean pos = scanner.requestCode == 292;
        shadowOf(home).receiveResult(scanner.intent, pos ? 0 : Activity.RESULT_OK, new Intent().putExtra(pos ? "qrCode" : "scanResult", code));
        // Lets the main looper handle the result before the caller looks for the quantity dialog.
        idle();
    }

    /** The quantity (or voucher amount) dialog: fills and submits it. */
    private static void submit(int field, String value) {
        Dialog d = quantityDialog();
        ((TextView) d.findViewById(field)).setText(value);
        // Clicking submit runs the dialog's own listener, as a tap would; if no quantity dialog
        // was found, the setText above has already thrown.
        d.findViewById(R.id.submitBT).performClick();
        idle();
    }

    /** The last quantity dialog shown (a progress dialog may be shown after it). */
    private static Dialog quantityDialog() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The quantity dialog is the one with a submit button, searched newest first.
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).findViewById(R.id.submitBT) != null) return shown.get(i);
        return null;
    }

    private static String banner(AppCompatActivity home) {
        // Reads the text the current screen shows in its scanTV view, where scan results are
        // announced.
        return ((TextView) current(home).getView().findViewById(R.id.scanTV)).getText().toString();
    }

    @Test
    public void agentSeesTheAssignedProjectAndItsFigures() throws Exception {
        int assigned = ClientAdminHomeTest.project("event", "Agent gate night", null);
        ClientAdminHomeTest.project("event", "Other gate night", null);
        // 20 total and 15 available make 5 sold, the figure the dashboard shows below.
        server.store.insert("event-group", Store.obj("event_id", assigned, "total_ticket", 20, "available_ticket", 15, "price", "5"));
        JsonArray model = new JsonArray();
        model.add(Store.obj("model_id", String.valueOf(assigned)));
        // Only the first event is assigned to the agent; the model array holds one entry per
        // assigned project id, as text.
        server.store.insert("project-assign", Store.obj("user_id", userId("agent@example.com"), "role_id", 4, "type_id", 1, "model", model));
        AppCompatActivity home = agent();
        waitForScreen(home, ClientAdminProjectFragment.class, "Agent gate night");
        // The unassigned event stays off the agent's list.
        assertNull(find(current(home).getView(), "Other gate night"));
        click(row(current(home).getView(), "Agent gate night"), R.id.imageIV);
        waitForScreen(home, ClientAdminDashBoard.class, null);
        assertEquals("5", ((TextView) current(home).getView().findViewById(R.id.soldTicketTV)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w400dp-h2400dp")   // tall: the list shows the agent's other projects too
    public void closingTheSearchBringsBackAllTheAgentsProjects() throws Exception {
        JsonArray model = new JsonArray();
        for (String title : new String[]{"Harbour gate night", "Harbour fair day"})
            model.add(Store.obj("model_id", String.valueOf(ClientAdminHomeTest.project("event", title, null))));
        server.store.insert("project-assign", Store.obj("user_id", userId("agent@example.com"), "role_id", 4, "type_id", 1, "model", model));
        final AppCompatActivity home = agent();
        waitForScreen(home, ClientAdminProjectFragment.class, "Harbour fair day");
        // The search is the toolbar menu's action view; setQuery with submit true runs it at once.
        SearchView search = (SearchView) ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView();
        search.setQuery("gate", true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Filtering by "gate" keeps the night and drops the fair day.
                return find(current(home).getView(), "Harbour fair day") == null && find(current(home).getView(), "Harbour gate night") != null;
            }
        });
        // Closing the search must bring back the unfiltered list, so the fair day shows again.
        click(search, R.id.search_close_btn);
        waitForScreen(home, ClientAdminProjectFragment.class, "Harbour fair day");
    }

    @Test
    @Config(qualifiers = "w400dp-h2400dp")   // tall: the list shows the agent's other projects too
    public void admittedTicketCountsAsScannedOnItsDashboard() throws Exception {
        int night = ClientAdminHomeTest.project("event", "Counted gate night", null);
        JsonArray model = new JsonArray();
        model.add(Store.obj("model_id", String.valueOf(night)));
        server.store.insert("project-assign", Store.obj("user_id", userId("agent@example.com"), "role_id", 4, "type_id", 1, "model", model));
        JsonObject ticket = ApiTicket.sample(server, server.store.first("user", "email", "customer@example.com"), 1);
        // Points the sample ticket at the assigned event before it is scanned, so the admission
        // counts on that event's dashboard.
        ticket.addProperty("model_id", night);
        AppCompatActivity home = agent();
        scan(home, ticket.get("code").getAsString());
        submit(R.id.quantityET, "1");
        waitForScreen(home, EventTicketFragment.class, home.getString(R.string.ticket_successfully_scanned));
        click(home.getWindow().getDecorView(), R.id.projectTV);
        waitForScreen(home, ClientAdminProjectFragment.class, "Counted gate night");
        click(row(current(home).getView(), "Counted gate night"), R.id.imageIV);
        waitForScreen(home, ClientAdminDashBoard.class, null);
        // One admitted ticket shows as 1 scanned on the event's dashboard.
        assertEquals("1", ((TextView) current(home).getView().findViewById(R.id.scanTicketTV)).getText().toString());
    }

    @Test
    public void agentChoosesFlightsAndBoats() throws Exception {
        final AppCompatActivity home = agent();
        waitFor(new Callable<Boolean>() { // the events' list has come first
            public Boolean call() {
                return ((android.support.v7.widget.RecyclerView) current(home).getView().findViewById(R.id.menuItemRV)).getAdapter() != null;
            }
        });
        for (String kind : new String[]{"Flight", "Boat"}) {
            // Cleared so waitForToast can't match the toast left by the previous kind.
            ShadowToast.reset();
            click(current(home).getView(), R.id.categoryTV);
            ClientAdminHomeTest.tapItem(kind);
            assertEquals(kind, ((TextView) current(home).getView().findViewById(R.id.categoryTV)).getText().toString());
            waitForToast("No projects found.");   // none assigned yet
        }
    }

    /** The agent books a return flight for a guest: both flights are picked first, and the pair the server puts together goes on. */
    @Test
    @Config(qualifiers = "w400dp-h2400dp")   // the result list shows all its rows
    public void agentBooksAReturnFlightForAGuest() throws Exception {
        // The two flights are seeded at offsets 6 and 8, the same offsets the picked dates use;
        // the returned strings are their flight numbers, matched in the "Flight No. : " rows.
        String out = CustomerTravelTest.flight("LOS", "ABV", 6, "USD"), back = CustomerTravelTest.flight("ABV", "LOS", 8, "USD");
        AppCompatActivity home = agent();
        click(home.getWindow().getDecorView(), R.id.paymentTV);
        CustomerTest.tapRow(home.getWindow().getDecorView(), "Flights");
        waitForScreen(home, com.wellalio.customer.fragment.CustomerFlightFragment.class, null);
        View search = current(home).getView();
        type(search, R.id.sourceACTV, "LOS");
        type(search, R.id.destinationACTV, "ABV");
        CustomerTest.pickDate(search, R.id.departDateTV, CustomerTravelTest.day(6));
        CustomerTest.pickDate(search, R.id.returnDateTV, CustomerTravelTest.day(8));
        click(search, R.id.searchBTN);
        waitForScreen(home, com.wellalio.customer.fragment.FlightsListFragment.class, "Flight No. : " + back);
        View list = current(home).getView();
        // Proceeding with nothing booked asks for the departing flight; with only the outbound
        // booked, it asks for the return flight.
        click(list, R.id.proceedBT);
        assertEquals(home.getString(R.string.please_selct_depart_flight), ShadowToast.getTextOfLatestToast());
        click(row(list, "Flight No. : " + out), R.id.bookTV);
        click(list, R.id.proceedBT);
        assertEquals(home.getString(R.string.please_select_return_flight), ShadowToast.getTextOfLatestToast());
        click(row(list, "Flight No. : " + back), R.id.bookTV);
        click(list, R.id.proceedBT);
        // The guest dialog is up once the latest dialog has a submit button; walkIn fills it and
        // waits for the flight detail.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.submitBT) != null);
        walkIn(home, com.wellalio.customer.fragment.FlightDetailFragment.class, null);
        // one passenger on two flights at 50 with a 10 % service fee
        assertEquals("USD 110.0", ((TextView) current(home).getView().findViewById(R.id.priceTV)).getText().toString());
    }

    @Test
    public void ticketScannedOnTheTerminalIsAdmittedPrintedThenRefused() throws Exception {
        // Registered before the home opens; the request-code check below expects the scanner with
        // code 292.
        registerDevice();
        String code = sold(1);
        final AppCompatActivity home = agent();
        scan(home, code);
        submit(R.id.quantityET, "1");
        waitForScreen(home, EventTicketFragment.class, home.getString(R.string.ticket_successfully_scanned));
        // Counts slips before and after the print item, so one print must add exactly one slip.
        int printed = ThermalPrinter.PRINTED.size();
        menu(home, R.id.print);
        assertEquals(printed + 1, ThermalPrinter.PRINTED.size());
        // Going back from the result starts the scanner again; peek leaves that request in place
        // for the next scan to answer.
        home.onBackPressed();
        idle();
        ShadowActivity.IntentForResult again = shadowOf(home).peekNextStartedActivityForResult();
        assertEquals(292, again.requestCode);
        scan(home, code);
        submit(R.id.quantityET, "1");
        // The same code scanned a second time is refused as already scanned.
        waitForScreen(home, EventTicketFragment.class, home.getString(R.string.ticket_already_scanned));
    }

    @Test
    public void appScannerAsksAgainWhenTooManyPersons() throws Exception {
        String code = sold(1);
        AppCompatActivity home = agent();
        scan(home, code);
        // Asking for 5 persons on this ticket keeps the dialog open with a message starting "Only
        // 1 persons"; resubmitting 1 admits it.
        submit(R.id.quantityET, "5");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = quantityDialog();
                return d.isShowing() && ((TextView) d.findViewById(R.id.messageTV)).getText().toString().startsWith("Only 1 persons");
            }
        });
        submit(R.id.quantityET, "1");
        waitForScreen(home, EventTicketFragment.class, home.getString(R.string.ticket_successfully_scanned));
    }

    @Test
    public void voucherRedeemedInPartThenPastItsBalance() throws Exception {
        String code = sold(15);
        final AppCompatActivity home = agent();
        scan(home, code);
        // A voucher first takes a quantity, then its amount field becomes visible.
        submit(R.id.quantityET, "1");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return quantityDialog().findViewById(R.id.totalAmountET).getVisibility() == View.VISIBLE;
            }
        });
        // 5 is redeemed, part of the voucher's balance.
        submit(R.id.totalAmountET, "5");
        waitForScreen(home, VoucherTicketFragment.class, null);
        home.onBackPressed();
        idle();
        scan(home, code);
        submit(R.id.quantityET, "1");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return quantityDialog().findViewById(R.id.totalAmountET).getVisibility() == View.VISIBLE;
            }
        });
        // Held so the checks below keep reading this dialog even if others are shown later.
        final Dialog d = quantityDialog();
        // Asking for 30, more than remains, makes the dialog offer the remaining 15.00 and show a
        // confirm button; 15.00 matches the 20.00 a fully spent voucher records (see below) less
        // the 5 redeemed.
        submit(R.id.totalAmountET, "30");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return d.findViewById(R.id.confirmBT).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("15.00", ((TextView) d.findViewById(R.id.totalAmountET)).getText().toString());
        d.findViewById(R.id.confirmBT).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Confirming lands on the voucher screen and closes the dialog.
                return current(home) instanceof VoucherTicketFragment && !d.isShowing();
            }
        });
    }

    @Test
    public void usedVoucherShowsItsScreen() throws Exception {
        JsonObject voucher = ApiTicket.sample(server, server.store.first("user", "email", "customer@example.com"), 15);
        voucher.addProperty("scanned_amount", "20.00");   // spent in full
        final AppCompatActivity home = agent();
        scan(home, voucher.get("code").getAsString());
        submit(R.id.quantityET, "1");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return quantityDialog().findViewById(R.id.totalAmountET).getVisibility() == View.VISIBLE;
            }
        });
        // For a spent voucher, the amount entered leads to the voucher screen with the
        // already-used message and the voucher's name.
        submit(R.id.totalAmountET, "5");
        waitForScreen(home, VoucherTicketFragment.class, home.getString(R.string.voucher_already_used));
        assertNotNull(find(current(home).getView(), "Shopping Voucher"));
    }

    @Test
    public void busAndBoatTicketsAreAdmitted() throws Exception {
        AppCompatActivity home = agent();
        for (String name : new String[]{"Bus Name : Lagos-Abuja Coach", "Company Name : Lagos Lagoon Ferry"}) {
            // The sample type follows the name checked: 8 for the bus row, 14 for the boat row.
            scan(home, sold(name.startsWith("Bus") ? 8 : 14));
            submit(R.id.quantityET, "1");
            waitForScreen(home, BusTravalTicketFragment.class, home.getString(R.string.ticket_successfully_scanned));
            assertNotNull(find(current(home).getView(), name));
            assertFalse(current(home).getView().findViewById(R.id.returnJourneyTV).isShown());  // one-way: no return part
            // Back returns to the home before the next scan.
            home.onBackPressed();
            idle();
        }
    }

    @Test
    public void dealAndPartyResultsShowTheirNameAndVenue() throws Exception {
        AppCompatActivity home = agent();
        scan(home, sold(10));
        submit(R.id.quantityET, "1");
        // Each sample type lands on its own screen: this one on the deal screen, type 2 on the
        // event ticket screen showing its venue.
        waitForScreen(home, BestDealFragment.class, "Weekend Deal");
        home.onBackPressed();
        idle();
        scan(home, sold(2));
        submit(R.id.quantityET, "1");
        waitForScreen(home, EventTicketFragment.class, "Landmark Beach, Eko Hotel, Lagos, Nigeria");
    }

    @Test
    public void invitationValidatedOnceAndAWrongCodeRefused() throws Exception {
        AppCompatActivity home = agent();
        // Invitation codes go through the same scan and quantity steps as tickets.
        scan(home, "INV-1001");
        submit(R.id.quantityET, "1");
        waitForScreen(home, InvitationFragment.class, "Okafor family");
        // The banner shows the success text on the first scan and the already-scanned text on the
        // second.
        assertEquals(home.getString(R.string.invitation_successfully_scanned), banner(home));
        home.onBackPressed();
        idle();
        scan(home, "INV-1001");
        submit(R.id.quantityET, "1");
        waitForScreen(home, InvitationFragment.class, home.getString(R.string.invitation_already_scanned));
        home.onBackPressed();
        idle();
        scan(home, "INV-9");
        submit(R.id.quantityET, "1");
        waitForToast("Invalid ticket code.");
    }

    @Test
    public void customersTicketsFoundAndReprinted() throws Exception {
        registerDevice();
        String code = sold(2);
        final AppCompatActivity home = agent();
        // The toolbar's home item opens the ticket search.
        home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        idle();
        waitForScreen(home, TicketSearchFragment.class, null);
        View form = current(home).getView();
        click(form, R.id.searchLL);
        type(form, R.id.emailET, "customer@example.com");
        click(form, R.id.searchLL);
        // Waits until the ticket list is current and its recycler has laid out at least one row,
        // so getChildAt(0) below exists.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                android.support.v7.widget.RecyclerView l = current(home) instanceof TicketsListFragment
                        ? (android.support.v7.widget.RecyclerView) current(home).getView().findViewById(R.id.menuItemRV) : null;
                return l != null && l.getAdapter() != null && l.getAdapter().getItemCount() > 0 && l.getChildCount() > 0;
            }
        });
        android.support.v7.widget.RecyclerView l = (android.support.v7.widget.RecyclerView) current(home).getView().findViewById(R.id.menuItemRV);
        l.getChildAt(0).performClick();
        waitForScreen(home, com.wellalio.customer.fragment.ticketDetailsFragments.PartyTicketDetailsFragment.class, null);
        // Each check advances the looper by 200 ms so the QR image can arrive; the wait ends once
        // the view has a drawable.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));  // the image loader's batch delay
                return ((android.widget.ImageView) current(home).getView().findViewById(R.id.qrIV)).getDrawable() != null;
            }
        });
        int printed = ThermalPrinter.PRINTED.size();
        menu(home, R.id.print);
        assertEquals(printed + 1, ThermalPrinter.PRINTED.size());
        // the whole slip, past the window's height, with its QR
        assertTrue(ThermalPrinter.PRINTED.get(printed).getHeight() > current(home).getView().getHeight());
        // The printed slip decodes back to the sold code, showing the QR was printed with it.
        assertEquals(code, com.wellalio.screen.vip.CaptureActivity.decode(ThermalPrinter.PRINTED.get(printed)));
    }

    @Test
    public void agentSellsAnEventsBrokerGroupToAGuestAndTheCardPaymentEndsUnpaid() throws Exception {
        // Adds the event, then an update sets its type so its groups come from a ticket broker.
        int event = CustomerTest.addEvent("Walk-in gala", "Rock", "Lagos", "6.45", "3.39");
        CustomerTest.post("api/event/update?id=" + event, "Event[type_id]", "1");  // its groups come from a ticket broker
        AppCompatActivity home = agent();
        View screen = groups(home, "Walk-in gala");
        // Finds the Stalls group row, then the purchase button by its text.
        CustomerTest.row(screen, "Stalls");
        find(current(home).getView(), home.getString(R.string.purchase_ticket)).performClick();
        idle();
        // The guest's details go in before the order summary screen shows.
        walkIn(home, com.wellalio.customer.fragment.EventTicketOrderFragment.class, "walkin@example.com");
        // the home's own toolbar is the action bar again after the detail's
        assertEquals(home.getString(R.string.customer_order_summary), ((android.support.v7.widget.Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString());
        click(screen, R.id.payBT);
        CustomerTravelTest.payByCard();
    }

    @Test
    public void agentGivesAFreeEventsPassToAGuestOnTheTerminalWithoutACard() throws Exception {
        registerDevice();
        String title = "Poetry slam";
        // A free event dated well ahead, then one group of 5 tickets in row B, section Front.
        int event = CustomerTest.post("api/event/add", "Event[title]", title, "Event[is_free]", "1", "Event[start_date_time]", "2099-05-01 19:00:00",
                "Event[end_date_time]", "2099-05-01 23:00:00", "EventVenue[name]", "Hall", "EventVenue[location]", "Ibadan").getJSONObject("detail").getInt("id");
        // the free event's group form sends no price
        CustomerTest.post("api/event-group/add", "EventGroup[event_id]", "" + event, "EventGroup[total_ticket]", "5", "EventGroup[available_ticket]", "5",
                "EventGroup[row]", "B", "EventGroup[section]", "Front");
        AppCompatActivity home = agent();
        View screen = groups(home, title);
        // Buying from the Front row opens the guest dialog; paying needs no card, so the ticket
        // detail follows directly.
        click(CustomerTest.row(screen, "Front"), R.id.buyBT);
        walkIn(home, com.wellalio.customer.fragment.EventTicketOrderFragment.class, "walkin@example.com");
        click(screen, R.id.payBT);
        waitForScreen(home, com.wellalio.customer.fragment.ticketDetailsFragments.EventTicketDetailFragment.class, title);
        // The stored order's total is 0.0, so nothing was charged.
        assertEquals("0.0", server.store.first("event-order", "event_id", event).get("total").getAsString());
    }

    /** The agent's Payment tab, Concerts, the event's ticket groups: the home's screen. */
    private static View groups(AppCompatActivity home, String title) throws Exception {
        // Everything is clicked on the home's decor view, so the returned view reaches each screen
        // that follows in that window.
        View screen = home.getWindow().getDecorView();
        click(screen, R.id.paymentTV);
        CustomerTest.tapRow(screen, "Concerts");
        CustomerTest.tapRow(screen, title);
        waitForScreen(home, com.wellalio.customer.fragment.SingleClickEventFragment.class, home.getString(R.string.view_available_groups));
        // Opens the event's ticket groups.
        click(screen, R.id.buyTV);
        return screen;
    }

    /** The guest dialog a buy opened, filled in for a walk-in guest, up to the screen that follows (showing text, if given). */
    private static void walkIn(AppCompatActivity home, Class<?> next, String text) throws Exception {
        // Reads the latest dialog, so it must be called right after the click that opened the
        // guest form.
        View guest = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        type(guest, R.id.nameET, "Walk In");
        type(guest, R.id.emailET, "walkin@example.com");
        type(guest, R.id.contactET, "5550000");
        click(guest, R.id.submitBT);
        waitForScreen(home, next, text);
    }

    @Test
    public void agentEditsOwnProfile() throws Exception {
        AppCompatActivity home = agent();
        click(home.getWindow().getDecorView(), R.id.profileTV);
        waitForScreen(home, ClientAdminProfileFragment.class, "agent@example.com");
        menu(home, R.id.edit_profile);
        waitForScreen(home, ClientAdminProfileUpdateFragment.class, null);
        // The agent's profile form hides the bank details section.
        assertEquals(View.GONE, current(home).getView().findViewById(R.id.bankLL).getVisibility());
        type(current(home).getView(), R.id.phoneNumberET, "8077777777");
        menu(home, R.id.update);
        waitForScreen(home, ClientAdminProfileFragment.class, "8077777777");
        // The new number reaches the server's store, not only the screen.
        assertEquals("8077777777", server.store.first("user", "email", "agent@example.com").get("contact_no").getAsString());
    }
}
