// Plain stand-in for the Sina Weibo SDK v1 entry point: no connection to the service, every request is refused.
package com.weibo.net;

import android.content.Context;

public class Weibo {
    public static String SERVER = "https://api.weibo.com/2/";
    private static Weibo instance = new Weibo();
    private static String appKey = "";
    private AccessToken accessToken;

    public static Weibo getInstance() {
        return instance;
    }

    public static String getAppKey() {
        return appKey;
    }

    public void setupConsumerConfig(String key, String secret) {
        appKey = key;
    }

    public void setRedirectUrl(String url) {
    }

    /** Sign-in is refused: the listener hears an error at once. */
    public void authorize(android.app.Activity activity, WeiboDialogListener listener) {
        listener.onWeiboException(new WeiboException("Weibo is not available"));
    }

    public void setAccessToken(AccessToken token) {
        accessToken = token;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public String request(Context context, String url, WeiboParameters params, String method, AccessToken token)
            throws WeiboException {
        throw new WeiboException("Weibo is not available");
    }
}
