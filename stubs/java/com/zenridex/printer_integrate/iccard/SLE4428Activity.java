// Plain stand-in of the device vendor's memory-card test screen (demo code, not part of this program): closes at once.
package com.zenridex.printer_integrate.iccard;

import android.app.Activity;
import android.os.Bundle;

public class SLE4428Activity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
