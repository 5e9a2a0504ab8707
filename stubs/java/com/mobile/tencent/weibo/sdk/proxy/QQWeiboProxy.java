// Plain stand-in for the Tencent Weibo SDK's API proxy: no connection to the service, no user info.
package com.mobile.tencent.weibo.sdk.proxy;

public class QQWeiboProxy {
    private static final QQWeiboProxy INSTANCE = new QQWeiboProxy();

    public static QQWeiboProxy getInstance() {
        return INSTANCE;
    }

    public void setAccesToakenString(String token) {
    }

    public void setOpenid(String openid) {
    }

    public void setOpenKey(String openKey) {
    }

    /** Refused: null, as when the service can't be reached. */
    public String getUserInfo() {
        return null;
    }
}
