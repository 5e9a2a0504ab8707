package com.wellalio;

import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.toxsl.volley.Request;
import com.toxsl.volley.VolleyError;
import com.toxsl.volley.toolbox.RequestParams;
import com.toxsl.volley.toolbox.SyncEventListner;
import com.toxsl.volley.toolbox.SyncManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stubs/ server on the port the app's setting names, and waiting for
 * its replies on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public static StubServer server;

    /** The app's AsyncTasks whose background work has not ended yet. */
    private static final AtomicInteger background = new AtomicInteger();
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

    /** Each test class starts from the seeded server state, whatever the classes before it did. */
    @BeforeClass
    public static void startServer() throws Exception {
        if (server != null) server.stop();
        server = StubServer.start(8765);
    }

    /** The app's AsyncTasks run one after another, as AsyncTask's own executor runs them, and are counted until their work ends. */
    @Before
    public void countBackgroundWork() {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            background.incrementAndGet();
            BACKGROUND.execute(() -> {
                try {
                    task.run();
                } finally {
                    background.decrementAndGet();
                }
            });
        });
    }

    /** Waits until the background work the app's AsyncTasks started has ended, the main looper left alone meanwhile. */
    public static void waitForBackground() {
        long end = System.currentTimeMillis() + 40000;
        while (background.get() > 0) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            LockSupport.parkNanos(10000000);
        }
    }

    /** What Android does at process start and Robolectric leaves out: the manifest's providers. */
    @Before
    public void installProviders() throws Exception {
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.wellalio", PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
    }

    /**
     * Replies still due when a test ends come and are handled in it, until the main looper has had
     * nothing to run for a while: the next test's reset leaves their screens without a window.
     */
    @After
    public void handleRepliesStillDue() throws Exception {
        long quietSince = System.currentTimeMillis(), end = quietSince + 10000;
        while (System.currentTimeMillis() - quietSince < 300 && System.currentTimeMillis() < end) {
            if (background.get() > 0 || !shadowOf(Looper.getMainLooper()).isIdle()) {
                idle();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 40000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(10);
        }
    }

    /** Sends through the app's own network layer, as a screen does, and waits for the reply. */
    public static JSONObject send(SyncManager sync, String url, RequestParams params) throws Exception {
        final JSONObject[] reply = new JSONObject[1];
        sync.sendToServer(url, params, new SyncEventListner() {
            public void onSyncStart() {}
            public void onSyncFinish() {}
            public void onSyncFailure(VolleyError error, Request request) {}
            public void onSyncSuccess(String controller, String action, boolean status, JSONObject json) { reply[0] = json; }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reply[0] != null;
            }
        });
        return reply[0];
    }

    /** Runs the main looper's due work once the app's background work has ended. */
    public static void idle() {
        waitForBackground();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until a toast has shown this text (a later toast may have replaced it). */
    public static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }
}
