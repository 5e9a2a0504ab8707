/*
 * Drives the client admin and promoter homes from sign-in onward. home follows the intent the
 * launcher starts and builds that activity. permitted then waits until the home has rebuilt its
 * project list with a non-empty permission list, which every test here does before touching
 * anything. Screens are located with current and waitForScreen. Views are located by their exact
 * text with find and row, which reach into adapter-backed lists by asking the adapter for each
 * row. Dialog helpers act on the latest dialog. The store helpers (project, newClient, userId)
 * seed the stub server before a home is opened.
 */
package com.wellalio;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellalio.client_admin.fragment.AddClientAgentFragment;
import com.wellalio.client_admin.fragment.ClientAdminAgentFragment;
import com.wellalio.client_admin.fragment.ClientAdminDashBoard;
import com.wellalio.client_admin.fragment.ClientAdminProfileFragment;
import com.wellalio.client_admin.fragment.ClientAdminProjectFragment;
import com.wellalio.customer.activity.CustomerMainActivity;
import com.wellalio.promotor.fragment.PromotorProfileFragment;
import com.wellalio.super_admin.fragment.project.AddEventFragment;
import com.wellalio.super_admin.fragment.DashboardFragment;
import com.wellalio.super_admin.fragment.project.ProjectListFragment;
import com.wellalio.super_admin.fragment.report.MonthlyReportFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Client admin and promoter homes from sign-in, through their tabs and drawer;
 * the static helpers serve AgentHomeTest too.
 */
public class ClientAdminHomeTest extends AppTest {

    /** Signs in from the start screen and opens the home it starts. */
    static AppCompatActivity home(String email) throws Exception {
        final CustomerMainActivity start = SuperAdminProjectsTest.launcher(email);
        // A one-element array lets the polling callback hand the intent back out, since the
        // anonymous class can only capture final locals.
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent i = shadowOf(start).getNextStartedActivity();
                // Intents without a component are skipped. The first intent naming one is kept,
                // and that ends the wait.
                if (i != null && i.getComponent() != null) next[0] = i;
                return next[0] != null;
            }
        });
        // The home class is resolved from the intent's component name, so the same code builds
        // whichever home the sign-in chose. setup takes the activity through create, start and
        // resume.
        Class<? extends Activity> home = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        return (AppCompatActivity) Robolectric.buildActivity(home, next[0]).setup().get();
    }

    /** Waits for the project list the home builds again once its permissions have come (tabs and drawer refuse before, a screen opened before is replaced). */
    static void permitted(final AppCompatActivity a) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Fragment f = current(a);
                // The arguments carrying a non-empty "permissionList" set apart the rebuilt list
                // from the one the home shows before its permissions arrive.
                return f != null && f.getView() != null && f.getArguments() != null && f.getArguments().getParcelableArrayList("permissionList") != null
                        && !f.getArguments().getParcelableArrayList("permissionList").isEmpty();
            }
        });
    }

    static Fragment current(AppCompatActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.containermain);
    }

    static void waitForScreen(final AppCompatActivity a, final Class<?> screen, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Fragment f = current(a);
                // With text null, any visible instance of the screen class is enough. Otherwise
                // the text must also be present in its view.
                return screen.isInstance(f) && f.getView() != null && (text == null || find(f.getView(), text) != null);
            }
        });
    }

    /** The view showing this text (lists: the rows their adapters make). */
    static View find(View v, String text) {
        // Only an exact match of the whole text counts, so "Client gala" does not match a longer
        // title that contains it.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        // An ExpandableListView skips this branch. Its laid-out children are searched by the
        // ViewGroup branch below instead.
        if (v instanceof AdapterView && !(v instanceof ExpandableListView)) {
            Adapter ad = ((AdapterView<?>) v).getAdapter();
            for (int i = 0; ad != null && i < ad.getCount(); i++) {
                // Rows are made fresh from the adapter with no recycled view, so rows outside the
                // visible area are found too. The whole row is returned rather than the matched
                // text view, so callers can click buttons inside it.
                View row = ad.getView(i, null, (ViewGroup) v), hit = find(row, text);
                if (hit != null) return row;
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View hit = find(g.getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** The row (of a list or recycler) holding the view showing this text. */
    static View row(View root, String text) {
        View v = find(root, text);
        // Climbs until the parent is a list or a recycler, or there is no View parent. A row made
        // by find's adapter branch is detached, so the climb stops at once and returns that row.
        while (v != null && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)
                && !(v.getParent() instanceof android.support.v7.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }

    static ListView dialogList() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog may be a support or a platform AlertDialog; any other dialog fails the
        // cast.
        return d instanceof android.support.v7.app.AlertDialog ? ((android.support.v7.app.AlertDialog) d).getListView()
                : ((android.app.AlertDialog) d).getListView();
    }

    static void tapItem(String text) {
        clickItem(text);
        // Unlike clickItem, this also runs the work the click posts.
        idle();
    }

    /** Clicks the open list dialog's item showing this text, leaving what the click posts for later. */
    static void clickItem(String text) {
        ListView l = dialogList();
        for (int i = 0; i < l.getAdapter().getCount(); i++)
            if (String.valueOf(l.getAdapter().getItem(i)).equals(text)) {
                l.performItemClick(null, i, i);
                return;
            }
        // Reached only when no item matches, which fails the test.
        throw new AssertionError("no item " + text);
    }

    static void answerYes() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof android.support.v7.app.AlertDialog)
            ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the positive button's handler and whatever it posts before the test goes on.
        idle();
    }

    static void menu(AppCompatActivity a, int id) {
        // The item goes straight to the current fragment's handler, bypassing the activity's menu,
        // so that fragment must handle the id itself.
        current(a).onOptionsItemSelected(new RoboMenuItem(id));
        idle();
    }

    /** Taps a drawer entry: a group, or a child (child >= 0) of an opened group. */
    private static void drawer(AppCompatActivity a, int group, int child) {
        ExpandableListView l = (ExpandableListView) a.findViewById(R.id.drawerEXLV);
        if (child < 0) {
            // A group is tapped at its flat position, with the group index passed as the id.
            l.performItemClick(null, l.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
        } else {
            // The group is expanded first so its children take places in the flat list. For
            // example, drawer(home, 4, 0) taps the first child under the fifth heading, Hotel.
            l.expandGroup(group);
            l.performItemClick(null, l.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
        }
        idle();
    }

    static int userId(String email) {
        // Looks up the first stored user with this email; it throws when there is none.
        return server.store.first("user", "email", email).get("id").getAsInt();
    }

    /** A project row as the staff lists read it (ended, so the customers' lists leave it out). */
    static int project(String kind, String title, String owner) {
        // A null owner makes the row belong to user id 1. The counts 10 and 7 mean 3 tickets are
        // sold, the figure the promoter's dashboard test expects.
        return server.store.insert(kind, Store.obj("title", title, "name", title, "created_by_id", owner == null ? 1 : userId(owner),
                "no_of_ticket", 10, "available_ticket", 7, "price", "5", "state_id", 1, "type_id", 0,
                "end_date_time", "2001-01-01 23:00:00")).get("id").getAsInt();
    }

    /** A new client admin (password "password") who owns nothing yet. */
    static String newClient(String name) {
        // deepCopy leaves the stored client admin untouched. Only email and full_name change, so
        // the other fields are carried over from that record.
        com.google.gson.JsonObject u = server.store.first("user", "email", "client@example.com").deepCopy();
        u.addProperty("email", name + "@example.com");
        u.addProperty("full_name", name);
        server.store.insert("user", u);
        return name + "@example.com";
    }

    /** The report screen's list, once its first page has come. */
    static android.support.v7.widget.RecyclerView report(final AppCompatActivity home) throws Exception {
        // Group 6 is the Reports heading. A group tap with no child opens it directly.
        drawer(home, 6, -1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A non-null adapter on the report's recycler marks that its first page has been
                // shown.
                return current(home) instanceof MonthlyReportFragment && ((android.support.v7.widget.RecyclerView) current(home).getView().findViewById(R.id.menuItemRV)).getAdapter() != null;
            }
        });
        return (android.support.v7.widget.RecyclerView) current(home).getView().findViewById(R.id.menuItemRV);
    }

    @Test
    public void categoryWithNothingEmptiesTheList() throws Exception {
        String email = newClient("lone.client");
        project("event", "Lone gala", email);
        AppCompatActivity home = home(email);
        permitted(home);
        waitForScreen(home, ProjectListFragment.class, "Lone gala");
        click(current(home).getView(), R.id.categoryTV);
        tapItem("Seminar");
        waitForToast("No projects found.");
        assertNull(find(current(home).getView(), "Lone gala"));
    }

    @Test
    public void permittedProjectsListTheirDashboardAndDelete() throws Exception {
        project("event", "Admin gala", null);
        project("event", "Client gala", "client@example.com");
        project("event", "Client fair", "client@example.com");
        project("hotel", "Client lodge", "client@example.com");
        final AppCompatActivity home = home("client@example.com");
        permitted(home);
        waitForScreen(home, ProjectListFragment.class, "Client gala");
        assertNull(find(current(home).getView(), "Admin gala"));
        // The image inside the project's row opens that project's dashboard.
        click(row(current(home).getView(), "Client gala"), R.id.imageIV);
        waitForScreen(home, DashboardFragment.class, null);
        home.onBackPressed();
        idle();
        waitForScreen(home, ProjectListFragment.class, "Client gala");
        click(row(current(home).getView(), "Client gala"), R.id.deleteIV);
        answerYes();
        // Deletion answers in the background, so the list is polled until the row is gone.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find(current(home).getView(), "Client gala") == null;
            }
        });
        // The other project stays, so only the confirmed row was removed.
        assertNotNull(find(current(home).getView(), "Client fair"));
        click(current(home).getView(), R.id.categoryTV);
        tapItem("Hotel");
        waitForToast(home.getString(R.string.you_are_not_authorized_to_view_this_event));
    }

    @Test
    public void drawerOpensThePermittedFormsAndRefusesHotels() throws Exception {
        AppCompatActivity home = home("client@example.com");
        permitted(home);
        ExpandableListView groups = (ExpandableListView) home.findViewById(R.id.drawerEXLV);
        String[] headings = {"Projects", "Bus", "Club", "Hardware", "Hotel", "Movie", "Reports"};
        for (int i = 0; i < headings.length; i++)
            assertNotNull(find(groups.getExpandableListAdapter().getGroupView(i, false, null, groups), headings[i]));
        // The first child under Projects is expected to open the add event form.
        drawer(home, 0, 0);
        waitForScreen(home, AddEventFragment.class, null);
        menu(home, R.id.done);
        // Pressing done on an untouched form must first complain about the missing image, read at
        // once without waiting.
        assertEquals(home.getString(R.string.please_upload_event_image), ShadowToast.getTextOfLatestToast());
        home.onBackPressed();
        idle();
        drawer(home, 4, 0);
        assertTrue(ShadowToast.showedToast(home.getString(R.string.you_are_not_authorized_to_add_hotel)));  // the project list's reply may toast after it
    }

    private static void agentForm(AppCompatActivity home, String first, String email) throws Exception {
        // Fills the agent form and saves it. A null email leaves the email field as it is, which
        // is how an edit keeps the agent's address.
        View form = current(home).getView();
        type(form, R.id.firstNameET, first);
        type(form, R.id.lastNameET, "Agent");
        if (email != null) type(form, R.id.emailET, email);
        type(form, R.id.addressET, "4 Gate Road");
        type(form, R.id.contactET, "8022222222");
        final View country = form.findViewById(R.id.countryET);
        waitFor(new Callable<Boolean>() { // the form's country list arrives from the server
            public Boolean call() {
                country.performClick();
                if (dialogList().getAdapter().getCount() > 0) return true;
                // The empty picker is dismissed before retrying, so each attempt opens and reads a
                // fresh dialog.
                ShadowDialog.getLatestDialog().dismiss();
                return false;
            }
        });
        tapItem("Nigeria");
        menu(home, R.id.done);
    }

    @Test
    public void clientAdminAddsTwoAgentsAndEditsOne() throws Exception {
        final AppCompatActivity home = home("client@example.com");
        permitted(home);
        // The agent tab sits outside the fragment, so it is searched from the window's root view.
        click(home.getWindow().getDecorView(), R.id.agentTV);
        waitForScreen(home, ClientAdminAgentFragment.class, null);
        for (String name : new String[]{"Ann", "Ben"}) {
            menu(home, R.id.addClient);
            waitForScreen(home, AddClientAgentFragment.class, null);
            agentForm(home, name, name.toLowerCase() + ".agent@example.com");
            // Each save is expected to return to the agent list, showing the first name plus the
            // fixed last name "Agent".
            waitForScreen(home, ClientAdminAgentFragment.class, name + " Agent");
        }
        View ben = row(current(home).getView(), "Ben Agent");
        ArrayList<View> edit = new ArrayList<>();
        // The edit action is found in Ben's row by its content description "menu 1". get(0) fails
        // the test if none is found.
        ben.findViewsWithText(edit, "menu 1", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        edit.get(0).performClick();
        idle();
        // The edit form must come prefilled with Ben's email. Changing only the first name must
        // then rename the row while Ann's stays.
        waitForScreen(home, AddClientAgentFragment.class, "ben.agent@example.com");
        agentForm(home, "Benjamin", null);
        waitForScreen(home, ClientAdminAgentFragment.class, "Benjamin Agent");
        assertNotNull(find(current(home).getView(), "Ann Agent"));
    }

    @Test
    public void clientAdminEditsTheProfile() throws Exception {
        AppCompatActivity home = home("client@example.com");
        permitted(home);
        click(home.getWindow().getDecorView(), R.id.profileTV);
        // The profile tab opens the profile screen, which must show the signed-in email.
        waitForScreen(home, ClientAdminProfileFragment.class, "client@example.com");
        menu(home, R.id.edit_profile);
        View form = current(home).getView();
        type(form, R.id.phoneNumberET, "8099999999");
        type(form, R.id.bankNameET, "First Bank");
        type(form, R.id.bankAddressET, "3 Marina");
        type(form, R.id.bankNumberET, "0123456789");
        type(form, R.id.routingAddressET, "044");
        menu(home, R.id.update);
        // The update is done once the profile screen is back showing the new bank name. The phone
        // number is checked after that.
        waitForScreen(home, ClientAdminProfileFragment.class, "First Bank");
        assertNotNull(find(current(home).getView(), "8099999999"));
    }

    @Test
    public void monthlyReportHoldsOnlyTheClientsOwnSales() throws Exception {
        String email = newClient("report.client");
        // Each of the two projects, one owned by the new client and one by user 1, gets a paid
        // sale of 2 for 10. The report must list only the owned one, hence 1 row.
        for (int event : new int[]{project("event", "Own fair", email), project("event", "Other fair", null)})
            server.store.insert("transaction", Store.obj("model_type", 1, "model_id", event, "quantity", 2, "amount", "10", "currency", "NGN",
                    "created_by_id", userId("customer@example.com"), "payment_status", "Paid"));
        AppCompatActivity home = home(email);
        permitted(home);
        android.support.v7.widget.RecyclerView list = report(home);
        assertEquals(1, list.getAdapter().getItemCount());
        // a category picked while the last one's page is still due lists its own sales alone
        for (String category : new String[]{"Event", "Seminar"}) {
            current(home).getView().findViewById(R.id.categoryTV).performClick();
            // clickItem does not run what the click posts, so the two requests overlap as the
            // existing comment describes.
            clickItem(category);
            Thread.sleep(1000);  // its page has come back, and waits to be shown
        }
        idle();
        // A second wait and idle let any reply posted during the first idle arrive and be shown.
        // Seminar has no sales, so 0 rows means a late Event page did not overwrite it.
        Thread.sleep(1000);
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void reportOpensWithNoSales() throws Exception {
        AppCompatActivity home = home(newClient("new.client"));
        permitted(home);
        assertEquals(0, report(home).getAdapter().getItemCount());
        com.github.mikephil.charting.data.BarData bars = ((com.github.mikephil.charting.charts.BarChart) current(home).getView().findViewById(R.id.barchart)).getData();
        // The chart still gets data when there are no sales: the fourth data set's first bar must
        // be 0.
        assertEquals(0f, bars.getDataSets().get(3).getEntries().get(0).getY(), 0f);
    }

    @Test
    public void promoterSeesTheAssignedProjectAndItsFigures() throws Exception {
        int assigned = project("event", "Promoted night", null);
        project("event", "Unassigned night", null);
        // The event group's counts, 10 total and 7 available, give the dashboard's expected 3
        // sold.
        server.store.insert("event-group", Store.obj("event_id", assigned, "total_ticket", 10, "available_ticket", 7, "price", "5"));
        com.google.gson.JsonArray model = new com.google.gson.JsonArray();
        model.add(Store.obj("model_id", String.valueOf(assigned)));
        // The assignment links the promoter to the assigned project only, with the project id sent
        // as a string inside the model array.
        server.store.insert("project-assign", Store.obj("user_id", userId("promoter@example.com"), "role_id", 5, "type_id", 1, "model", model));
        AppCompatActivity home = home("promoter@example.com");
        permitted(home);
        waitForScreen(home, ClientAdminProjectFragment.class, "Promoted night");
        assertNull(find(current(home).getView(), "Unassigned night"));
        // The agent tab is hidden for a promoter.
        assertEquals(View.GONE, home.findViewById(R.id.agentTV).getVisibility());
        click(row(current(home).getView(), "Promoted night"), R.id.imageIV);
        waitForScreen(home, ClientAdminDashBoard.class, null);
        // The sold count shown is 10 − 7 = 3.
        assertEquals("3", ((TextView) current(home).getView().findViewById(R.id.soldTicketTV)).getText().toString());
    }

    @Test
    public void promoterSeesTheProfile() throws Exception {
        AppCompatActivity home = home("promoter@example.com");
        permitted(home);
        waitForScreen(home, ClientAdminProjectFragment.class, null);
        click(home.getWindow().getDecorView(), R.id.profileTV);
        waitForScreen(home, PromotorProfileFragment.class, "promoter@example.com");
        // The profile shows the promoter's full name as well as the email.
        assertTrue(find(current(home).getView(), "Promoter User") != null);
    }
}
