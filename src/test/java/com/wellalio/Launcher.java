package com.wellalio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenridex.tps550.api.printer.ThermalPrinter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host of a run from the command line (see README "Start"): starts the stubs/ server and the
 * app's launcher (or -Dstart=activity class), applies the user's -Dactions one by one, prints what
 * the screen shows after each and saves a PNG of the screen at the end (-Dshot).
 * Actions, separated by ';': type:ID=TEXT (or type:[HINT]=TEXT), enter:ID (or enter:[HINT]; the field's keyboard action),
 * click:ID, tap:TEXT (or tap:<IMAGE>, a textless control's image resource name; both refused at 0 px, disabled, or behind a dialog),
 * pick:ID=TEXT (a spinner row); ID, [HINT], TEXT and <IMAGE> with #N: the N-th on screen (if fewer show, lists count
 * all their rows);
 * date:YYYY-MM-DD and time:HH:MM (the open picker), file:PATH (puts the file in the device's Pictures folder and
 * answers another app's picker, e.g. the gallery, with it), back, menu:TITLE, home (the action bar's
 * home/up button), drawer (opens the navigation drawer), launch (the app again from its icon), wait,
 * js:METHOD=ARG,ARG (what the web page's script does: calls the screen's JavaScript interface).
 * {sms:MOBILE} in an action: the last code texted to it.
 * -Dpos=true: the POS terminal's API app (and its scanner) is installed, its printer's prints are saved beside the shot; -Dextras=KEY=VALUE,...: string extras of the start.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppTest {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** Activities started for a result: the screen that asked and its request code. */
    private final java.util.Map<Activity, Object[]> callers = new java.util.HashMap<>();
    /** The activity that opened another app's picker, and its request code. */
    private Object[] picker;
    /** The thread a page's calls arrive on. */
    private android.os.HandlerThread javaBridge;
    /** Toasts shown up to the last print. */
    private int toasts;

    @Test
    public void run() throws Exception {
        if (Boolean.getBoolean("pos")) {
            // the POS terminal's API app, as the device has it installed
            PackageInfo pos = new PackageInfo();
            pos.packageName = "com.zenridex.tps550.api";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pos);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(
                    new android.content.ComponentName(pos.packageName, com.zenridex.tps550.api.barcode.Capture.class.getName()));
        }
        // the user has allowed what the app asks for (camera, storage, location, phone)
        String[] asked = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.wellalio", android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (asked != null) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        String start = System.getProperty("start", "");
        Intent intent = start.isEmpty()
                ? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.wellalio")
                : new Intent().setClassName("com.wellalio", start);
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (extra.contains("=")) intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
        }
        open(intent, null);
        print("start");
        for (String action : System.getProperty("actions", "").split(";")) {
            if (action.trim().isEmpty()) continue;
            act(texted(action.trim()));
            print(action.trim());
        }
        View root = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        draw(root, new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("shot", "target/screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // what the terminal's printer printed: print-1.png, print-2.png, ... beside the shot
        for (int i = 0; i < ThermalPrinter.PRINTED.size(); i++)
            try (FileOutputStream out = new FileOutputStream(new java.io.File(new java.io.File(System.getProperty("shot", "target/screen.png"))
                    .getAbsoluteFile().getParentFile(), "print-" + (i + 1) + ".png"))) {
                ThermalPrinter.PRINTED.get(i).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
    }

    /** {sms:MOBILE} in an action: the last code the server texted to that mobile. */
    private static String texted(String action) {
        for (java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{sms:(\\d+)}").matcher(action); m.find(); )
            action = action.replace(m.group(), String.valueOf(stubserver.ApiOldMember.smsCode(m.group(1))));
        return action;
    }

    /** Opens the screen over the current one (paused and stopped), which hears its answer if it asked for one. */
    private void open(Intent intent, Object[] caller) throws Exception {
        if (RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0) == null) {
            System.out.println("!! not in this build: " + intent.getComponent().getClassName());
            return;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> under = stack.peek();
        if (under != null) under.pause();
        stack.push(Robolectric.buildActivity(type, intent).setup());
        if (under != null) under.stop();
        if (caller != null) callers.put(current(), caller);
        settle();
    }

    private Activity current() {
        return stack.peek().get();
    }

    /** Hands an answer to the screen that asked for it, as Android does. */
    private static void answer(Object[] caller, int resultCode, Intent data) throws Exception {
        java.lang.reflect.Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(caller[0], caller[1], resultCode, data);
    }

    /** The screen on show: an activity group's (tab host's) current child, else the activity itself. */
    private static Activity shown(Activity activity) {
        while (activity instanceof android.app.ActivityGroup && ((android.app.ActivityGroup) activity).getLocalActivityManager().getCurrentActivity() != null)
            activity = ((android.app.ActivityGroup) activity).getLocalActivityManager().getCurrentActivity();
        return activity;
    }

    private void act(String action) throws Exception {
        String verb = action.contains(":") ? action.substring(0, action.indexOf(':')) : action;
        String arg = action.substring(verb.length()).replaceFirst("^:", "");
        Activity activity = current();
        switch (verb) {
            case "type": {
                String field = arg.substring(0, arg.indexOf('='));
                View view = field(field);
                view.requestFocus(); // as a tap gives it: the screen that holds it (a tab's too) has it as its focus
                android.content.Context holder = view.getContext();
                while (!(holder instanceof Activity)) holder = ((android.content.ContextWrapper) holder).getBaseContext();
                shadowOf((Activity) holder).setCurrentFocus(view);
                ((EditText) view).setText(arg.substring(arg.indexOf('=') + 1));
                break;
            }
            case "date": { // the open date picker: that day, then OK
                String[] d = arg.split("-");
                android.app.DatePickerDialog picker = (android.app.DatePickerDialog) dialog();
                picker.updateDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]));
                picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
                break;
            }
            case "time": { // the open time picker: that time, then OK
                String[] t = arg.split(":");
                android.app.TimePickerDialog picker = (android.app.TimePickerDialog) dialog();
                picker.updateTime(Integer.parseInt(t[0]), Integer.parseInt(t[1]));
                picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
                break;
            }
            case "enter": { // the keyboard's action key (search, done, ...) in that field
                TextView field = (TextView) field(arg);
                int key = field.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION;
                field.onEditorAction(key != 0 ? key : android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
                break;
            }
            case "click": {
                View view = find(arg);
                reach(view, view, arg).performClick();
                break;
            }
            case "tap":
                tap(arg);
                break;
            case "file": { // the picture is on the device (where the multi-image picker looks), and answers an open picker
                java.io.File file = new java.io.File(arg).getAbsoluteFile();
                java.io.File pictures = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
                pictures.mkdirs();
                java.nio.file.Files.copy(file.toPath(), new java.io.File(pictures, file.getName()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                if (picker != null) answer(picker, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
                picker = null;
                break;
            }
            case "pick":
                pick((AdapterView<?>) find(arg.substring(0, arg.indexOf('='))), arg.substring(arg.indexOf('=') + 1));
                break;
            case "back":
                Dialog dialog = dialog();
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                else activity.onBackPressed();
                break;
            case "menu":
                // the menu as the screen builds it now (the activity's, then its fragments' items)
                Menu menu = new org.robolectric.fakes.RoboMenu(activity);
                // a toolbar's own menu where the screen has one: an item's action view (a search box) opens there
                for (android.support.v7.widget.Toolbar bar : views(activity.getWindow().getDecorView(), android.support.v7.widget.Toolbar.class))
                    if (bar.getMenu().size() > 0) menu = bar.getMenu();
                if (menu instanceof org.robolectric.fakes.RoboMenu) {
                    activity.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
                    activity.onPreparePanel(android.view.Window.FEATURE_OPTIONS_PANEL, null, menu);
                }
                StringBuilder titles = new StringBuilder();
                for (int i = 0; menu != null && i < menu.size(); i++) {
                    titles.append(" | ").append(menu.getItem(i).getTitle());
                    if (arg.equalsIgnoreCase(String.valueOf(menu.getItem(i).getTitle()))) {
                        if (menu.getItem(i).getActionView() != null) menu.getItem(i).expandActionView();
                        else shadowOf(activity).clickMenuItem(menu.getItem(i).getItemId());
                        menu = null;
                    }
                }
                if (menu != null) throw new IllegalArgumentException("no menu item " + arg + ", the menu has" + titles);
                break;
            case "home":
                shadowOf(activity).clickMenuItem(android.R.id.home);
                break;
            case "drawer":
                for (DrawerLayout drawer : views(activity.getWindow().getDecorView(), DrawerLayout.class)) drawer.openDrawer(GravityCompat.START, false);
                break;
            case "js": // what the page's script does on a tap: calls the screen's JavaScript interface
                js(arg.replaceFirst("=.*", ""), arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : "");
                break;
            case "wait":
                break;
            case "launch": // the user opens the app again from its icon
                stack.clear();
                open(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.wellalio"), null);
                break;
            default:
                throw new IllegalArgumentException("unknown action " + action);
        }
        settle();
    }

    /** Lets replies arrive and follows the activities that the app starts and finishes. */
    private void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            // the app's own delays (splash screens, timers) pass on the main looper's clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
            // a drawer slides (closes), a pager turns as frames are drawn: their scrollers move on with the clock
            for (View view : views(current().getWindow().getDecorView(), View.class)) view.computeScroll();
            Intent next = shadowOf(current()).getNextStartedActivity();
            ShadowActivity.IntentForResult forResult = shadowOf(current()).getNextStartedActivityForResult();
            if (next != null && next.getComponent() != null && (next.getComponent().getPackageName().equals("com.wellalio")
                    || RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0) != null)) { // or the terminal's scanner
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && RuntimeEnvironment.getApplication()
                        .getPackageManager().resolveActivity(next, 0) != null) stack.clear();
                open(next, forResult != null && forResult.requestCode >= 0 && forResult.intent.filterEquals(next) && !stack.isEmpty()
                        ? new Object[]{shown(current()), forResult.requestCode} : null);
                i = 0;
            } else if (forResult != null && forResult.requestCode >= 0 && forResult.intent.getComponent() == null) {
                picker = new Object[]{current(), forResult.requestCode}; // another app's picker: file:PATH answers it
            }
            // closed screens leave, wherever they are (a tab host closes with its child); the one under the top comes back
            ActivityController<? extends Activity> top = stack.peek();
            java.util.List<ActivityController<? extends Activity>> closed = new java.util.ArrayList<>();
            for (ActivityController<? extends Activity> c : new java.util.ArrayList<>(stack))
                if (stack.size() > 1 && c.get().isFinishing() && stack.remove(c)) closed.add(c);
            if (closed.contains(top)) {
                top.pause();
                stack.peek().restart(); // started again, then it hears the answer and is resumed
            }
            for (ActivityController<? extends Activity> done : closed) {
                Object[] caller = callers.remove(done.get());
                if (caller != null) answer(caller, shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                i = 0;
            }
            if (closed.contains(top)) {
                stack.peek().resume();
                top.stop();
            }
        }
        idle();
    }

    private static <T extends View> java.util.List<T> views(View view, Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<>();
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(views(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    private int id(String name) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.wellalio");
        if (id == 0) throw new IllegalArgumentException("no view id " + name);
        return id;
    }

    /** The view with the id NAME (NAME#N: the N-th), in an open dialog first. */
    private View find(String name) {
        int id = id(name.replaceFirst("#\\d+$", ""));
        Dialog dialog = dialog();
        View view = dialog != null && dialog.isShowing() ? nth(dialog.getWindow().getDecorView(), v -> v.getId() == id, name) : null;
        if (view == null) view = nth(current().getWindow().getDecorView(), v -> v.getId() == id, name);
        if (view == null) throw new IllegalArgumentException("no view " + name + " on screen");
        return view;
    }

    /** A field by its id or [HINT] (#N: the N-th), in an open dialog first. */
    private View field(String name) {
        if (!name.startsWith("[")) return find(name);
        String hint = name.substring(1, name.lastIndexOf(']'));
        View view = nth(dialog() != null ? dialog().getWindow().getDecorView() : current().getWindow().getDecorView(),
                v -> v instanceof EditText && hint.equalsIgnoreCase(String.valueOf(((EditText) v).getHint())), name);
        if (view == null) throw new IllegalArgumentException("no field " + name);
        return view;
    }

    /**
     * The N-th view on screen (NAME#N, else the first) that matches, in screen order, also inside the screens a tab host
     * holds; if fewer show, counted again with every shown view and every row of the lists from their top, each scrolled into the window.
     */
    private static View nth(View root, java.util.function.Predicate<View> match, String name) {
        int n = name.matches(".*#\\d+") ? Integer.parseInt(name.substring(name.lastIndexOf('#') + 1)) : 1;
        View view = nth(root, match, new int[]{n}, false);
        return view != null ? view : nth(root, match, new int[]{n}, true);
    }

    private static View nth(View view, java.util.function.Predicate<View> match, int[] left, boolean scroll) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // first counted on screen (a pager's other pages, a scrolled-away part show no pixel), then all from the top
        if (match.test(view) && (scroll || view.getGlobalVisibleRect(new android.graphics.Rect())) && --left[0] == 0) return view;
        boolean list = scroll && (view instanceof AbsListView || view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null);
        int count = !list ? (view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() : 0)
                : view instanceof AbsListView ? ((AbsListView) view).getCount() : ((RecyclerView) view).getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            View child = list ? row(view, i) : ((ViewGroup) view).getChildAt(i);
            View found = child == null ? null : nth(child, match, left, scroll);
            if (found != null) return found;
        }
        return null;
    }

    /** The list's row at that position, scrolled into the window if it is out of it. */
    private static View row(View list, int position) {
        for (int pass = 0; ; pass++) {
            View row = list instanceof AbsListView ? ((AbsListView) list).getChildAt(position - ((AbsListView) list).getFirstVisiblePosition())
                    : ((RecyclerView) list).getLayoutManager() == null ? null : ((RecyclerView) list).getLayoutManager().findViewByPosition(position);
            if (row != null || pass == 1 || list.getHeight() == 0) return row;
            if (list instanceof AbsListView) ((AbsListView) list).setSelection(position);
            else ((RecyclerView) list).scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        }
    }

    private void tap(String name) {
        String text = name.replaceFirst("#\\d+$", "");
        // a suggestion in an autocomplete field's popup
        for (AutoCompleteTextView field : views(current().getWindow().getDecorView(), AutoCompleteTextView.class)) {
            ListView suggestions = suggestions(field);
            int row = suggestions == null ? -1 : rowWith(suggestions, text);
            if (row >= 0) {
                suggestions.performItemClick(suggestions.getAdapter().getView(row, null, suggestions), row, suggestions.getItemIdAtPosition(row));
                return;
            }
        }
        java.util.function.Predicate<View> shows = v -> v instanceof TextView && withText(v, text) == v
                || text.equalsIgnoreCase(image(v));
        Dialog dialog = dialog();
        View view = dialog != null && dialog.isShowing() ? nth(dialog.getWindow().getDecorView(), shows, name) : null;
        // an open drawer lies over the screen: its entries first
        for (DrawerLayout drawer : views(current().getWindow().getDecorView(), DrawerLayout.class))
            for (int i = 0; view == null && i < drawer.getChildCount(); i++)
                if (drawer.getChildAt(i).getLayoutParams() instanceof DrawerLayout.LayoutParams
                        && ((DrawerLayout.LayoutParams) drawer.getChildAt(i).getLayoutParams()).gravity != 0
                        && drawer.isDrawerOpen(drawer.getChildAt(i))) view = nth(drawer.getChildAt(i), shows, name);
        if (view == null) view = nth(current().getWindow().getDecorView(), shows, name);
        if (view == null) throw new IllegalArgumentException("no view shows " + name);
        View shown = view;
        while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) view = (View) view.getParent();
        reach(shown, view, name);
        if (!view.isClickable() && view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else view.performClick();
    }

    /** The control a finger presses where the view shows (scrolled to first): refused behind an open dialog, at 0 px, or disabled. */
    private static View reach(View shown, View control, String name) {
        if (dialog() != null && shown.getRootView() != dialog().getWindow().getDecorView())
            throw new IllegalArgumentException(name + " lies behind the open dialog: a tap reaches the dialog");
        shown.requestRectangleOnScreen(new android.graphics.Rect(0, 0, shown.getWidth(), shown.getHeight()), true); // scrolled to, as a user would
        if (!shown.getGlobalVisibleRect(new android.graphics.Rect())) // 0 px, or hidden by what holds it
            throw new IllegalArgumentException(name + " shows no pixel on screen: a tap does not reach it");
        if (!control.isEnabled()) throw new IllegalArgumentException(name + " is disabled: a tap does nothing");
        return control;
    }

    /**
     * What a page's script does (the host's WebView runs none): calls the METHOD the screen gave the page with
     * addJavascriptInterface, with the arguments split by ',' into its parameters, on the page's JavaBridge thread.
     * The page shown (in a dialog, else the screen), else the one the app last ran a script in (javascript: address).
     */
    private void js(String method, String args) throws Exception {
        View root = dialog() != null ? dialog().getWindow().getDecorView() : current().getWindow().getDecorView();
        java.util.List<WebView> pages = views(root, WebView.class);
        if (HostShadows.Web.scripted != null) pages.add(HostShadows.Web.scripted);
        for (WebView page : pages) {
            java.util.Map<String, Object> bridges = ReflectionHelpers.getField(shadowOf(page), "javascriptInterfaces");
            for (Object bridge : bridges.values())
                for (java.lang.reflect.Method m : bridge.getClass().getDeclaredMethods())
                    if (m.getName().equals(method) && m.isAnnotationPresent(android.webkit.JavascriptInterface.class)) {
                        m.setAccessible(true);
                        Object[] values = m.getParameterCount() == 0 ? new Object[0] : args.split(",", m.getParameterCount());
                        java.util.concurrent.FutureTask<Object> call = new java.util.concurrent.FutureTask<>(() -> m.invoke(bridge, values));
                        if (javaBridge == null) (javaBridge = new android.os.HandlerThread("JavaBridge")).start();
                        new android.os.Handler(javaBridge.getLooper()).post(call);
                        call.get();
                        return;
                    }
        }
        throw new IllegalArgumentException("no page on screen offers " + method);
    }

    /** The dialog on top: the last shown that still shows (a progress dialog may have come and gone since). */
    private static Dialog dialog() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    /** The position of the adapter's row that shows this text, or -1. */
    private int rowWith(AdapterView<?> list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            if (withText(list.getAdapter().getView(i, null, list), text) != null) return i;
        return -1;
    }

    /** Selects the spinner's (or list's) row that shows this text. */
    private void pick(AdapterView<?> list, String text) {
        int position = rowWith(list, text);
        if (position < 0) throw new IllegalArgumentException("no row shows " + text);
        list.setSelection(position);
    }

    /** The open suggestion list of an autocomplete field, or null. */
    private static ListView suggestions(AutoCompleteTextView field) {
        if (!field.isShown() || !field.isPopupShowing()) return null;
        try {
            java.lang.reflect.Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
            popup.setAccessible(true);
            return ((android.widget.ListPopupWindow) popup.get(field)).getListView();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "<NAME>" of the image (by its resource) of a control that shows no text (an icon button, a picture in a row), else null. */
    private static String image(View view) {
        Drawable drawable = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
        if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().length() == 0)
            for (Drawable d : ((TextView) view).getCompoundDrawables()) if (d != null) drawable = d;
        View control = view;
        while (!control.isClickable() && control.getParent() instanceof View && !(control.getParent() instanceof AdapterView)) control = (View) control.getParent();
        if (drawable == null || !control.isClickable() && !(control.getParent() instanceof AdapterView)) return null;
        if (nth(control, v -> v instanceof TextView && !((TextView) v).getText().toString().trim().isEmpty(), new int[]{1}, false) != null) return null;
        int id = shadowOf(drawable).getCreatedFromResId();
        return "<" + (id > 0 ? RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id) : "image") + ">";
    }

    /** The screen, and an open dialog over it (the screen dimmed behind), as the user sees them. */
    private static void draw(View root, Canvas canvas) {
        root.draw(canvas);
        Dialog dialog = dialog();
        if (dialog == null) return;
        View decor = dialog.getWindow().getDecorView();
        canvas.drawColor(0x99000000);
        canvas.translate((root.getWidth() - decor.getWidth()) / 2f, (root.getHeight() - decor.getHeight()) / 2f);
        decor.draw(canvas);
    }

    private View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString().trim().replace('\n', ' '))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void print(String step) {
        Activity activity = current();
        StringBuilder out = new StringBuilder("== ").append(step).append("\nactivity: ").append(activity.getClass().getSimpleName());
        if (activity.isFinishing()) out.append(" (closed: the app has left its last screen)");
        if (activity instanceof AppCompatActivity) {
            for (Fragment fragment : ((AppCompatActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment.isVisible()) out.append("\nfragment: ").append(fragment.getClass().getSimpleName());
            }
            if (((AppCompatActivity) activity).getSupportActionBar() != null && ((AppCompatActivity) activity).getSupportActionBar().isShowing()) {
                out.append("\ntitle: ").append(((AppCompatActivity) activity).getSupportActionBar().getTitle());
            }
        }
        out.append("\ntexts:");
        texts(activity.getWindow().getDecorView(), out);
        Dialog dialog = dialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("\ndialog:");
            texts(dialog.getWindow().getDecorView(), out);
        }
        for (WebView page : views(dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView(), WebView.class))
            out.append("\npage: ").append(page(page));
        for (AutoCompleteTextView field : views(activity.getWindow().getDecorView(), AutoCompleteTextView.class)) {
            ListView suggestions = suggestions(field);
            if (suggestions != null) out.append("\nsuggestions:");
            for (int i = 0; suggestions != null && i < suggestions.getAdapter().getCount(); i++) texts(suggestions.getAdapter().getView(i, null, suggestions), out);
        }
        if (ShadowToast.shownToastCount() > toasts) out.append("\ntoast: ").append(ShadowToast.getTextOfLatestToast());
        toasts = ShadowToast.shownToastCount();
        System.out.println(out);
    }

    /** What a web page shows (the host's WebView draws none): its texts, its controls' values and handlers in { }, and its script. */
    private static String page(WebView web) {
        String html, url = shadowOf(web).getLastLoadedUrl();
        if (shadowOf(web).getLastLoadDataWithBaseURL() != null) html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        else try {
            java.net.URLConnection c = new java.net.URL(url).openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(5000);
            try (java.io.InputStream in = c.getInputStream()) {
                html = url + " " + new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return url + " (not reached: " + e + ")";
        }
        StringBuilder out = new StringBuilder();
        java.util.regex.Matcher part = java.util.regex.Pattern.compile("(?s)<script>(.*?)</script>|<title>.*?</title>|<([^>]*)>|([^<]+)").matcher(html);
        while (part.find()) {
            if (part.group(1) != null) out.append(" | script: ").append(part.group(1).trim());
            else if (part.group(3) != null && !part.group(3).trim().isEmpty()) out.append(" | ").append(part.group(3).trim());
            else if (part.group(2) != null) {
                java.util.regex.Matcher a = java.util.regex.Pattern.compile("\\b(value|onclick|onchange|disabled)\\b(=([\"'])(.*?)\\3)?").matcher(part.group(2));
                StringBuilder attrs = new StringBuilder();
                while (a.find()) if (!"".equals(a.group(4))) attrs.append(attrs.length() > 0 ? " " : "").append(a.group(4) == null ? a.group(1) : a.group(1) + "=" + a.group(4));
                if (attrs.length() > 0) out.append(" {").append(attrs).append('}');
            }
        }
        return out.toString().replaceFirst("^ \\| ", "");
    }

    private void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = textView.getText().toString();
            if (text.isEmpty() && textView.getHint() != null) text = "[" + textView.getHint() + "]";
            if (!text.trim().isEmpty()) out.append(" | ").append(text.trim().replace('\n', ' '));
        }
        if (image(view) != null) out.append(" | ").append(image(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
