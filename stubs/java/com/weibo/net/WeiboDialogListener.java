// Plain stand-in for the Sina Weibo SDK's sign-in dialog listener.
package com.weibo.net;

import android.os.Bundle;

public interface WeiboDialogListener {
    void onComplete(Bundle values);

    void onError(DialogError e);

    void onCancel();

    void onWeiboException(WeiboException e);
}
