/*
 * Checks the client admin's rules inside the signed-in activity. The profile fragment is placed in
 * the main container with show, and the endpoints are called through send under whichever account
 * signIn last chose. row scans a list page's detail array for an id, and lists reduces that to
 * true or false. The project test switches accounts partway through so that each event has a
 * different creator.
 */
package com.wellalio;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.toxsl.volley.toolbox.RequestParams;
import com.wellalio.client_admin.fragment.ClientAdminProfileFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Rules the client admin's jobs rest on (ClientAdminHomeTest runs the jobs from sign-in): the
 * profile form's bank details, only its own projects, agents only.
 */
public class ClientAdminTest extends SignedInTest {

    private Fragment show(Fragment fragment) {
        // The idle commits the replacement so the fragment's view exists before it is read or
        // typed into.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).addToBackStack(null).commit();
        idle();
        return fragment;
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.containermain);
    }

    private String text(int id) {
        // Reads from whichever fragment now fills the container, so it follows the screen swaps
        // edit and update make. It throws if the id is not in that view.
        return ((TextView) current().getView().findViewById(id)).getText().toString();
    }

    private int event(String title) throws Exception {
        RequestParams e = new RequestParams();
        e.put("Event[title]", title);
        // Creates an event with only a title, as the account signed in last, and returns its id.
        return send("api/event/add", e).getJSONObject("detail").getInt("id");
    }

    private static JSONObject row(JSONObject page, int id) throws Exception {
        JSONArray rows = page.has("detail") ? page.getJSONArray("detail") : new JSONArray();   // nothing found
        // A linear scan that returns the first row with this id, or null.
        for (int i = 0; i < rows.length(); i++) if (rows.getJSONObject(i).getInt("id") == id) return rows.getJSONObject(i);
        return null;
    }

    private static boolean lists(JSONObject page, int id) throws Exception {
        return row(page, id) != null;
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
        // The bank name is filled but the address is empty, so that message must come first. It is
        // read right away, without an idle, because validation happens within the menu call.
        assertEquals("Please enter bank address", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        type(form, R.id.bankAddressET, "3 Marina");
        type(form, R.id.bankNumberET, "0123456789");
        type(form, R.id.routingAddressET, "044");
        current().onOptionsItemSelected(new RoboMenuItem(R.id.update));
        // The update replaces the edit form with the profile screen. Polling waits until that
        // screen shows the new bank name.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return current() instanceof ClientAdminProfileFragment && text(R.id.bankNameTV).equals("First Bank");
            }
        });
        assertEquals("8099999999", text(R.id.phoneTV));
        // The new phone number must also reach the profile the activity keeps in its preference
        // store.
        assertEquals("8099999999", activity.getprofileDataFromPrefStore().contactNo);
    }

    @Test
    public void clientAdminSeesAndDeletesOnlyOwnProjects() throws Exception {
        signIn("admin@example.com");
        int admins = event("Admin gala");
        // Signing in again switches the account that send uses, so the second event is the
        // client's own.
        signIn("client@example.com");
        int own = event("Client gala");
        JSONObject page = send("api/event/list?page=0", null);
        assertTrue(lists(page, own) && !lists(page, admins));
        // The delete permission comes back as the string "1" on the client's own row.
        assertEquals("1", row(page, own).getJSONObject("permission").getString("p_delete"));
        // The refusal is carried as a 403 in the reply's status field.
        assertEquals(403, send("api/event/delete?id=" + admins, null).getInt("status"));
        assertEquals(200, send("api/event/delete?id=" + own, null).getInt("status"));
        assertTrue(!lists(send("api/event/list?page=0", null), own));
        // a client admin adds agents only
        assertEquals("Unknown role.", send("api/user/add-sub-admin?role_id=2", new RequestParams()).getString("error"));
    }
}
