package com.wellalio;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.wellalio.customer.activity.CustomerMainActivity;
import com.wellalio.super_admin.activity.SuperMainActivity;

import com.toxsl.volley.Request;
import com.toxsl.volley.VolleyError;
import com.toxsl.volley.toolbox.RequestParams;
import com.toxsl.volley.toolbox.SyncEventListner;
import com.wellalio.super_admin.fragment.bus.AddBusTimeFragment;
import com.wellalio.super_admin.fragment.bus.BusTimeListFragment;
import com.wellalio.super_admin.fragment.project.AddBusFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.Store;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The super admin's catalog (jobs E10-E17) as the admin reaches it: sign-in, the home's drawer, the lists and their forms,
 * against stubs/server; then what the customer's searches find of it.
 */
public class SuperAdminCatalogTest extends AppTest {

    private SuperMainActivity home;

    private void signIn() throws Exception {
        final CustomerMainActivity start = Robolectric.buildActivity(CustomerMainActivity.class).setup().get();
        start.syncManager.setLoginStatus(null);
        View screen = start.getWindow().getDecorView();
        click(screen, R.id.accountTV);
        click(screen, R.id.signInTV);
        type(screen, R.id.emailET, "admin@example.com");
        type(screen, R.id.passwordET, "password");
        click(screen, R.id.signinBT);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return start.syncManager.getLoginStatus() != null;
            }
        });
        Intent next = shadowOf(start).getNextStartedActivity();
        home = Robolectric.buildActivity(SuperMainActivity.class, next).setup().visible().get();
        idle();
    }

    /** Opens the drawer and taps a group (child null) or a group's child, by the texts they show. */
    private void drawer(String group, String child) {
        ((DrawerLayout) home.findViewById(R.id.drawer)).openDrawer(GravityCompat.START);
        idle();
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.drawerEXLV);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            if (!group.equals(home.getResources().getStringArray(R.array.drawer_items)[g])) continue;
            if (child == null) {
                list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), 0);
            } else {
                list.expandGroup(g);
                idle();
                for (int c = 0; c < a.getChildrenCount(g); c++)
                    if (child.equals(a.getChild(g, c)))
                        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
            }
        }
        idle();
    }

    private Fragment top() {
        return home.getSupportFragmentManager().findFragmentById(R.id.containermain);
    }

    private View screen() {
        return top().getView();
    }

    private void menu(int id) {
        shadowOf(home).clickMenuItem(id);
        idle();
    }

    private Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Taps the view showing this text, in an open dialog first, else on screen (a list row is clicked as the list's item). */
    private void tap(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find(text) != null;
            }
        });
        View view = find(text);
        while (!view.isClickable() && view.getParent() instanceof View) {
            View parent = (View) view.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                idle();
                return;
            }
            view = parent;
        }
        view.performClick();
        idle();
    }

    /** Looks on a tall screen, so that lists show all their rows. */
    private View find(String text) {
        View decor = dialog() != null ? dialog().getWindow().getDecorView() : null;
        View v = decor != null ? withText(tall(decor), text) : null;
        return v != null ? v : withText(tall(home.getWindow().getDecorView()), text);
    }

    private static View tall(View decor) {
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        return decor;
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && !(view instanceof android.widget.EditText) && text.equalsIgnoreCase(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Taps the swipe menu item (0, 1, ...) of the list row that shows this text. */
    private void rowMenu(String text, int item) throws Exception {
        View row = find(text);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++)
            if (("menu " + item).equals(String.valueOf(((ViewGroup) row).getChildAt(i).getContentDescription()))) ((ViewGroup) row).getChildAt(i).performClick();
        idle();
    }

    /** Answers the open Yes/No question with Yes. */
    private void yes() {
        ((android.support.v7.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks a date, and then a time, in the pickers the field opens. */
    private void pickDate(int viewId, int year, int month, int day, int hour, int minute) {
        click(screen(), viewId);
        DatePickerDialog date = (DatePickerDialog) dialog();
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        if (hour < 0) return;
        TimePickerDialog time = (TimePickerDialog) dialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void waitForScreen(final Class<?> type) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return type.isInstance(top()) && top().getView() != null;
            }
        });
    }

    private void waitForRow(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find(text) != null;
            }
        });
    }

    private JsonObject row(String table, String key, Object value) {
        List<JsonObject> rows = server.store.list(table, key, value);
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }


    /** A terminal of this type (0 boat, 1 bus, 2 train) with one destination, as the terminal screens add them. */
    private void terminal(String name, int type, String destination) {
        JsonObject t = server.store.insert("terminal", Store.obj("name", name, "title", name, "type_id", String.valueOf(type)));
        server.store.insert("destination", Store.obj("name", destination, "title", destination, "terminal_id", t.get("id").getAsString()));
    }

    private void fill(Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) type(screen(), (Integer) idsAndTexts[i], (String) idsAndTexts[i + 1]);
    }

    /** Taps the field until its choice dialog opens (the choices load from the server), then taps the choice. */
    private void choose(final int field, final String choice) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                if (dialog() == null) click(screen(), field);
                return dialog() != null && find(choice) != null;
            }
        });
        tap(choice);
    }

    private void route(String origin, String destination) throws Exception {
        choose(R.id.originTV, origin);
        choose(R.id.destinationTV, destination);
    }

    private void pickTime(int viewId, int hour, int minute) {
        click(screen(), viewId);
        TimePickerDialog time = (TimePickerDialog) dialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private JSONObject send(String url, RequestParams params) throws Exception {
        final JSONObject[] reply = new JSONObject[1];
        home.syncManager.sendToServer(url, params, new SyncEventListner() {
            public void onSyncStart() {}
            public void onSyncFinish() {}
            public void onSyncFailure(VolleyError error, Request request) {}
            public void onSyncSuccess(String c, String a, boolean s, JSONObject json) { reply[0] = json; }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reply[0] != null;
            }
        });
        return reply[0];
    }

    @Test
    public void busRouteIsAddedWithTimingsAndTheCustomersSearchFindsIt() throws Exception {
        terminal("Central Station", 1, "Airport Road");
        signIn();
        drawer("Bus", "Add Bus");
        waitForScreen(AddBusFragment.class);
        menu(R.id.done);
        waitForToast(home.getString(R.string.please_enter_title));
        for (String bus : new String[]{"Morning Coach", "Night Coach"}) {
            if (!(top() instanceof AddBusFragment)) drawer("Bus", "Add Bus");
            waitForScreen(AddBusFragment.class);
            fill(R.id.titleET, bus, R.id.busNOET, bus.substring(0, 2) + "-1", R.id.fareET, "15", R.id.commissionET, "5",
                    R.id.totalTicketET, "40", R.id.availableTicketET, "40", R.id.durationET, "2");
            route("Central Station", "Airport Road");
            pickDate(R.id.startDateTV, 2031, 4, 10, 8, 0);
            pickDate(R.id.endDateTV, 2031, 4, 10, 10, 0);
            menu(R.id.done);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return !(top() instanceof AddBusFragment);
                }
            });
        }
        waitForToast("Successfully Added");
        JsonObject morning = row("bus", "title", "Morning Coach");
        assertEquals("2031-05-10 08:00:00", morning.get("start_date_time").getAsString());

        drawer("Bus", "Bus Timing");
        waitForScreen(BusTimeListFragment.class);
        for (String[] t : new String[][]{{"Mo-1/Morning Coach", "7"}, {"Ni-1/Night Coach", "21"}}) {
            menu(R.id.addClient);
            waitForScreen(AddBusTimeFragment.class);
            menu(R.id.done);
            waitForToast(home.getString(R.string.please_select_bus));
            choose(R.id.busTV, t[0]);
            pickTime(R.id.busTimeTV, Integer.parseInt(t[1]), 0);
            menu(R.id.done);
            waitForToast("Successfully Added");
            waitForScreen(BusTimeListFragment.class);
        }
        waitForRow("09:00 PM");
        rowMenu("09:00 PM", 1);
        waitForScreen(AddBusTimeFragment.class);
        pickTime(R.id.busTimeTV, 22, 30);
        menu(R.id.done);
        waitForToast("Successfully Updated");
        waitForRow("10:30 PM");
        rowMenu("07:00 AM", 0);
        yes();
        waitForToast("Deleted successfully");
        assertEquals(null, row("bus-timing", "bus_id", morning.get("id").getAsString()));
        assertTrue(row("bus-timing", "bus_id", row("bus", "title", "Night Coach").get("id").getAsString()).get("bus_time").getAsString().startsWith("22:30"));

        RequestParams search = new RequestParams();
        search.put("Bus[origin]", row("terminal", "title", "Central Station").get("id").getAsString());
        search.put("Bus[destination]", row("destination", "title", "Airport Road").get("id").getAsString());
        search.put("Bus[search_departure_date]", "2031-05-10");
        assertEquals(2, send("api/bus/search", search).getJSONArray("detail").length());
    }

    @Test
    public void terminalsAndDestinationsAreAddedEditedAndDeleted() throws Exception {
        signIn();
        drawer("Terminals", null);
        waitForScreen(com.wellalio.super_admin.fragment.terminal.TerminalListFragment.class);
        menu(R.id.addClient);
        click(screen(), R.id.doneBT);
        waitForToast(home.getString(R.string.please_enter_terminal_name));
        type(screen(), R.id.nameET, "North Quay");
        click(screen(), R.id.doneBT);
        waitForToast("Successfully added");
        waitForRow("North Quay");
        rowMenu("North Quay", 1);
        type(screen(), R.id.nameET, "North Pier");
        ((android.widget.Spinner) screen().findViewById(R.id.stateSP)).setSelection(1);
        click(screen(), R.id.doneBT);
        waitForToast("Successfully updated");
        assertEquals(1, row("terminal", "title", "North Pier").get("type_id").getAsInt());
        tap("North Pier");
        waitForScreen(com.wellalio.super_admin.fragment.terminal.TerminalDetailFragment.class);
        for (String d : new String[]{"Island Stop", "Lake Stop"}) {
            menu(R.id.addClient);
            type(screen(), R.id.destinationET, d);
            click(screen(), R.id.saveBT);
            waitForRow(d);
        }
        rowMenu("Lake Stop", 0);
        yes();
        waitForToast("Deleted successfully");
        assertEquals(null, row("destination", "title", "Lake Stop"));
        assertNotNull(row("destination", "title", "Island Stop"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find("Lake Stop") == null;
            }
        });
        home.onBackPressed();
        idle();
        waitForRow("North Pier");
        assertTrue(find("North Pier") != null);
    }
}
