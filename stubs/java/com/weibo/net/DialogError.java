// Plain stand-in for the Sina Weibo SDK's dialog error.
package com.weibo.net;

public class DialogError extends Throwable {
    public DialogError(String message) {
        super(message);
    }
}
