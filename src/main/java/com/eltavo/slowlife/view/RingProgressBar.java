/*
 * Custom view that reads ring radius, width, colour, total and start angle from its XML attributes
 * once. After that it only redraws an arc whose sweep follows the current progress.
 */
package com.eltavo.slowlife.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.eltavo.slowlife.R;

/**
 * Draws progress as an arc around a ring, from startAngle clockwise; totalProgress is a full
 * circle. A ringRadius of 0 (the default) fits the ring into the view.
 */
public class RingProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final float ringRadius;
	private final int totalProgress;
	private final int startAngle;
	private int progress;

	public RingProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RingProgressBar);
		ringRadius = a.getDimension(R.styleable.RingProgressBar_ringRadius, 0);
		float ringWidth = a.getDimension(R.styleable.RingProgressBar_ringWidth,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
		int ringColor = a.getColor(R.styleable.RingProgressBar_ringColor, 0xff79b1a4);
		totalProgress = a.getInt(R.styleable.RingProgressBar_totalProgress, 100);
		// Canvas angles start at three o'clock and grow clockwise, so the default of -90 starts
		// the arc at the top.
		startAngle = a.getInt(R.styleable.RingProgressBar_startAngle, -90);
		a.recycle();

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(ringColor);
	}

	/** Sets the progress, kept within 0..totalProgress, and redraws. */
	public void setProgress(int progress) {
		// With a total of 100, 150 gives 100 and -5 gives 0. A total of 0 or less forces 0, so
		// onDraw returns before dividing by it.
		this.progress = Math.max(0, Math.min(progress, totalProgress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (progress == 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = ringRadius > 0 ? ringRadius
				: (Math.min(getWidth(), getHeight()) - paint.getStrokeWidth()) / 2f;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// Multiplying by 360f first keeps the division in floats: a progress of 25 out of 100
		// sweeps 90 degrees.
		canvas.drawArc(oval, startAngle, 360f * progress / totalProgress, false, paint);
	}
}
