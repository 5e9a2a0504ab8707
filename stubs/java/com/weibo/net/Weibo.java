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

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public String request(Context context, String url, WeiboParameters params, String method, AccessToken token)
            throws WeiboException {
        throw new WeiboException("Weibo is not available");
    }
}
