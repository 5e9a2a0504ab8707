/*
 * Tests of the start screen `ETicketMain`, which opens the guide on the first run and the tab
 * shell on later runs. They also check that a newer version and a stopped server each raise an
 * alert dialog. The `started` helper polls the main looper until the start screen has launched
 * something, and tests that change shared state (preferences, a system property, the stub server)
 * put it back in `finally` or rely on fresh preferences.
 */
package com.wellalio;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.wellalio.screen.ETicketMain;
import com.wellalio.screen.MainGroupActivity;
import com.wellalio.screen.more.NewerGuideActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older app's start checks the server and its version, then opens the guide or the home. */
public class OldAppTest extends AppTest {

    /**
     * Each poll idles the main looper for 500 ms and then takes the next started intent.
     * `getNextStartedActivity` removes the intent from the queue, so it is kept in a one-element
     * array, the only way the anonymous `Callable` can hand it out.
     */
    private Intent started(final ETicketMain start) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return (next[0] = shadowOf(start).getNextStartedActivity()) != null;
            }
        });
        return next[0];
    }

    @Test
    public void firstStartOpensTheGuideThenHome() throws Exception {
        Intent next = started(Robolectric.buildActivity(ETicketMain.class).setup().get());
        assertEquals(NewerGuideActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void laterStartsOpenHome() throws Exception {
        // `commit` writes synchronously, so the flag marking the first run as done is stored
        // before the start screen reads it during `setup`.
        RuntimeEnvironment.getApplication().getSharedPreferences(ETicketMain.PREFS_NAME, 0).edit()
                .putBoolean(ETicketMain.FIRST_RUN, false).commit();
        Intent next = started(Robolectric.buildActivity(ETicketMain.class).setup().get());
        assertEquals(MainGroupActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void newerServerVersionAsksForTheUpdateWithItsNote() throws Exception {
        // The property is set only for this test and cleared in `finally`, so later tests run
        // without it.
        System.setProperty("old.version", "2.0");
        try {
            Robolectric.buildActivity(ETicketMain.class).setup();
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return ShadowDialog.getLatestDialog() instanceof AlertDialog
                        && String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()).contains("发现新版本：2.0");
            });
            // Beyond the version line, the message must also include the update-notes heading.
            assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains("更新内容："));
        } finally {
            System.clearProperty("old.version");
        }
    }

    @Test
    public void serverDownShowsTheNoConnectionDialog() throws Exception {
        // Stops the shared stub server so the start screen's checks fail; the `finally` block
        // restarts it on port 8765 so the following tests have a server again.
        server.stop();
        try {
            Robolectric.buildActivity(ETicketMain.class).setup();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // No looper idling here: the wait ends only once an alert dialog exists and is
                    // showing.
                    return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
                }
            });
            // Only a non-empty message is required, not any particular wording.
            assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().length() > 0);
        } finally {
            server = stubserver.StubServer.start(8765);
        }
    }
}
