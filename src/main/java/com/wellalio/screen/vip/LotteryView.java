/*
 * Draws a wheel of equal sectors, one per Area, each with its winning text, and animates it on the
 * UI thread with post and postDelayed. The caller sets direction and rounds with setDirection,
 * then the prize with setAwards, which reads those values and so must come after; rotateEnable
 * then starts the step runnable. Each step eases angle from startAngle by distance along 1-(1-t)²,
 * and the last step disables rotation and reports the drawn Area.
 */
package com.wellalio.screen.vip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.wellalio.model.Area;

import java.util.ArrayList;
import java.util.List;

/**
 * The lucky-draw wheel: one sector per area. Once rotation is enabled it turns the given number
 * of rounds, slowing down, and stops on the awarded area, then disables rotation and tells the
 * RotateListener which area was drawn.
 */
public class LotteryView extends View {
	private static final int FRAME_MS = 30;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<Area> areas = new ArrayList<Area>();
	private Bitmap background;
	private RotateListener rotateListener;
	/**
	 * roating is only cleared here when a spin ends; setting it is up to the caller.
	 */
	private boolean rotateEnabled, roating, clockwise;
	private int awardAreaId, frame, frames, rounds;
	private float angle, startAngle, distance;

	public LotteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(24);
	}

	public void initAll(List<Area> areaList) {
		areas = areaList;
		invalidate();
	}

	public void setBackgroundBitmap(Bitmap bitmap) {
		background = bitmap;
	}

	public void setRotateListener(RotateListener listener) {
		rotateListener = listener;
	}

	/** Shows the wheel; it turns when rotation is enabled. */
	public void start() {
		invalidate();
	}

	public boolean isRotateEnabled() {
		return rotateEnabled;
	}

	public void rotateEnable() {
		rotateEnabled = true;
		// Removing first keeps a second call from running two step chains at once.
		removeCallbacks(step);
		post(step);
	}

	public void rotateDisable() {
		rotateEnabled = false;
		removeCallbacks(step);
	}

	public boolean isRoating() {
		return roating;
	}

	public void setRoating(boolean roating) {
		this.roating = roating;
	}

	/** The AreaID the wheel stops on. */
	public void setAwards(int areaId) {
		awardAreaId = areaId;
		// With no areas nothing is computed, and distance keeps its old value.
		if (areas.isEmpty()) return;
		float sector = 360f / areas.size();
		int index = 0;
		// The last matching index wins; an id not in the list falls back to index 0.
		for (int i = 0; i < areas.size(); i++) if (areas.get(i).getAreaID() == areaId) index = i;
		// the pointer is at the top: sector index must end centred under it
		float target = 360f - (index + 0.5f) * sector;
		// angle folded into 0..360, so -30 becomes 330.
		float now = ((angle % 360) + 360) % 360;
		// The gap to the target in the turn direction. Example: 4 areas, index 1 gives sector 90
		// and target 225; from now 30 clockwise, extra is 195.
		float extra = clockwise ? ((target - now) % 360 + 360) % 360 : ((now - target) % 360 + 360) % 360;
		// Full rounds come first: with rounds 3, the clockwise distance is 1080+195=1275 degrees;
		// counter-clockwise spins make it negative.
		distance = 360f * rounds + extra;
		if (!clockwise) distance = -distance;
	}

	/** v: starting speed in degrees a frame; runTime: rounds before stopping. */
	public void setDirection(float v, int runTime, boolean clockwise) {
		this.clockwise = clockwise;
		frame = 0;
		rounds = runTime;
		// Easing starts at twice the mean speed: v 10 and 3 rounds give 2*1080/10 = 216 frames of
		// 30 ms, about 6.5 s. A v below 1 counts as 1, and there is at least one frame.
		frames = Math.max(1, Math.round(2 * 360f * runTime / Math.max(1f, v)));
		startAngle = angle;
	}

	private final Runnable step = new Runnable() {
		public void run() {
			// frames 0 means no spin is set or one has just ended, so a stray post does nothing.
			if (!rotateEnabled || frames == 0) return;
			frame++;
			float t = (float) frame / frames;
			// At t=1 the factor is 1, so the wheel lands exactly on startAngle+distance, and its
			// slope falls to 0 there, easing it to a stop.
			angle = startAngle + distance * (1 - (1 - t) * (1 - t));
			invalidate();
			if (frame < frames) {
				postDelayed(this, FRAME_MS);
				return;
			}
			// Clearing frames before the listener call means a listener that re-enables rotation
			// without calling setDirection gets no new spin.
			frames = 0;
			roating = false;
			rotateDisable();
			if (rotateListener != null) rotateListener.showEndRotate(drawn());
		}
	};

	private Area drawn() {
		for (Area a : areas) if (a.getAreaID() == awardAreaId) return a;
		// An unknown award id reports the first area, as setAwards falls back to index 0; null
		// only when there are no areas.
		return areas.isEmpty() ? null : areas.get(0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		if (size <= 0) return;
		canvas.save();
		// Rotating the canvas about the centre turns the background and sectors together.
		canvas.rotate(angle, getWidth() / 2f, getHeight() / 2f);
		RectF box = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
		if (background != null) canvas.drawBitmap(background, null, box, paint);
		float sector = areas.isEmpty() ? 360 : 360f / areas.size();
		for (int i = 0; i < areas.size(); i++) {
			paint.setColor(i % 2 == 0 ? Color.rgb(255, 204, 128) : Color.rgb(255, 243, 224));
			// Sectors start at -90, the top, and go clockwise, so sector i begins at -90+i*sector.
			canvas.drawArc(box, -90 + i * sector, sector, true, paint);
			paint.setColor(Color.BLACK);
			double mid = Math.toRadians(-90 + (i + 0.5) * sector);
			// The text sits size/3 from the centre on the sector's mid line, shifted 20 px left.
			canvas.drawText(String.valueOf(areas.get(i).getWinningDesc()), box.centerX() + (float) Math.cos(mid) * size / 3 - 20,
					box.centerY() + (float) Math.sin(mid) * size / 3, paint);
		}
		canvas.restore();
	}
}
