// Plain stand-in for the Sina Weibo SDK v1 entry point: no connection to the service; the sign-in answers with the account
// the run names (-Dsina.account=NAME: its uid and screen name), and without one it is refused like every other request.
package com.weibo.net;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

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

    /** The listener hears the named account signed in, or an error at once when no account is named. */
    public void authorize(android.app.Activity activity, WeiboDialogListener listener) {
        String account = System.getProperty("sina.account", "");
        if (account.isEmpty()) {
            listener.onWeiboException(new WeiboException("Weibo is not available"));
            return;
        }
        Bundle values = new Bundle();
        values.putString("access_token", "sina-" + account);
        values.putString("expires_in", "86400");
        values.putString("uid", account);
        listener.onComplete(values);
    }

    public void setAccessToken(AccessToken token) {
        accessToken = token;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    /** users/show.json of the signed-in account answers its screen name; anything else is refused. */
    public String request(Context context, String url, WeiboParameters params, String method, AccessToken token)
            throws WeiboException {
        String uid = params.get("uid");
        if (!url.equals(SERVER + "users/show.json") || token == null || !token.getToken().equals("sina-" + uid))
            throw new WeiboException("Weibo is not available");
        try {
            return new JSONObject().put("screen_name", uid).toString();
        } catch (JSONException e) {
            throw new WeiboException(e.getMessage());
        }
    }
}
