package com.wellalio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.toxsl.volley.Request;
import com.toxsl.volley.VolleyError;
import com.toxsl.volley.toolbox.RequestParams;
import com.toxsl.volley.toolbox.SyncEventListner;
import com.wellalio.client_admin.fragment.ClientAdminDashBoard;
import com.wellalio.client_admin.fragment.ClientAdminProfileFragment;
import com.wellalio.customer.activity.CustomerMainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Client admin and promoter (jobs D1-D5, P1-P2): sign-in routes, the screens in the build hosted in
 * the start screen's container, the rest (whose homes come in at the merge) through the app's network layer.
 */
public class ClientAdminTest extends AppTest {

    private CustomerMainActivity activity;
    private JSONObject reply;

    private void signIn(String email) throws Exception {
        if (activity != null) activity.syncManager.setLoginStatus(null);
        activity = Robolectric.buildActivity(CustomerMainActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        click(screen, R.id.accountTV);
        click(screen, R.id.signInTV);
        type(screen, R.id.emailET, email);
        type(screen, R.id.passwordET, "password");
        click(screen, R.id.signinBT);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.syncManager.getLoginStatus() != null;
            }
        });
    }

    private JSONObject send(String url, RequestParams params) throws Exception {
        reply = null;
        activity.syncManager.sendToServer(url, params, new SyncEventListner() {
            public void onSyncStart() {}
            public void onSyncFinish() {}
            public void onSyncFailure(VolleyError error, Request request) {}
            public void onSyncSuccess(String c, String a, boolean s, JSONObject json) { reply = json; }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reply != null;
            }
        });
        return reply;
    }

    private Fragment show(Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).addToBackStack(null).commit();
        idle();
        return fragment;
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.containermain);
    }

    private String text(int id) {
        return ((TextView) current().getView().findViewById(id)).getText().toString();
    }

    private int userId(String email) {
        return server.store.first("user", "email", email).get("id").getAsInt();
    }

    private int event(String title) throws Exception {
        RequestParams e = new RequestParams();
        e.put("Event[title]", title);
        return send("api/event/add", e).getJSONObject("detail").getInt("id");
    }

    private static JSONObject row(JSONObject page, int id) throws Exception {
        JSONArray rows = page.getJSONArray("detail");
        for (int i = 0; i < rows.length(); i++) if (rows.getJSONObject(i).getInt("id") == id) return rows.getJSONObject(i);
        return null;
    }

    private static boolean lists(JSONObject page, int id) throws Exception {
        return row(page, id) != null;
    }

    @Test
    public void signInOpensTheClientAdminAndPromoterHomes() throws Exception {
        signIn("client@example.com");
        assertEquals("com.wellalio.client_admin.activity.ClientAdminMainActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        signIn("promoter@example.com");
        assertEquals("com.wellalio.promotor.activity.PromotorMainActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clientAdminEditsTheProfileWithBankDetails() throws Exception {
        signIn("client@example.com");
        final Fragment profile = show(new ClientAdminProfileFragment());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(R.id.emailTV).equals("client@example.com");
            }
        });
        profile.onOptionsItemSelected(new RoboMenuItem(R.id.edit_profile));
        idle();
        View form = current().getView();
        type(form, R.id.phoneNumberET, "8099999999");
        type(form, R.id.bankNameET, "First Bank");
        current().onOptionsItemSelected(new RoboMenuItem(R.id.update));
        assertEquals("Please enter bank address", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        type(form, R.id.bankAddressET, "3 Marina");
        type(form, R.id.bankNumberET, "0123456789");
        type(form, R.id.routingAddressET, "044");
        current().onOptionsItemSelected(new RoboMenuItem(R.id.update));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return current() instanceof ClientAdminProfileFragment && text(R.id.bankNameTV).equals("First Bank");
            }
        });
        assertEquals("8099999999", text(R.id.phoneTV));
        assertEquals("8099999999", activity.getprofileDataFromPrefStore().contactNo);
    }

    @Test
    public void promoterSeesTheAssignedProjectAndItsFigures() throws Exception {
        signIn("admin@example.com");
        int assigned = event("Promoted night"), other = event("Unassigned night");
        RequestParams g = new RequestParams();
        g.put("EventGroup[event_id]", assigned);
        g.put("EventGroup[total_ticket]", 10);
        g.put("EventGroup[available_ticket]", 7);
        g.put("EventGroup[price]", "5");
        send("api/event-group/add", g);
        RequestParams p = new RequestParams();
        p.put("ProjectAssign[user_id]", userId("promoter@example.com"));
        p.put("ProjectAssign[role_id]", 5);
        p.put("ProjectAssign[type_id]", 1);
        p.put("ProjectAssignModel[model_id]", String.valueOf(assigned));
        send("api/project-assign/add", p);
        signIn("promoter@example.com");
        JSONObject page = send("api/event/list?page=0", null);
        assertTrue(lists(page, assigned) && !lists(page, other));
        Bundle b = new Bundle();
        b.putParcelable("detail", activity.parseEventList(row(page, assigned)));
        Fragment dashboard = new ClientAdminDashBoard();
        dashboard.setArguments(b);
        show(dashboard);
        assertEquals("3", text(R.id.soldTicketTV));
        assertEquals(View.GONE, current().getView().findViewById(R.id.transactionsSLL).getVisibility());
    }

    @Test
    public void clientAdminSeesAndDeletesOnlyOwnProjects() throws Exception {
        signIn("admin@example.com");
        int admins = event("Admin gala");
        signIn("client@example.com");
        int own = event("Client gala");
        JSONObject page = send("api/event/list?page=0", null);
        assertTrue(lists(page, own) && !lists(page, admins));
        assertEquals("1", row(page, own).getJSONObject("permission").getString("p_delete"));
        assertEquals(403, send("api/event/delete?id=" + admins, null).getInt("status"));
        assertEquals(200, send("api/event/delete?id=" + own, null).getInt("status"));
        assertTrue(!lists(send("api/event/list?page=0", null), own));
    }

    @Test
    public void clientAdminPermissionsRefuseHotelsAndAllowReports() throws Exception {
        signIn("client@example.com");
        JSONArray perms = send("api/user-permission/index", null).getJSONArray("detail");
        int checked = 0;
        for (int i = 0; i < perms.length(); i++) {
            JSONObject p = perms.getJSONObject(i);
            if (p.getString("action").equals("hotel")) {
                assertTrue(p.getString("p_view").isEmpty() && p.getString("p_add").isEmpty());
                checked++;
            } else if (p.getString("action").equals("report") || p.getString("action").equals("client-agent")) {
                assertTrue(!p.getString("p_add").isEmpty() && !p.getString("p_view").isEmpty());
                checked++;
            }
        }
        assertEquals(3, checked);
    }

    @Test
    public void clientAdminAddsTwoAgentsAndEditsOne() throws Exception {
        signIn("client@example.com");
        String[] emails = {"ann.agent@example.com", "ben.agent@example.com"};
        for (String email : emails) {
            RequestParams p = new RequestParams();
            p.put("User[first_name]", email.substring(0, 3));
            p.put("User[last_name]", "Agent");
            p.put("User[email]", email);
            p.put("User[address]", "4 Gate Road");
            p.put("User[contact_no]", "8022222222");
            p.put("User[country]", "1");
            assertEquals(200, send("api/user/add-sub-admin?role_id=4", p).getInt("status"));
        }
        RequestParams u = new RequestParams();
        u.put("User[first_name]", "Benjamin");
        u.put("User[last_name]", "Agent");
        u.put("User[email]", emails[1]);
        send("api/user/update-sub-admin?id=" + userId(emails[1]), u);
        JSONArray agents = send("api/user/sub-admin?role_id=4&page=0", null).getJSONArray("detail");
        assertEquals(2, agents.length());
        assertEquals("Benjamin Agent", agents.getJSONObject(1).getString("full_name"));
        assertEquals("Unknown role.", send("api/user/add-sub-admin?role_id=2", new RequestParams()).getString("error"));
    }

    private int sales() throws Exception {
        JSONArray days = send("api/report/detail?type=5&page=0", null).getJSONObject("ticket_summary").getJSONArray("detail");
        int n = 0;
        for (int i = 0; i < days.length(); i++) n += days.getJSONObject(i).getInt("total_transaction");
        return n;
    }

    @Test
    public void monthlyReportCountsStoredSales() throws Exception {
        signIn("client@example.com");
        int before = sales();
        server.store.insert("transaction", stubserver.Store.obj("model_type", 5, "model_id", 1, "quantity", 2,
                "amount", "10", "created_by_id", userId("customer@example.com"), "payment_status", "Paid"));
        assertEquals(before + 1, sales());
    }
}
