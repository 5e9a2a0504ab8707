/*
 * Exercises the super admin's catalog against the stub server. The terminal and destination
 * screens are placed in the signed-in activity's main container and driven through their views.
 * The terminal deletion, bus timing and movie section cases call the endpoints directly through
 * send. Each UI test opens a fragment with open and reads whatever screen then sits frontmost with
 * top. It then checks what the form saved, both in the server's store (through terminal or
 * store.list) and in the list endpoints. The last test calls the activity's price and commission
 * validators directly.
 */
package com.wellalio;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.toxsl.volley.toolbox.RequestParams;
import com.wellalio.super_admin.fragment.terminal.AddDestinationFragment;
import com.wellalio.super_admin.fragment.terminal.TerminalListFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Catalog screens (terminals and destinations) hosted in the launcher's container, as the super admin home
 * hosts them; the other catalog endpoints through the app's network layer.
 */
public class CatalogTest extends SignedInTest {

    /**
     * Replaces whatever the main container holds and records the change on the back stack. idle
     * runs the queued commit, so the fragment's view exists before the caller types or clicks into
     * it. The same fragment is returned so a test can call its menu handler directly.
     */
    private Fragment open(Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).addToBackStack(null).commit();
        idle();
        return fragment;
    }

    /**
     * Reads the container each time, so it follows screens that the opened fragment itself swaps
     * in, such as the add form the list's menu opens. It throws if the container is empty.
     */
    private View top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.containermain).getView();
    }

    private JsonObject terminal(String title) {
        // The loop returns on its first pass, so this is the first stored terminal with that
        // title, or null when none matches.
        for (JsonObject t : server.store.list("terminal", "title", title)) return t;
        return null;
    }

    @Test
    public void terminalIsAddedWithItsTypeAndGetsADestination() throws Exception {
        signIn("admin@example.com");
        // Selecting the add item in the list's menu is what swaps in the add form; the idle after
        // it lets that transaction run before top() is read.
        open(new TerminalListFragment()).onOptionsItemSelected(new RoboMenuItem(R.id.addClient));
        idle();
        type(top(), R.id.nameET, "Harbour North");
        ((Spinner) top().findViewById(R.id.stateSP)).setSelection(1);
        click(top(), R.id.doneBT);
        // Waiting for the reply's toast ensures the row has been stored before it is looked up by
        // title.
        waitForToast("Successfully added");
        JsonObject t = terminal("Harbour North");
        assertEquals(1, t.get("type_id").getAsInt());

        AddDestinationFragment add = new AddDestinationFragment();
        android.os.Bundle b = new android.os.Bundle();
        // The destination form is given the new terminal's id in its arguments under the key "id".
        b.putInt("id", t.get("id").getAsInt());
        add.setArguments(b);
        open(add);
        type(top(), R.id.destinationET, "Island Pier");
        click(top(), R.id.saveBT);
        // Saving posts in the background, so the store is polled until a destination with this
        // title exists before the endpoints are queried.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !server.store.list("destination", "title", "Island Pier").isEmpty();
            }
        });
        // Reading the last row of type 1's first page also checks that the terminal was listed
        // under the type picked on the spinner.
        JSONArray bus = send("api/terminal/list?type=1&page=0", null).getJSONArray("detail");
        assertEquals("Harbour North", bus.getJSONObject(bus.length() - 1).getString("title"));
        JSONArray dest = send("api/terminal/destination?id=" + t.get("id").getAsInt(), null).getJSONArray("detail");
        assertEquals("Island Pier", dest.getJSONObject(0).getString("title"));
        // Exactly one nested destination means the save attached it to this terminal once.
        assertEquals(1, send("api/terminal/get?id=" + t.get("id").getAsInt(), null).getJSONObject("detail").getJSONArray("destinations").length());
    }

    @Test
    public void terminalWithoutANameShowsTheFormsMessage() throws Exception {
        signIn("admin@example.com");
        open(new TerminalListFragment()).onOptionsItemSelected(new RoboMenuItem(R.id.addClient));
        idle();
        click(top(), R.id.doneBT);
        waitForToast(activity.getString(R.string.please_enter_terminal_name));
    }

    @Test
    public void deletingATerminalDropsItsDestinations() throws Exception {
        signIn("admin@example.com");
        RequestParams p = new RequestParams();
        p.put("Terminal[name]", "Old quay");
        p.put("Terminal[type_id]", "0");
        int id = send("api/terminal/add", p).getJSONObject("detail").getInt("id");
        p = new RequestParams();
        p.put("Destination[name]", "Lagoon");
        p.put("Destination[terminal_id]", String.valueOf(id));
        send("api/destination/add", p);
        assertEquals("Deleted successfully", send("api/terminal/delete?id=" + id, null).getString("msg"));
        assertEquals(0, send("api/terminal/destination?id=" + id, null).getJSONArray("detail").length());
    }

    @Test
    public void busTimingListNamesItsBusUnderList() throws Exception {
        signIn("admin@example.com");
        RequestParams p = new RequestParams();
        p.put("Bus[title]", "City Coach");
        p.put("Bus[bus_no]", "CC-12");
        int bus = send("api/bus/add", p).getJSONObject("detail").getInt("id");
        p = new RequestParams();
        p.put("BusTiming[bus_id]", String.valueOf(bus));
        p.put("BusTiming[bus_time]", "08:30:00");
        send("api/bus-timing/add", p);
        // This endpoint returns its rows under "list", not under the "detail" key the other lists
        // use.
        JSONArray list = send("api/bus-timing/index?page=0", null).getJSONArray("list");
        JSONObject row = list.getJSONObject(list.length() - 1);
        assertEquals("City Coach", row.getString("bus_name"));
        assertEquals("CC-12", row.getString("bus_number"));
    }

    @Test
    public void sectionListNamesItsSlotTimingAndCategory() throws Exception {
        signIn("admin@example.com");
        RequestParams p = new RequestParams();
        p.put("MoviesCategory[title]", "Gold");
        int cat = send("api/movies-category/add", p).getJSONObject("detail").getInt("id");
        p = new RequestParams();
        p.put("MovieSlot[title]", "Evening");
        int slot = send("api/movie-slot/add", p).getJSONObject("detail").getInt("id");
        p = new RequestParams();
        p.put("MovieSlotTiming[slot_id]", String.valueOf(slot));
        p.put("MovieSlotTiming[time]", "18:00:00");
        p.put("MovieSlotTiming[end_time]", "20:00:00");
        int timing = send("api/movie-slot-timing/add", p).getJSONObject("detail").getInt("id");
        p = new RequestParams();
        p.put("id", String.valueOf(slot));
        // Posting the slot id must return the timing just made as the first entry.
        assertEquals(timing, send("api/movie-section/get-movie-slot-time", p).getJSONArray("detail").getJSONObject(0).getInt("id"));
        p = new RequestParams();
        p.put("MovieSection[title]", "Front");
        p.put("MovieSection[slot_id]", String.valueOf(slot));
        p.put("MovieSection[slot_time_id]", String.valueOf(timing));
        p.put("MovieSection[movie_category_id]", String.valueOf(cat));
        // The layout is sent as an empty string and is expected back as the integer 0.
        p.put("MovieSection[layout]", "");
        send("api/movie-section/add", p);
        JSONArray rows = send("api/movie-section/index?page=0", null).getJSONArray("detail");
        JSONObject row = rows.getJSONObject(rows.length() - 1);
        assertEquals("Evening", row.getString("slot_title"));
        assertEquals("18:00:00", row.getString("slot_time"));
        assertEquals("Gold", row.getString("movie_category_title"));
        assertEquals(0, row.getInt("layout"));
    }

    @Test
    public void priceAndCommissionRules() throws Exception {
        signIn("admin@example.com");
        assertTrue(activity.isValidPrice("12.50"));
        assertTrue(!activity.isValidPrice("12.505") && !activity.isValidPrice("abc"));
        assertTrue(activity.isValidCommission("100") && !activity.isValidCommission("101"));
        assertEquals("12.5", activity.removeAlphabets("USD 12.5"));
    }
}
