// Plain stand-in for the Sina Weibo SDK's access token.
package com.weibo.net;

public class AccessToken {
    private final String token;

    public AccessToken(String token, String secret) {
        this.token = token;
    }

    public void setExpiresIn(String expiresIn) {
    }

    public String getToken() {
        return token;
    }
}
