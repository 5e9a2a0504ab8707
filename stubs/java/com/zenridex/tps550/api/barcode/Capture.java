// Plain stand-in of the POS terminal's own scanner app (a device): shows the camera's frame until it holds a code, then answers with it as "qrCode".
package com.zenridex.tps550.api.barcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.wellalio.device.Camera;
import com.wellalio.screen.vip.CaptureActivity;

/** Answers with result code 0 and the code's text under "qrCode"; back answers without data. */
public class Capture extends Activity implements Runnable {
    private ImageView preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(preview = new ImageView(this));
        preview.post(this);
    }

    /** Looks at the camera's frame every 200 ms until it holds a code. */
    public void run() {
        if (isFinishing()) return;
        Bitmap frame = Camera.frame();
        String code = frame == null ? null : CaptureActivity.decode(frame);
        preview.setImageBitmap(frame);
        if (code == null) {
            preview.postDelayed(this, 200);
        } else {
            setResult(0, new Intent().putExtra("qrCode", code));
            finish();
        }
    }
}
