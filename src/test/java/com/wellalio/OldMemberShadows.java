package com.wellalio;

import android.app.ApplicationPackageManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/** Test host only: the package manager answer that starting an activity inside an ActivityGroup asks and Robolectric lacks. */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class OldMemberShadows extends ShadowApplicationPackageManager {
    @Implementation
    protected String getSdkSandboxPackageName() {
        return "com.android.sdksandbox";
    }
}
