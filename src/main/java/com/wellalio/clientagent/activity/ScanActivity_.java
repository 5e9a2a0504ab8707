/*
 * Polls camera frames on the main thread and hands back the first decoded code text. onResume
 * starts a self-repeating task that grabs a frame, shows it and tries to decode it, rescheduling
 * itself every FRAME_MS until a code is found. onPause removes the task, so nothing polls while
 * the screen is hidden.
 */
package com.wellalio.clientagent.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.wellalio.R;
import com.wellalio.device.Camera;
import com.wellalio.screen.vip.CaptureActivity;

/**
 * The in-app QR scanner of the agent: looks at the camera's frames until one holds a code and
 * returns its text as "scanResult". Back returns without data.
 */
public class ScanActivity_ extends Activity {
    /**
     * There are 200 ms between attempts, which is about five frames a second.
     */
    private static final int FRAME_MS = 200;
    private final Handler handler = new Handler();
    private ImageView previewIV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan);
        previewIV = (ImageView) findViewById(R.id.preview_view);
        ((Button) findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Finishing here leaves the default RESULT_CANCELED with no intent.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(scan);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(scan);
    }

    private final Runnable scan = new Runnable() {
        public void run() {
            Bitmap frame = Camera.frame();
            // With no frame there is nothing to decode, so the task simply tries again after the
            // delay.
            String text = frame == null ? null : CaptureActivity.decode(frame);
            if (frame != null) previewIV.setImageBitmap(frame);
            if (text == null) {
                handler.postDelayed(this, FRAME_MS);
                return;
            }
            // The result is set before finish so that the caller receives the text.
            setResult(RESULT_OK, new Intent().putExtra("scanResult", text));
            finish();
        }
    };
}
