/*
 * Robolectric tests that open the older app's tab shell, its orders screen and the search time
 * list, then wait until expected text appears on screen. The `shows` method walks a view tree for
 * a `TextView` containing the text. The `waitShows` method wraps `shows` in the inherited
 * `waitFor`, advancing the main looper before each check. The login-dependent tests call
 * `HttpUtil.init` and `BackendControl.userLogin` before building a screen, because the screens
 * read the member from the static `Constants`.
 */
package com.wellalio;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellalio.adpt.ProjectTimeAdapter;
import com.wellalio.model.ProjectTime;
import com.wellalio.screen.MainGroupActivity;
import com.wellalio.screen.vip.MyOrdersMainActivity;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;
import com.wellalio.utils.HttpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home and my orders on the older app's own screens (its tabs run as activities inside the tab shell). */
public class OldAppScreensTest extends AppTest {

    /**
     * Depth-first search that stops at the first `TextView` whose text contains the given string,
     * matching substrings rather than whole text.
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    static void waitShows(final Activity a, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Advancing the paused main looper by 200 ms lets posted and delayed messages run,
                // so results from background loads reach the views before the tree is checked.
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
                return shows(a.getWindow().getDecorView(), text); }
        });
    }

    @Test
    public void homeShowsFeaturedPrograms() throws Exception {
        MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
        waitShows(main, "新年音乐会");
    }

    @Test
    public void homeCouponAdOpensItsPromotionWhichGivesTheCoupon() throws Exception {
        HttpUtil.init(RuntimeEnvironment.getApplication());
        // The shell is built directly without its login screen, so the backend login is what sets
        // the member the screen's requests use.
        BackendControl.userLogin("13800000001", "password", "1.0");  // as the login screen would
        // Cleared so the wait below ends only when this shell's own load stores an ad, not on one
        // left by an earlier test.
        Constants.promotionAd = null;
        MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
        waitFor(() -> { OldAppFlowTest.settle(); return Constants.promotionAd != null; });
        OldAppFlowTest.settle();
        // The home tab runs as a child activity of the shell, so the ad view is looked up in the
        // current child, not in the shell's own window.
        View ad = main.getCurrentActivity().findViewById(R.id.img_adv);
        assertTrue(ad.isClickable());  // its picture has come
        ad.performClick();
        Activity info = OldAppFlowTest.opened();
        waitShows(info, "满300减50");
        AppTest.click(info.getWindow().getDecorView(), R.id.btn_coupon);
        waitForToast("领取成功");
    }

    /** The search's time list: a row scrolled back into view shows its own time, not the one it showed before. */
    @Test
    public void recycledTimeRowShowsItsOwnTime() {
        // A plain activity only hosts the adapter; no list is shown, and `getView` is called by
        // hand to imitate recycling.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ProjectTimeAdapter times = new ProjectTimeAdapter(a, java.util.Arrays.asList(new ProjectTime(0, "所有时间"), new ProjectTime(1, "本周")));
        android.widget.ListView list = new android.widget.ListView(a);
        View row = times.getView(0, null, list);
        // The row built for position 0 is passed back as the convertView for position 1, so a row
        // that kept its old text would show the first time instead of the second.
        assertEquals("本周", ((TextView) times.getView(1, row, list).findViewById(R.id.tv_search_time)).getText().toString());
    }

    @Test
    public void myOrdersListsTheMembersOrder() throws Exception {
        HttpUtil.init(RuntimeEnvironment.getApplication());
        BackendControl.userLogin("13800000001", "password", "1.0");  // as the login screen would
        // Creates an order through the backend as the order form would; the returned form number
        // is the text the orders screen must list.
        String no = BackendControl.getFormNo("directcreateorder2&MemberId=" + Constants.member.getMember_id() + "&OrderNo=&ProId=2&SceId=21"
                + "&Price=280.0&Count=2&SendTypeId=248&ScopeId=&AddressId=&Program_scene_name=S&PayTypeId=93&MileIds=&CoupId=&IfHeart=N"
                + "&FirstOrderNo=&promotionId=-1&remark=", 1);
        MyOrdersMainActivity orders = Robolectric.buildActivity(MyOrdersMainActivity.class).setup().get();
        waitShows(orders, no);
    }
}
