/*
 * Drives the older app's tab shell end to end under Robolectric. It starts each activity the way
 * the app asked for it and reads each screen as its visible text. The static helpers form a small
 * toolkit that OldAppOrderFlowTest reuses: settle lets background work and the main looper run,
 * texts flattens a view tree into "text|" pieces, rows and tapRow walk an AdapterView's adapter,
 * and opened builds the activity that was started last. Each test enters through programTab or
 * openProgram, taps through the screens, and polls until the expected text appears. Setup clears
 * the logged-in member and the static category, so state from earlier tests does not carry over.
 */
package com.wellalio;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.wellalio.screen.MainGroupActivity;
import com.wellalio.screen.project.DetailsMainActivity;
import com.wellalio.screen.project.ProjectActivity;
import com.wellalio.screen.project.ProjectGroupActivity;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;
import com.wellalio.utils.HttpUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Browsing, search, program detail and comments from the older app's tab shell, through its own screens. */
@Config(shadows = OldMemberShadows.class)
public class OldAppFlowTest extends AppTest {

    /** Robolectric's ActivityThread has no system context, which LocalActivityManager's start needs. */
    @Before
    public void hostedActivities() {
        ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext", RuntimeEnvironment.getApplication().getBaseContext());
        // Each test starts logged out; commentIsPostedAndListed relies on this so that its first
        // send asks for a login.
        Constants.member = null;
        ReflectionHelpers.setStaticField(ProjectActivity.class, "categoryId", "");  // a new process
        HttpUtil.init(RuntimeEnvironment.getApplication());
    }

    /** Lets the screens run on; the lists they fill in the background are laid out and read only once that work has ended. */
    static void settle() {
        waitForBackground();
        // Background work is drained on both sides of the idle, because callbacks run during the
        // 300 ms can start new background loads that must also finish before anything is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitForBackground();
    }

    static String texts(View v) {
        // An invisible or gone view adds nothing and its children are not visited, so text inside
        // a hidden layout never satisfies a wait.
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder b = new StringBuilder();
        // Buttons are TextViews too, and each text ends in '|' so neighbouring texts stay apart; a
        // "Pictures" label next to a "2" badge reads "Pictures|2|".
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        // Children are visited depth first in child order, so the string follows the layout's
        // order.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    static View top(List<View> history) {
        // The last entry of a group's history is the view on screen; an empty history throws.
        return history.get(history.size() - 1);
    }

    static void waitShows(final Callable<View> screen, final String text) throws Exception {
        // The callable is called again on every poll because the view on screen can be replaced
        // while the test waits.
        waitFor(() -> { settle(); return texts(screen.call()).contains(text); });
    }

    /** The activity the screen started last, as Android would start it. */
    static Activity opened() throws Exception {
        // Robolectric's getNextStartedActivity removes the intent from the queue, so each started
        // activity is opened at most once; with none queued this throws on the null.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The real intent is passed in so the new screen sees its extras, and setup takes it
        // through create, start and resume.
        Activity a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        settle();
        return a;
    }

    /** The texts of every row the list's adapter holds (rows off screen included). */
    static String rows(View root, int listId) {
        AdapterView<?> list = (AdapterView<?>) root.findViewById(listId);
        StringBuilder b = new StringBuilder();
        // The adapter is checked on every pass, so a list with no adapter yet reads as "" and the
        // waits keep polling.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            b.append(texts(list.getAdapter().getView(i, null, (ViewGroup) list))).append('\n');
        return b.toString();
    }

    static void waitRows(final Callable<View> screen, final int listId, final String text) throws Exception {
        waitFor(() -> { settle(); return rows(screen.call(), listId).contains(text); });
    }

    /** Taps the row that shows this text, as a finger would. */
    static void tapRow(View root, int listId, String text) {
        AdapterView<?> list = (AdapterView<?>) root.findViewById(listId);
        // Rows are built afresh from the adapter with no recycled view, so even rows off screen
        // can be found; only the first matching row is tapped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, (ViewGroup) list);
            if (!texts(row).contains(text)) continue;
            if (row.hasOnClickListeners()) row.performClick();  // rows that take their own taps
            else list.performItemClick(row, i, list.getItemIdAtPosition(i));
            settle();
            return;
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * The program tab keeps its screens in ProjectGroupActivity.history, so this always returns
     * the program tab's current view.
     */
    static View program() { return top(ProjectGroupActivity.history); }

    /** The program tab of the older app's tab shell, its list loaded. */
    static MainGroupActivity programTab() throws Exception {
        MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
        click(main.getWindow().getDecorView(), R.id.imageView3);
        // The tab counts as loaded only once "新年音乐会" is among the list's rows.
        waitRows(OldAppFlowTest::program, R.id.project_list, "新年音乐会");
        return main;
    }

    @Test
    public void browseByCategorySaleStatusAndSubject() throws Exception {
        View howto = programTab().findViewById(R.id.img_howto);  // the how-to picture on the first visit, gone once tapped
        // getCreatedFromResId checks that the picture really comes from R.drawable.how_to.
        assertEquals(R.drawable.how_to, shadowOf(((android.widget.ImageView) howto).getDrawable()).getCreatedFromResId());
        howto.performClick();
        assertFalse(howto.isShown());
        tapRow(program(), R.id.projectType_list, "话剧");
        // The wait needs the drama in and the concert out, so it passes only once the filter has
        // replaced the list, not merely added rows.
        waitFor(() -> { settle(); String r = rows(program(), R.id.project_list); return r.contains("雷雨") && !r.contains("新年音乐会"); });
        assertEquals("话剧", ((TextView) program().findViewById(R.id.topbar_title)).getText().toString());
        // The type filter is reset first so that only the sale-status button narrows the next
        // list.
        tapRow(program(), R.id.projectType_list, "所有类型");
        click(program(), R.id.btn_willSale);
        waitFor(() -> { settle(); String r = rows(program(), R.id.project_list); return r.contains("夏日演唱会") && !r.contains("雷雨"); });
        tapRow(program(), R.id.projectType_list, "项目专题");
        waitRows(OldAppFlowTest::program, R.id.project_list, "新年专题");
        // A subject row starts its own activity, and that page lists the programs of the subject.
        tapRow(program(), R.id.project_list, "新年专题");
        final Activity subject = opened();
        waitShows(() -> subject.getWindow().getDecorView(), "雷雨");
    }

    @Test
    public void searchByKeywordAndCategory() throws Exception {
        programTab();
        click(program(), R.id.btn_search);
        // btn_search pushed the search screen onto the tab's history; it is held here because the
        // pickers that follow are separate activities.
        View search = program();
        type(search, R.id.et_search_keywords, "音乐");
        click(search, R.id.category_layout);
        Activity categories = opened();
        waitRows(() -> categories.getWindow().getDecorView(), R.id.projectType_list, "音乐会");
        tapRow(categories.getWindow().getDecorView(), R.id.projectType_list, "音乐会");
        // The chosen category shows on the search screen right after the tap, without the test
        // handing a result back.
        assertTrue(texts(search).contains("音乐会"));
        click(search, R.id.btn_search);
        final Activity result = opened();
        waitRows(() -> result.getWindow().getDecorView(), R.id.project_list, "新年音乐会");
        // The result must hold the concert and leave out the drama, so the keyword and the
        // category both apply.
        assertFalse(rows(result.getWindow().getDecorView(), R.id.project_list).contains("雷雨"));
    }

    @Test
    public void searchByTimeThisWeek() throws Exception {
        programTab();
        click(program(), R.id.btn_search);
        View search = program();
        click(search, R.id.time_layout);
        Activity times = opened();
        waitRows(() -> times.getWindow().getDecorView(), R.id.projectTime_list, "本周");
        tapRow(times.getWindow().getDecorView(), R.id.projectTime_list, "本周");
        click(search, R.id.btn_search);
        final Activity result = opened();
        waitRows(() -> result.getWindow().getDecorView(), R.id.project_list, "茶馆");  // on from today
        // The this-week filter must leave out the concert shown on the tab at start.
        assertFalse(rows(result.getWindow().getDecorView(), R.id.project_list).contains("新年音乐会"));
    }

    /** Opens a program from the program tab's list: its page with the details and comments tabs. */
    static DetailsMainActivity openProgram(String name) throws Exception {
        programTab();
        tapRow(program(), R.id.project_list, name);
        // A row of the program list starts DetailsMainActivity, so the cast holds for every
        // program name used.
        return (DetailsMainActivity) opened();
    }

    @Test
    public void programDetailShowsItsPosters() throws Exception {
        final DetailsMainActivity page = openProgram("新年音乐会");
        waitShows(() -> page.getWindow().getDecorView(), "新年音乐会：节目介绍");
        // The page hosts its tabs as child activities; getCurrentActivity is the details tab shown
        // first.
        View details = page.getCurrentActivity().getWindow().getDecorView();
        assertTrue(texts(details).contains("音乐厅"));
        assertTrue(texts(details).contains("Pictures|2|"));  // the badge counts its two posters
        click(details, R.id.btn_pic);
        ViewGroup posters = (ViewGroup) details.findViewById(R.id.postersLayout);
        assertTrue(posters.isShown());
        assertEquals(2, posters.getChildCount());
    }

    @Test
    public void programShowsVideoAddOnsPhoneOrderAndVenuePicture() throws Exception {
        final DetailsMainActivity page = openProgram("茶馆");
        waitShows(() -> page.getWindow().getDecorView(), "茶馆：节目介绍");
        Activity details = page.getCurrentActivity();
        View d = details.getWindow().getDecorView();
        click(d, R.id.btn_video);
        // This program has exactly one video entry, and tapping it starts the player activity.
        assertEquals(1, ((ViewGroup) d.findViewById(R.id.videoLayout)).getChildCount());
        ((ViewGroup) d.findViewById(R.id.videoLayout)).getChildAt(0).performClick();
        Activity video = opened();
        // The loading dialog is taken at once, before the server's reply dismisses it.
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> { settle(); return !loading.isShowing(); });  // the video has come from the server
        ((java.util.Timer) ReflectionHelpers.getField(video, "mTimer")).cancel();  // its poll runs on past the screen
        click(d, R.id.btn_plus);
        assertTrue(texts(d.findViewById(R.id.plusLayout)).contains("雷雨"));  // offered with it
        click(d, R.id.tv_phoneOrder);
        assertEquals(Intent.ACTION_DIAL, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // Choosing seats needs a member, so the test logs in before the tap.
        assertTrue(BackendControl.userLogin("13800000001", "password", "1.0"));  // as the member tab's login would
        click(d, R.id.tv_selectSeat);
        final Activity select = opened();
        // venueUrl stays "" until the server answers, so the wait ends when the venue picture can
        // be shown.
        waitFor(() -> { settle(); return !"".equals(ReflectionHelpers.getField(select, "venueUrl")); });
        click(select.getWindow().getDecorView(), R.id.img_areaimg);
        android.widget.PopupWindow venue = ReflectionHelpers.getField(select, "venue_pic");
        assertNotNull(((android.widget.ImageView) venue.getContentView().findViewById(R.id.div_main)).getDrawable());
    }

    @Test
    public void commentIsPostedAndListed() throws Exception {
        final DetailsMainActivity page = openProgram("雷雨");
        click(page.getWindow().getDecorView(), R.id.btn_comments);
        final View comments = page.getCurrentActivity().getWindow().getDecorView();
        // With focus on the field, typing and sending act on the comment box.
        shadowOf(page.getCurrentActivity()).setCurrentFocus(comments.findViewById(R.id.et_send_content));  // a tap into the field
        type(comments, R.id.et_send_content, "很好看");
        click(comments, R.id.btn_send);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());  // a member only: login first
        ShadowDialog.getLatestDialog().dismiss();
        Constants.member = new com.wellalio.model.Member(999, "gone", "13800000999");  // an account the server no longer holds
        click(comments, R.id.btn_send);
        // The member id 999 is refused, so the failure toast shows and the success toast must not.
        waitForToast(page.getString(R.string.comment_fail));
        assertFalse(ShadowToast.showedToast(page.getString(R.string.comment_success)));
        assertTrue(BackendControl.userLogin("13800000001", "password", "1.0"));  // as the member tab's login would
        click(comments, R.id.btn_send);
        waitForToast(page.getString(R.string.comment_success));
        // The details page is a separate activity, so program() still returns the program tab's
        // list to reopen the program from.
        tapRow(program(), R.id.project_list, "雷雨");  // the program opened again lists it
        final DetailsMainActivity again = (DetailsMainActivity) opened();
        click(again.getWindow().getDecorView(), R.id.btn_comments);
        waitRows(() -> again.getCurrentActivity().getWindow().getDecorView(), R.id.lv_comments, "很好看");
        // The comment is listed under the nickname of the member logged in at 228.
        assertTrue(rows(again.getCurrentActivity().getWindow().getDecorView(), R.id.lv_comments).contains("张三"));  // its author's nickname
    }
}
