/*
 * Exercises the older app's account screens from its member tab, with OldMemberShadows installed.
 * Before each test, hostedActivities resets the static Constants.member and back_login_type and
 * initialises HttpUtil, so no sign-in carries over from an earlier test. newMember registers a
 * mobile through BackendControl using the code ApiOldMember reports for it. centre then signs that
 * member in on the tab and waits for the member centre's loads, and opened returns the decor view
 * of the next activity the app starts. Several tests also call BackendControl directly to create
 * or check server state that the screens then show.
 */
package com.wellalio;

import android.app.Activity;
import android.app.ActivityThread;
import android.view.View;
import android.widget.TextView;

import com.wellalio.screen.MainGroupActivity;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;
import com.wellalio.utils.HttpUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ApiOldMember;

import static com.wellalio.OldMemberFlowTest.member;
import static com.wellalio.OldMemberFlowTest.signIn;
import static com.wellalio.OldMemberFlowTest.str;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Account screens from the older app's tab shell: password reset, phone binding, account, top-up, price difference, records. */
@Config(shadows = OldMemberShadows.class)
public class OldAccountFlowTest extends AppTest {

    @Before
    public void hostedActivities() {
        // Sets ActivityThread's mSystemContext by reflection to the application's base context
        // before each test.
        ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext", RuntimeEnvironment.getApplication().getBaseContext());
        // Constants holds static state, so clearing the member here keeps one test's signed-in
        // member out of the next.
        Constants.member = null;
        Constants.back_login_type = 0;
        HttpUtil.init(RuntimeEnvironment.getApplication());
    }

    /** A member of this class's own, registered with the code the server sent (as registering does on its screen). */
    static void newMember(String mobile) {
        // The code request for the mobile must answer "true". Each test passes its own distinct
        // mobile.
        assertEquals("true", BackendControl.getCheckCode(mobile, 1));
        // Registers with password "secret3", which centre and the tests use to sign in later.
        assertEquals("true", BackendControl.userRegister("register&Mobile=" + mobile + "&CheckCode=" + ApiOldMember.smsCode(mobile)
                + "&NickName=H3&Password=secret3&UserType=1"));
    }

    /** Signed in on the member tab: the member centre with its loads done. */
    static void centre(String mobile) throws Exception {
        newMember(mobile);
        OldMemberFlowTest.memberTab();
        signIn(mobile, "secret3");
        // Signing in has finished once Constants.member is set and the centre's welcome view
        // exists.
        waitFor(() -> Constants.member != null && member().findViewById(R.id.tv_welcome) != null);
        // For a freshly registered member, the centre's loads end with rl_ticket_test hidden.
        // seededMembersHistoryListed waits for it to be visible instead.
        waitFor(() -> member().findViewById(R.id.rl_ticket_test).getVisibility() == View.GONE);
    }

    static View opened() throws Exception {
        // Waits until the app has recorded an activity start, then returns that activity's decor
        // view.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return OldAppFlowTest.opened().getWindow().getDecorView();
    }

    @Test
    public void resetThePasswordFromTheLoginLink() throws Exception {
        newMember("13900003016");
        OldMemberFlowTest.memberTab();
        click(member(), R.id.btn_forgetPwd);
        View v = member();
        type(v, R.id.et_forgetpwd_phoneNum, "13900003016");
        click(v, R.id.btn_sendSMS);
        waitForToast(str(R.string.send_succ));
        type(v, R.id.et_forgetpwd_code, ApiOldMember.smsCode("13900003016"));
        type(v, R.id.et_forgetpwd_newpass, "newpass6");
        type(v, R.id.et_forgetpwd_passsure, "newpass6");
        click(v, R.id.btn_save);
        waitForToast(str(R.string.reset_password_succ));
        // After the reset, the old password must fail with login_fail and the new one must sign
        // in.
        signIn("13900003016", "secret3");
        waitForToast(str(R.string.login_fail));
        signIn("13900003016", "newpass6");
        waitFor(() -> Constants.member != null && member().findViewById(R.id.tv_welcome) != null);
    }

    @Test
    public void bindAMobileAfterAWeiboSignIn() throws Exception {
        OldMemberFlowTest.memberTab();
        System.setProperty("sina.account", "h3weibo");  // the account the Sina sign-in answers with
        try {
            click(member(), R.id.iv_sinaLogin);
            waitFor(() -> member().findViewById(R.id.btn_reSendCode) != null);
        } finally {
            // Cleared in finally, so a failed wait does not leave the property set for later
            // tests.
            System.clearProperty("sina.account");
        }
        // the app opened again: its member tab binds the same weibo
        MainGroupActivity again = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
        click(again.getWindow().getDecorView(), R.id.imageView2);
        waitFor(() -> member().findViewById(R.id.btn_reSendCode) != null);
        View v = member();
        click(v, R.id.btn_reSendCode);
        // Saving with an empty mobile is refused before any code is sent.
        waitForToast("手机号不能为空！");
        type(v, R.id.et_phoneNum, "13800000001");
        click(v, R.id.btn_reSendCode);
        waitForToast("手机号已存在");  // a member's mobile: no code texted
        type(v, R.id.et_phoneNum, "13900003017");
        click(v, R.id.btn_reSendCode);
        waitForToast("注意查收验证码！");
        type(v, R.id.et_code, ApiOldMember.smsCode("13900003017"));
        type(v, R.id.et_pass, "secret7");
        click(v, R.id.btn_Save);
        waitForToast("绑定成功！");
        waitFor(() -> member().findViewById(R.id.tv_bind_phone) != null);
        OldAppFlowTest.waitShows(OldMemberFlowTest::member, "13900003017");
        // Binding updates the signed-in member's mobile as well as the screen.
        assertEquals("13900003017", Constants.member.getMobile());
    }

    @Test
    public void balancePointsAndCouponsInTheAccount() throws Exception {
        centre("13900003019");
        click(member(), R.id.btn_sign_in);
        waitForToast(str(R.string.sign_succ));
        assertEquals("领取成功", BackendControl.getPromotion(Constants.member.getMember_id(), "1"));  // a coupon, as the promotions screen gets it
        click(member(), R.id.rl_my_account);
        View account = opened();
        // Waits until the account screen has loaded its points text before reading the balance and
        // bound phone.
        OldAppFlowTest.waitShows(() -> account, "5分");
        assertEquals("￥0.0", ((TextView) account.findViewById(R.id.tv_balance)).getText().toString());
        assertEquals("13900003019", ((TextView) account.findViewById(R.id.tv_bind_phone)).getText().toString());
        OldAppFlowTest.waitRows(() -> account, R.id.lv_pay_method, "新年满减|2030/1/1 ~ 2030/1/31");  // the promotion's dates
        OldAppFlowTest.tapRow(account, R.id.lv_pay_method, "新年满减");
        View coupon = opened();
        OldAppFlowTest.waitShows(() -> coupon, "新年满减");
        assertTrue(OldAppFlowTest.texts(coupon).contains("满300减50|新年演出满300元减50元"));  // its promotion's slogan and text
    }

    @Test
    public void topUpEndsUnpaid() throws Exception {
        centre("13900003020");
        click(member(), R.id.rl_my_account);
        View account = opened();
        OldAppFlowTest.waitShows(() -> account, "￥0.0");
        click(account, R.id.btn_pay);
        Activity rech = OldAppFlowTest.opened();
        View r = rech.getWindow().getDecorView();
        type(r, R.id.et_recharge_money, "100");
        click(r, R.id.btn_Save);
        waitForToast("请选择充值方式！");  // no method chosen: refused, nothing created
        click(r, R.id.rly_recharge_style);
        OldAppOrderFlowTest.pick(rech, 1001, R.id.lst_pay_method, "支付宝");
        assertEquals("支付宝", ((TextView) r.findViewById(R.id.tv_recharge_style)).getText().toString());
        type(r, R.id.et_recharge_money, "9999999999");  // ten digits, past an int
        type(r, R.id.et_remark, "H3 top-up");
        click(r, R.id.btn_Save);
        opened();
        waitForToast("支付未完成");
        // An unfinished payment leaves the member's paid total at 0.
        assertEquals(0f, BackendControl.getpaymentbymemberid(Constants.member.getMember_id()), 0f);
    }

    @Test
    public void payAPriceDifferenceEndsUnpaid() throws Exception {
        centre("13900003021");
        click(member(), R.id.rl_ticket_boot);
        View goods = opened();
        // The goods screen takes the amount 2, which the pay form then shows as "2.0".
        type(goods, R.id.et_recharge_money, "2");
        type(goods, R.id.et_remark, "H3 difference");
        click(goods, R.id.btn_Save);
        Activity form = OldAppFlowTest.opened();
        View f = form.getWindow().getDecorView();
        assertEquals("2.0", ((TextView) f.findViewById(R.id.tv_paymoney)).getText().toString());
        click(f, R.id.rly_pay_style);
        OldAppOrderFlowTest.pick(form, 1002, R.id.lst_pay_method, "支付宝");
        click(f, R.id.btn_submit);
        opened();
        waitForToast("支付未完成");
        assertEquals(0f, BackendControl.getpaymentbymemberid(Constants.member.getMember_id()), 0f);
    }

    @Test
    public void transactionRecordsListed() throws Exception {
        centre("13900003022");
        click(member(), R.id.rl_trading_record);
        opened();
        waitForToast(str(R.string.no_record));
        // A top-up whose payment was reported paid, by the app's own calls after a paid answer (the payment stand-ins never give one).
        int id = Constants.member.getMember_id();
        // Creates a prepay top-up of 100 and returns its order number. SetOrderStatus with status
        // 1 then marks it paid.
        String no = BackendControl.getOtherNo("CreatePrePayOrder&MemberId=" + id + "&Money=100&Remark=H3+paid&PayTypeID=93&OrderTypeId=1");
        assertTrue(BackendControl.SetOrderStatus(no, 1));
        assertFalse(BackendControl.SetOrderStatus(no, 1));  // once only
        click(member(), R.id.rl_trading_record);
        View records = opened();
        OldAppFlowTest.waitRows(() -> records, R.id.lv_all_trading, "H3 paid");
        assertTrue(OldAppFlowTest.rows(records, R.id.lv_all_trading).contains("￥100.0"));
        // The paid top-up appears in the records and brings the member's paid total to 100.
        assertEquals(100f, BackendControl.getpaymentbymemberid(id), 0f);
    }

    @Test
    public void seededMembersHistoryListed() throws Exception {
        OldMemberFlowTest.memberTab();
        signIn("13800000000", "password");
        waitFor(() -> Constants.member != null && member().findViewById(R.id.tv_welcome) != null);
        // For the seeded member, the centre's loads end with rl_ticket_test visible.
        waitFor(() -> member().findViewById(R.id.rl_ticket_test).getVisibility() == View.VISIBLE);  // the centre's loads are done
        click(member(), R.id.rl_trading_record);
        View records = opened();
        OldAppFlowTest.waitRows(() -> records, R.id.lv_all_trading, "账户充值");
        // The seeded history includes a negative entry of -150.
        assertTrue(OldAppFlowTest.rows(records, R.id.lv_all_trading).contains("￥-150.0"));
    }

    /** The rules these jobs rest on, through the app's own client calls: codes, binding, paid prepay orders. */
    @Test
    public void accountRulesOnTheServer() throws Exception {
        // Asking for a type-2 code for an unregistered mobile returns a message instead of "true".
        assertEquals("该手机号未注册", BackendControl.getCheckCode("13900003098", 2));
        newMember("13900003099");
        assertEquals("true", BackendControl.getCheckCode("13900003099", 2));
        // A wrong code, "x", leaves the password unchanged.
        assertEquals("false", BackendControl.getPassByCheckCode("13900003099", "x", "newpass9"));
        assertTrue(BackendControl.sineMemberRegeist("H3 Q", "h3qq", "T", "1.0"));
        assertEquals(-1, Constants.member.getMember_id());  // not a member until a phone is bound
        assertEquals("false", BackendControl.bindMobile("h3qq", "13900003099", ApiOldMember.smsCode("13900003099"), "secret9", "T"));  // taken
        assertTrue(BackendControl.userLogin("13900003099", "secret3", "1.0"));
        int id = Constants.member.getMember_id();
        String top = BackendControl.getOtherNo("CreatePrePayOrder&MemberId=" + id + "&Money=50&Remark=a&PayTypeID=93&OrderTypeId=1");
        String spend = BackendControl.getOtherNo("CreatePrePayOrder&MemberId=" + id + "&Money=-20.0&Remark=b&PayTypeID=155&OrderTypeId=3");
        // Status 0 is refused for the top-up, which stays unpaid and can still be paid next.
        assertFalse(BackendControl.SetOrderStatus(top, 0));
        assertTrue(BackendControl.SetOrderStatus(top, 1) && BackendControl.SetOrderStatus(spend, 1));
        // Both orders are paid, so the total is 50 + (-20.0) = 30.
        assertEquals(30f, BackendControl.getpaymentbymemberid(id), 0f);
        assertEquals(2, BackendControl.getMyTradList(id, 1).size());
        // An unknown order number is refused.
        assertFalse(BackendControl.SetOrderStatus("nope", 1));
    }
}
