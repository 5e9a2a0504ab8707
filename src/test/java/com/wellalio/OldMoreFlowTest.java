/*
 * Exercises the older app's member centre extras, talk tab and more tab from the MainGroupActivity
 * tab shell, tapping hosted screens and waiting for their loads, which finish later. Helpers
 * shared with the other old-app flow tests find the top view of each tab group's history and the
 * activity that a tap opened. newMember and centre prepare a signed-in member whose centre has
 * finished loading. Some preconditions, such as a member's card or a comment, are set straight on
 * the stub server or sent through BackendControl. Each test starts signed out, with the same host
 * setup as the member tab tests.
 */
package com.wellalio;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.wellalio.device.Camera;
import com.wellalio.screen.MainGroupActivity;
import com.wellalio.screen.more.MoreGroupActivity;
import com.wellalio.screen.talk.TalkGroupActivity;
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

import stubserver.ApiOldMember;

import static com.wellalio.OldAppFlowTest.*;
import static com.wellalio.OldMemberFlowTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Member centre extras, talk tab and more tab, from the older app's tab shell. */
@Config(shadows = OldMemberShadows.class)
public class OldMoreFlowTest extends AppTest {

    @Before
    public void hostedActivities() {
        // As in the member tab tests, the hosted activities need this system context, and clearing
        // Constants.member makes each test start signed out.
        ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext", RuntimeEnvironment.getApplication().getBaseContext());
        Constants.member = null;
        HttpUtil.init(RuntimeEnvironment.getApplication());
    }

    /** A member of this class's own, registered with the code the server sent. */
    static void newMember(String mobile, String nick) throws Exception {
        // The code request must answer "true"; the stub then holds the code for this number, and
        // registration sends it with the password secret4 that the tests later sign in with.
        assertEquals("true", BackendControl.getCheckCode(mobile, 1));
        assertEquals("true", BackendControl.userRegister("register&Mobile=" + mobile + "&CheckCode=" + ApiOldMember.smsCode(mobile)
                + "&NickName=" + nick + "&Password=secret4&UserType=1"));
    }

    /** The member tab, signed in, its member centre loaded. */
    static MainGroupActivity centre(String mobile, String password) throws Exception {
        // memberTab and signIn come from the shared old-app helpers; sign-in is done once
        // Constants.member is set and the member view shows its welcome text.
        MainGroupActivity main = memberTab();
        signIn(mobile, password);
        waitFor(() -> Constants.member != null && member().findViewById(R.id.tv_welcome) != null);
        // Only the seeded member checks tickets, so only its centre shows the ticket-check row;
        // for a new member such as 13944000024 the wait is for that row to be GONE.
        final int shown = mobile.equals("13800000000") ? View.VISIBLE : View.GONE;  // the seeded member checks tickets
        // The row's visibility is set by the centre's own load, so seeing the expected value means
        // the loads have finished; settle runs pending work on each poll.
        waitFor(() -> { settle(); return member().findViewById(R.id.rl_ticket_test).getVisibility() == shown; });  // the centre's loads are done
        return main;
    }

    /** Waits until a dialog (not a progress one) says this. */
    static void waitDialogSays(final String... any) throws Exception {
        waitFor(() -> {
            // Each poll moves the main looper on by half a second, so timed work such as a
            // spinning wheel can go forward between checks.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // ProgressDialog is itself an AlertDialog, so it has to be ruled out explicitly.
            // String.valueOf turns a missing message into text instead of a null. A match of any
            // given text in any shown dialog ends the wait, which lets a caller accept either of
            // two outcomes.
            for (android.app.Dialog d : ShadowDialog.getShownDialogs())
                if (d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog))
                    for (String text : any) if (String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(text)) return true;
            return false;
        });
    }

    static View decor(Activity a) { return a.getWindow().getDecorView(); }

    /**
     * The view with this id must be a TextView, or the cast fails.
     */
    static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }

    @Test
    public void messageSentAndListedThenMyComments() throws Exception {
        // A fresh member has no messages, which is why the empty-list toast is expected below.
        newMember("13944000024", "H4Voice");
        centre("13944000024", "secret4");
        click(member(), R.id.rl_my_message);
        // The message screen is a TabActivity; the views of its current tab are reached through
        // getCurrentActivity.
        TabActivity voice = (TabActivity) opened();
        waitForToast(str(R.string.no_consult));
        click(decor(voice.getCurrentActivity()), R.id.tv_addconsulting);
        Activity add = opened();
        type(decor(add), R.id.edtInputTitle, "H4 Parking");
        type(decor(add), R.id.edtInputContent, "H4 is there parking?");
        click(decor(add), R.id.btn_submit);
        waitForToast("添加成功！");
        // Submitting opens the message list again, and its rows are polled until the new title
        // appears.
        final TabActivity again = (TabActivity) opened();
        waitRows(() -> decor(again.getCurrentActivity()), R.id.lst_voice_inf, "H4 Parking");
        assertTrue(BackendControl.sendComment(Constants.member.getMember_id(), 2, "H4 loved it"));  // as the program's comments screen would
        // The second tab lists the member's comments, so the one just sent must show there.
        again.getTabWidget().getChildTabViewAt(1).performClick();
        waitRows(() -> decor(again.getCurrentActivity()), R.id.lst_voice_inf, "H4 loved it");
    }

    @Test
    public void ticketFoundByVoucherCodeAndByQr() throws Exception {
        centre("13800000000", "password");  // the seeded checker: only looks tickets up
        click(member(), R.id.rl_ticket_test);
        Activity check = opened();
        // The voucher-code screen opens from the ticket-check screen, which stays open for the QR
        // lookup below.
        click(decor(check), R.id.btn_checkcode);
        Activity code = opened();
        type(decor(code), R.id.edt_check, "100001");
        click(decor(code), R.id.btn_check);
        // The lookup is answered later, so the result screen is read only after its start has been
        // recorded.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity res = opened();
        assertEquals("E0001", text(decor(res), R.id.tv_orderno_value));
        assertEquals("新年音乐会", text(decor(res), R.id.tv_ticketname_value));

        click(decor(check), R.id.btn_two_dimens);
        final Activity scanRes = opened();
        // The scan is started for a result; its intent is kept so that CaptureActivity can be
        // built with it by hand.
        Intent scan = shadowOf(scanRes).getNextStartedActivityForResult().intent;
        // Encodes the seeded ticket's payload as a 200 by 200 QR matrix, then copies it pixel by
        // pixel into a bitmap, black where a bit is set.
        BitMatrix m = new QRCodeWriter().encode("ETICKET:E0001:100001", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap qr = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) qr.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        // The picture is handed to the app's Camera before the capture screen is built, and
        // cleared after idling so no later test sees it.
        Camera.show(qr);
        Activity capture = Robolectric.buildActivity(com.wellalio.screen.vip.CaptureActivity.class, scan).setup().get();
        idle();
        Camera.show(null);
        // A decoded scan finishes the capture screen; its result intent is then delivered to the
        // waiting result screen as an OK result.
        assertTrue(capture.isFinishing());
        shadowOf(scanRes).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        // The check number shown must be the same voucher that the code lookup above used.
        waitFor(() -> { settle(); return text(decor(scanRes), R.id.tv_checkno_value).equals("100001"); });
    }

    @Test
    public void gameRefusedWithoutCardThenADraw() throws Exception {
        newMember("13944000026", "H4Game");
        centre("13944000026", "secret4");
        click(member(), R.id.rl_ticket_game);
        // Without a membership card, the game row is refused with a toast.
        waitForToast(str(R.string.not_member));
        ApiOldMember.byMobile("13944000026").addProperty("cardno", "H4CARD26");  // a card issued at the box office
        // Cancelling and signing in again makes the app fetch the member anew, now carrying the
        // card set on the stub.
        click(member(), R.id.btn_cancel);
        signIn("13944000026", "secret4");
        waitFor(() -> Constants.member != null && member().findViewById(R.id.tv_welcome) != null);
        // The ticket row turning GONE again shows that the reloaded centre is done before the game
        // row is tapped.
        waitFor(() -> { settle(); return member().findViewById(R.id.rl_ticket_test).getVisibility() == View.GONE; });
        click(member(), R.id.rl_ticket_game);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity game = opened();
        assertEquals("幸运大转盘", text(decor(game), R.id.topbar_title));
        // The member must have no draws yet before the wheel is used.
        waitFor(() -> BackendControl.getLucksyByMemberid(Constants.member.getMember_id(), 1) == 0);
        waitFor(() -> decor(game).findViewById(R.id.arrowBtn).hasOnClickListeners());  // the wheel's picture has come
        click(decor(game), R.id.arrowBtn);
        waitDialogSays("谢谢参与", "恭喜您获得");  // the wheel stops and the draw is told
        // After the result is shown, the member's draw count is exactly one.
        assertEquals(1, BackendControl.getLucksyByMemberid(Constants.member.getMember_id(), 1));
    }

    static View talk() { return top(TalkGroupActivity.history); }

    static void openCategory() throws Exception {
        // The category list loads later, so its row is waited for before it is tapped.
        waitRows(OldMoreFlowTest::talk, R.id.talk_list, "演出聊聊");
        tapRow(talk(), R.id.talk_list, "演出聊聊");
    }

    @Test
    public void topicPostedReadAndCommented() throws Exception {
        newMember("13944000028", "H4Talk");
        MainGroupActivity main = centre("13944000028", "secret4");
        // imageView4 switches the shell to the talk tab.
        click(decor(main), R.id.imageView4);
        openCategory();
        click(talk(), R.id.btn_publish);
        Activity publish = opened();
        type(decor(publish), R.id.tweet_pub_content, "H4 who saw the opening night?");
        click(decor(publish), R.id.btn_submit);
        waitForToast(str(R.string.publish_success));
        // Going back and opening the category again reloads its topics, which must now include the
        // new post.
        click(talk(), R.id.btn_back);
        openCategory();
        waitRows(OldMoreFlowTest::talk, R.id.talk_list, "H4 who saw the opening night?");
        tapRow(talk(), R.id.talk_list, "H4 who saw the opening night?");
        // The topic's detail shows its author's nickname.
        waitShows(OldMoreFlowTest::talk, "H4Talk");
        click(talk(), R.id.btn_comment);
        Activity comment = opened();
        type(decor(comment), R.id.tweet_pub_content, "H4 I did, great");
        click(decor(comment), R.id.btn_submit);
        waitForToast(str(R.string.comment_success));
        // Going back and opening the topic again reloads it, so the new comment must be listed.
        click(talk(), R.id.btn_back);
        tapRow(talk(), R.id.talk_list, "H4 who saw the opening night?");
        waitRows(OldMoreFlowTest::talk, R.id.commentTalk_list, "H4 I did, great");
    }

    /**
     * settle runs pending pushes before the top of the more tab's history is read.
     */
    static View more() { settle(); return top(MoreGroupActivity.history); }

    static MainGroupActivity moreTab() {
        MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
        // imageView5 switches the shell to the more tab.
        click(decor(main), R.id.imageView5);
        return main;
    }

    @Test
    public void promotionListedAndOpened() throws Exception {
        moreTab();
        click(more(), R.id.activity_layout);
        final Activity list = opened();
        // The promotion list loads later, so its row is waited for before it is tapped.
        waitRows(() -> decor(list), R.id.promotion_list, "新年满减");
        tapRow(decor(list), R.id.promotion_list, "新年满减");
        final Activity info = opened();
        waitShows(() -> decor(info), "满300减50");
        assertTrue(texts(decor(info)).contains("新年演出满300元减50元"));
    }

    @Test
    public void pushSwitchedAndKept() throws Exception {
        newMember("13944000030", "H4Push");
        MainGroupActivity main = centre("13944000030", "secret4");
        click(decor(main), R.id.imageView5);
        click(more(), R.id.push_layout);
        final Activity push = opened();
        final CompoundButton hot = (CompoundButton) decor(push).findViewById(R.id.hot_switch);
        // on until switched off; the switch's own update (sent as the load sets it) has come back
        waitFor(() -> { settle(); return hot.isChecked() && org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing); });
        // Switching off sends an update; the server's push status then begins with the member id
        // followed by N.
        hot.performClick();
        waitFor(() -> BackendControl.getPushStatus(Constants.member.getMember_id() + "").startsWith(Constants.member.getMember_id() + ",N,"));
        settle();
        click(decor(push), R.id.btn_back);
        click(more(), R.id.push_layout);
        final Activity again = opened();
        // The reopened screen holds the loaded setting in its ifHot field, so N there means its
        // load has applied the server's value.
        waitFor(() -> { settle(); return "N".equals(ReflectionHelpers.getField(again, "ifHot")); });  // its load is done
        assertFalse(((CompoundButton) decor(again).findViewById(R.id.hot_switch)).isChecked());
    }

    @Test
    public void helpAboutGuideAndUpdateCheck() throws Exception {
        MainGroupActivity main = moreTab();
        click(more(), R.id.help_layout);
        Activity help = opened();
        click(decor(help), R.id.flow_layout);
        // Tapping the flow item must show its detail section.
        assertEquals(View.VISIBLE, decor(help).findViewById(R.id.rl_flow_detail).getVisibility());
        click(more(), R.id.about_layout);
        Activity about = opened();
        assertTrue(text(decor(about), R.id.tv_version).startsWith("V"));
        click(more(), R.id.newer_layout);
        Activity guide = opened();
        android.widget.ViewFlipper pages = (android.widget.ViewFlipper) decor(guide).findViewById(R.id.whatsnew_viewpager);
        // The current page is tapped once per page in the flipper, which must take the guide past
        // its last page and finish it.
        for (int i = 0; i < pages.getChildCount(); i++) pages.getCurrentView().performClick();
        assertTrue(guide.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());  // not the first start: no home again
        click(more(), R.id.newVersion_layout);
        // Checking for an update while on the current version answers with a dialog, which is
        // waited for.
        waitDialogSays("已是最新版本");
    }

    /** The checks the jobs rest on: a message's title length, an unknown voucher, push settings for members only. */
    @Test
    public void rulesMessageTitleUnknownVoucherPushNeedsLogin() throws Exception {
        moreTab();
        click(more(), R.id.push_layout);
        // Without sign-in, push settings only show a dialog asking the user to sign in and open no
        // screen.
        assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains("请先登录"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The seeded checker is signed in for the voucher and message checks below.
        centre("13800000000", "password");
        click(member(), R.id.rl_ticket_test);
        click(decor(opened()), R.id.btn_checkcode);
        Activity code = opened();
        type(decor(code), R.id.edt_check, "H4-999");
        click(decor(code), R.id.btn_check);
        // An unknown voucher code is answered with the verification-error toast.
        waitForToast(str(R.string.verificat_error));
        click(member(), R.id.rl_my_message);
        click(decor(((TabActivity) opened()).getCurrentActivity()), R.id.tv_addconsulting);
        Activity add = opened();
        type(decor(add), R.id.edtInputTitle, "H4");
        type(decor(add), R.id.edtInputContent, "H4 content");
        click(decor(add), R.id.btn_submit);
        // The toast is checked without waiting, so the two-character title is refused on the
        // screen before any request is sent.
        assertTrue(ShadowToast.showedToast("主题长度不能小于3"));
    }
}
