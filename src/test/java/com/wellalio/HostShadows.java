package com.wellalio;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URLConnection;

/**
 * Host side of tabs that are activities (TabActivity, ActivityGroup, LocalActivityManager), set in
 * robolectric.properties: Robolectric's own shadows of these only record the tab specs and start
 * nothing; these let Android's code run. Android 15 also asks the SDK sandbox check with the
 * system context, which Robolectric leaves null; no activity here runs in that sandbox. A video view
 * plays as the device's player would fetch it: see Video.
 */
public class HostShadows {
    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    /** An activity started inside a group or tab host knows that host as its parent, as on a device. */
    @Implements(Activity.class)
    public static class Child extends ShadowActivity {
        @RealObject Activity real;

        @Implementation
        protected Activity getParent() {
            Activity parent = super.getParent();
            return parent != null ? parent : (Activity) ReflectionHelpers.getField(real, "mParent");
        }

        /** A child that finishes closes its host with it (Activity.finishFromChild), as on a device. */
        @Implementation
        protected void finish() {
            super.finish();
            Activity parent = getParent();
            if (parent != null) parent.finishFromChild(real);
        }
    }

    @Implements(ActivityGroup.class)
    public static class Group extends Child {
    }

    @Implements(TabActivity.class)
    public static class Tabs extends Child {
    }

    /** The device's video player: it downloads the video at the address it is given; once a video has come whole, all of it is buffered. */
    @Implements(VideoView.class)
    public static class Video extends ShadowVideoView {
        private volatile int buffered;

        @Implementation
        protected void setVideoURI(Uri uri) {
            super.setVideoURI(uri);
            new Thread(() -> {
                try {
                    URLConnection c = new java.net.URL(uri.toString()).openConnection();
                    try (InputStream in = c.getInputStream()) { while (in.read() >= 0); }
                    if (String.valueOf(c.getContentType()).startsWith("video/")) buffered = 100;
                } catch (java.io.IOException e) {  // nothing came: nothing buffered
                }
            }).start();
        }

        @Implementation
        protected int getBufferPercentage() {
            return buffered;
        }
    }

    /** A javascript: address runs a script in the page shown and leaves that page loaded, as a device's WebView does. */
    @Implements(WebView.class)
    public static class Web extends ShadowWebView {
        /** The page the app last ran a script in: its calls may arrive after its dialog has closed. */
        public static WebView scripted;
        @RealObject WebView real;

        @Implementation
        protected void loadUrl(String url) {
            if (url.startsWith("javascript:")) scripted = real;
            else super.loadUrl(url);
        }
    }

    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class Sandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
