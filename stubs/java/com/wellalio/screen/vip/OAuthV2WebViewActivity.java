// Plain stand-in of the Tencent Weibo sign-in page: the service can't be reached, so it says so and closes; nothing is saved.
package com.wellalio.screen.vip;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class OAuthV2WebViewActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toast.makeText(this, "Tencent Weibo sign-in is not available", Toast.LENGTH_SHORT).show();
		finish();
	}
}
