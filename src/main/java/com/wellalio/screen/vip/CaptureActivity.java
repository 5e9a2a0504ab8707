/*
 * Polls Camera.frame() every FRAME_MS (200 ms) on the main thread while resumed: each frame is
 * shown in preview_view and passed to decode, which runs ZXing's QRCodeReader over its pixels. The
 * first decoded text is returned as the RESULT extra with RESULT_OK after a beep. onPause removes
 * the pending poll, so no frames are read in the background.
 */
package com.wellalio.screen.vip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.wellalio.R;
import com.wellalio.device.Camera;

/**
 * QR scanner: looks at the camera's preview frames until one holds a QR code, beeps, and returns
 * its text as RESULT with RESULT_OK. Back returns RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {
	private static final int FRAME_MS = 200;
	private final Handler handler = new Handler();
	private ImageView preview_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan);
		preview_view = (ImageView) findViewById(R.id.preview_view);
		((Button) findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// post runs the first poll at once; paired with removeCallbacks in onPause, only one poll
		// chain runs at a time.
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
			// A null frame counts as no result, so the poll just retries.
			String text = frame == null ? null : decode(frame);
			if (frame != null) preview_view.setImageBitmap(frame);
			if (text == null) {
				handler.postDelayed(this, FRAME_MS);
				return;
			}
			try {
				// MediaPlayer.create returns null when the sound can't be prepared; the
				// NullPointerException that follows is a RuntimeException and is caught, so the
				// scan still returns its result.
				MediaPlayer player = MediaPlayer.create(CaptureActivity.this, R.raw.beep);
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						// Releasing on completion frees the player even after the activity has
						// finished.
						mp.release();
					}
				});
				player.start();
			} catch (RuntimeException e) {
				// no sound
			}
			setResult(RESULT_OK, new Intent().putExtra("RESULT", text));
			finish();
		}
	};

	/** The QR code's text in the picture, or null when it holds none. */
	public static String decode(Bitmap picture) {
		int w = picture.getWidth(), h = picture.getHeight();
		// One int per pixel: a 640x480 frame needs 307200 ints.
		int[] pixels = new int[w * h];
		picture.getPixels(pixels, 0, w, 0, 0, w, h);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
		} catch (Exception e) {
			// Any decoding failure, such as NotFoundException when no code is in view, gives null.
			return null;
		}
	}
}
