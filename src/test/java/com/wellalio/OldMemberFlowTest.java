package com.wellalio;

import android.app.ActivityThread;
import android.view.View;
import android.widget.TextView;

import com.wellalio.screen.MainGroupActivity;
import com.wellalio.screen.vip.AccountGroupActivity;
import com.wellalio.utils.Constants;
import com.wellalio.utils.HttpUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ApiOldMember;

import static org.junit.Assert.*;

/** F14, F15, F18, F23 from the older app's tab shell: the member tab and the member centre's screens. */
@Config(shadows = OldMemberShadows.class)
public class OldMemberFlowTest extends AppTest {

    @Before
    public void hostedActivities() {
        ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext", RuntimeEnvironment.getApplication().getBaseContext());
        Constants.member = null;
        HttpUtil.init(RuntimeEnvironment.getApplication());
    }

    static View member() {
        OldAppFlowTest.settle();
        return OldAppFlowTest.top(AccountGroupActivity.history);
    }

    static String str(int id) { return RuntimeEnvironment.getApplication().getString(id); }

    /** The member tab of the tab shell, showing its login screen. */
    static MainGroupActivity memberTab() {
        MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
        click(main.getWindow().getDecorView(), R.id.imageView2);
        assertNotNull(member().findViewById(R.id.btn_login));
        return main;
    }

    static void signIn(String mobile, String password) {
        View v = member();
        type(v, R.id.et_login_userName, mobile);
        type(v, R.id.et_login_password, password);
        click(v, R.id.btn_login);
    }

    @Test
    public void f14WrongPasswordRefusedThenMemberCentre() throws Exception {
        memberTab();
        signIn("13800000000", "wrongpass");
        waitForToast(str(R.string.login_fail));
        assertNull(Constants.member);
        signIn("13800000000", "password");
        waitFor(() -> Constants.member != null && member().findViewById(R.id.tv_welcome) != null);
    }

    @Test
    public void f15RegisterWithTheSentCodeThenSignIn() throws Exception {
        memberTab();
        click(member(), R.id.btn_register);
        View v = member();
        type(v, R.id.et_register_phoneNumber, "13900000021");
        click(v, R.id.btn_send_verification_code);
        waitFor(() -> ApiOldMember.smsCode("13900000021") != null);
        type(v, R.id.et_verification_code, ApiOldMember.smsCode("13900000021"));
        type(v, R.id.et_register_nickName, "Bo");
        type(v, R.id.et_register_password, "secret2");
        click(v, R.id.btn_register);
        waitFor(() -> member().findViewById(R.id.et_login_userName) != null);
        signIn("13900000021", "secret2");
        waitFor(() -> Constants.member != null && member().findViewById(R.id.tv_welcome) != null);
        OldAppFlowTest.waitShows(OldMemberFlowTest::member, "Bo");
    }

    @Test
    public void f18DailySignInCountsOnce() throws Exception {
        memberTab();
        signIn("13800000001", "password");
        waitFor(() -> Constants.member != null && member().findViewById(R.id.tv_welcome) != null);
        click(member(), R.id.btn_sign_in);
        waitForToast(str(R.string.sign_succ));
        String points = ((TextView) member().findViewById(R.id.tv_integral)).getText().toString();
        assertNotEquals("0分", points);
        click(member(), R.id.btn_sign_in);
        waitForToast("今天已经签到过了");
        assertEquals(points, ((TextView) member().findViewById(R.id.tv_integral)).getText().toString());
    }
}
