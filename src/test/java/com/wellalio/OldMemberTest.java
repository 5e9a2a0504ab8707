/*
 * Drives the older app's member tab, hosted in an AccountGroupActivity, through sign-in,
 * registration and password reset by typing into and tapping its views. It also checks member
 * rules by calling the app's BackendControl client directly. Each screen of the group is a view
 * kept in AccountGroupActivity.history, so screen() reads the last one after letting queued work
 * run. The stub server in stubserver.ApiOldMember keeps the member records and the SMS codes it
 * sends, and tests read it back to type codes and to change members. Every test starts signed out.
 */
package com.wellalio;

import android.app.Activity;
import android.app.ActivityThread;
import android.view.View;
import android.widget.TextView;

import com.wellalio.screen.vip.AccountGroupActivity;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;
import com.wellalio.utils.HttpUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The older app's member tab: sign in, register, reset the password, bind a phone, member centre. */
@Config(shadows = OldMemberShadows.class)
public class OldMemberTest extends AppTest {

    /** Robolectric's ActivityThread has no system context, which LocalActivityManager's start needs. */
    @Before
    public void hostedActivities() {
        // The group's first screen is started while the activity is set up, so this system context
        // must be in place before any AccountGroupActivity is built.
        ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext", RuntimeEnvironment.getApplication().getBaseContext());
        // Clearing the signed-in member makes each test begin signed out, so the waits below can
        // tell a fresh sign-in from one left by an earlier test.
        Constants.member = null;
        // The app's HTTP client is prepared with the test application before any screen or
        // BackendControl call sends a request.
        HttpUtil.init(RuntimeEnvironment.getApplication());
    }

    /** The member tab's current screen. */
    static View screen() {
        // Idling first lets posted work, such as pushing a new screen after a reply, finish before
        // the top of the stack is read; the history must already hold at least one view.
        idle();
        return AccountGroupActivity.history.get(AccountGroupActivity.history.size() - 1);
    }

    @Test
    public void wrongPasswordRefusedThenSignIn() throws Exception {
        // The group activity is kept for its strings and its SharedPreferences. A refused attempt
        // leaves the same login view on top, so v is reused for the second try.
        Activity group = Robolectric.buildActivity(AccountGroupActivity.class).setup().get();
        View v = screen();
        type(v, R.id.et_login_userName, "13800000000");
        type(v, R.id.et_login_password, "wrongpass");
        click(v, R.id.btn_login);
        // The refusal arrives after the request is answered, so the test waits for the toast
        // instead of reading the latest one at once.
        waitForToast(group.getString(R.string.login_fail));
        type(v, R.id.et_login_password, "password");
        click(v, R.id.btn_login);
        // Success shows in two places: Constants.member is filled and the top screen is now the
        // member centre, recognised by its welcome text view.
        waitFor(() -> Constants.member != null && screen().findViewById(R.id.tv_welcome) != null);
        // the number is kept to fill in next time, the password is not
        android.content.SharedPreferences login = group.getSharedPreferences("loginInfo", Activity.MODE_PRIVATE);
        assertEquals("13800000000", login.getString("telNum", null));
        assertFalse(login.contains("passWord"));
    }

    /**
     * Fills in the login form on top of the stack and taps login; callers do their own waiting,
     * since the reply comes later.
     */
    private static void signIn(String mobile, String password) throws Exception {
        View v = screen();
        type(v, R.id.et_login_userName, mobile);
        type(v, R.id.et_login_password, password);
        click(v, R.id.btn_login);
    }

    @Test
    public void registerWithTheSentCodeThenSignIn() throws Exception {
        Robolectric.buildActivity(AccountGroupActivity.class).setup();
        // The login screen's register button pushes the registration form, which is the top view
        // for every step below.
        click(screen(), R.id.btn_register);
        View v = screen();
        click(v, R.id.btn_send_verification_code);
        // Tapping send with an empty phone field must be refused with a toast.
        waitForToast("手机号不能为空");
        type(v, R.id.et_register_phoneNumber, "13900000001");
        click(v, R.id.btn_send_verification_code);
        // The stub records each code it sends by number, so a code appearing for this number means
        // the send was handled; that same code is typed into the form.
        waitFor(() -> stubserver.ApiOldMember.smsCode("13900000001") != null);
        type(v, R.id.et_verification_code, stubserver.ApiOldMember.smsCode("13900000001"));
        type(v, R.id.et_register_nickName, "Ann");
        type(v, R.id.et_register_password, "secret1");
        click(v, R.id.btn_register);
        // After registering, the group goes back to the login form, found by its user name field
        // being on top again.
        waitFor(() -> screen().findViewById(R.id.et_login_userName) != null);
        signIn("13900000001", "secret1");
        // The nickname check proves that the member now signed in is the record just registered,
        // not the seeded one.
        waitFor(() -> Constants.member != null && "Ann".equals(Constants.member.getNickName()));
    }

    @Test
    public void resetThePasswordByCode() throws Exception {
        Robolectric.buildActivity(AccountGroupActivity.class).setup();
        // The forgot-password button pushes the reset form over the login screen.
        click(screen(), R.id.btn_forgetPwd);
        View v = screen();
        type(v, R.id.et_forgetpwd_phoneNum, "13800000000");
        click(v, R.id.btn_sendSMS);
        waitFor(() -> stubserver.ApiOldMember.smsCode("13800000000") != null);
        type(v, R.id.et_forgetpwd_code, stubserver.ApiOldMember.smsCode("13800000000"));
        type(v, R.id.et_forgetpwd_newpass, "newpass1");
        type(v, R.id.et_forgetpwd_passsure, "newpass1");
        click(v, R.id.btn_save);
        waitForToast(RuntimeEnvironment.getApplication().getString(R.string.reset_password_succ));
        // Signing in with the new password proves the server stored it; signIn types into whatever
        // is on top, so the login form must be back.
        signIn("13800000000", "newpass1");
        waitFor(() -> Constants.member != null);
        // The stub record gets the seeded password back so that other tests, which sign this
        // member in with "password", still pass in any order JUnit runs them.
        stubserver.ApiOldMember.byMobile("13800000000").addProperty("password", "password");
    }

    /** The rules the member jobs rest on, through the app's own client calls. */
    @Test
    public void memberRulesOnTheServer() throws Exception {
        // Signing in through the client fills Constants.member, whose id every later call here
        // uses.
        assertTrue(BackendControl.userLogin("13800000000", "password", "1.0"));
        int id = Constants.member.getMember_id();
        // The first daily sign-in answers with a digit string and a second one does not, so a
        // member signs in only once per day.
        String first = BackendControl.memberSign(id);
        assertEquals(first.matches("\\d+"), true);
        assertFalse(BackendControl.memberSign(id).matches("\\d+"));
        assertEquals("每日签到，积分+5", BackendControl.getMyTradList(id, 1).get(0).getRemark());  // kept in its records
        // Both addresses are sent with an empty ID, so each is added as new; the second one listed
        // is then made the default.
        assertTrue(BackendControl.edit("editaddress&ID=&member_id=" + id + "&delivery_name=A&delivery_mp=13800000000&delivery_address=x"));
        assertTrue(BackendControl.edit("editaddress&ID=&member_id=" + id + "&delivery_name=B&delivery_mp=13800000000&delivery_address=y"));
        java.util.List<com.wellalio.model.AddresInf> list = BackendControl.getMyAddressList(id, 1);
        assertTrue(BackendControl.setDefaultAddress(list.get(1).getId() + "", id));
        // Reading the list again checks that the default flag was stored and not just
        // acknowledged.
        assertEquals("Y", BackendControl.getMyAddressList(id, 1).get(1).getIf_default());
        assertTrue(BackendControl.addConsulting(id, "Hi", "When?"));
        assertEquals("Hi", BackendControl.getMyVoiceList(id, 1).get(0).getTitle());
        assertTrue(BackendControl.addThem(id, "Great show", 1));
        // The first topic listed in category 1 is commented on, and exactly one comment must come
        // back for it.
        int topic = BackendControl.getThemListCategoryId(1, 1, id).get(0).getID();
        assertTrue(BackendControl.commentThem(id, topic, "Agreed"));
        assertEquals(1, BackendControl.getCommentsByThemId(topic, 1, id).size());
        // Looking up this QR payload must return the seeded ticket order.
        assertEquals("E0001", BackendControl.getOrderInfoByQR("getticketdetailbyqr&QR=", "ETICKET:E0001:100001").getOrder_no());
        // A prepaid top-up order gets a non-empty order number but stays unpaid, which is why the
        // balance checked next is still the seeded one.
        String no = BackendControl.getOtherNo("CreatePrePayOrder&MemberId=" + id + "&Money=100&Remark=top&PayTypeID=93&OrderTypeId=1");
        assertTrue(no.length() > 0);
        assertEquals(50f, BackendControl.getpaymentbymemberid(id), 0f);  // its seeded balance: the top-up is unpaid
    }
}
