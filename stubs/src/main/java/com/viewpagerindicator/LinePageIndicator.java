/*
 * Small working replacement of the ViewPagerIndicator library for this app, written from its
 * callers: one short line per page of a ViewPager, the current page's line highlighted. It listens
 * to the pager itself and passes the page events on to the listener given to it.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * No touch handling here. The library's LinePageIndicator lets a drag across it move the pager.
 */
public class LinePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float lineWidth;
	private final float gapWidth;
	private final float strokeWidth;
	private ViewPager viewPager = null;
	private ViewPager.OnPageChangeListener listener = null;
	private int currentPage = 0;

	public LinePageIndicator(Context context) {
		this(context, null);
	}

	public LinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Sizes and colours are fixed here. The library takes them from XML attributes and styles,
		// which this stub ignores.
		float density = getResources().getDisplayMetrics().density;
		lineWidth = 12 * density;
		gapWidth = 4 * density;
		strokeWidth = 2 * density;
		selectedPaint.setColor(0xFFFFFFFF);
		selectedPaint.setStrokeWidth(strokeWidth);
		unselectedPaint.setColor(0x88FFFFFF);
		unselectedPaint.setStrokeWidth(strokeWidth);
	}

	public void setViewPager(ViewPager pager) {
		// The library throws IllegalStateException for a pager without an adapter. This stub
		// accepts such a pager and draws no lines.
		viewPager = pager;
		pager.setOnPageChangeListener(this);
		currentPage = pager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	private int getPageCount() {
		return viewPager != null && viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getPageCount();
		int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + count * lineWidth + Math.max(0, count - 1) * gapWidth);
		int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + strokeWidth);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		float total = count * lineWidth + (count - 1) * gapWidth;
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			float start = left + i * (lineWidth + gapWidth);
			canvas.drawLine(start, y, start + lineWidth, y, i == currentPage ? selectedPaint : unselectedPaint);
		}
	}
}
