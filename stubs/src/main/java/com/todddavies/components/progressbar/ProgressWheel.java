/*
 * Small working replacement of the ProgressWheel library for this app, written from its callers:
 * a round indicator whose arc turns endlessly once spin() is called.
 */
package com.todddavies.components.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressWheel extends View {

	private static final long FRAME_DELAY_MS = 16;
	private static final int DEGREES_PER_FRAME = 6;

	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private int startAngle = 0;
	private boolean spinning = false;

	private final Runnable spinStep = new Runnable() {
		@Override
		public void run() {
			if (spinning) {
				startAngle = (startAngle + DEGREES_PER_FRAME) % 360;
				invalidate();
				postDelayed(this, FRAME_DELAY_MS);
			}
		}
	};

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stroke, colours and arc length are fixed here. The ProgressWheel library reads them from
		// its XML attributes, which this stub ignores.
		float stroke = 4 * getResources().getDisplayMetrics().density;
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(stroke);
		rimPaint.setColor(0x33000000);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(stroke);
		barPaint.setStrokeCap(Paint.Cap.ROUND);
		barPaint.setColor(Color.parseColor("#FF3A9BDC"));
	}

	/** Starts turning the arc until the view leaves the window. */
	public void spin() {
		if (!spinning) {
			spinning = true;
			removeCallbacks(spinStep);
			post(spinStep);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		spinning = false;
		removeCallbacks(spinStep);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float inset = rimPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
		bounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
		canvas.drawArc(bounds, 0, 360, false, rimPaint);
		canvas.drawArc(bounds, startAngle - 90, 90, false, barPaint);
	}
}
