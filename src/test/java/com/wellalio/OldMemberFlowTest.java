/*
 * Tests of the member tab inside the older app's tab shell: login, registration, daily sign-in, an
 * order change that returns a coupon and points, and the address list. `memberTab` opens the tab
 * and must come first, because `member` reads the tab's top screen from
 * `AccountGroupActivity.history`. `signIn` and `addresses` then act on whatever that top screen
 * is. `Constants.member` is static and shared by all screens, so it is cleared before each test
 * and then checked to see whether a login took effect.
 */
package com.wellalio;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.widget.AdapterView;
import android.view.View;
import android.widget.TextView;

import com.wellalio.screen.MainGroupActivity;
import com.wellalio.screen.vip.AccountGroupActivity;
import com.wellalio.model.AddresInf;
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

import stubserver.ApiOldMember;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The member tab and the member centre's screens, from the older app's tab shell. */
@Config(shadows = OldMemberShadows.class)
public class OldMemberFlowTest extends AppTest {

    @Before
    public void hostedActivities() {
        // Points the activity thread's system context at the application's base context. Each test
        // then starts logged out with `HttpUtil` ready against the application.
        ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext", RuntimeEnvironment.getApplication().getBaseContext());
        Constants.member = null;
        HttpUtil.init(RuntimeEnvironment.getApplication());
    }

    static View member() {
        // Settling first lets a screen pushed by the last click land in the tab's history before
        // the top view is read.
        OldAppFlowTest.settle();
        return OldAppFlowTest.top(AccountGroupActivity.history);
    }

    static String str(int id) { return RuntimeEnvironment.getApplication().getString(id); }

    /** The member tab of the tab shell, showing its login screen. */
    static MainGroupActivity memberTab() {
        MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
        // The shell's tab button for the member tab; the login button on the top view confirms the
        // tab opened on its login screen.
        click(main.getWindow().getDecorView(), R.id.imageView2);
        assertNotNull(member().findViewById(R.id.btn_login));
        return main;
    }

    /**
     * Acts on the member tab's current top screen, so the login screen must be showing when this
     * is called.
     */
    static void signIn(String mobile, String password) {
        View v = member();
        type(v, R.id.et_login_userName, mobile);
        type(v, R.id.et_login_password, password);
        click(v, R.id.btn_login);
    }

    @Test
    public void wrongPasswordRefusedThenMemberCentre() throws Exception {
        memberTab();
        signIn("13800000000", "wrongpass");
        waitForToast(str(R.string.login_fail));
        // The refused login leaves the static member unset; the same number with the right
        // password then reaches the member centre's welcome view.
        assertNull(Constants.member);
        signIn("13800000000", "password");
        waitFor(() -> Constants.member != null && member().findViewById(R.id.tv_welcome) != null);
    }

    @Test
    public void registerWithTheSentCodeThenSignIn() throws Exception {
        memberTab();
        click(member(), R.id.btn_register);
        View v = member();
        type(v, R.id.et_register_phoneNumber, "13900000021");
        click(v, R.id.btn_send_verification_code);
        // The code is read from the stub server once it has recorded one for the number, since no
        // real text message is sent.
        waitFor(() -> ApiOldMember.smsCode("13900000021") != null);
        type(v, R.id.et_verification_code, ApiOldMember.smsCode("13900000021"));
        type(v, R.id.et_register_nickName, "Bo");
        type(v, R.id.et_register_password, "secret2");
        click(v, R.id.btn_register);
        // The register screen finishing is seen as the login field returning to the top of the
        // tab.
        waitFor(() -> member().findViewById(R.id.et_login_userName) != null);
        signIn("13900000021", "secret2");
        waitFor(() -> Constants.member != null && member().findViewById(R.id.tv_welcome) != null);
        OldAppFlowTest.waitShows(OldMemberFlowTest::member, "Bo");
    }

    @Test
    public void dailySignInCountsOnce() throws Exception {
        memberTab();
        signIn("13800000001", "password");
        waitFor(() -> Constants.member != null && member().findViewById(R.id.tv_welcome) != null);
        waitFor(() -> member().findViewById(R.id.rl_ticket_test).getVisibility() == View.GONE);  // the centre's loads are done: one task at a time
        click(member(), R.id.btn_sign_in);
        waitForToast(str(R.string.sign_succ));
        String points = ((TextView) member().findViewById(R.id.tv_integral)).getText().toString();
        // The first sign-in must raise the points shown; the second is refused and leaves the same
        // text, so points are counted once a day.
        assertNotEquals("0分", points);
        click(member(), R.id.btn_sign_in);
        waitForToast("今天已经签到过了");
        assertEquals(points, ((TextView) member().findViewById(R.id.tv_integral)).getText().toString());
    }

    /** A change that replaces the order's coupon and drops its points gives both back, as the account shows. */
    @Test
    public void changeGivesBackTheCouponAndPointsItDrops() throws Exception {
        // Sets the project screen's static category to empty and clears the points adapter's
        // static checked rows, so state left by other tests does not leak into this order.
        ReflectionHelpers.setStaticField(com.wellalio.screen.project.ProjectActivity.class, "categoryId", "");
        com.wellalio.adpt.PointsdeductAdapt.state.clear();  // no points row checked yet
        assertTrue(BackendControl.userLogin("13800000000", "password", "1.0"));  // as the member tab's login would
        // The coupon is claimed through the backend first, so the order can use it and the account
        // can show it again afterwards.
        assertEquals("领取成功", BackendControl.getPromotion(Constants.member.getMember_id(), "1"));  // 新年满减, as the promotion's screen gets it
        click(OldAppOrderFlowTest.submitOrder("电子票", "300", "100积分抵1元", "新年满减").getWindow().getDecorView(), R.id.btn_modefy);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity change = OldAppFlowTest.opened();
        View c = change.getWindow().getDecorView();
        click(c, R.id.rly_points_deduction);
        Activity points = OldAppFlowTest.opened();
        click(points.getWindow().getDecorView(), R.id.btn_submit);  // no row checked: without points
        // The points screen was built separately, so its result is handed back to the change
        // screen by hand under request code 300.
        OldAppSeatFlowTest.answer(change, 300, points);
        click(c, R.id.rly_Coupon);
        OldAppOrderFlowTest.pick(change, 400, OldAppFlowTest.opened(), R.id.lst_pay_method, "满100减20", R.id.btn_user);
        OldAppOrderFlowTest.pick(change, 4000, R.id.lst_pay_method, "满100减20");
        click(c, R.id.btn_submit);
        // The wait consumes each started intent and ends once the submitted change has started its
        // next screen.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);  // changed
        // A fresh shell is built only to reach the member centre and, from it, the account screen.
        click(Robolectric.buildActivity(MainGroupActivity.class).setup().get().getWindow().getDecorView(), R.id.imageView2);
        click(member(), R.id.rl_my_account);
        View account = OldAccountFlowTest.opened();
        // The account must show the returned points as 120 and list the dropped coupon again,
        // while the coupon that replaced it is absent.
        OldAppFlowTest.waitShows(() -> account, "120分");
        OldAppFlowTest.waitRows(() -> account, R.id.lv_pay_method, "新年满减");
        assertFalse(OldAppFlowTest.rows(account, R.id.lv_pay_method).contains("满100减20"));
    }

    /** The addresses screen, opened from the member centre. */
    static View addresses() throws Exception {
        click(member(), R.id.rl_addressee);
        return OldAppFlowTest.opened().getWindow().getDecorView();
    }

    /**
     * Adds one address through the edit screen opened from the list and waits for the add-success
     * toast.
     */
    static void addAddress(View list, String name, String street) throws Exception {
        click(list, R.id.btn_add);
        View edit = OldAppFlowTest.opened().getWindow().getDecorView();
        type(edit, R.id.tv_receivePerson_value, name);
        type(edit, R.id.tv_detial_value, street);
        type(edit, R.id.tv_mobile_value, "13812345678");
        // Clears toasts already shown, so an earlier address's success toast cannot satisfy this
        // wait.
        ShadowToast.reset();
        click(edit, R.id.btn_ok);
        waitForToast(str(R.string.add_succ));
    }

    @Test
    public void twoAddressesAddedOneMadeDefault() throws Exception {
        memberTab();
        signIn("13800000001", "password");
        waitFor(() -> Constants.member != null && member().findViewById(R.id.tv_welcome) != null);
        View list = addresses();
        addAddress(list, "Amy", "1 Road");
        addAddress(list, "Ben", "2 Road");
        final View again = addresses();
        OldAppFlowTest.waitRows(() -> again, R.id.lst_pay_method, "Ben");
        AdapterView<?> rows = (AdapterView<?>) again.findViewById(R.id.lst_pay_method);
        // The list order is not assumed: if the first line of the rows' text contains Ben, his
        // index is 0, otherwise 1.
        int ben = OldAppFlowTest.rows(again, R.id.lst_pay_method).split("\n")[0].contains("Ben") ? 0 : 1;
        // `getView` with no convertView builds a fresh row for that index, and its edit button
        // opens the choice dialog.
        rows.getAdapter().getView(ben, null, rows).findViewById(R.id.imgbtn_edit).performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        choose.getListView().performItemClick(null, 0, 0);  // 设为默认地址
        waitForToast(str(R.string.set_succ));
        // After Ben is made the default, every address of the member must read Y for Ben and N for
        // all others.
        for (AddresInf a : BackendControl.getMyAddressList(Constants.member.getMember_id(), 1))
            assertEquals(a.getNikeName().equals("Ben") ? "Y" : "N", a.getIf_default());
        final View last = addresses();
        OldAppFlowTest.waitRows(() -> last, R.id.lst_pay_method, "Amy");
        // The edit button on Amy's row opens the same choice dialog, where the third item deletes
        // the address.
        OldAppOrderFlowTest.row(last, R.id.lst_pay_method, "Amy").findViewById(R.id.imgbtn_edit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);  // 删除
        waitForToast(str(R.string.delete_succ));
        // After the deletion, no address of the member may still carry the name Amy.
        for (AddresInf a : BackendControl.getMyAddressList(Constants.member.getMember_id(), 1)) assertNotEquals("Amy", a.getNikeName());
    }

    @Test
    public void addressWithACommaEditedWhole() throws Exception {
        // Opens the member centre for a separate number, keeping this address list apart from the
        // other tests' member.
        OldAccountFlowTest.centre("13900003123");
        View list = addresses();
        addAddress(list, "Cal", "1 Road, Apt 2");
        final View again = addresses();
        OldAppFlowTest.waitRows(() -> again, R.id.lst_pay_method, "Cal");
        OldAppOrderFlowTest.row(again, R.id.lst_pay_method, "Cal").findViewById(R.id.imgbtn_edit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);  // 编辑地址
        View edit = OldAppFlowTest.opened().getWindow().getDecorView();
        // The edit screen must show the whole stored detail, including the part after the comma.
        assertEquals("1 Road, Apt 2", ((TextView) edit.findViewById(R.id.tv_detial_value)).getText().toString());  // the whole detail, comma kept
    }
}
