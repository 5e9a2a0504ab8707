/*
 * Tests admin behaviour against the server through send, signing in as a different role between
 * steps so later requests run under that role's session. The varargs send turns alternating name
 * and value arguments into request parameters for the base class's send. row fetches a list,
 * parses each item with the activity's parser and picks one by title. event creates a paid event
 * as whoever is signed in and returns its id.
 */
package com.wellalio;

import com.toxsl.volley.toolbox.RequestParams;
import com.wellalio.customer.data.EventsData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Super admin projects through the app's network layer and the BaseActivity members the super admin forms and
 * lists call: what the forms send, the list rows the adapters read, the form rules and the permissions per role.
 */
public class AdminProjectsTest extends SignedInTest {

    /**
     * Arguments come as name, value pairs, each value sent as its String.valueOf text. An odd
     * count throws ArrayIndexOutOfBoundsException. No arguments send null parameters rather than
     * an empty set.
     */
    private JSONObject send(String url, Object... fields) throws Exception {
        RequestParams params = null;
        if (fields.length > 0) {
            params = new RequestParams();
            for (int i = 0; i < fields.length; i += 2) params.put((String) fields[i], String.valueOf(fields[i + 1]));
        }
        return send(url, params);
    }

    /** The row of the list with this title, as the project list parses it; null when absent. */
    private EventsData row(String list, String title) throws Exception {
        // The list is fetched anew on each call, under whichever role is signed in at that moment.
        JSONArray rows = send(list).getJSONArray("detail");
        for (int i = 0; i < rows.length(); i++) {
            EventsData e = activity.parseEventList(rows.getJSONObject(i));
            if (title.equals(e.title)) return e;
        }
        return null;
    }

    /**
     * The new id is read from the response's detail object.
     */
    private int event(String title) throws Exception {
        return send("api/event/add", "Event[title]", title, "EventVenue[name]", "Hall", "EventVenue[location]", "Ikeja",
                "Event[start_date_time]", "2030-01-01 18:00:00", "Event[is_free]", 0, "Event[state_id]", 1)
                .getJSONObject("detail").getInt("id");
    }

    @Test
    public void formsAcceptPricesWithTwoDecimalsAndCommissionsUpToAHundredPercent() throws Exception {
        signIn("admin@example.com");
        // A valid price is non-negative with at most two decimals, and surrounding spaces are
        // allowed: 19.99 and " 5.5 " pass, 1.999 has three decimals and fails.
        assertTrue(activity.isValidPrice("20") && activity.isValidPrice("19.99") && activity.isValidPrice(" 5.5 "));
        assertFalse(activity.isValidPrice("-3") || activity.isValidPrice("1.999") || activity.isValidPrice("abc"));
        // Commissions run from 0 to 100 inclusive; 100.01 is just over the top and fails.
        assertTrue(activity.isValidCommission("0") && activity.isValidCommission("12.5") && activity.isValidCommission("100"));
        assertFalse(activity.isValidCommission("100.01") || activity.isValidCommission("-1") || activity.isValidCommission("ten"));
    }

    @Test
    public void staffRowsCarryTheirProjectAndTicketGroupPermissions() throws Exception {
        signIn("admin@example.com");
        event("Permission gala");
        // The event belongs to the admin; each staff role then reads the same row with its own
        // project and ticket-group permission objects.
        signIn("tech@example.com");
        EventsData tech = row("api/event/list?page=0", "Permission gala");
        assertEquals("1", tech.permission.pDelete);
        assertEquals("1", tech.groupPermission.pView);
        signIn("house@example.com");
        EventsData house = row("api/event/list?page=0", "Permission gala");
        assertEquals("1", house.permission.pView);
        // Denied actions come back as empty strings, not null.
        assertTrue(house.permission.pUpdate.isEmpty() && house.permission.pDelete.isEmpty());
    }
}
