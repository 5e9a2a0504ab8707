/*
 * Calls the older app's server layer, BackendControl, directly to check orders. It covers purchase
 * limits on unseated tickets, a seated order with delivery, fee and coupon, guest sign-up
 * refusals, and cancelling an order. It also covers changing an order, where SubmitOrdersActivity
 * is built with an "UPDATE" intent and read back. Orders come from getFormNo, fed query strings
 * that seatOrder, teaHouse and thunderstorm build, taking the member id from Constants.member once
 * login has run. Expected totals are written as sums of ticket prices, fees and discounts so that
 * each part shows.
 */
package com.wellalio;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.wellalio.model.Member;
import com.wellalio.model.OrderForm;
import com.wellalio.screen.project.orders.SubmitOrdersActivity;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;
import com.wellalio.utils.HttpUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Orders through the older app's own server calls (BackendControl): orders, guest sign-up refusals, payment, cancel, lists (seats, guest checkout and payment through the screens: OldAppSeatFlowTest). */
public class OldAppOrderTest extends AppTest {

    @Before
    public void init() {
        HttpUtil.init(RuntimeEnvironment.getApplication());
        // The token is cleared so that no test inherits a session; the tests that need one log in
        // themselves.
        Constants.Token = "";
    }

    private void login() {
        // as the login screen would (GuestLoginActivity / LoginActivity)
        assertTrue(BackendControl.userLogin("13800000001", "password", "1.0"));
    }

    private String seatOrder(String seatIds, String coupon) {
        // The seats are first locked on screening 11, and the lock answer goes into the order as
        // lockIds; CoupId takes a coupon id such as "501", not a coupon number such as "C501".
        String lock = BackendControl.bindingSeat(11, seatIds);
        return BackendControl.getFormNo("createorder2&OrderNo=&MemberId=" + Constants.member.getMember_id() + "&ProId=1&SceId=11&SeatIds="
                + seatIds + "&lockIds=" + lock + "&Rows=&Cols=&Prices=&Zone_Name=A&Program_scene_name=S&SendTypeId=103&ScopeId=1&AddressId="
                + "&PayTypeId=93&MileIds=&CoupId=" + coupon + "&IfHeart=N&FirstOrderNo=&PomotionId=-1&remark=", 1);
    }

    @Test
    public void unseatedTicketsKeepThePurchaseLimit() throws Exception {
        login();
        // Screening 21 allows this member 3 more tickets before any order.
        assertEquals(3, BackendControl.getlimitcnt("21", "212"));
        String direct = "directcreateorder2&MemberId=" + Constants.member.getMember_id() + "&OrderNo=&ProId=2&SceId=21&Price=120.0&SendTypeId=248"
                + "&ScopeId=&AddressId=&Program_scene_name=S&PayTypeId=93&MileIds=&CoupId=&IfHeart=N&FirstOrderNo=&promotionId=-1&remark=";
        // Asking for 4 when 3 are left creates no order, so the form number comes back "".
        assertEquals("", BackendControl.getFormNo(direct.replace("&Count=", "") + "&Count=4", 1));
        String no = BackendControl.getFormNo(direct + "&Count=2", 1);
        assertFalse(no.isEmpty());
        // Two tickets ordered leave 3 − 2 = 1.
        assertEquals(1, BackendControl.getlimitcnt("21", "212"));
        assertEquals("2", BackendControl.getMyOrdersDetial(no, 1).get(0).getNumber());
        BackendControl.cancelorder(no);
        // Cancelling gives the two tickets back to the limit.
        assertEquals(3, BackendControl.getlimitcnt("21", "212"));
    }

    @Test
    public void orderWithDeliveryAndCouponThenPaymentEndsUnpaid() throws Exception {
        login();
        assertEquals("送票上门", BackendControl.getSendType(1, 11).get(0).get("type_name"));  // 新年音乐会 has no e-tickets, 茶馆 has
        assertEquals("电子票", BackendControl.getSendType(4, 41).get(0).get("type_name"));
        // Delivery type 103 to scope 1 costs 10.
        assertEquals(10f, BackendControl.getpostfeebyscopid("103", "1", "760"), 0.01);
        assertEquals("C501", BackendControl.getmycouponsbymidpid(Constants.member.getMember_id(), 1, "11", "760", "93", "").get(0).getCouponNo());
        String no = seatOrder("11121,11122", "501");
        OrderForm form = BackendControl.getMyOrdersDetial(no, 1).get(0);
        // Two seats at 180 plus the 10 delivery fee, less coupon 501's 50, give a total of 320.
        assertEquals(180 + 180 + 10 - 50, form.getOrder_total(), 0.01);
        assertEquals("", seatOrder("11123", "501"));  // a coupon is used once
        // A bank number is issued for payment, yet the order still reads unpaid (status 0).
        assertFalse(BackendControl.getBankNo(no, "1", "93").isEmpty());
        assertEquals(0, BackendControl.getMyOrdersDetial(no, 1).get(0).getPay_status_id());
    }

    @Test
    public void guestSignUpRefusesATakenNumberAndAWrongCode() throws Exception {
        // A number already registered is refused before any code is sent, while a new one is
        // accepted.
        assertEquals("手机号已存在", BackendControl.getCheckCode("13800000001", 1));
        assertEquals("true", BackendControl.getCheckCode("13900000009", 1));
        // Sign-up fails with a wrong check code, and login fails with a wrong password.
        assertFalse(BackendControl.guestRegister("touristRegister&Mobile=13900000009&Name=Li&CheckCode=0&UserType=1"));
        assertFalse(BackendControl.userLogin("13800000001", "wrong", "1.0"));
    }

    @Test
    public void unpaidOrderIsListedCancelledAndListedAgain() throws Exception {
        login();
        String no = seatOrder("11131,11132", "");
        int id = Constants.member.getMember_id();
        // List "1" holds the new order before it is cancelled.
        assertTrue(has(BackendControl.getMyOrdersList(id, "1", 1), no));
        assertTrue(BackendControl.checkOrderEdit(no));
        assertTrue(BackendControl.cancelorder(no));
        // A second cancel of the same order fails.
        assertFalse(BackendControl.cancelorder(no));
        assertFalse(has(BackendControl.getMyOrdersList(id, "1", 1), no));
        assertFalse(has(BackendControl.getMyOrdersList(id, "2", 1), no));
        // After cancelling, the order is in neither list "1" nor list "2", only in the unfiltered
        // list "".
        assertTrue(has(BackendControl.getMyOrdersList(id, "", 1), no));
        // A cancelled order gets no bank number for payment.
        assertTrue(BackendControl.getBankNo(no, "1", "93").isEmpty());
        assertFalse(BackendControl.bindingSeat(11, "11131").equals("1"));  // its seats are free again
    }

    /** 茶馆's two 300 tickets (order number, send type, pay type, points): the answer; 招商银行 (99) takes its 95% off. */
    private String teaHouse(String no, String send, String pay, String miles) {
        // An empty order number creates the order (mode 1) and returns its number; a given number
        // changes that order (mode 2) and returns "true".
        return BackendControl.getFormNo("directcreateorder2&MemberId=" + Constants.member.getMember_id() + "&OrderNo=" + no + "&ProId=4&SceId=41&Price=300.0&Count=2&SendTypeId="
                + send + "&ScopeId=&AddressId=&Program_scene_name=S&PayTypeId=" + pay + "&MileIds=" + miles + "&CoupId=&IfHeart=N&FirstOrderNo=&promotionId=702&remark=", no.isEmpty() ? 1 : 2);
    }

    @Test
    public void changedOrderIsPricedAsANewOneAndStaysUnpaid() throws Exception {
        login();
        String no = teaHouse("", "101", "99", "");
        // Two tickets at 300 on pay type 99 come to 600 − 30 = 570.
        assertEquals(600 - 30, BackendControl.getMyOrdersDetial(no, 1).get(0).getOrder_total(), 0.01);
        assertEquals("true", teaHouse(no, "248", "93", ""));  // 支付宝 has no 95% off, an e-ticket its fee
        OrderForm form = BackendControl.getMyOrdersDetial(no, 1).get(0);
        // After the change the total is 600 plus the 1 e-ticket fee, and that 1 is stored as the
        // freight.
        assertEquals(600 + 1, form.getOrder_total(), 0.01);
        assertEquals(1, form.getFreight(), 0.01);
        assertEquals(0, form.getPay_status_id());
    }

    /** Its change screen opens at the stored total, its points named, also once changed. */
    @Test
    public void changedOrderKeepsItsPointsNamedAndItsTotal() throws Exception {
        login();
        // Points id "601" is sent both when the order is created and when it is changed.
        String no = teaHouse("", "101", "99", "601");
        assertEquals("true", teaHouse(no, "101", "99", "601"));
        OrderForm form = BackendControl.getMyOrdersDetial(no, 1).get(0);
        // 600 − 30 − 10 = 560, the 10 being the points deduction.
        assertEquals(600 - 30 - 10, form.getOrder_total(), 0.01);
        // ProId points at 茶馆 (4), as after viewing its detail, before the change screen is built.
        Constants.ProId = 4;
        Activity change = Robolectric.buildActivity(SubmitOrdersActivity.class, new Intent().putExtra("CrateType", "UPDATE").putExtra("OrderForm", form)).setup().get();
        OldAppFlowTest.settle();
        assertEquals("1000积分抵10元", ((TextView) change.findViewById(R.id.tv_points_deduction)).getText().toString());
        assertEquals("¥560.0", ((TextView) change.findViewById(R.id.tv_total_money)).getText().toString());
        change.findViewById(R.id.rly_pay_style).performClick();  // 支付宝: 招行's 95% off gives way to 满200减30
        // The pay picker's answer is handed straight back as RESULT_OK, as if 支付宝 (93) had been
        // chosen.
        shadowOf(change).receiveResult(shadowOf(change).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("PayTypeId", "93").putExtra("value", "支付宝"));
        OldAppFlowTest.settle();
        assertEquals("¥30.0/满200减30", ((TextView) change.findViewById(R.id.tv_preferential_value)).getText().toString());
    }

    /** 雷雨's unseated 280 tickets (how many, coupon id), 上门自取, 支付宝: the order number. */
    private String thunderstorm(int count, String coupon) {
        // Only the ticket count and the coupon id vary; the rest of the order is fixed.
        return BackendControl.getFormNo("directcreateorder2&MemberId=" + Constants.member.getMember_id() + "&OrderNo=&ProId=2&SceId=21&Price=280.0&Count=" + count
                + "&SendTypeId=101&ScopeId=&AddressId=&Program_scene_name=S&PayTypeId=93&MileIds=&CoupId=" + coupon + "&IfHeart=N&FirstOrderNo=&promotionId=-1&remark=", 1);
    }

    /** The order's change screen, opened from its detail, with this pay type chosen on it. */
    private static Activity changePay(String no, String payTypeId, String pay) {
        Activity change = Robolectric.buildActivity(SubmitOrdersActivity.class, new Intent().putExtra("CrateType", "UPDATE")
                .putExtra("OrderForm", BackendControl.getMyOrdersDetial(no, 1).get(0))).setup().get();
        OldAppFlowTest.settle();
        change.findViewById(R.id.rly_pay_style).performClick();
        // The picker the screen started is answered directly with the given pay type id and name.
        shadowOf(change).receiveResult(shadowOf(change).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("PayTypeId", payTypeId).putExtra("value", pay));
        OldAppFlowTest.settle();
        return change;
    }

    /** A change goes out as its order's program, not as the one browsed since (茶馆, whose 满200减30 it took). */
    @Test
    public void changedOrderStaysItsOwnProgram() throws Exception {
        login();
        String no = thunderstorm(1, "");
        Constants.ProId = 4;  // 茶馆's detail opened
        Activity change = changePay(no, "93", "支付宝");
        // One ticket at 280 on 支付宝 comes to ¥280.0, with no promotion taken from 茶馆.
        assertEquals("¥280.0", ((TextView) change.findViewById(R.id.tv_total_money)).getText().toString());
        change.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // After submitting, the stored order still names 雷雨, even though ProId was 4.
        assertEquals("雷雨", BackendControl.getMyOrdersDetial(no, 1).get(0).getShowName());
    }

    /** A new pay type keeps the order's coupon (九折券 on 3 × 280) counted, as the stored order does. */
    @Test
    public void changedPayTypeKeepsTheOrdersCoupon() throws Exception {
        login();
        Activity change = changePay(thunderstorm(3, "502"), "155", "账户余额");
        // 3 × 280 = 840, and the 九折券's 10% off gives ¥756.0.
        assertEquals("¥756.0", ((TextView) change.findViewById(R.id.tv_total_money)).getText().toString());
    }

    private static boolean has(List<OrderForm> list, String no) {
        // Orders are matched by order number alone.
        for (OrderForm f : list) if (no.equals(f.getOrder_no())) return true;
        return false;
    }
}
