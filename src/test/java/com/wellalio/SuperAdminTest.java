package com.wellalio;

import android.Manifest;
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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import stubserver.Store;

import static org.robolectric.Shadows.shadowOf;

/**
 * The super admin's catalogue tests (SuperAdminCatalogTest, SuperAdminTravelTest,
 * SuperAdminHotelMovieTest): signed in from the launcher, the home's drawer, its forms, lists and
 * choice dialogs; the customer's side comes from CustomerTest.
 */
public abstract class SuperAdminTest extends CustomerTest {

    SuperMainActivity home;

    void signInAdmin() throws Exception {
        signInAdmin("admin@example.com");
    }

    /** Signs in this user of the super admin's home (the super admin or tech support). */
    void signInAdmin(String email) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final CustomerMainActivity start = SuperAdminProjectsTest.launcher(email);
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
    void drawer(String group, String child) {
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

    Fragment top() {
        return home.getSupportFragmentManager().findFragmentById(R.id.containermain);
    }

    View form() {
        return top().getView();
    }

    void menu(int id) {
        shadowOf(home).clickMenuItem(id);
        idle();
    }

    Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The view showing this text, in an open dialog first, else on the admin's screen, measured tall so lists show all rows. */
    View find(String text) {
        View v = dialog() != null ? shows(tall(dialog().getWindow().getDecorView()), text) : null;
        return v != null ? v : shows(tall(home.getWindow().getDecorView()), text);
    }

    static View tall(View decor) {
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        return decor;
    }

    static View shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && !(view instanceof android.widget.EditText) && text.equalsIgnoreCase(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shows(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    void waitForShown(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find(text) != null;
            }
        });
    }

    void waitForScreen(final Class<?> type) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return type.isInstance(top()) && top().getView() != null;
            }
        });
    }

    /** Taps the view showing this text, in an open dialog first, else on screen (a list row is clicked as the list's item). */
    void tap(String text) throws Exception {
        waitForShown(text);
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

    /** Taps the field until its choice dialog shows the choice (choices load from the server), then taps the choice. */
    void choose(final int field, final String choice) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                if (dialog() == null) click(form(), field);
                return dialog() != null && find(choice) != null;
            }
        });
        tap(choice);
    }

    /** Taps the swipe menu item (0 delete, 1 edit) of the list row that shows this text. */
    void rowMenu(String text, int item) throws Exception {
        waitForShown(text);
        View row = find(text);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++)
            if (("menu " + item).equals(String.valueOf(((ViewGroup) row).getChildAt(i).getContentDescription()))) ((ViewGroup) row).getChildAt(i).performClick();
        idle();
    }

    /** In the project list, shows the category, then taps the edit icon of the row with this title. */
    void editInProjects(String category, final String title) throws Exception {
        waitForScreen(com.wellalio.super_admin.fragment.project.ProjectListFragment.class);
        click(form(), R.id.categoryTV);
        ListView cats = ((android.support.v7.app.AlertDialog) dialog()).getListView();
        for (int i = 0; i < cats.getAdapter().getCount(); i++)
            if (category.equals(String.valueOf(cats.getAdapter().getItem(i)))) cats.performItemClick(null, i, i);
        idle();
        final android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) form().findViewById(R.id.menuItemRV);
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

    /** Answers the open Yes/No question with Yes. */
    void yes() {
        ((android.support.v7.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks a date, and then a time unless hour < 0, in the pickers the field opens. */
    void pickDate(int viewId, int year, int month, int day, int hour, int minute) {
        click(form(), viewId);
        DatePickerDialog date = (DatePickerDialog) dialog();
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        if (hour >= 0) pickTime(-1, hour, minute);
    }

    /** Sets the time in the picker the field opens (viewId -1: the picker already open). */
    void pickTime(int viewId, int hour, int minute) {
        if (viewId != -1) click(form(), viewId);
        TimePickerDialog time = (TimePickerDialog) dialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    void fill(Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) type(form(), (Integer) idsAndTexts[i], (String) idsAndTexts[i + 1]);
    }

    /** A terminal of this type (0 boat, 1 bus, 2 train) with one destination, as the terminal screens add them. */
    static void terminal(String name, int type, String destination) {
        JsonObject t = server.store.insert("terminal", Store.obj("name", name, "title", name, "type_id", String.valueOf(type)));
        server.store.insert("destination", Store.obj("name", destination, "title", destination, "terminal_id", t.get("id").getAsString()));
    }

    /** The last stored row with this value. */
    static JsonObject stored(String table, String key, Object value) {
        List<JsonObject> rows = server.store.list(table, key, value);
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }
}
