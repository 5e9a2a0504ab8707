/*
 * Drives the super admin's screens for buses, bus timings, terminals and destinations through the
 * app's home, then checks what the stub server's store holds and what the bus search answers.
 * Helpers inherited from SuperAdminTest open drawer entries, fill forms, press menu items and wait
 * for toasts or screens. Each test signs in first and builds its records in order. The bus test
 * seeds a terminal and a destination, adds two buses and their timings, then expects a customer
 * search to find both buses on their shared date.
 */
package com.wellalio;

import com.google.gson.JsonObject;

import com.toxsl.volley.toolbox.RequestParams;
import com.wellalio.super_admin.fragment.bus.AddBusTimeFragment;
import com.wellalio.super_admin.fragment.bus.BusTimeListFragment;
import com.wellalio.super_admin.fragment.project.AddBusFragment;

import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The super admin's catalog as the admin reaches it: sign-in, the home's drawer, the lists and their forms,
 * against stubs/server; then what the customer's searches find of it.
 */
public class SuperAdminCatalogTest extends SuperAdminTest {

    /**
     * Both names must already exist as a terminal and a destination; the bus test seeds them with
     * terminal() before signing in.
     */
    private void route(String origin, String destination) throws Exception {
        choose(R.id.originTV, origin);
        choose(R.id.destinationTV, destination);
    }

    /**
     * Posts a request through the home activity's sync manager and returns its JSON reply, for
     * calls that have no admin screen, such as the customer's bus search.
     */
    private JSONObject send(String url, RequestParams params) throws Exception {
        return send(home.syncManager, url, params);
    }

    @Test
    public void busRouteIsAddedWithTimingsAndTheCustomersSearchFindsIt() throws Exception {
        // Seeds the terminal Central Station with the destination Airport Road, which route()
        // later chooses in each bus form.
        terminal("Central Station", 1, "Airport Road");
        signInAdmin();
        drawer("Bus", "Add Bus");
        waitForScreen(AddBusFragment.class);
        // Saving the empty form must fail on the title check and leave the form open, which is why
        // the first loop pass still finds AddBusFragment on top.
        menu(R.id.done);
        waitForToast(home.getString(R.string.please_enter_title));
        for (String bus : new String[]{"Morning Coach", "Night Coach"}) {
            // A successful save closes the form, so the second bus has to open the drawer entry
            // again.
            if (!(top() instanceof AddBusFragment)) drawer("Bus", "Add Bus");
            waitForScreen(AddBusFragment.class);
            // Bus numbers come from the title's first two letters: Morning Coach gives Mo-1 and
            // Night Coach gives Ni-1. The timing form later lists buses as number/title.
            fill(R.id.titleET, bus, R.id.busNOET, bus.substring(0, 2) + "-1", R.id.fareET, "15", R.id.commissionET, "5",
                    R.id.totalTicketET, "40", R.id.availableTicketET, "40", R.id.durationET, "2");
            route("Central Station", "Airport Road");
            // Months count from zero, so 2031, 4, 10 at 8:00 is stored as 2031-05-10 08:00:00, as
            // the assertion below checks.
            pickDate(R.id.startDateTV, 2031, 4, 10, 8, 0);
            pickDate(R.id.endDateTV, 2031, 4, 10, 10, 0);
            ((android.widget.Spinner) form().findViewById(R.id.layoutSP)).setSelection(3);  // 3 x 2
            menu(R.id.done);
            // The form leaving the top shows that the save went through before the next pass
            // starts.
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return !(top() instanceof AddBusFragment);
                }
            });
        }
        waitForToast("Successfully Added");
        JsonObject morning = stored("bus", "title", "Morning Coach");
        assertEquals("2031-05-10 08:00:00", morning.get("start_date_time").getAsString());
        // the layout saved is the one the edit form shows, and so keeps
        assertEquals("32", morning.get("layout").getAsString());
        // Reopens the saved bus from the project list to check that the edit form reads back the
        // fields it wrote.
        editInProjects("Bus", "Morning Coach");
        waitForScreen(AddBusFragment.class);
        waitFor(() -> "Morning Coach".equals(((android.widget.TextView) form().findViewById(R.id.titleET)).getText().toString()));
        waitFor(() -> ((android.widget.Spinner) form().findViewById(R.id.typeSP)).getCount() > 0);  // the form is filled again with its type
        // The spinner must show the layout the store holds, so saving the form unchanged keeps
        // layout 32 on the server.
        assertEquals("3 x 2", ((android.widget.Spinner) form().findViewById(R.id.layoutSP)).getSelectedItem());
        menu(R.id.done);
        waitForToast("Successfully Updated");
        assertEquals("32", server.store.get("bus", morning.get("id").getAsInt()).get("layout").getAsString());

        drawer("Bus", "Bus Timing");
        waitForScreen(BusTimeListFragment.class);
        // Each pair is the bus label as the timing form lists it and the hour picked; 7 shows as
        // 07:00 AM and 21 as 09:00 PM in the list.
        for (String[] t : new String[][]{{"Mo-1/Morning Coach", "7"}, {"Ni-1/Night Coach", "21"}}) {
            menu(R.id.addClient);
            waitForScreen(AddBusTimeFragment.class);
            menu(R.id.done);
            // Saving before a bus is chosen must be refused with this toast.
            waitForToast(home.getString(R.string.please_select_bus));
            choose(R.id.busTV, t[0]);
            pickTime(R.id.busTimeTV, Integer.parseInt(t[1]), 0);
            menu(R.id.done);
            waitForToast("Successfully Added");
            waitForScreen(BusTimeListFragment.class);
        }
        waitForShown("09:00 PM");
        // Row menu index 1 opens the edit form and index 0 asks to delete, confirmed by yes().
        // Here the 9 PM timing is moved to 22:30.
        rowMenu("09:00 PM", 1);
        waitForScreen(AddBusTimeFragment.class);
        pickTime(R.id.busTimeTV, 22, 30);
        menu(R.id.done);
        waitForToast("Successfully Updated");
        waitForShown("10:30 PM");
        rowMenu("07:00 AM", 0);
        yes();
        waitForToast("Deleted successfully");
        // With its only timing deleted, Morning Coach has no bus-timing row left, while Night
        // Coach's row now starts with 22:30.
        assertEquals(null, stored("bus-timing", "bus_id", morning.get("id").getAsString()));
        assertTrue(stored("bus-timing", "bus_id", stored("bus", "title", "Night Coach").get("id").getAsString()).get("bus_time").getAsString().startsWith("22:30"));

        // The search is posted with store ids for origin and destination; both buses run on
        // 2031-05-10, so two results are expected.
        RequestParams search = new RequestParams();
        search.put("Bus[origin]", stored("terminal", "title", "Central Station").get("id").getAsString());
        search.put("Bus[destination]", stored("destination", "title", "Airport Road").get("id").getAsString());
        search.put("Bus[search_departure_date]", "2031-05-10");
        assertEquals(2, send("api/bus/search", search).getJSONArray("detail").length());
    }

    @Test
    public void terminalsAndDestinationsAreAddedEditedAndDeleted() throws Exception {
        signInAdmin();
        drawer("Terminals", null);
        waitForScreen(com.wellalio.super_admin.fragment.terminal.TerminalListFragment.class);
        menu(R.id.addClient);
        // Saving with an empty name must be refused with the terminal-name toast.
        click(form(), R.id.doneBT);
        waitForToast(home.getString(R.string.please_enter_terminal_name));
        type(form(), R.id.nameET, "North Quay");
        click(form(), R.id.doneBT);
        waitForToast("Successfully added");
        waitForShown("North Quay");
        rowMenu("North Quay", 1);
        type(form(), R.id.nameET, "North Pier");
        ((android.widget.Spinner) form().findViewById(R.id.stateSP)).setSelection(1);
        click(form(), R.id.doneBT);
        waitForToast("Successfully updated");
        assertEquals(1, stored("terminal", "title", "North Pier").get("type_id").getAsInt());
        // Tapping the terminal opens its detail screen, where destinations are added under it.
        tap("North Pier");
        waitForScreen(com.wellalio.super_admin.fragment.terminal.TerminalDetailFragment.class);
        for (String d : new String[]{"Island Stop", "Lake Stop"}) {
            menu(R.id.addClient);
            type(form(), R.id.destinationET, d);
            click(form(), R.id.saveBT);
            waitForShown(d);
        }
        // Deleting Lake Stop must drop it from both the store and the list while Island Stop
        // stays.
        rowMenu("Lake Stop", 0);
        yes();
        waitForToast("Deleted successfully");
        assertEquals(null, stored("destination", "title", "Lake Stop"));
        assertNotNull(stored("destination", "title", "Island Stop"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find("Lake Stop") == null;
            }
        });
        // Going back must return to the terminal list with the renamed terminal still shown.
        home.onBackPressed();
        idle();
        waitForShown("North Pier");
        assertTrue(find("North Pier") != null);
    }
}
