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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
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

    private View find(String text) {
        View v = dialog() != null ? withText(dialog().getWindow().getDecorView(), text) : null;
        return v != null ? v : withText(home.getWindow().getDecorView(), text);
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) return view;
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
        home.onBackPressed();
        idle();
        waitForRow("North Pier");
        assertTrue(find("North Pier") != null);
    }
}
