// Plain stand-in for JPush's activity base class (a plain Activity).
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
