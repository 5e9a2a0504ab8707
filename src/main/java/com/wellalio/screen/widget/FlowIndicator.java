/*
 * Draws count dots in a row centred in the view, painting the one at index seleted in the selected
 * colour. Count, spacing, radius and both colours come from the FlowIndicator styleable
 * attributes, with defaults when unset, and setCount or setSeletion trigger a redraw.
 */
package com.wellalio.screen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.wellalio.R;

/** A row of dots telling which of count pages is shown. */
public class FlowIndicator extends View {
	/**
	 * A seleted value outside 0..count−1 leaves every dot in the normal colour.
	 */
	private int count, seleted;
	private float radius, space;
	private int normalColor, seletedColor;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowIndicator);
		count = a.getInteger(R.styleable.FlowIndicator_count, 0);
		space = a.getDimension(R.styleable.FlowIndicator_space, 9);
		radius = a.getDimension(R.styleable.FlowIndicator_point_radius, 4);
		normalColor = a.getColor(R.styleable.FlowIndicator_point_normal_color, 0xff999999);
		seletedColor = a.getColor(R.styleable.FlowIndicator_point_seleted_color, 0xffffffff);
		a.recycle();
	}

	public void setCount(int count) {
		this.count = count;
		invalidate();
	}

	public void setSeletion(int index) {
		this.seleted = index;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for a width of count × (diameter + space) and a height of the diameter plus 2 px,
		// each limited by the parent's spec through resolveSize.
		setMeasuredDimension(resolveSize((int) (count * (2 * radius + space)), widthMeasureSpec),
				resolveSize((int) (2 * radius) + 2, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Centres the row so both margins are equal: with width 100, count 3, radius 4 and space
		// 9, the row spans 3×17−9 = 42 px, so x = (100−42)/2 + 4 = 33 and the centres fall at 33,
		// 50 and 67.
		float x = (getWidth() - count * (2 * radius + space) + space) / 2 + radius;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == seleted ? seletedColor : normalColor);
			canvas.drawCircle(x + i * (2 * radius + space), getHeight() / 2f, radius, paint);
		}
	}
}
