package com.wellalio;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.wellalio.customer.activity.CustomerMainActivity;
import com.wellalio.super_admin.activity.SuperMainActivity;
import com.wellalio.super_admin.fragment.boat.AddBoatFragment;
import com.wellalio.super_admin.fragment.boat.AddBoatTimeFragment;
import com.wellalio.super_admin.fragment.boat.BoatTimeListFragment;
import com.wellalio.super_admin.fragment.project.AddFlightFragment;
import com.wellalio.super_admin.fragment.project.AddTrainFragment;
import com.wellalio.super_admin.fragment.project.ProjectListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs E10 (train), E11 (flight) and E13 (boat routes with timings) as the super admin reaches them: sign-in, the
 * home's drawer and project list, the forms; then the customer's train, flight and boat searches find them.
 */
/* Tall screen, as in CustomerTravelTest: the customer's category grid and result list show all their rows. */
@Config(qualifiers = "w400dp-h2400dp")
public class SuperAdminTravelTest extends CustomerTest {

    private SuperMainActivity home;

    private void signInAdmin() throws Exception {
        final CustomerMainActivity start = Robolectric.buildActivity(CustomerMainActivity.class).setup().get();
        start.syncManager.setLoginStatus(null);
        View s = start.getWindow().getDecorView();
        click(s, R.id.accountTV);
        click(s, R.id.signInTV);
        type(s, R.id.emailET, "admin@example.com");
        type(s, R.id.passwordET, "password");
        click(s, R.id.signinBT);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return start.syncManager.getLoginStatus() != null;
            }
        });
        Intent next = shadowOf(start).getNextStartedActivity();
        home = Robolectric.buildActivity(SuperMainActivity.class, next).setup().visible().get();
        idle();
    }

    /** Opens the drawer and taps a group's child, by the texts they show. */
    private void drawer(String group, String child) {
        ((DrawerLayout) home.findViewById(R.id.drawer)).openDrawer(GravityCompat.START);
        idle();
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.drawerEXLV);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        String[] groups = home.getResources().getStringArray(R.array.drawer_items);
        for (int g = 0; g < a.getGroupCount(); g++) {
            if (!group.equals(groups[g])) continue;
            list.expandGroup(g);
            idle();
            for (int c = 0; c < a.getChildrenCount(g); c++)
                if (child.equals(a.getChild(g, c)))
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
        }
        idle();
    }

    private Fragment top() {
        return home.getSupportFragmentManager().findFragmentById(R.id.containermain);
    }

    private View form() {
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

    /** The view showing this text, in an open dialog first, else on a tall screen (lists show all their rows). */
    private View find(String text) {
        View v = dialog() != null ? shows(tall(dialog().getWindow().getDecorView()), text) : null;
        return v != null ? v : shows(tall(home.getWindow().getDecorView()), text);
    }

    private static View tall(View decor) {
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        return decor;
    }

    private static View shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && !(view instanceof android.widget.EditText) && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shows(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private void waitForShown(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find(text) != null;
            }
        });
    }

    private void waitForScreen(final Class<?> type) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return type.isInstance(top()) && top().getView() != null;
            }
        });
    }

    /** Taps the field until its choice dialog shows the choice (choices load from the server), then taps that list row. */
    private void choose(final int field, final String choice) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                if (dialog() == null) click(form(), field);
                return dialog() != null && find(choice) != null;
            }
        });
        View view = find(choice);
        while (!(view.getParent() instanceof AdapterView)) view = (View) view.getParent();
        AdapterView<?> list = (AdapterView<?>) view.getParent();
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        idle();
    }

    /** Picks a date, and then a time unless hour < 0, in the pickers the field opens. */
    private void pickDate(int viewId, int year, int month, int day, int hour, int minute) {
        click(form(), viewId);
        DatePickerDialog date = (DatePickerDialog) dialog();
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        if (hour >= 0) pickTime(-1, hour, minute);
    }

    /** Sets the time in the picker the field opens (viewId -1: the picker already open). */
    private void pickTime(int viewId, int hour, int minute) {
        if (viewId != -1) click(form(), viewId);
        TimePickerDialog time = (TimePickerDialog) dialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void fill(Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) type(form(), (Integer) idsAndTexts[i], (String) idsAndTexts[i + 1]);
    }

    /** Saves the form and waits until it has gone back (the add and update replies close it). */
    private void save(final Class<?> formType, String toast) throws Exception {
        menu(R.id.done);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !formType.isInstance(top());
            }
        });
        waitForToast(toast);
    }

    /** In the project list, shows the category, then taps the edit icon of the row with this title. */
    private void editInProjects(String category, final String title) throws Exception {
        waitForScreen(ProjectListFragment.class);
        click(form(), R.id.categoryTV);
        ListView cats = ((android.support.v7.app.AlertDialog) dialog()).getListView();
        for (int i = 0; i < cats.getAdapter().getCount(); i++)
            if (category.equals(String.valueOf(cats.getAdapter().getItem(i)))) cats.performItemClick(null, i, i);
        idle();
        final RecyclerView list = (RecyclerView) form().findViewById(R.id.menuItemRV);
        final View[] row = new View[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                tall(list);
                for (int i = 0; i < list.getChildCount(); i++) if (shows(list.getChildAt(i), title) != null) row[0] = list.getChildAt(i);
                return row[0] != null;
            }
        });
        click(row[0], R.id.editIV);
    }

    /** A terminal of this type (0 boat, 1 bus, 2 train) with one destination, as the terminal screens add them. */
    private void terminal(String name, int type, String destination) {
        JsonObject t = server.store.insert("terminal", Store.obj("name", name, "title", name, "type_id", String.valueOf(type)));
        server.store.insert("destination", Store.obj("name", destination, "title", destination, "terminal_id", t.get("id").getAsString()));
    }

    private JsonObject stored(String table, String key, Object value) {
        List<JsonObject> rows = server.store.list(table, key, value);
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    private static String text(JsonObject row, String key) {
        return row.get(key).getAsString();
    }

    @Test
    public void trainRouteIsAddedAndEdited() throws Exception {
        terminal("H1 Iddo Rail", 2, "H1 Ibadan Rail");
        signInAdmin();
        drawer("Projects", "Train");
        waitForScreen(AddTrainFragment.class);
        menu(R.id.done);
        waitForToast(home.getString(R.string.please_enter_title));
        fill(R.id.titleET, "H1 Coast Express", R.id.trainNOET, "H1-77", R.id.totalTicketET, "50", R.id.availableTicketET, "50",
                R.id.commissionET, "10", R.id.fareET, "120");
        choose(R.id.originTV, "H1 Iddo Rail");
        choose(R.id.destinationTV, "H1 Ibadan Rail");
        pickDate(R.id.departTV, 2031, 5, 3, 9, 0);
        pickDate(R.id.arrivalTV, 2031, 5, 3, 13, 30);
        save(AddTrainFragment.class, home.getString(R.string.successfully_added));
        JsonObject train = stored("train", "name", "H1 Coast Express");
        assertEquals("2031-06-03 09:00:00", text(train, "departure_time"));
        assertEquals(text(stored("terminal", "title", "H1 Iddo Rail"), "id"), text(train, "origin"));

        editInProjects("Train", "H1 Coast Express");
        waitForScreen(AddTrainFragment.class);
        waitForShown("H1 Iddo Rail");
        fill(R.id.titleET, "H1 Coast Express Night", R.id.fareET, "150");
        save(AddTrainFragment.class, home.getString(R.string.successfully_updated));
        train = server.store.get("train", train.get("id").getAsInt());
        assertEquals("H1 Coast Express Night", text(train, "name"));
        assertEquals("150", text(train, "price"));
        assertEquals(text(stored("destination", "title", "H1 Ibadan Rail"), "id"), text(train, "destination"));

        openCategory("Trains");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown() instanceof com.wellalio.customer.fragment.CustomerTrainsFragment;
            }
        });
        route("H1 Iddo Rail");
        pickDate(page(), R.id.departDateTV, "2031-06-03");
        click(page(), R.id.searchBTN);
        row(screen, "H1 Coast Express Night");
    }

    /** Types into the airport field and picks the city the search offers. */
    private void airport(int field, String typed) throws Exception {
        final AutoCompleteTextView view = (AutoCompleteTextView) form().findViewById(field);
        view.setText(typed);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return view.getAdapter() != null && view.getAdapter().getCount() > 0 && view.isPopupShowing();
            }
        });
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
        pickDate(R.id.departTV, 2031, 6, 1, 7, 0);
        pickDate(R.id.arrivalTV, 2031, 6, 1, 8, 10);
        save(AddFlightFragment.class, "Successfully Added");
        JsonObject flight = stored("flights", "flightnumber", "H1-101");
        assertEquals("ABV", text(flight, "destination"));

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
        assertEquals("LOS", text(flight, "origin"));

        openCategory("Flights");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown() instanceof com.wellalio.customer.fragment.CustomerFlightFragment;
            }
        });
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
        menu(R.id.addClient);
        waitForScreen(AddBoatTimeFragment.class);
        choose(R.id.busTV, boat);
        pickTime(R.id.busTimeTV, hour, minute);
        pickTime(R.id.endTimeTV, hour + 1, minute);
        save(AddBoatTimeFragment.class, home.getString(R.string.successfully_added));
        waitForScreen(BoatTimeListFragment.class);
    }

    /** Taps the swipe menu item (0 delete, 1 edit) of the list row that shows this text. */
    private void rowMenu(String text, int item) throws Exception {
        waitForShown(text);
        View row = find(text);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++)
            if (("menu " + item).equals(String.valueOf(((ViewGroup) row).getChildAt(i).getContentDescription()))) ((ViewGroup) row).getChildAt(i).performClick();
        idle();
    }

    @Test
    public void boatRoutesWithTimingsAreKeptAndTheCustomersSearchFindsThem() throws Exception {
        terminal("H1 Marina Jetty", 0, "H1 Badagry Jetty");
        signInAdmin();
        for (String boat : new String[]{"H1 Lagoon Ferry", "H1 Creek Ferry"}) {
            drawer("Boat", "Add Boat");
            waitForScreen(AddBoatFragment.class);
            fill(R.id.nameET, boat, R.id.titleET, "H1 Marina", R.id.boatNOET, boat.substring(3, 8), R.id.fareET, "12",
                    R.id.commissionET, "10", R.id.totalTicketET, "30", R.id.availableTicketET, "30", R.id.durationET, "1");
            choose(R.id.originTV, "H1 Marina Jetty");
            choose(R.id.destinationTV, "H1 Badagry Jetty");
            pickDate(R.id.startDateTV, 2031, 7, 10, 6, 0);
            pickDate(R.id.endDateTV, 2031, 7, 20, 20, 0);
            save(AddBoatFragment.class, home.getString(R.string.successfully_added));
        }
        JsonObject lagoon = stored("boat", "title", "H1 Lagoon Ferry"), creek = stored("boat", "title", "H1 Creek Ferry");

        drawer("Boat", "Boat Timing");
        waitForScreen(BoatTimeListFragment.class);
        menu(R.id.addClient);
        waitForScreen(AddBoatTimeFragment.class);
        menu(R.id.done);
        waitForToast(home.getString(R.string.please_select_bus));
        home.onBackPressed();
        idle();
        addTiming("Lagoo/H1 Lagoon Ferry", 6, 10);
        addTiming("Creek/H1 Creek Ferry", 19, 40);
        rowMenu("07:40 PM", 1);
        waitForScreen(AddBoatTimeFragment.class);
        pickTime(R.id.busTimeTV, 18, 50);
        save(AddBoatTimeFragment.class, home.getString(R.string.successfully_updated));
        waitForShown("06:50 PM");
        rowMenu("06:10 AM", 0);
        ((android.support.v7.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Deleted successfully");
        assertNull(stored("boat-timing", "boat_id", text(lagoon, "id")));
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
        row(screen, "H1 Creek Ferry  (Bass)");
        assertTrue(row(screen, "H1 Lagoon Ferry  (Bass)") != null);
    }

    @Test
    public void routeFormsRefuseWhatTheirRulesForbid() throws Exception {
        signInAdmin();
        drawer("Projects", "Train");
        waitForScreen(AddTrainFragment.class);
        pickDate(R.id.departTV, 2031, 5, 3, 9, 0);
        pickDate(R.id.arrivalTV, 2031, 5, 3, 8, 0);
        waitForToast("Please select future time");
        assertEquals("", ((TextView) form().findViewById(R.id.arrivalTV)).getText().toString());

        drawer("Projects", "Flight");
        waitForScreen(AddFlightFragment.class);
        fill(R.id.flightNameET, "H1 Rule Hop", R.id.carrierET, "H1 Air", R.id.flightNOET, "H1-9", R.id.originACTV, "LOS", R.id.destinationACTV, "LOS");
        menu(R.id.done);
        waitForToast(home.getString(R.string.destination_must_be_different));
        fill(R.id.destinationACTV, "ABV", R.id.basePriceET, "80", R.id.taxET, "10", R.id.flightTimeET, "1", R.id.availSourceET, "Direct", R.id.priceET, "60");
        pickDate(R.id.departTV, 2031, 6, 1, 7, 0);
        pickDate(R.id.arrivalTV, 2031, 6, 1, 8, 0);
        menu(R.id.done);
        waitForToast(home.getString(R.string.base_price_can_not_be_greater_than_total_price));

        drawer("Boat", "Boat Timing");
        waitForScreen(BoatTimeListFragment.class);
        menu(R.id.addClient);
        waitForScreen(AddBoatTimeFragment.class);
        pickTime(R.id.busTimeTV, 10, 0);
        pickTime(R.id.endTimeTV, 9, 0);
        waitForToast(home.getString(R.string.select_future_time));
        assertEquals("", ((TextView) form().findViewById(R.id.endTimeTV)).getText().toString());
    }
}
