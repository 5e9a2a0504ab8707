// Plain stand-in for the Sina Weibo SDK's error.
package com.weibo.net;

public class WeiboException extends Exception {
    public WeiboException(String message) {
        super(message);
    }
}
