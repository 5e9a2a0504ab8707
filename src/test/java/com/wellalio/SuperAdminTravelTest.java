/*
 * Robolectric tests that drive the super admin's train, flight and boat forms through sign-in, the
 * drawer, choice dialogs and date and time pickers, then check the rows the stub server stored and
 * search for them as a customer. Each test seeds terminals into server.store where a form needs
 * them, fills a form and saves through save, which waits for the form to leave the container
 * before checking the toast. Edits reopen a row with editInProjects and wait for the form to
 * refill itself before changing fields. The customer half uses CustomerTest's openCategory, route,
 * page and row.
 */
package com.wellalio;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.wellalio.super_admin.fragment.boat.AddBoatFragment;
import com.wellalio.super_admin.fragment.boat.AddBoatTimeFragment;
import com.wellalio.super_admin.fragment.boat.BoatTimeListFragment;
import com.wellalio.super_admin.fragment.project.AddFlightFragment;
import com.wellalio.super_admin.fragment.project.AddTrainFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The super admin's trains, flights and boat routes with timings as the admin reaches them: sign-in, the
 * home's drawer and project list, the forms; then the customer's train, flight and boat searches find them.
 */
/* Tall screen, as in CustomerTravelTest: the customer's category grid and result list show all their rows. */
@Config(qualifiers = "w400dp-h2400dp")
public class SuperAdminTravelTest extends SuperAdminTest {

    /** Saves the form and waits until it has gone back (the add and update replies close it). */
    private void save(final Class<?> formType, String toast) throws Exception {
        // Done sends the form, and the poll then waits until the fragment on top is no longer of
        // formType, which is how the add and update replies show they have closed it.
        menu(R.id.done);
        // A poll that runs out throws AssertionError, so it is caught and rethrown with the latest
        // toast text; a refused form's validation message then explains the failure.
        try {
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return !formType.isInstance(top());
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError("form stays; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        // The toast is checked only after the form has gone, so a matching toast alone does not
        // pass.
        waitForToast(toast);
    }

    /**
     * Gson returns null for a missing key, so an absent column or a null row fails the test with a
     * NullPointerException.
     */
    private static String text(JsonObject row, String key) {
        return row.get(key).getAsString();
    }

    @Test
    public void trainRouteIsAddedAndEdited() throws Exception {
        // Type 2 makes this a train terminal, so the origin and destination choice dialogs have an
        // entry to offer.
        terminal("H1 Iddo Rail", 2, "H1 Ibadan Rail");
        signInAdmin();
        drawer("Projects", "Train");
        waitForScreen(AddTrainFragment.class);
        // Done on the empty form must be refused with the title prompt before any field is filled.
        menu(R.id.done);
        waitForToast(home.getString(R.string.please_enter_title));
        fill(R.id.titleET, "H1 Coast Express", R.id.trainNOET, "H1-77", R.id.totalTicketET, "50", R.id.availableTicketET, "50",
                R.id.commissionET, "10", R.id.fareET, "120");
        choose(R.id.originTV, "H1 Iddo Rail");
        choose(R.id.destinationTV, "H1 Ibadan Rail");
        // DatePickerDialog months count from zero, so 5 is June and the stored departure reads
        // 2031-06-03 09:00:00.
        pickDate(R.id.departTV, 2031, 5, 3, 9, 0);
        pickDate(R.id.arrivalTV, 2031, 5, 3, 13, 30);
        save(AddTrainFragment.class, home.getString(R.string.successfully_added));
        JsonObject train = stored("train", "name", "H1 Coast Express");
        assertEquals("2031-06-03 09:00:00", text(train, "departure_time"));
        // The origin is stored as the terminal row's id, not its name.
        assertEquals(text(stored("terminal", "title", "H1 Iddo Rail"), "id"), text(train, "origin"));

        editInProjects("Train", "H1 Coast Express");
        waitForScreen(AddTrainFragment.class);
        waitFor(new Callable<Boolean>() { // the form fills itself once its lists have come
            public Boolean call() {
                return "H1-77".equals(((TextView) form().findViewById(R.id.trainNOET)).getText().toString());
            }
        });
        // The origin choice must show again before fields change, so the update does not save an
        // empty origin.
        waitForShown("H1 Iddo Rail");
        fill(R.id.titleET, "H1 Coast Express Night", R.id.fareET, "150");
        save(AddTrainFragment.class, home.getString(R.string.successfully_updated));
        // Reading the row again by id proves the update changed the same train instead of adding
        // another.
        train = server.store.get("train", train.get("id").getAsInt());
        assertEquals("H1 Coast Express Night", text(train, "name"));
        assertEquals("150", text(train, "price"));
        // The destination was not touched in the edit and must still hold the destination row's
        // id.
        assertEquals(text(stored("destination", "title", "H1 Ibadan Rail"), "id"), text(train, "destination"));

        openCategory("Trains");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown() instanceof com.wellalio.customer.fragment.CustomerTrainsFragment;
            }
        });
        route("H1 Iddo Rail");
        // The customer's date picker takes the date as text, matching the train's June 3
        // departure.
        pickDate(page(), R.id.departDateTV, "2031-06-03");
        click(page(), R.id.searchBTN);
        row(screen, "H1 Coast Express Night");
    }

    /** Types into the airport field and picks the city the search offers. */
    private void airport(int field, String typed) throws Exception {
        // Setting the text starts the airport search; the poll waits until suggestions have loaded
        // and the popup is open.
        final AutoCompleteTextView view = (AutoCompleteTextView) form().findViewById(field);
        view.setText(typed);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return view.getAdapter() != null && view.getAdapter().getCount() > 0 && view.isPopupShowing();
            }
        });
        // Selecting row 0 and completing takes the first suggestion, which replaces the typed city
        // with the code the next assert expects.
        view.setListSelection(0);
        view.performCompletion();
        idle();
    }

    @Test
    public void flightIsAddedAndEdited() throws Exception {
        signInAdmin();
        drawer("Projects", "Flight");
        waitForScreen(AddFlightFragment.class);
        fill(R.id.flightNameET, "H1 Morning Hop", R.id.carrierET, "H1 Air", R.id.flightNOET, "H1-101", R.id.basePriceET, "80",
                R.id.taxET, "10", R.id.flightTimeET, "1", R.id.availSourceET, "Direct", R.id.priceET, "95", R.id.approxPriceET, "95",
                R.id.commissionET, "5", R.id.availTicketET, "30");
        airport(R.id.originACTV, "Lagos");
        airport(R.id.destinationACTV, "Abuja");
        assertEquals("LOS", ((TextView) form().findViewById(R.id.originACTV)).getText().toString());
        // Month 6 is July, so the return picked at 365 is stored as 2031-07-08 18:00:00.
        pickDate(R.id.departTV, 2031, 6, 1, 7, 0);
        pickDate(R.id.arrivalTV, 2031, 6, 1, 8, 10);
        pickDate(R.id.returnTV, 2031, 6, 8, 18, 0);
        save(AddFlightFragment.class, "Successfully Added");
        JsonObject flight = stored("flights", "flightnumber", "H1-101");
        assertEquals("ABV", text(flight, "destination"));
        assertEquals("2031-07-08 18:00:00", text(flight, "return_time"));

        editInProjects("Flight", "H1 Morning Hop");
        waitForScreen(AddFlightFragment.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "H1-101".equals(((TextView) form().findViewById(R.id.flightNOET)).getText().toString());
            }
        });
        fill(R.id.availTicketET, "25", R.id.carrierET, "H1 Air Express");
        save(AddFlightFragment.class, "Successfully Updated");
        flight = server.store.get("flights", flight.get("id").getAsInt());
        assertEquals("H1 Air Express", text(flight, "carrier"));
        assertEquals("25", text(flight, "available_ticket"));
        // The origin picked on add survives an edit that changed only other fields.
        assertEquals("LOS", text(flight, "origin"));

        openCategory("Flights");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown() instanceof com.wellalio.customer.fragment.CustomerFlightFragment;
            }
        });
        // The customer types the stored codes straight into the search fields.
        type(page(), R.id.sourceACTV, "LOS");
        type(page(), R.id.destinationACTV, "ABV");
        pickDate(page(), R.id.departDateTV, "2031-07-01");
        click(page(), R.id.searchBTN);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown() instanceof com.wellalio.customer.fragment.FlightsListFragment;
            }
        });
        row(page(), "Flight No. : H1-101");
    }

    /** Adds a timing for the boat (its list label) from the boat timing list. */
    private void addTiming(String boat, int hour, int minute) throws Exception {
        // The add item on the timing list opens the timing form.
        menu(R.id.addClient);
        waitForScreen(AddBoatTimeFragment.class);
        choose(R.id.busTV, boat);
        pickTime(R.id.busTimeTV, hour, minute);
        // The end is one hour after the start, so the start hour must stay below 23; callers pass
        // 6 and 19.
        pickTime(R.id.endTimeTV, hour + 1, minute);
        save(AddBoatTimeFragment.class, home.getString(R.string.successfully_added));
        waitForScreen(BoatTimeListFragment.class);
    }

    @Test
    public void boatRoutesWithTimingsAreKeptAndTheCustomersSearchFindsThem() throws Exception {
        // Type 0 makes this a boat terminal, so both boats can pick it as origin.
        terminal("H1 Marina Jetty", 0, "H1 Badagry Jetty");
        signInAdmin();
        for (String boat : new String[]{"H1 Lagoon Ferry", "H1 Creek Ferry"}) {
            drawer("Boat", "Add Boat");
            waitForScreen(AddBoatFragment.class);
            // The boat number is characters 3 to 7 of the name, so H1 Lagoon Ferry gets Lagoo,
            // which the timing choices later show as Lagoo/H1 Lagoon Ferry.
            fill(R.id.nameET, boat, R.id.titleET, "H1 Marina", R.id.boatNOET, boat.substring(3, 8), R.id.fareET, "12",
                    R.id.commissionET, "10", R.id.totalTicketET, "30", R.id.availableTicketET, "30", R.id.durationET, "1");
            choose(R.id.originTV, "H1 Marina Jetty");
            choose(R.id.destinationTV, "H1 Badagry Jetty");
            // Month 7 is August, so the boats run from August 10 to 20 and the customer's search
            // for August 12 falls inside.
            pickDate(R.id.startDateTV, 2031, 7, 10, 6, 0);
            pickDate(R.id.endDateTV, 2031, 7, 20, 20, 0);
            // the boat types the admin picks from are the ones the customer sees
            final android.widget.Spinner types = (android.widget.Spinner) form().findViewById(R.id.typeSP);
            // The type list loads after the form opens, so selection waits until it has entries.
            waitFor(() -> types.getCount() > 0);
            // The Creek boat gets Catamaran and the Lagoon boat Bass, which the customer's result
            // rows show in parentheses.
            for (int i = 0; i < types.getCount(); i++) if (types.getItemAtPosition(i).equals(boat.contains("Creek") ? "Catamaran" : "Bass")) types.setSelection(i);
            ((android.widget.Spinner) form().findViewById(R.id.layoutSP)).setSelection(2);  // 2 x 3
            save(AddBoatFragment.class, home.getString(R.string.successfully_added));
        }
        JsonObject lagoon = stored("boat", "title", "H1 Lagoon Ferry"), creek = stored("boat", "title", "H1 Creek Ferry");
        // the layout saved is the one the edit form shows, and so keeps
        assertEquals("23", text(creek, "layout"));
        editInProjects("Boat", "H1 Creek Ferry");
        waitForScreen(AddBoatFragment.class);
        waitFor(() -> "H1 Creek Ferry".equals(((TextView) form().findViewById(R.id.nameET)).getText().toString()));
        waitFor(() -> ((android.widget.Spinner) form().findViewById(R.id.typeSP)).getCount() > 0);  // the form is filled again with its type
        // The edit form must show the saved layout 23 as the spinner's 2 x 3 entry.
        assertEquals("2 x 3", ((android.widget.Spinner) form().findViewById(R.id.layoutSP)).getSelectedItem());
        save(AddBoatFragment.class, home.getString(R.string.successfully_updated));
        // Saving without changes must not alter the layout.
        assertEquals("23", text(server.store.get("boat", creek.get("id").getAsInt()), "layout"));

        drawer("Boat", "Boat Timing");
        waitForScreen(BoatTimeListFragment.class);
        menu(R.id.addClient);
        waitForScreen(AddBoatTimeFragment.class);
        // Done with no boat chosen must be refused with the select-bus prompt.
        menu(R.id.done);
        waitForToast(home.getString(R.string.please_select_bus));
        // a start moved past the chosen end clears the end, so Done saves no slot
        choose(R.id.busTV, "Lagoo/H1 Lagoon Ferry");
        pickTime(R.id.busTimeTV, 8, 0);
        pickTime(R.id.endTimeTV, 10, 0);
        pickTime(R.id.busTimeTV, 11, 0);
        assertEquals("", ((TextView) form().findViewById(R.id.endTimeTV)).getText().toString());
        menu(R.id.done);
        assertEquals(home.getString(R.string.please_select_end_time), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The refused Done left no timing row for the Lagoon boat.
        assertNull(stored("boat-timing", "boat_id", text(lagoon, "id")));
        // Back returns to the timing list, whose add item addTiming uses.
        home.onBackPressed();
        idle();
        addTiming("Lagoo/H1 Lagoon Ferry", 6, 10);
        addTiming("Creek/H1 Creek Ferry", 19, 40);
        // The 19:40 timing shows as 07:40 PM; swipe item 1 opens it for edit.
        rowMenu("07:40 PM", 1);
        waitForScreen(AddBoatTimeFragment.class);
        pickTime(R.id.busTimeTV, 18, 50);
        save(AddBoatTimeFragment.class, home.getString(R.string.successfully_updated));
        // The edited start 18:50 must show in the list as 06:50 PM.
        waitForShown("06:50 PM");
        // Item 0 deletes the 06:10 AM Lagoon timing; the Yes button confirms it.
        rowMenu("06:10 AM", 0);
        ((android.support.v7.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Deleted successfully");
        assertNull(stored("boat-timing", "boat_id", text(lagoon, "id")));
        // Only the first five characters of boat_time are compared, so any seconds part is
        // ignored.
        assertEquals("18:50", text(stored("boat-timing", "boat_id", text(creek, "id")), "boat_time").substring(0, 5));

        openCategory("Boats");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown() instanceof com.wellalio.customer.fragment.boat.CustomerBoatFragment;
            }
        });
        route("H1 Marina Jetty");
        final View page = page();
        pickDate(page, R.id.departDateTV, "2031-08-12");
        click(page, R.id.searchBTN);
        // Both boats must appear in the customer's results, each labelled with its name and type.
        row(screen, "H1 Creek Ferry  (Catamaran)");
        assertTrue(row(screen, "H1 Lagoon Ferry  (Bass)") != null);
    }

    @Test
    public void routeFormsRefuseWhatTheirRulesForbid() throws Exception {
        signInAdmin();
        drawer("Projects", "Train");
        waitForScreen(AddTrainFragment.class);
        // An arrival at 08:00 before the 09:00 departure on the same day must be refused and the
        // arrival field left empty.
        pickDate(R.id.departTV, 2031, 5, 3, 9, 0);
        pickDate(R.id.arrivalTV, 2031, 5, 3, 8, 0);
        waitForToast("Please select future time");
        assertEquals("", ((TextView) form().findViewById(R.id.arrivalTV)).getText().toString());

        drawer("Projects", "Flight");
        waitForScreen(AddFlightFragment.class);
        // The same code for origin and destination must be refused before prices are checked.
        fill(R.id.flightNameET, "H1 Rule Hop", R.id.carrierET, "H1 Air", R.id.flightNOET, "H1-9", R.id.originACTV, "LOS", R.id.destinationACTV, "LOS");
        menu(R.id.done);
        waitForToast(home.getString(R.string.destination_must_be_different));
        // Fields filled earlier stay, and a total price of 60 under the base price of 80 must be
        // refused.
        fill(R.id.destinationACTV, "ABV", R.id.basePriceET, "80", R.id.taxET, "10", R.id.flightTimeET, "1", R.id.availSourceET, "Direct", R.id.priceET, "60");
        pickDate(R.id.departTV, 2031, 6, 1, 7, 0);
        pickDate(R.id.arrivalTV, 2031, 6, 1, 8, 0);
        menu(R.id.done);
        waitForToast(home.getString(R.string.base_price_can_not_be_greater_than_total_price));

        drawer("Boat", "Boat Timing");
        waitForScreen(BoatTimeListFragment.class);
        menu(R.id.addClient);
        waitForScreen(AddBoatTimeFragment.class);
        // On a timing form with no boat, an end at 9:00 before the 10:00 start is refused as soon
        // as it is picked, and the end stays empty.
        pickTime(R.id.busTimeTV, 10, 0);
        pickTime(R.id.endTimeTV, 9, 0);
        waitForToast(home.getString(R.string.select_future_time));
        assertEquals("", ((TextView) form().findViewById(R.id.endTimeTV)).getText().toString());
    }
}
