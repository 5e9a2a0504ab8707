/*
 * Drives the customer app's bus, boat, train, flight and hotel bookings and an agent's card-reader
 * sale, each on terminals, vehicles or offers seeded fresh through the server's admin endpoints. A
 * test picks route and date, a timing, seats or a count, fills the passenger rows and reaches the
 * payment screen, where the payment ends unpaid; it then checks the amounts shown and the orders,
 * bookings and transactions the server stored. Several go Back afterwards to check that the
 * passenger form and seat screen each show alone and that a retry reuses the unpaid order. Prices
 * follow one pattern, fare times passengers plus a 10 % fee, so 2 × 10 gives 22.0. Once a test
 * sets agent, shown() and page() read that staff activity.
 */
package com.wellalio;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellalio.customer.fragment.bus.BuyBusTicketFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Travel from the Categories tab, on routes, timings and hotels the super admin's endpoints add; payments end unpaid. */
/* A common phone's screen: the passenger screens read every row from the list's children, which all are laid out. */
@Config(qualifiers = "w360dp-h740dp")
public class CustomerTravelTest extends CustomerTest {

    /** yyyy-MM-dd, days from today. */
    static String day(int days) {
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls month and year over as needed, so day(30) late in a month lands in
        // the next one; a negative count goes back, e.g. day(-5 * 365) is about five years ago.
        c.add(Calendar.DAY_OF_MONTH, days);
        // Locale.US keeps the digits ASCII whatever the default locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    static int id(JSONObject reply) throws Exception {
        // The admin add endpoints reply with the new record under detail; this reads its id.
        return reply.getJSONObject("detail").getInt("id");
    }

    /** A terminal of the kind (0 boat, 1 bus, 2 train) with destinations; returns {terminal, destination ids...}. */
    static int[] terminal(int type, String name, String... to) throws Exception {
        // ids[0] is the terminal and ids[i + 1] the destination named to[i]: terminal(1, "X", "A",
        // "B") gives {X, A, B} as ids.
        int[] ids = new int[to.length + 1];
        ids[0] = id(post("api/terminal/add", "Terminal[name]", name, "Terminal[type_id]", "" + type));
        for (int i = 0; i < to.length; i++)
            ids[i + 1] = id(post("api/destination/add", "Destination[name]", to[i], "Destination[terminal_id]", "" + ids[0]));
        return ids;
    }

    /** A bus or boat running for a month, 10 NGN plus 10 %, with a seat map (layout 22) or none (0), and one timing. */
    static int vehicle(String v, String title, int from, int to, String layout) throws Exception {
        return vehicle(v, title, from, to, layout, 20);
    }

    /** As above, with this many tickets. */
    static int vehicle(String v, String title, int from, int to, String layout, int tickets) throws Exception {
        // Anything other than "bus" is treated as a boat when building the form's model name.
        String V = v.equals("bus") ? "Bus" : "Boat";
        // The vehicle number takes a fresh n and so is unique; total and available tickets both
        // start at tickets, and the run from today to 30 days on covers every date the tests
        // search.
        int id = id(post("api/" + v + "/add", V + "[title]", title, V + "[" + v + "_no]", "NO-" + ++n, V + "[origin]", "" + from,
                V + "[destination]", "" + to, V + "[start_date_time]", day(0) + " 00:00:00", V + "[end_date_time]", day(30) + " 23:00:00",
                V + "[total_ticket]", "" + tickets, V + "[available_ticket]", "" + tickets, V + "[fare]", "10", V + "[commission]", "10",
                V + "[currency]", "NGN", V + "[layout]", layout, V + "[type_id]", "1", V + "[duration]", "2", V + "[return_type]", "0", V + "[state_id]", "1"));
        // One timing at 08:00:00, which the customer screens list as the 08:00 AM row the tests
        // tap.
        post("api/" + v + "-timing/add", V + "Timing[" + v + "_id]", "" + id, V + "Timing[" + v + "_time]", "08:00:00", V + "Timing[state_id]", "1");
        return id;
    }

    /** A staff home (the agent's or the super admin's), else the customer's. */
    android.support.v7.app.AppCompatActivity agent;

    /**
     * Overrides the customer version: once agent is set, shown(), and with it page() and
     * waitForScreen, read the staff activity's main container instead.
     */
    Fragment shown() {
        return (agent != null ? agent : activity).getSupportFragmentManager().findFragmentById(R.id.containermain);
    }

    void waitForScreen(final Class<?> type) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return type.isInstance(shown());
            }
        });
    }

    /** Types title, first and last name into each passenger row (scrolling it into view), then email and number. */
    void passengers(int count) throws Exception {
        final RecyclerView rows = (RecyclerView) page().findViewById(R.id.enterDataRV);
        // The passenger list must have exactly one row per passenger before anything is typed.
        assertEquals(count, rows.getAdapter().getItemCount());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Rows are read by child index, which matches the adapter position only while
                // every row is laid out as a child; this wait makes sure they are.
                return rows.getChildCount() == rows.getAdapter().getItemCount();
            }
        });
        for (int i = 0; i < count; i++) {
            View row = rows.getChildAt(i);
            type(row, R.id.firstNameET, "Ada" + i);
            type(row, R.id.lastNameET, "Obi");
        }
        // Email and number are typed once on the page, outside the rows.
        type(page(), R.id.emailET, "ada@example.com");
        type(page(), R.id.numberET, "5551234");
    }

    void assertUnpaidInterswitch() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Any alert dialog ends the wait; its message is then compared with the app's
                // not-completed text.
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        assertEquals(activity.getString(R.string.payment_not_completed),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Waits until the seat shows as taken (red) after the timing's booked seats arrive. */
    void waitForTaken(final String seat) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The seat is found by its number text, and its background's resource tells taken
                // from free; the wait lasts until the timing's booked seats have been applied.
                return shadowOf(withText(screen, seat).getBackground()).getCreatedFromResId() == R.mipmap.seat_red;
            }
        });
    }

    @Test
    public void busSeatsPassengersAndPaymentEndUnpaid() throws Exception {
        // Terminal, destinations and titles share one n, so everything seeded here is new to this
        // test.
        String from = "Jibowu " + ++n, title = "Coach " + n;
        int[] t = terminal(1, from, "Abuja " + n, "Benin " + n);
        int bus = vehicle("bus", title, t[0], t[1], "22");
        // A second bus from the same terminal runs to the other destination.
        vehicle("bus", "Other " + n, t[0], t[2], "22");
        // seat 3 sold before on the same timing and day
        int timing = server.store.list("bus-timing", "bus_id", "" + bus).get(0).get("id").getAsInt();
        // Posted without an auth code, this purchase is another buyer's, on day(3), the date
        // searched below.
        post("api/bus/buy?id=" + bus, "Bus[time]", "" + timing, "Bus[search_departure_date]", day(3),
                "BusPassengers", "[{\"title\":\"Mr\",\"first_name\":\"A\",\"last_name\":\"B\",\"seat\":\"3\"}]");

        openCategory("Buses");
        waitForScreen(com.wellalio.customer.fragment.bus.CustomerbusFragment.class);
        // Searching before a route is picked must only raise the toast asking for the source.
        click(page(), R.id.searchBTN);
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.select_source_address)));
        route(from);
        pickDate(page(), R.id.departDateTV, day(3));
        click(page(), R.id.searchBTN);
        // The bus row shows the title, two spaces and (AC); tap() needs that exact text.
        tap(title + "  (AC)");

        tapRow(screen, "08:00 AM");
        waitForTaken("3");
        tapRow(screen, "1");
        // Seat 3 is taken, so tapping it adds nothing: after 1, 3 and 2 the picked seats read "1,
        // 2".
        tapRow(screen, "3");
        tapRow(screen, "2");
        assertEquals("1, 2", ((TextView) screen.findViewById(R.id.seatsTV)).getText().toString());
        click(screen, R.id.doneBT);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown() instanceof com.wellalio.customer.fragment.bus.BusPassengerDetailFragment;
            }
        });
        idle();
        // the seats being booked, at 10 with a 10 % service fee
        assertEquals("2", ((TextView) page().findViewById(R.id.seatsTV)).getText().toString());
        // 2 seats × 10 = 20, plus 10 % gives NGN 22.0.
        assertEquals("NGN 22.0", ((TextView) page().findViewById(R.id.priceTV)).getText().toString());
        // Types Ada0 Obi and Ada1 Obi into the two rows, plus the shared email and number.
        passengers(2);
        tap("Proceed");
        waitForScreen(BuyBusTicketFragment.class);
        // two seats at 10 with a 10 % service fee
        assertEquals("NGN 22.0", ((TextView) screen.findViewById(R.id.totalPriceTV)).getText().toString());
        // a one-way trip shows no return fields
        assertFalse(page().findViewById(R.id.rAmountTV).isShown() || page().findViewById(R.id.rBusNameTV).isShown());
        tap("Pay");
        // Pay on the payment screen ends in the not-completed alert, leaving the order unpaid.
        assertUnpaidInterswitch();
        // Back: each seat's row shows only its own names, the first the profile's
        RecyclerView rows = backToRows(com.wellalio.customer.fragment.bus.BusPassengerDetailFragment.class, 2);
        // After Back the first row shows the profile's Customer User instead of Ada0 Obi, and the
        // second row is empty instead of Ada1 Obi, so the joined fields read |Customer|User||.
        assertEquals("|Customer|User||", shows(rows.getChildAt(0), R.id.firstNameET, R.id.lastNameET) + shows(rows.getChildAt(1), R.id.firstNameET, R.id.lastNameET));
        // another buyer still finds the unpaid order's seats taken
        String other = post("api/user/login", "LoginForm[username]", "agent@example.com", "LoginForm[password]", "password").getString("auth_code");
        // Seat 1 is held by the unpaid order, so that buyer is refused on the same timing and day.
        assertEquals("Seat 1 is already booked.", post("api/bus/buy?id=" + bus, "Bus[time]", "" + timing, "Bus[search_departure_date]", day(3), "auth_code", other,
                "BusPassengers", "[{\"title\":\"Mr\",\"first_name\":\"C\",\"last_name\":\"D\",\"seat\":\"1\"}]").getString("error"));
        // the buyer's retry takes those seats for the passengers typed now
        type(rows.getChildAt(1), R.id.firstNameET, "Edem");
        type(rows.getChildAt(1), R.id.lastNameET, "Kpodo");
        tap("Proceed");
        waitForScreen(BuyBusTicketFragment.class);
        // The stored order for seats 1,2 carries the names of the retry: the profile's first name
        // kept in row one, Edem in row two.
        com.google.gson.JsonArray pax = server.store.first("bus-order", "onward_bus_id", bus, "onward_seats", "1,2").getAsJsonArray("passengers");
        assertEquals("Customer Edem", pax.get(0).getAsJsonObject().get("first_name").getAsString() + " " + pax.get(1).getAsJsonObject().get("first_name").getAsString());
        // Seat 3 is the one sold to the other buyer before the customer started.
        backToSeatsAndPickAgain(com.wellalio.customer.fragment.bus.ShowBusSeatsFragment.class, "3");
    }

    /**
     * Back from the payment shows the passenger form alone, Back again the seat screen alone: its timing's seat sold to
     * another drawn taken, and the buyer's own unpaid seats 1 and 2 picked again open the passenger form.
     */
    void backToSeatsAndPickAgain(Class<?> seats, String taken) throws Exception {
        // Back from the payment screen must land on the passenger form, then on the seat map.
        backShows(com.wellalio.customer.fragment.bus.BusPassengerDetailFragment.class);
        backShows(seats);
        waitForTaken(taken);
        // Seats 1 and 2 belong to the buyer's own unpaid order, yet they can be picked again, and
        // Done then has to reach the passenger form.
        tapRow(screen, "1");
        tapRow(screen, "2");
        click(page(), R.id.doneBT);
        waitForScreen(com.wellalio.customer.fragment.bus.BusPassengerDetailFragment.class);
    }

    /** The customer's boat search from the terminal in two days: the boat's row, then its 08:00 timing. */
    void openBoat(String from, String title) throws Exception {
        // Boat rows show the title, two spaces and the boat type in parentheses.
        openTrip("Boats", com.wellalio.customer.fragment.boat.CustomerBoatFragment.class, from, title + "  (Bass)");
    }

    /** The customer's bus or boat search from the terminal in two days: the row, then its 08:00 timing. */
    void openTrip(String category, Class<?> search, String from, String row) throws Exception {
        // openCategory opens a new activity and signs in again, so every trip search starts from a
        // fresh customer screen.
        openCategory(category);
        waitForScreen(search);
        route(from);
        pickDate(page(), R.id.departDateTV, day(2));
        click(page(), R.id.searchBTN);
        tap(row);
        tapRow(screen, "08:00 AM");
    }

    @Test
    public void boatWithoutSeatMapSellsByQuantityAndPaymentEndsUnpaid() throws Exception {
        String from = "Marina " + ++n, title = "Ferry " + n;
        int[] t = terminal(0, from, "Badagry " + n);
        // With 3 tickets, the day(2) sale of 1 leaves 2 for that date; the day(5) sale of 3 does
        // not count against it.
        int boat = vehicle("boat", title, t[0], t[1], "0", 3);
        // another buyer holds one ticket on the searched date and three on another, which leave this date's two
        String timing = server.store.list("boat-timing", "boat_id", "" + boat).get(0).get("id").getAsString();
        // These purchases go through buy-ticket with a sold count rather than seats.
        post("api/boat/buy-ticket", "Boat[boat_id]", "" + boat, "Boat[time]", timing, "Boat[start_date_time]", day(2), "Boat[sold_ticket]", "1");
        post("api/boat/buy-ticket", "Boat[boat_id]", "" + boat, "Boat[time]", timing, "Boat[start_date_time]", day(5), "Boat[sold_ticket]", "3");
        openBoat(from, title);
        click(page(), R.id.posativeCountIV);
        click(page(), R.id.posativeCountIV);
        click(page(), R.id.posativeCountIV);
        // Three taps on plus stop at 2 and the last raises the not-available toast; both are
        // checked in one string.
        assertEquals("2 " + activity.getString(R.string.tickets_not_available), ((TextView) page().findViewById(R.id.countTV)).getText() + " " + ShadowToast.getTextOfLatestToast());
        click(page(), R.id.doneBT);
        waitForScreen(BuyBusTicketFragment.class);
        // 2 tickets × 10 = 20, plus 10 % gives NGN 22.0.
        assertEquals("NGN 22.0", ((TextView) page().findViewById(R.id.totalPriceTV)).getText().toString());
        tap("Pay");
        assertUnpaidInterswitch();
        // Back and Done again: the retry takes the unpaid order's tickets, not two more
        backShows(com.wellalio.customer.fragment.boat.ShowBoatSeatFragment.class);
        // Done again with the count still at 2.
        click(page(), R.id.doneBT);
        waitForScreen(BuyBusTicketFragment.class);
        java.util.List<com.google.gson.JsonObject> orders = server.store.list("boat-order", "onward_boat_id", "" + boat, "onward_departure_time", day(2));
        // Two orders on day(2) for this boat, the other buyer's and the customer's retried one,
        // and the second holds tickets 2 and 3.
        assertEquals("2 2,3", orders.size() + " " + orders.get(1).get("onward_seats").getAsString());
        // searched again, the buyer's own unpaid tickets hold none against the buyer
        openBoat(from, title);
        click(page(), R.id.posativeCountIV);
        click(page(), R.id.posativeCountIV);
        assertEquals("2", ((TextView) page().findViewById(R.id.countTV)).getText().toString());
    }

    @Test
    public void busWithoutSeatMapSellsByCountAndPaymentEndsUnpaid() throws Exception {
        String from = "Oshodi " + ++n, title = "Coach " + n;
        int[] t = terminal(1, from, "Ilorin " + n);
        // Two tickets only, both sold below on day(5), yet the day(2) search below still offers
        // two, since sales on other dates do not count.
        int bus = vehicle("bus", title, t[0], t[1], "0", 2);
        // both seats sold on another date
        post("api/bus/buy?id=" + bus, "Bus[time]", server.store.list("bus-timing", "bus_id", "" + bus).get(0).get("id").getAsString(), "Bus[search_departure_date]", day(5),
                "BusPassengers", "[{\"title\":\"Mr\",\"first_name\":\"A\",\"last_name\":\"B\",\"seat\":\"1\"},{\"title\":\"Mr\",\"first_name\":\"C\",\"last_name\":\"D\",\"seat\":\"2\"}]");
        openTrip("Buses", com.wellalio.customer.fragment.bus.CustomerbusFragment.class, from, title + "  (AC)");
        click(page(), R.id.posativeCountIV);
        click(page(), R.id.posativeCountIV);
        // Without a seat map, Done after two taps on plus goes straight to the passenger form.
        click(page(), R.id.doneBT);
        waitForScreen(com.wellalio.customer.fragment.bus.BusPassengerDetailFragment.class);
        idle();
        // Seat count and price read together: 2, and 2 × 10 + 10 % = NGN 22.0.
        assertEquals("2 NGN 22.0", ((TextView) page().findViewById(R.id.seatsTV)).getText() + " " + ((TextView) page().findViewById(R.id.priceTV)).getText());
        passengers(2);
        tap("Proceed");
        waitForScreen(BuyBusTicketFragment.class);
        tap("Pay");
        assertUnpaidInterswitch();
    }

    /** Fills the card dialog with a test card: Stripe (its stand-in) makes a token of it, and the payment reaches the server and ends unpaid. */
    static void payByCard() throws Exception {
        // Static so that the event and party tests can end their purchases with it too. The latest
        // dialog must be the card form; its fields are found from the root of the card number
        // field.
        final Dialog card = ShadowDialog.getLatestDialog();
        View form = card.findViewById(R.id.cardNumET).getRootView();
        type(form, R.id.cardNumET, "4242424242424242");
        type(form, R.id.cvvET, "123");
        ((Spinner) form.findViewById(R.id.monthSP)).setSelection(11);
        ((Spinner) form.findViewById(R.id.yearSP)).setSelection(2);
        click(form, R.id.okBT);
        // Passes only once the dialog has closed and the latest toast is the exact not-charged
        // message, so any other outcome keeps the wait going.
        waitFor(() -> !card.isShowing() && "Payment not completed: the card could not be charged.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void boatWithSeatMapIsBookedForItsSeatsAndPaysAsABoat() throws Exception {
        String from = "Jetty " + ++n, title = "Lagoon " + n;
        int[] t = terminal(0, from, "Ikorodu " + n);
        int boat = vehicle("boat", title, t[0], t[1], "22");
        // The currency is switched to USD after creation, so the amounts below read USD.
        post("api/boat/update?id=" + boat, "Boat[currency]", "USD");
        int timing = server.store.list("boat-timing", "boat_id", "" + boat).get(0).get("id").getAsInt();
        // Seat 4 is sold to another buyer on the searched date; it is checked as taken at the end.
        post("api/boat/buy?id=" + boat, "Boat[time]", "" + timing, "Boat[search_departure_date]", day(2),
                "BoatPassengers", "[{\"title\":\"Mr\",\"first_name\":\"A\",\"last_name\":\"B\",\"seat\":\"4\"}]");
        openBoat(from, title);
        tapRow(screen, "1");
        tapRow(screen, "2");
        click(page(), R.id.doneBT);
        waitForScreen(com.wellalio.customer.fragment.bus.BusPassengerDetailFragment.class);
        idle();
        assertEquals("2", ((TextView) page().findViewById(R.id.seatsTV)).getText().toString());
        // 2 × 10 + 10 % in the boat's currency gives USD 22.0.
        assertEquals("USD 22.0", ((TextView) page().findViewById(R.id.priceTV)).getText().toString());
        // The boat's type shows in the passenger screen's type field.
        assertEquals("Bass", ((TextView) page().findViewById(R.id.busTypeTV)).getText().toString());
        passengers(2);
        tap("Proceed");
        waitForScreen(BuyBusTicketFragment.class);
        tap("Pay");
        // The web checkout option in the payment dialog.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.paypalTV).getRootView(), R.id.paypalTV);
        // PayPal's checkout page is the boat order's
        final int order = server.store.list("boat-order").get(server.store.list("boat-order").size() - 1).get("id").getAsInt();
        waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.webkit.WebView.class) != null);
        // The page the dialog's WebView last loaded is fetched directly over HTTP and must name
        // that order and its kind.
        String page = shadowOf(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.webkit.WebView.class)).getLastLoadedUrl();
        try (java.util.Scanner s = new java.util.Scanner(new java.net.URL(page).openStream(), "UTF-8").useDelimiter("\\A")) {
            assertTrue(s.next().contains("Order " + order + " (boat-order)"));
        }
        // Closing the checkout dialog leaves the payment screen, so Pay can be tapped again for
        // the other option.
        ShadowDialog.getLatestDialog().dismiss();
        tap("Pay");
        // payOtherTV opens the card form.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.payOtherTV).getRootView(), R.id.payOtherTV);
        // a mistyped card number is refused, and OK can be tapped again with the right one
        View form = ShadowDialog.getLatestDialog().findViewById(R.id.cardNumET).getRootView();
        type(form, R.id.cardNumET, "1234567890123456");
        type(form, R.id.cvvET, "123");
        click(form, R.id.okBT);
        // The wrong number gives the invalid-card toast, and OK stays enabled so the same dialog
        // can be filled again; both are checked in one string.
        assertEquals(activity.getString(R.string.invalid_card_number) + " true", ShadowToast.getTextOfLatestToast() + " " + form.findViewById(R.id.okBT).isEnabled());
        // The card dialog is still the latest, so payByCard fills that same form with the test
        // card.
        payByCard();
        // the attempt is kept unpaid under its buyer, named after the boat, in its currency
        com.google.gson.JsonObject attempt = server.store.first("transaction", "model_type", 14, "model_id", order);
        // Name is the boat's title, currency USD, payment_status cancel, and created_by_id the
        // customer's user id, all joined into one string.
        assertEquals(title + " USD cancel " + server.store.first("user", "email", "customer@example.com").get("id"), attempt.get("name").getAsString()
                + " " + attempt.get("currency").getAsString() + " " + attempt.get("payment_status").getAsString() + " " + attempt.get("created_by_id"));
        // each passenger's seat where the ticket view reads it
        com.google.gson.JsonArray pax = attempt.getAsJsonObject("detail").getAsJsonArray("passenger");
        // The first passenger holds seat 1, the second seat 2.
        assertEquals("1 2", pax.get(0).getAsJsonObject().get("seats").getAsString() + " " + pax.get(1).getAsJsonObject().get("seats").getAsString());
        // Back to the seat map, where seat 4, sold before, must show taken.
        backToSeatsAndPickAgain(com.wellalio.customer.fragment.boat.ShowBoatSeatFragment.class, "4");
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")   // the default screen
    public void trainForTwoAdultsIsBookedAndPaymentEndsUnpaid() throws Exception {
        String from = "Iddo " + ++n, name = "Coast Express " + n;
        int[] t = terminal(2, from, "Ibadan " + n);
        // 100 USD per passenger plus a 10 % commission, departing on day(4) at 09:00, the date
        // searched below.
        post("api/train/add", "Train[name]", name, "Train[train_number]", "T" + n, "Train[origin]", "" + t[0], "Train[destination]", "" + t[1],
                "Train[departure_time]", day(4) + " 09:00:00", "Train[price]", "100", "Train[commission]", "10", "Train[currency]", "USD");
        openCategory("Trains");
        waitForScreen(com.wellalio.customer.fragment.CustomerTrainsFragment.class);
        click(page(), R.id.searchBTN);
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.select_source_address)));
        route(from);
        pickDate(page(), R.id.departDateTV, day(4));
        ((android.widget.Spinner) page().findViewById(R.id.adultSP)).setSelection(1);
        // Position 1 on the adult spinner makes the search for two adults, as passengers(2) below
        // requires.
        click(page(), R.id.searchBTN);
        // Trains need no timing pick: the train's row opens the passenger form directly.
        tapRow(screen, name);
        waitForScreen(com.wellalio.customer.fragment.PassengerDetailFragment.class);
        idle();
        passengers(2);
        RecyclerView rows = (RecyclerView) page().findViewById(R.id.enterDataRV);
        // Each row's birth date goes through the date picker reached from that row.
        for (int i = 0; i < 2; i++) pickDate(rows.getChildAt(i), R.id.birthET, "1990-02-01");
        tap("Proceed");
        waitForScreen(com.wellalio.customer.fragment.BuyTrainTicketFragment.class);
        // two adults at 100 with a 10 % service fee
        assertEquals("USD 220.0", ((TextView) page().findViewById(R.id.totalPriceTV)).getText().toString());
        // 2 × 100 = 200, plus 10 % gives the USD 220.0 checked above; the card payment then ends
        // unpaid.
        tap("Pay");
        payByCard();
        // Back from the unpaid payment shows the passenger form alone, Back again the train list alone
        for (Class<?> back : new Class<?>[]{com.wellalio.customer.fragment.PassengerDetailFragment.class, com.wellalio.customer.fragment.TrainDetailFragment.class}) {
            // Each Back press must leave one visible fragment of the listed type, in the order
            // listed.
            backShows(back);
            if (shown() instanceof com.wellalio.customer.fragment.PassengerDetailFragment) {  // each row shows only its own passenger
                // The rows are read again after Back, waiting until both are laid out.
                RecyclerView again = rows(2);
                assertEquals("|Customer|User||", shows(again.getChildAt(0), R.id.firstNameET, R.id.lastNameET) + shows(again.getChildAt(1), R.id.firstNameET, R.id.lastNameET));
            }
        }
        // the super admin's Stripe logs open the attempt with its passengers
        openStripeLog(name);
        // openStripeLog set agent, so this waits on the admin activity's train ticket screen.
        waitForScreen(com.wellalio.customer.fragment.ticketDetailsFragments.TrainTicketDetailsFragment.class);
        // Each passenger row, found by its Ada0 or Ada1 name in the admin's window, shows the
        // number typed in passengers().
        for (int i = 0; i < 2; i++)
            assertEquals("5551234", ((TextView) row(agent.getWindow().getDecorView(), "Ada" + i).findViewById(R.id.contactTV)).getText().toString());
    }

    /** Back: one screen shows, of this type. */
    void backShows(Class<?> type) throws Exception {
        // Back is pressed on the customer activity even when agent is set, and exactly one
        // fragment may stay visible afterwards.
        activity.onBackPressed();
        idle();
        int visible = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (f.isVisible()) visible++;
        assertEquals(1, visible);
        assertTrue(type.isInstance(shown()));
    }

    /** Signs the super admin in and opens, from the Stripe logs, the attempt with this name. */
    void openStripeLog(String name) throws Exception {
        // Setting agent makes shown() and page() read the admin's activity from here on.
        agent = ClientAdminHomeTest.home("admin@example.com");
        android.widget.ExpandableListView drawer = (android.widget.ExpandableListView) agent.findViewById(R.id.drawerEXLV);
        // performItemClick wants a flat list position, so the packed child position is converted,
        // after the group is expanded so that its children are in the flat list.
        drawer.expandGroup(9);
        drawer.performItemClick(null, drawer.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(9, 2)), 2);
        idle();
        // The log row is found by the attempt's name in the admin's window.
        tapRow(agent.getWindow().getDecorView(), name);
    }
    /** The row views of the passenger list, all laid out. */
    RecyclerView rows(final int count) throws Exception {
        final RecyclerView rows = (RecyclerView) page().findViewById(R.id.enterDataRV);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both counts must equal count: the adapter's rows and the rows laid out as
                // children.
                return rows.getAdapter().getItemCount() == count && rows.getChildCount() == count;
            }
        });
        return rows;
    }

    /** Back from the unpaid payment to the passenger screen, its rows laid out again. */
    RecyclerView backToRows(Class<?> type, int count) throws Exception {
        // The unpaid alert is dismissed before Back is pressed on the customer activity.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        activity.onBackPressed();
        waitForScreen(type);
        return rows(count);
    }

    /** What the row's fields show, each after a "|". */
    static String shows(View row, int... ids) {
        StringBuilder s = new StringBuilder();
        // Each id adds "|" and the field's text, so Customer, User and two empty fields read
        // |Customer|User||.
        for (int id : ids) s.append("|").append(((TextView) row.findViewById(id)).getText());
        return s.toString();
    }

    /** A flight that day, 40 plus 10 taxes a passenger with a 10 % service fee; returns its number. */
    static String flight(String from, String to, int days, String currency) throws Exception {
        // The number takes a fresh n, so each flight is found by its own number in the results.
        String no = "WA" + ++n;
        // A total of 50 made of base 40 plus taxes 10, departing at 07:00 on the given day and
        // arriving at 08:10, with 9 seats.
        post("api/flights/add", "Flights[flight_name]", "Morning", "Flights[flightnumber]", no, "Flights[carrier]", "Air " + n,
                "Flights[origin]", from, "Flights[destination]", to, "Flights[departure_time]", day(days) + " 07:00:00",
                "Flights[arrival_time]", day(days) + " 08:10:00", "Flights[total_price]", "50", "Flights[approximate_base_price]", "40",
                "Flights[taxes]", "10", "Flights[currency]", currency, "Flights[commission]", "10", "Flights[available_ticket]", "9", "Flights[state_id]", "1");
        return no;
    }

    /** Each passenger's birth date, names, email and number on the flight's passenger screen. */
    void flightPassengers(int count) throws Exception {
        RecyclerView rows = rows(count);
        // Birth dates are picked on all rows before any text is typed.
        for (int i = 0; i < count; i++) pickDate(rows.getChildAt(i), R.id.birthDateET, "1990-02-01");
        idle();
        for (int i = 0; i < count; i++) {
            View row = rows.getChildAt(i);
            type(row, R.id.firstNameET, "Ada" + i);
            type(row, R.id.lastNameET, "Obi");
            // Unlike passengers(), each row here takes its own email and contact.
            type(row, R.id.emailET, "ada@example.com");
            type(row, R.id.contactET, "5551234");
        }
    }

    @Test
    public void oneWayFlightForTwoIsBookedAndPaymentEndsUnpaid() throws Exception {
        // An NGN flight 5 days ahead, the date searchFlightsForTwo(5, 0) searches below.
        String no = flight("LOS", "ABV", 5, "NGN");
        openCategory("Flights");
        waitForScreen(com.wellalio.customer.fragment.CustomerFlightFragment.class);
        click(page(), R.id.searchBTN);
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.select_source_address)));
        searchFlightsForTwo(5, 0);
        // Proceed with no flight picked only raises the toast asking for a departure flight.
        click(page(), R.id.proceedBT);
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.please_selct_depart_flight)));
        // The Book button inside the result row that shows this flight's number.
        click(row(page(), "Flight No. : " + no), R.id.bookTV);
        click(page(), R.id.proceedBT);
        waitForScreen(com.wellalio.customer.fragment.FlightDetailFragment.class);
        // two passengers at 50 with a 10 % service fee, as the payment screen shows it
        assertEquals("NGN 110.0", ((TextView) page().findViewById(R.id.priceTV)).getText().toString());
        // 2 passengers × 50 = 100, plus 10 % gives the NGN 110.0 checked above and again on the
        // payment screen.
        flightPassengers(2);
        tap("Proceed");
        waitForScreen(com.wellalio.customer.fragment.ticketDetailsFragments.FlightPaymentFRagment.class);
        assertEquals("NGN 110.0", ((TextView) page().findViewById(R.id.totalPriceTV)).getText().toString());
        tap("Pay");
        assertUnpaidInterswitch();
        // Back asks for the passengers again: the first row shows the profile, the second only its own (empty) fields
        int[] fields = {R.id.firstNameET, R.id.lastNameET, R.id.birthDateET, R.id.contactET, R.id.emailET};
        RecyclerView rows = backToRows(com.wellalio.customer.fragment.FlightDetailFragment.class, 2);
        // Row one is refilled from the customer's profile: name, birth date, number and email.
        assertEquals("|Customer|User|1990-01-01|8000000000|customer@example.com", shows(rows.getChildAt(0), fields));
        // Row two shows five empty fields instead of the Ada1 data typed before.
        assertEquals("|||||", shows(rows.getChildAt(1), fields));
        // a retry books the passengers the rows show
        flightPassengers(2);
        tap("Proceed");
        waitForScreen(com.wellalio.customer.fragment.ticketDetailsFragments.FlightPaymentFRagment.class);
        // The newest flights-booking is the retry's; its onward passengers must hold what
        // flightPassengers typed this time.
        com.google.gson.JsonArray pax = server.store.list("flights-booking").get(server.store.list("flights-booking").size() - 1).getAsJsonArray("onward_passengers_list");
        for (int i = 0; i < 2; i++) {
            com.google.gson.JsonObject p = pax.get(i).getAsJsonObject();
            assertEquals("Ada" + i + " Obi 1990-02-01 5551234", p.get("first_name").getAsString() + " " + p.get("last_name").getAsString()
                    + " " + p.get("dob").getAsString() + " " + p.get("phone_number").getAsString());
        }
    }

    @Test
    public void flightForAnAdultAndAChildBooksTheChildAsAChild() throws Exception {
        String no = flight("LOS", "ABV", 7, "NGN");
        openCategory("Flights");
        waitForScreen(com.wellalio.customer.fragment.CustomerFlightFragment.class);
        type(page(), R.id.sourceACTV, "LOS");
        type(page(), R.id.destinationACTV, "ABV");
        pickDate(page(), R.id.departDateTV, day(7));
        ((Spinner) page().findViewById(R.id.childrenSP)).setSelection(1);
        // Position 1 on the children spinner, with the adults left as they are, gives the two
        // passenger rows used below.
        idle();
        click(page(), R.id.searchBTN);
        waitForScreen(com.wellalio.customer.fragment.FlightsListFragment.class);
        click(row(page(), "Flight No. : " + no), R.id.bookTV);
        click(page(), R.id.proceedBT);
        waitForScreen(com.wellalio.customer.fragment.FlightDetailFragment.class);
        // the second row is the child's: it refuses the adult's birth date and takes a five-year-old's
        flightPassengers(2);
        // Only row two's birth date changes, to 1825 days back.
        pickDate(rows(2).getChildAt(1), R.id.birthDateET, day(-5 * 365));
        // the stand-in keeps all passengers in one list: the children the app sends are read on the way
        final String[] children = new String[1];
        // The server's flights/book handler is wrapped: the wrapper saves the children_no field,
        // or an empty string when it is absent, then passes the request on to the original
        // handler, which is put back once the payment screen shows.
        final stubserver.StubServer.Handler book = server.handlers.get("flights/book");
        server.handlers.put("flights/book", r -> {
            children[0] = r.get("Flights[children_no]", "");
            return book.handle(r);
        });
        tap("Proceed");
        waitForScreen(com.wellalio.customer.fragment.ticketDetailsFragments.FlightPaymentFRagment.class);
        server.handlers.put("flights/book", book);
        // children_no holds a JSON array, which must contain exactly one passenger: Ada1 with the
        // child's birth date.
        com.google.gson.JsonArray child = new com.google.gson.JsonParser().parse(children[0]).getAsJsonArray();
        assertEquals(1, child.size());
        assertEquals("Ada1 " + day(-5 * 365), child.get(0).getAsJsonObject().get("first_name").getAsString() + " " + child.get(0).getAsJsonObject().get("dob").getAsString());
    }

    /** The customer's flight search for two adults from LOS to ABV in this many days (back in that many, if not 0): its results. */
    private void searchFlightsForTwo(int depart, int back) throws Exception {
        // Source and destination are typed into the autocomplete fields rather than picked from a
        // dialog.
        type(page(), R.id.sourceACTV, "LOS");
        type(page(), R.id.destinationACTV, "ABV");
        pickDate(page(), R.id.departDateTV, day(depart));
        // A back of 0 leaves the return date unset, making the search one-way.
        if (back != 0) pickDate(page(), R.id.returnDateTV, day(back));
        ((android.widget.Spinner) page().findViewById(R.id.adultSP)).setSelection(1);
        idle();
        click(page(), R.id.searchBTN);
        waitForScreen(com.wellalio.customer.fragment.FlightsListFragment.class);
    }

    @Test
    public void roundTripFlightForTwoBooksTheDepartureAndReturnPickedAtOnePrice() throws Exception {
        // Outbound in 6 days and return in 8, both in USD, the dates searched below.
        String out = flight("LOS", "ABV", 6, "USD"), back = flight("ABV", "LOS", 8, "USD");
        openCategory("Flights");
        waitForScreen(com.wellalio.customer.fragment.CustomerFlightFragment.class);
        searchFlightsForTwo(6, 8);
        click(row(page(), "Flight No. : " + out), R.id.bookTV);
        // Proceed with only the departure booked raises the toast asking for the return flight.
        tap("Proceed");
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.please_select_return_flight)));
        click(row(page(), "Flight No. : " + back), R.id.bookTV);
        tap("Proceed");
        waitForScreen(com.wellalio.customer.fragment.FlightDetailFragment.class);
        // two passengers on two flights at 50 with a 10 % service fee
        assertEquals("USD 220.0", ((TextView) page().findViewById(R.id.priceTV)).getText().toString());
        // 2 passengers × 2 flights × 50 = 200, plus 10 % gives USD 220.0.
        flightPassengers(2);
        tap("Proceed");
        waitForScreen(com.wellalio.customer.fragment.ticketDetailsFragments.FlightPaymentFRagment.class);
        assertEquals("USD 220.0", ((TextView) page().findViewById(R.id.totalPriceTV)).getText().toString());
        com.google.gson.JsonObject booking = server.store.list("flights-booking").get(server.store.list("flights-booking").size() - 1);
        // The newest booking must point at the return flight by its stored id.
        assertEquals(server.store.first("flights", "flightnumber", back).get("id"), booking.get("return_flight_id"));
        tap("Pay");
        payByCard();
        // the attempt names both flights, and its state reads as not paid
        com.google.gson.JsonObject attempt = server.store.first("transaction", "model_type", 6, "booking_id", booking.get("id"));
        // Its name lists each leg as origin-destination and number, separated by a comma, and
        // getHotelStatus maps its state_id to the pending-booking text.
        assertEquals("LOS-ABV " + out + ", ABV-LOS " + back + " " + activity.getString(R.string.booking_pending),
                attempt.get("name").getAsString() + " " + activity.getHotelStatus(attempt.get("state_id").getAsInt()));
        // the super admin's Stripe logs open the attempt with each passenger's phone
        openStripeLog(attempt.get("name").getAsString());
        // The log row opens the flight ticket screen on the admin's activity.
        waitForScreen(com.wellalio.customer.fragment.ticketDetailsFragments.FlightTicketDetailsFragment.class);
        for (int i = 0; i < 2; i++)
            assertEquals("5551234", ((TextView) row(agent.getWindow().getDecorView(), "Ada" + i).findViewById(R.id.contactTV)).getText().toString());
    }
    @Test
    @Config(qualifiers = "w320dp-h470dp")   // the default screen
    public void hotelRoomIsBookedForTwoGuestsAndPaymentEndsUnpaid() throws Exception {
        String name = "Harbour Inn " + ++n;
        // One hotel in Lagos with 5 rooms, open from today to 60 days on, at 80 NGN.
        int hotel = id(post("api/hotel/add", "Hotel[name]", name, "Hotel[location]", "Lagos", "Hotel[hotel_location]", "Lagos",
                "Hotel[address]", "1 Marina", "Hotel[from_date]", day(0), "Hotel[to_date]", day(60), "Hotel[no_of_room]", "5",
                "Hotel[currency]", "NGN", "Hotel[min_amount]", "80", "Hotel[max_amount]", "80", "Hotel[state_id]", "1"));
        // Its Double room rate: 80 with a 10 % commission.
        post("api/hotel-price-detail/add", "HotelPriceDetail[hotel_id]", "" + hotel, "HotelPriceDetail[rate_plan_type]", "Double room",
                "HotelPriceDetail[room_description]", "Sea view", "HotelPriceDetail[base_price]", "80", "HotelPriceDetail[total]", "80",
                "HotelPriceDetail[commission]", "10", "HotelPriceDetail[breakfast]", "true", "HotelPriceDetail[lunch]", "false",
                "HotelPriceDetail[dinner]", "false", "HotelPriceDetail[state_id]", "1");
        openCategory("Hotels");
        waitForScreen(com.wellalio.customer.fragment.CustomerHotelFragment.class);
        click(page(), R.id.searchBTN);
        // Searching with no location only raises the empty-location toast.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.empty_location)));
        type(page(), R.id.locationCACV, "Lagos");
        pickDate(page(), R.id.from_dateET, day(7));
        pickDate(page(), R.id.to_dateET, day(9));
        ((Spinner) page().findViewById(R.id.adultsSP)).setSelection(1);
        // Position 1 on the adults spinner gives the two guest rows that rows(2) waits for.
        click(page(), R.id.searchBTN);
        tap(name);
        waitForScreen(com.wellalio.customer.fragment.ticketDetailsFragments.HotelDetailsFragment.class);
        // Book on the Double room row of the hotel's rate list.
        click(row(page(), "Double room"), R.id.bookTV);
        waitForScreen(com.wellalio.customer.fragment.ticketDetailsFragments.HotelBookingCustomerDetailFragment.class);
        int count = 2;
        RecyclerView rows = rows(count);
        for (int i = 0; i < count; i++) pickDate(rows.getChildAt(i), R.id.birthDateET, "1990-02-01");
        idle();
        int[] ids = {R.id.firstNameET, R.id.lastNameET, R.id.emailET, R.id.contactET, R.id.addressET, R.id.cityET, R.id.stateET, R.id.zipET, R.id.countryET};
        String[] text = {"Ada", "Obi", "ada@example.com", "5551234", "1 Broad St", "Lagos", "Lagos", "100001", "Nigeria"};
        // All nine fields are typed into each guest row, pairing ids and text by position.
        for (int i = 0; i < count; i++) for (int k = 0; k < ids.length; k++) type(rows.getChildAt(i), ids[k], text[k]);
        tap("Proceed");
        waitForScreen(com.wellalio.customer.fragment.ticketDetailsFragments.HotelPaymentFragment.class);
        // the room at 80 with a 10 % service fee
        assertTrue(((TextView) page().findViewById(R.id.totalPriceTV)).getText().toString().endsWith("88.0"));
        // 80 × 1.1 = 88.0 above; the currency prefix is left unchecked.
        tap("Pay");
        assertUnpaidInterswitch();
        // Back: guest 1 shows the profile, guest 2 only its own (empty) fields
        rows = backToRows(com.wellalio.customer.fragment.ticketDetailsFragments.HotelBookingCustomerDetailFragment.class, count);
        // Guest one's first and last name come back from the profile, and all nine of guest two's
        // fields are empty, hence the nine trailing bars.
        assertEquals("|Customer|User|||||||||", shows(rows.getChildAt(0), R.id.firstNameET, R.id.lastNameET) + shows(rows.getChildAt(1), ids));
    }
    @Test
    public void agentSellsABusTicketToAWalkInThroughTheCardReaderAndItEndsUnpaid() throws Exception {
        // A package under this name is registered as installed with the shadow package manager
        // before any staff screen opens.
        PackageInfo device = new PackageInfo();
        device.packageName = "com.zenridex.tps550.api";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(device);
        String from = "Ojota " + ++n, title = "Walk-in coach " + n;
        int[] t = terminal(1, from, "Ilorin " + n);
        vehicle("bus", title, t[0], t[1], "22");
        // This test never calls open(), so activity stays null; setting agent makes shown(),
        // page() and the helpers built on them work on the staff activity.
        agent = ClientAdminHomeTest.home("agent@example.com");
        ClientAdminHomeTest.permitted(agent);
        // Text lookups and clicks through screen now search the agent's window.
        screen = agent.getWindow().getDecorView();
        click(screen, R.id.paymentTV);
        tapRow(screen, "Buses");
        waitForScreen(com.wellalio.customer.fragment.bus.CustomerbusFragment.class);
        route(from);
        pickDate(page(), R.id.departDateTV, day(3));
        click(page(), R.id.searchBTN);
        tap(title + "  (AC)");
        // staff sell through the guest dialog
        Dialog guest = ShadowDialog.getLatestDialog();
        // The latest dialog after tapping the bus is the guest form, filled with the walk-in's
        // name, email and number.
        View form = guest.getWindow().getDecorView();
        type(form, R.id.nameET, "Walk In");
        type(form, R.id.emailET, "walkin@example.com");
        type(form, R.id.contactET, "5550000");
        click(form, R.id.submitBT);
        tapRow(screen, "08:00 AM");
        tapRow(screen, "1");
        click(screen, R.id.doneBT);
        waitForScreen(com.wellalio.customer.fragment.bus.BusPassengerDetailFragment.class);
        idle();
        // One passenger, for the single seat 1 picked.
        passengers(1);
        tap("Proceed");
        waitForScreen(BuyBusTicketFragment.class);
        tap("Pay");
        // The card-reader button in the payment dialog starts the reader activity instead of
        // paying in place.
        ShadowDialog.getLatestDialog().findViewById(R.id.magnetic_card_btn).performClick();
        android.content.Intent reader = shadowOf(agent).getNextStartedActivity();
        assertEquals(com.zenridex.printer_integrate.megnetic.MegneticActivity.class.getName(), reader.getComponent().getClassName());
        // The guest's email is passed on with (Guest) appended.
        assertEquals("walkin@example.com(Guest)", reader.getStringExtra("guestEmail"));
        // The reader activity is built from the very intent the app started, so it receives the
        // same extras.
        final android.app.Activity pos = org.robolectric.Robolectric.buildActivity(com.zenridex.printer_integrate.megnetic.MegneticActivity.class, reader).setup().get();
        // A card swipe is fed in through the reader library's static call before the reader is
        // opened.
        com.zenridex.tps550.api.magnetic.MagneticCard.swipe("B5061000000000001^OBI/ADA^2712101000000000", "5061000000000001=27121010000", null);
        click(pos.getWindow().getDecorView(), R.id.button_open);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The wait lasts until the reader's Pay button becomes visible.
                return pos.findViewById(R.id.payBT).getVisibility() == View.VISIBLE;
            }
        });
        type(pos.getWindow().getDecorView(), R.id.cvvET, "123");
        type(pos.getWindow().getDecorView(), R.id.pinET, "1234");
        click(pos.getWindow().getDecorView(), R.id.payBT);
        idle();
        // Read with the reader activity's strings, because activity is null in this test.
        assertEquals(pos.getString(R.string.payment_not_completed), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
