/*
 * Checks the rules behind the super admin's staff jobs, mostly by sending requests through the
 * signed-in activity's network layer to the stub server, and once by driving the add-hardware
 * form. Helpers create hardware and staff records, read user ids straight from the server's store,
 * and swap fragments into the main container. Some tests insert transaction or party rows directly
 * into the store and then read them back through report and payment endpoints. Signing in again as
 * another user changes which user the later requests are sent as.
 */
package com.wellalio;

import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.JsonObject;
import com.toxsl.volley.toolbox.RequestParams;
import com.wellalio.super_admin.fragment.hardware.AddedHardwareListFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Rules the super admin's staff jobs (run from sign-in by SuperAdminStaffTest) rest on:
 * required hardware fields, one assignment per unit, e-mail checks, project assignment's checks,
 * the report's sums, payment retries and who sees the gateway logs.
 */
public class StaffTest extends SignedInTest {

    private Fragment show(Fragment fragment) {
        // A fragment commit runs later, so idle makes it take effect before the fragment is used.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).addToBackStack(null).commit();
        idle();
        return fragment;
    }

    private Fragment current() {
        // After the add item is chosen, the container holds the form that replaced the list, so
        // the form's view is taken from here.
        return activity.getSupportFragmentManager().findFragmentById(R.id.containermain);
    }

    private int hardware(String title, String no) throws Exception {
        RequestParams p = new RequestParams();
        p.put("Hardware[title]", title);
        p.put("Hardware[hardware_no]", no);
        p.put("Hardware[state_id]", 1);
        // Returns the new record's id from the reply's detail object.
        return send("api/hardware/add", p).getJSONObject("detail").getInt("id");
    }

    private JSONObject staff(int role, String first, String email) throws Exception {
        RequestParams p = new RequestParams();
        p.put("User[first_name]", first);
        p.put("User[last_name]", "Staff");
        p.put("User[email]", email);
        p.put("User[address]", "2 Staff Road");
        p.put("User[contact_no]", "8011111111");
        p.put("User[country]", "1");
        // The role goes in the query string; the whole reply is returned so that callers can read
        // its error.
        return send("api/user/add-sub-admin?role_id=" + role, p);
    }

    private int userId(String email) {
        // Reads the first user row with this e-mail straight from the stub store.
        return server.store.first("user", "email", email).get("id").getAsInt();
    }

    @Test
    public void hardwareFormNeedsTitleAndNumber() throws Exception {
        signIn("admin@example.com", "password");
        // Choosing the add item on the hardware list opens the add form.
        show(new AddedHardwareListFragment()).onOptionsItemSelected(new RoboMenuItem(R.id.addClient));
        idle();
        View form = current().getView();
        click(form, R.id.doneBT);
        // Each toast is read right after the tap, so the form checks the title first and the
        // number only once a title is typed.
        assertEquals("Please enter hardware title", ShadowToast.getTextOfLatestToast());
        type(form, R.id.titleET, "Untitled");
        click(form, R.id.doneBT);
        assertEquals("Please enter hardware number", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hardwareIsAssignedOnceAndReassignedToAClientAgent() throws Exception {
        signIn("admin@example.com", "password");
        int unit = hardware("Door B", "POS-B-1"), spare = hardware("Door C", "POS-C-1");
        RequestParams e = new RequestParams();
        e.put("Event[title]", "Hardware gala");
        int event = send("api/event/add", e).getJSONObject("detail").getInt("id");
        RequestParams a = new RequestParams();
        a.put("HardwareAssign[hardware_id]", unit);
        a.put("HardwareAssign[user_id]", userId("client@example.com"));
        a.put("HardwareAssign[type_id]", 1);
        a.put("HardwareAssign[model_id]", event);
        int assignment = send("api/hardware-assign/add", a).getJSONObject("detail").getInt("id");
        // Sending the same assignment a second time is refused.
        assertEquals("This hardware is already assigned.", send("api/hardware-assign/add", a).getString("error"));
        JSONArray free = send("api/hardware-assign/list", null).getJSONArray("detail");
        // The list of free hardware must no longer include the assigned unit.
        for (int i = 0; i < free.length(); i++) assertTrue(free.getJSONObject(i).getInt("id") != unit);

        RequestParams r = new RequestParams();
        r.put("HardwareAssign[client_agent_id]", userId("agent@example.com"));
        send("api/hardware-assign/reassign?id=" + assignment, r);
        // The agent's assignment list then shows the reassigned row with both names, the event and
        // the hardware number.
        JSONObject row = send("api/hardware-assign/assign-list?id=" + userId("agent@example.com") + "&page=0", null).getJSONArray("detail").getJSONObject(0);
        assertEquals("Agent User", row.getString("client_agent_name"));
        assertEquals("Client User", row.getString("user_name"));
        assertEquals("Hardware gala", row.getJSONObject("project").getString("title"));
        assertEquals("POS-B-1", row.getJSONObject("hardware").getString("hardware_no"));
        // Ids grow in creation order, so the unit made second has the larger id.
        assertTrue(spare > unit);
    }

    @Test
    public void staffFormsRefuseAnInvalidOrTakenEmail() throws Exception {
        signIn("admin@example.com", "password");
        // A malformed address is refused first; an address already used by the seeded agent is
        // refused with the taken message.
        assertEquals("Email is not a valid email address.", staff(2, "Otto", "otto-at-example").getString("error"));
        assertEquals("Email \"agent@example.com\" has already been taken.", staff(2, "Otto", "agent@example.com").getString("error"));
    }

    @Test
    public void projectAssignmentNeedsAUserOfThatRoleAndAProject() throws Exception {
        signIn("admin@example.com", "password");
        RequestParams p = new RequestParams();
        p.put("ProjectAssign[role_id]", 2);
        p.put("ProjectAssign[user_id]", userId("promoter@example.com"));
        p.put("ProjectAssign[type_id]", 2);
        p.put("ProjectAssignModel[model_id]", "");
        // The promoter does not hold role 2, so the user check fails; with role 5 that check
        // passes and the empty model id is reported instead.
        assertEquals("Please select user.", send("api/project-assign/add", p).getString("error"));
        p.put("ProjectAssign[role_id]", 5);
        assertEquals("Please select project.", send("api/project-assign/add", p).getString("error"));
    }

    @Test
    public void reportSumsTheSoldTicketsOfAKind() throws Exception {
        signIn("admin@example.com", "password");
        int buyer = userId("customer@example.com");
        // Two paid rows of model type 4 on different days of the same week: quantities 2 and 3,
        // scans 2 and 1.
        server.store.insert("transaction", Store.obj("model_type", "4", "amount", "10", "currency", "USD", "quantity", 2, "scanned", 2,
                "created_by_id", buyer, "payment_status", "Paid", "type_id", 0, "created_on", "2026-03-04 10:00:00"));
        server.store.insert("transaction", Store.obj("model_type", "4", "amount", "10", "currency", "USD", "quantity", 3, "scanned", 1,
                "created_by_id", buyer, "payment_status", "Paid", "type_id", 1, "created_on", "2026-03-05 10:00:00"));
        JSONObject r = send("api/report/detail?type=4&page=0", null);
        assertEquals(2, r.getJSONArray("detail").length());
        assertEquals("Customer User", r.getJSONArray("detail").getJSONObject(0).getString("customer_name"));
        JSONArray days = r.getJSONObject("ticket_summary").getJSONArray("detail");
        assertEquals(2, days.length());
        assertEquals(1, days.getJSONObject(0).getInt("total_completed_scanned"));
        // The weekly row adds both days: 2 transactions, 2 + 1 = 3 scanned, and (2 + 3) - 3 = 2
        // unscanned.
        JSONObject week = r.getJSONObject("ticket_summary").getJSONArray("weeklydetail").getJSONObject(0);
        assertEquals("2026-03-02", week.getString("date"));
        assertEquals(2, week.getInt("total_transaction"));
        assertEquals(3, week.getInt("total_scanned"));
        assertEquals(2, week.getInt("total_unscanned"));
    }

    @Test
    public void cancelledPaymentsStayUnpaidOnRetryAndGatewayLogsAreTheAdminsOnly() throws Exception {
        signIn("admin@example.com", "password");
        JsonObject t = server.store.insert("transaction", Store.obj("model_type", "2", "amount", "5", "currency", "NGN",
                "created_by_id", userId("customer@example.com"), "payment_status", "cancel", "type_id", 1));
        // A retry of a cancelled payment is refused, and the row keeps its cancel status.
        assertEquals("Payment not completed: the gateway has no charge for this payment.", send("api/payment/retry?id=" + t.get("id"), null).getString("error"));
        assertEquals("cancel", t.get("payment_status").getAsString());
        JSONArray logs = send("api/payment/transaction?type=1&page=0", null).getJSONArray("detail");
        // The type=1 log lists rows of type id 1, so the inserted row comes first, its stored
        // model type 2 reported as Party.
        assertEquals(t.get("id").getAsString(), logs.getJSONObject(0).getString("transaction_id"));
        assertEquals("Party", logs.getJSONObject(0).getString("model_type"));

        signIn("tech@example.com", "password");
        // A tech user is refused the gateway logs with 403 but may list with an empty type.
        assertEquals(403, send("api/payment/transaction?type=1&page=0", null).getInt("status"));
        assertEquals(200, send("api/payment/transaction?type=&page=0", null).getInt("status"));
    }

    @Test
    public void cardPaymentsEndUnpaidAndEachAttemptIsInTheGatewayLogs() throws Exception {
        // The party row is inserted straight into the store before sign-in, with 5 tickets at 15.
        int party = server.store.insert("party", Store.obj("title", "Card party", "price", "15", "currency", "USD", "available_ticket", "5")).get("id").getAsInt();
        signIn("customer@example.com", "password");
        RequestParams card = new RequestParams();
        card.put("price", "30");
        card.put("quantity", 2);
        card.put("token", "tok_visa");
        // The card payment for two tickets answers status 1000 yet leaves 5 tickets available, so
        // no ticket is taken.
        assertEquals(1000, send("api/payment/stripe-payment?id=" + party + "&type=2", card).getInt("status"));
        assertEquals("5", server.store.get("party", party).get("available_ticket").getAsString());
        RequestParams terminal = new RequestParams();
        terminal.put("model_type", "Party");
        terminal.put("model_id", party);
        terminal.put("amount", "15");
        terminal.put("resp", "51");
        terminal.put("txnRef", "ISW-DECLINED");
        // The terminal attempt with a declined reply also answers 1000 without a sale.
        assertEquals(1000, send("api/payment/interswitch", terminal).getInt("status"));
        signIn("admin@example.com", "password");
        // As admin, the type=0 log shows the card attempt first, cancelled and in the party's
        // currency.
        JSONObject stripe = send("api/payment/transaction?type=0&page=0", null).getJSONArray("detail").getJSONObject(0);
        assertEquals("cancel", stripe.getString("payment_status"));
        assertEquals("USD", stripe.getString("currency"));
        assertEquals("cancel", send("api/payment/transaction?type=1&page=0", null).getJSONArray("detail").getJSONObject(0).getString("payment_status"));
        JSONArray sales = send("api/report/detail?type=2&page=0", null).getJSONArray("detail");  // a report counts sales only
        for (int i = 0; i < sales.length(); i++) assertFalse("cancel".equals(sales.getJSONObject(i).getString("payment_status")));
    }
}
