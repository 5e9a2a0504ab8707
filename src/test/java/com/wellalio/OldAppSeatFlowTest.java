package com.wellalio;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.webkit.WebView;

import com.wellalio.model.OrderForm;
import com.wellalio.screen.project.DetailsMainActivity;
import com.wellalio.screen.project.ProjectActivity;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;
import com.wellalio.utils.HttpUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubserver.ApiOldMember;

import static com.wellalio.OldAppFlowTest.opened;
import static com.wellalio.OldAppFlowTest.settle;
import static com.wellalio.OldAppFlowTest.texts;
import static com.wellalio.OldAppOrderFlowTest.pick;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Seats picked on the map and locked, guest checkout, payment: from the program detail, through the older app's screens. */
@Config(shadows = OldMemberShadows.class)
public class OldAppSeatFlowTest extends AppTest {

    @Before
    public void hostedActivities() {
        ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext", RuntimeEnvironment.getApplication().getBaseContext());
        ReflectionHelpers.setStaticField(ProjectActivity.class, "categoryId", "");
        HttpUtil.init(RuntimeEnvironment.getApplication());
        Constants.member = null;
        Constants.guest = null;
    }

    static View root(Activity a) { return a.getWindow().getDecorView(); }

    /** Hands the answer of a screen started for a result back to the screen that started it. */
    static void answer(Activity host, int code, Activity child) {
        assertTrue(child.isFinishing());
        ReflectionHelpers.callInstanceMethod(host, "onActivityResult", ClassParameter.from(int.class, code),
                ClassParameter.from(int.class, shadowOf(child).getResultCode()), ClassParameter.from(Intent.class, shadowOf(child).getResultIntent()));
        settle();
    }

    /** The activity the screen started next, its extras copied through a parcel as Android hands them over. */
    static Activity next() throws Exception {
        waitFor(() -> { settle(); return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null; });
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Parcel p = Parcel.obtain();
        sent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent got = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        Activity a = Robolectric.buildActivity(Class.forName(got.getComponent().getClassName()).asSubclass(Activity.class), got).setup().get();
        settle();
        return a;
    }

    /** The program's detail page (the details tab of its page). */
    static View detail(String program) throws Exception {
        DetailsMainActivity page = OldAppFlowTest.openProgram(program);
        OldAppFlowTest.waitShows(() -> root(page.getCurrentActivity()), program + "：节目介绍");
        return root(page.getCurrentActivity());
    }

    /** The seat map of the second scene's upper floor, reached from the program detail's seat button. */
    static Activity seatMap() throws Exception {
        click(detail("新年音乐会"), R.id.tv_selectSeat);
        Activity select = opened();
        click(root(select), R.id.btn_ok);
        waitForToast(select.getString(R.string.selectseat_select_scene_or_area));  // nothing picked yet
        click(root(select), R.id.screening_layout);
        pick(select, 1000, R.id.lst_screen, "2030-01-02");
        click(root(select), R.id.area_layout);
        pick(select, 2000, R.id.lst_screen, "二楼");
        waitFor(() -> { settle(); return (int) ReflectionHelpers.getField(select, "iPrepareSeats") == 0; });  // the floor's seats prepared
        click(root(select), R.id.btn_ok);
        Activity map = next();
        waitFor(() -> { settle(); return shadowOf(web(map)).getLastLoadDataWithBaseURL() != null; });
        return map;
    }

    static WebView web(Activity map) { return (WebView) map.findViewById(R.id.main_webview); }

    /** A tap on a seat of the map: the page calls the app's "demo" object as its script does. */
    static void tapSeat(Activity map, int seat, String chosen) throws Exception {
        ReflectionHelpers.callInstanceMethod(shadowOf(web(map)).getJavascriptInterface("demo"), "clickonAndroid",
                ClassParameter.from(String.class, "" + seat), ClassParameter.from(String.class, "true"));
        waitFor(() -> { settle(); return texts(map.findViewById(R.id.tv_seatNum)).equals(chosen + "|"); });  // its seat info has come
    }

    @Test
    public void twoSeatsArePickedOnTheMapAndLocked() throws Exception {
        assertTrue(BackendControl.userLogin("13800000001", "password", "1.0"));  // as the member tab's login would
        Activity map = seatMap();
        String page = shadowOf(web(map)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("Chose(12211)") && page.contains("Chose(12212)"));
        tapSeat(map, 12211, "1");
        tapSeat(map, 12212, "2");
        click(root(map), R.id.btn_sure);
        waitForToast(map.getString(R.string.queryseat_lock_seat_success));
        Activity form = next();
        OldAppFlowTest.waitShows(() -> root(form), "¥760");
        String shown = texts(root(form));
        assertTrue(shown, shown.contains("二楼") && shown.contains("2张") && shown.contains("¥760"));
        Activity again = seatMap();  // the map now shows the two seats held; a page loaded before the lock still offers one
        assertFalse(shadowOf(web(again)).getLastLoadDataWithBaseURL().data.contains("Chose(12211)"));
        tapSeat(again, 12211, "1");
        click(root(again), R.id.btn_sure);
        waitForToast(again.getString(R.string.bind_seat_error_1));
        assertFalse(again.isFinishing());
        click(root(form), R.id.btn_back);  // the first order form given up: its seats are let go
        waitFor(() -> { settle(); return form.isFinishing(); });
        click(root(again), R.id.btn_sure);
        Activity second = next();
        OldAppFlowTest.waitShows(() -> root(second), "1张");  // now locked for this one
    }

    /** An unseated order form for one 280 ticket of the play, reached from its detail's order button. */
    static Activity directForm() throws Exception {
        click(detail("雷雨"), R.id.tv_redirectOrder);
        Activity order = opened();
        click(root(order), R.id.btn_ok);
        waitForToast("请选择场次！");  // nothing picked yet
        click(root(order), R.id.screening_layout);
        pick(order, 1000, R.id.lst_screen, "");
        click(root(order), R.id.price_layout);
        pick(order, 3000, R.id.lst_screen, "280");
        type(root(order), R.id.et_count, "1");
        click(root(order), R.id.btn_ok);
        Activity form = next();
        OldAppFlowTest.waitShows(() -> root(form), "¥280");
        return form;
    }

    /** Picked up at the box office, paid by this method, submitted: the order screen it ends on. */
    static Activity submit(Activity form, String payMethod, boolean guestReady) throws Exception {
        click(root(form), R.id.rly_send_style);
        pick(form, 200, R.id.lst_pay_method, "上门自取");
        click(root(form), R.id.rly_pay_style);
        pick(form, 100, R.id.lst_pay_method, payMethod);
        click(root(form), R.id.btn_submit);
        if (!guestReady) return null;
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return next();
    }

    static boolean listed(int member, String no) {
        for (OrderForm f : BackendControl.getMyOrdersList(member, "1", 1)) if (no.equals(f.getOrder_no())) return true;
        return false;
    }

    @Test
    public void guestSignsUpWithTheTextedCodeAndTheOrderGoesOn() throws Exception {
        Activity form = directForm();
        assertTrue(form.findViewById(R.id.rly_guest).isShown());  // no member signed in
        click(root(form), R.id.rly_guest);
        Activity guest = opened();
        type(root(guest), R.id.et_register_phoneNumber, "13955000710");
        click(root(guest), R.id.btn_send_verification_code);
        waitForToast("注意查收验证码");
        type(root(guest), R.id.et_verification_code, ApiOldMember.smsCode("13955000710"));
        type(root(guest), R.id.et_register_nickName, "H5 Guest");
        click(root(guest), R.id.btn_register);
        waitFor(() -> { settle(); return guest.isFinishing(); });
        answer(form, 700, guest);
        assertTrue(texts(root(form)).contains("H5 Guest"));
        String no = submit(form, "支付宝", true).getIntent().getStringExtra("FormNO");
        assertTrue(listed(Constants.guest.getMember_id(), no));
    }

    @Test
    public void guestCheckoutRules() throws Exception {
        Activity form = directForm();
        submit(form, "支付宝", false);
        waitForToast("请填写购票人信息！");  // a guest without details is refused
        click(root(form), R.id.rly_guest);
        Activity guest = opened();
        type(root(guest), R.id.et_register_phoneNumber, "13800000001");  // a member's number: log in instead
        click(root(guest), R.id.btn_send_verification_code);
        waitFor(() -> { settle(); return ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否登陆"); });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity login = next();
        type(root(login), R.id.et_login_userName, "13800000001");
        type(root(login), R.id.et_login_password, "password");
        click(root(login), R.id.btn_login);
        waitFor(() -> { settle(); return login.isFinishing(); });
        answer(guest, 900, login);
        waitForToast("登陆成功！");
        assertTrue(guest.isFinishing());
        click(root(form), R.id.btn_submit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String no = next().getIntent().getStringExtra("FormNO");
        assertTrue(listed(Constants.member.getMember_id(), no));
    }

    @Test
    public void paymentEndsUnpaid() throws Exception {
        java.util.List<Throwable> thrown = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));  // what the app's own threads throw
        try {
            assertTrue(BackendControl.userLogin("13800000001", "password", "1.0"));  // as the member tab's login would
            Activity detail = submit(directForm(), "支付宝", true);
            String no = detail.getIntent().getStringExtra("FormNO");
            OldAppFlowTest.waitShows(() -> root(detail), no);
            click(root(detail), R.id.btn_submit);
            Activity pay = next();  // the payment page, with the order's pay number
            assertEquals("93" + no, pay.getIntent().getStringExtra("ORDERNO"));
            waitForToast("支付未完成");
            assertTrue(pay.isFinishing());
            assertEquals(0, BackendControl.getMyOrdersDetial(no, 1).get(0).getPay_status_id());
            assertTrue(listed(Constants.member.getMember_id(), no));  // still under unpaid
            waitFor(() -> { settle(); return detail.findViewById(R.id.btn_submit).isClickable(); });  // Submit and Pay take taps again 3 s on
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(was);
        }
        assertEquals("[]", thrown.toString());
    }
}
