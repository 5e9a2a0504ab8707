package com.wellalio;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.wellalio.model.OrderForm;
import com.wellalio.screen.MainGroupActivity;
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

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Orders from the older app's tab shell: an unseated order submitted, listed under unpaid and cancelled. */
@Config(shadows = OldMemberShadows.class)
public class OldAppOrderFlowTest extends AppTest {

    @Before
    public void hostedActivities() {
        ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext", RuntimeEnvironment.getApplication().getBaseContext());
        ReflectionHelpers.setStaticField(ProjectActivity.class, "categoryId", "");
        com.wellalio.adpt.PointsdeductAdapt.state.clear();  // a new process: no points row checked yet
        HttpUtil.init(RuntimeEnvironment.getApplication());
        assertTrue(BackendControl.userLogin("13800000001", "password", "1.0"));  // as the member tab's login would
    }

    /** Opens the picker the host started, taps the row that shows this text and hands its answer back to the host. */
    static void pick(Activity host, int code, int listId, String text) throws Exception {
        pick(host, code, listId, text, 0);
    }

    static View row(View root, int listId, String text) {
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) root.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (OldAppFlowTest.texts(row).contains(text)) return row;
        }
        throw new AssertionError("no row shows " + text);
    }

    /** As above; a button of the row takes the tap when one is given. */
    static void pick(Activity host, int code, int listId, String text, int button) throws Exception {
        pick(host, code, OldAppFlowTest.opened(), listId, text, button);
    }

    static void pick(Activity host, int code, Activity picker, int listId, String text, int button) throws Exception {
        final View v = picker.getWindow().getDecorView();
        waitFor(() -> { OldAppFlowTest.settle(); String r = OldAppFlowTest.rows(v, listId); return !r.isEmpty() && r.contains(text); });
        if (button == 0) OldAppFlowTest.tapRow(v, listId, text);
        else row(v, listId, text).findViewById(button).performClick();
        assertTrue(picker.isFinishing());
        ReflectionHelpers.callInstanceMethod(host, "onActivityResult", ClassParameter.from(int.class, code),
                ClassParameter.from(int.class, shadowOf(picker).getResultCode()),
                ClassParameter.from(android.content.Intent.class, shadowOf(picker).getResultIntent()));
        OldAppFlowTest.settle();
    }

    /** Leaves the choice screen the host opened by its back button, and hands its answer back. */
    static void leave(Activity host, int code) throws Exception {
        Activity picker = OldAppFlowTest.opened();
        click(picker.getWindow().getDecorView(), R.id.btn_back);
        OldAppSeatFlowTest.answer(host, code, picker);
    }

    /** The order form of this program's unseated tickets: its first screening, this price, this many. */
    static Activity form(String program, String price, String count) throws Exception {
        DetailsMainActivity page = OldAppFlowTest.openProgram(program);
        OldAppFlowTest.waitShows(() -> page.getCurrentActivity().getWindow().getDecorView(), program);
        click(page.getCurrentActivity().getWindow().getDecorView(), R.id.tv_redirectOrder);
        Activity order = OldAppFlowTest.opened();
        View o = order.getWindow().getDecorView();
        click(o, R.id.screening_layout);
        pick(order, 1000, R.id.lst_screen, "");
        click(o, R.id.price_layout);
        pick(order, 3000, R.id.lst_screen, price);
        type(o, R.id.et_count, count);
        click(o, R.id.btn_ok);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return OldAppFlowTest.opened();
    }

    /** An unseated order for two tickets at this price, sent so (to the house: 市区), paid in part with these points and coupon if given: the order screen it ends on, showing the form's total. */
    static Activity submitOrder(String send, String price, String mileage, String coupon) throws Exception {
        int id = Constants.member.getMember_id();
        if (BackendControl.getMyAddressList(id, 1).isEmpty())  // as the member centre's addresses screen would
            assertTrue(BackendControl.edit("editaddress&ID=&member_id=" + id + "&delivery_name=Zhang&delivery_mp=13800000001&delivery_address=a,b,c,1 Road"));
        Activity submit = form(send.equals("电子票") ? "茶馆" : "雷雨", price, "2");  // 雷雨 has no e-tickets
        View s = submit.getWindow().getDecorView();
        click(s, R.id.rly_send_style);
        pick(submit, 200, R.id.lst_pay_method, send);
        if (send.equals("送票上门")) {
            click(s, R.id.rly_home_ticket);
            pick(submit, 500, R.id.lst_pay_method, "市区");
            click(s, R.id.rly_receiver_people);
            pick(submit, 600, R.id.lst_pay_method, "");
        }
        click(s, R.id.rly_pay_style);
        pick(submit, 100, R.id.lst_pay_method, "");
        if (coupon != null) {  // the member's points row tapped; a typed coupon number the server does not know refused; the coupon: once only
            click(s, R.id.rly_points_deduction);
            Activity points = OldAppFlowTest.opened();
            View p = points.getWindow().getDecorView();
            OldAppFlowTest.waitRows(() -> p, R.id.lst_pay_method, mileage);
            OldAppFlowTest.tapRow(p, R.id.lst_pay_method, mileage);
            click(p, R.id.btn_submit);
            OldAppSeatFlowTest.answer(submit, 300, points);
            click(s, R.id.rly_Coupon);
            Activity coupons = OldAppFlowTest.opened();
            type(coupons.getWindow().getDecorView(), R.id.edt_coupon_value, "C999");
            click(coupons.getWindow().getDecorView(), R.id.btn_check);
            waitForToast(coupons.getString(R.string.coupon_is_not_exist));
            pick(submit, 400, coupons, R.id.lst_pay_method, coupon, R.id.btn_user);
            if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) pick(submit, 4000, R.id.lst_pay_method, coupon);  // the coupon, not 茶馆's own promotion
        }
        final String total = ((TextView) s.findViewById(R.id.tv_total_money)).getText().toString();
        click(s, R.id.btn_submit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity prompt = OldAppFlowTest.opened();  // 茶馆's order first prompts 雷雨 offered with it
        if (prompt.findViewById(R.id.sxp_list) != null) click(prompt.getWindow().getDecorView(), R.id.btn_ok);
        final Activity detail = prompt.findViewById(R.id.sxp_list) != null ? OldAppFlowTest.opened() : prompt;
        waitFor(() -> { OldAppFlowTest.settle(); return ((TextView) detail.findViewById(R.id.tv_total_money)).getText().toString().equals(total); });
        return detail;
    }

    @Test
    public void unseatedOrderWithDeliveryAndCoupon() throws Exception {
        Activity detail = submitOrder("送票上门", "120", "1000积分抵10元", "九折券");
        String no = detail.getIntent().getStringExtra("FormNO");
        assertFalse(no.isEmpty());
        OrderForm form = BackendControl.getMyOrdersDetial(no, 1).get(0);
        assertEquals("2", form.getNumber());
        assertEquals(240 * 0.9 + 10 - 10, form.getOrder_total(), 0.01);  // 10 off for the points
        assertEquals(0, form.getPay_status_id());
        click(detail.getWindow().getDecorView(), R.id.btn_modefy);  // its change screen names the area its fee is for
        final View change = OldAccountFlowTest.opened();
        OldAppFlowTest.waitShows(() -> change, "市区");
    }

    /** As e-tickets: the 服务费 ¥1.0 the detail shows is charged, also when points pay part. */
    @Test
    public void eTicketOrderChargesItsServiceFee() throws Exception {
        assertTrue(BackendControl.userLogin("13800000000", "password", "1.0"));
        Activity detail = submitOrder("电子票", "300", "100积分抵1元", "满100减20");
        assertEquals(600 + 1 - 20 - 1, BackendControl.getMyOrdersDetial(detail.getIntent().getStringExtra("FormNO"), 1).get(0).getOrder_total(), 0.01);
    }

    /** 茶馆 for two at 100: its own promotion (满200减30) and the CCB one compete, the CCB one is taken; a typed coupon number is checked. */
    @Test
    public void orderTakesAPayTypePromotionShownInItsDetail() throws Exception {
        java.util.List<String> pays = new java.util.ArrayList<>();
        for (java.util.Map<String, String> t : BackendControl.getPaymentType(4, 41, "D")) pays.add(t.get("type_name"));
        assertTrue(pays.containsAll(java.util.Arrays.asList("账户余额", "建设银行", "招商银行")));
        Activity submit = form("茶馆", "100", "2");
        View s = submit.getWindow().getDecorView();
        OldAppFlowTest.waitShows(() -> s, "满200减30");
        click(s, R.id.rly_send_style);
        pick(submit, 200, R.id.lst_pay_method, "上门自取");
        click(s, R.id.rly_send_style);  // opened again and left by its back button, the choice stays
        leave(submit, 200);
        click(s, R.id.rly_pay_style);
        pick(submit, 100, R.id.lst_pay_method, "建设银行");
        pick(submit, 4000, R.id.lst_pay_method, "建行卡立减20");  // 选择优惠方式
        click(s, R.id.rly_pay_style);  // so too the pay type, whose promotions come again
        leave(submit, 100);
        pick(submit, 4000, R.id.lst_pay_method, "建行卡立减20");
        click(s, R.id.rly_Coupon);
        Activity coupons = OldAppFlowTest.opened();
        type(coupons.getWindow().getDecorView(), R.id.edt_coupon_value, "C503");
        click(coupons.getWindow().getDecorView(), R.id.btn_check);
        final View checked = OldAccountFlowTest.opened();  // once its check has come back
        OldAppFlowTest.waitShows(() -> checked, "满100减20");
        click(coupons.getWindow().getDecorView(), R.id.btn_back);
        OldAppSeatFlowTest.answer(submit, 400, coupons);
        click(s, R.id.btn_submit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity prompt = OldAppFlowTest.opened();  // 雷雨 offered with it
        OldAppFlowTest.waitRows(() -> prompt.getWindow().getDecorView(), R.id.sxp_list, "雷雨");
        click(prompt.getWindow().getDecorView(), R.id.btn_ok);
        final Activity detail = OldAppFlowTest.opened();
        OldAppFlowTest.waitShows(() -> detail.getWindow().getDecorView(), "¥20.0/建行卡立减20");
        assertEquals(180f, BackendControl.getMyOrdersDetial(detail.getIntent().getStringExtra("FormNO"), 1).get(0).getOrder_total(), 0.01);
    }

    /** The member centre's orders, on the tab of this tag (all, wait, yet): its screen. */
    static View orders(String tag) throws Exception {
        MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
        click(main.getWindow().getDecorView(), R.id.imageView2);
        click(OldMemberFlowTest.member(), R.id.rl_my_order_form);
        TabActivity tabs = (TabActivity) OldAppFlowTest.opened();
        tabs.getTabHost().setCurrentTabByTag(tag);
        OldAppFlowTest.settle();
        return tabs.getCurrentActivity().getWindow().getDecorView();
    }

    @Test
    public void unpaidOrderListedThenCancelled() throws Exception {
        String no = submitOrder("送票上门", "280", null, null).getIntent().getStringExtra("FormNO");
        final View wait = orders("wait");
        OldAppFlowTest.waitRows(() -> wait, R.id.lv_order_form_inf, no);
        OldAppFlowTest.tapRow(wait, R.id.lv_order_form_inf, no);
        final Activity detail = OldAppFlowTest.opened();
        OldAppFlowTest.waitShows(() -> detail.getWindow().getDecorView(), no);
        click(detail.getWindow().getDecorView(), R.id.btn_cancle);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("订单取消成功！");
        final View all = orders("all");
        OldAppFlowTest.waitRows(() -> all, R.id.lv_order_form_inf, no);
        final View again = orders("wait");
        Thread.sleep(500);  // its list's reply
        OldAppFlowTest.settle();
        assertFalse(OldAppFlowTest.rows(again, R.id.lv_order_form_inf).contains(no));
    }
}
