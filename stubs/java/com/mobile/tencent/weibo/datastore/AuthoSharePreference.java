// Plain stand-in for the Tencent Weibo SDK's saved sign-in: nothing is ever saved, so every value is empty.
package com.mobile.tencent.weibo.datastore;

import android.content.Context;

public class AuthoSharePreference {
    public static String getToken(Context context) {
        return "";
    }

    public static String getOpenID(Context context) {
        return "";
    }

    public static String getOpenKey(Context context) {
        return "";
    }
}
