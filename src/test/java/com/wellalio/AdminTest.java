/*
 * Signs in as admin, tech support and house agent in turn and posts and reads projects through
 * send, then checks list figures and parsed permission objects in the rows. Each test creates its
 * projects as admin before switching roles, so the later roles read rows they did not make.
 */
package com.wellalio;

import com.toxsl.volley.toolbox.RequestParams;
import com.wellalio.client_admin.data.ClientAdminPermission;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Admin projects through the app's network layer: list figures, and the permission each role gets.
 */
public class AdminTest extends SignedInTest {

    @Test
    public void eventListCarriesSalesFiguresOfItsTicketGroups() throws Exception {
        signIn("admin@example.com");
        // Only title and venue name are sent; the event's id comes back in the response's detail
        // object.
        RequestParams event = new RequestParams();
        event.put("Event[title]", "Figures night");
        event.put("EventVenue[name]", "Hall");
        int id = send("api/event/add", event).getJSONObject("detail").getInt("id");
        RequestParams group = new RequestParams();
        group.put("EventGroup[event_id]", String.valueOf(id));
        group.put("EventGroup[total_ticket]", "50");
        group.put("EventGroup[available_ticket]", "40");
        group.put("EventGroup[price]", "5");
        send("api/event-group/add", group);
        // Null parameters send a request with nothing posted.
        JSONObject groups = send("api/event-group/index?id=" + id, null);
        assertEquals(1, groups.getJSONArray("event-group").length());
        JSONObject row = null;
        org.json.JSONArray list = send("api/event/list?page=0", null).getJSONArray("detail");
        for (int i = 0; i < list.length(); i++)
            if (list.getJSONObject(i).getInt("id") == id) row = list.getJSONObject(i);
        // Sold tickets are total minus available: 50 - 40 = 10.
        assertEquals(10, Integer.parseInt(row.getString("tickets_sold")));
        assertEquals("Hall", row.getString("venue_name"));
        assertFalse(row.has("permission"));   // role 0 sees every action
    }

    @Test
    public void techSupportMayChangeProjectsAndHouseAgentsMayOnlyView() throws Exception {
        signIn("admin@example.com");
        RequestParams seminar = new RequestParams();
        seminar.put("Seminar[title]", "Rules seminar");
        send("api/seminar/add", seminar);

        signIn("tech@example.com");
        // The first seminar row's permission object is parsed into per-action fields; each role
        // reads its own copy.
        ClientAdminPermission tech = activity.parsePermission(
                send("api/seminar/list?page=0", null).getJSONArray("detail").getJSONObject(0).getJSONObject("permission"));
        assertEquals("1", tech.pUpdate);
        assertEquals("1", tech.pDelete);

        signIn("house@example.com");
        ClientAdminPermission house = activity.parsePermission(
                send("api/seminar/list?page=0", null).getJSONArray("detail").getJSONObject(0).getJSONObject("permission"));
        assertEquals("1", house.pView);
        // Denied actions are empty strings, while granted ones are "1".
        assertTrue(house.pUpdate.isEmpty() && house.pDelete.isEmpty());
    }

    @Test
    public void adminSearchFindsProjectsByTheirTitle() throws Exception {
        signIn("admin@example.com");
        RequestParams party = new RequestParams();
        party.put("Party[title]", "Moonlight party");
        send("api/party/add", party);
        // The search ignores case: "moonlight" finds "Moonlight party", while a phrase found in no
        // title gives an empty detail array.
        RequestParams search = new RequestParams();
        search.put("Parties[common]", "moonlight");
        assertEquals(1, send("api/user/admin-event-search?type=2&page=0", search).getJSONArray("detail").length());
        search = new RequestParams();
        search.put("Parties[common]", "nothing like it");
        assertEquals(0, send("api/user/admin-event-search?type=2&page=0", search).getJSONArray("detail").length());
    }

    @Test
    public void busAndBoatRowsAreWorthTheirSoldSeatsAtTheirFare() throws Exception {
        signIn("admin@example.com");
        // Both models share one flow; field and endpoint names are built from the model name, e.g.
        // Bus[fare] and api/bus/add.
        for (String model : new String[]{"Bus", "Boat"}) {
            RequestParams route = new RequestParams();
            route.put(model + "[title]", model + " fare route");
            route.put(model + "[total_ticket]", "40");
            route.put(model + "[available_ticket]", "30");
            route.put(model + "[fare]", "15");
            int id = send("api/" + model.toLowerCase() + "/add", route).getJSONObject("detail").getInt("id");
            org.json.JSONArray list = send("api/" + model.toLowerCase() + "/list?page=0", null).getJSONArray("detail");
            String worth = null;
            for (int i = 0; i < list.length(); i++) if (list.getJSONObject(i).getInt("id") == id) worth = list.getJSONObject(i).getString("total_project_cost");
            // A row's worth is sold seats times fare, as two-decimal text: (40 - 30) * 15 =
            // 150.00.
            assertEquals("150.00", worth);
        }
    }
}
