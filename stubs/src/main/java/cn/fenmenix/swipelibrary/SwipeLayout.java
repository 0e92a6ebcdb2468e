/*
 * Small working replacement of a swipe-row library for this app, written from its callers: a
 * FrameLayout whose last child (the surface) slides left under a horizontal drag to reveal the
 * first child (the bottom view, e.g. a delete button aligned right); a drag right closes it.
 * While dragging is enabled, a tap on the closed row is passed to the enclosing list as an item
 * click, and a tap on the open row closes it.
 */
package cn.fenmenix.swipelibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

	private final int touchSlop;
	private boolean enableDrag = true;
	private boolean opened = false;
	private boolean dragging = false;
	private float downX;
	private float downY;
	private float startOffset;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Turns swiping on or off; turning it off closes an open row. */
	public void setEnableDrag(boolean enableDrag) {
		this.enableDrag = enableDrag;
		if (!enableDrag) {
			dragging = false;
			setOpened(false);
		}
	}

	private View getSurfaceView() {
		return getChildAt(getChildCount() - 1);
	}

	private View getBottomView() {
		return getChildAt(0);
	}

	private boolean canDrag() {
		return enableDrag && getChildCount() > 1;
	}

	private void setOffset(float offset) {
		getSurfaceView().setTranslationX(offset);
		// The hidden bottom view must not take taps meant for the surface.
		getBottomView().setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
	}

	private void setOpened(boolean open) {
		opened = open;
		if (getChildCount() > 1) {
			setOffset(open ? -getBottomView().getWidth() : 0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!dragging) {
			setOpened(opened);
		}
	}

	private boolean startDragIfNeeded(MotionEvent event) {
		float dx = event.getX() - downX;
		if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
			dragging = true;
			startOffset = getSurfaceView().getTranslationX();
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
		return dragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!canDrag()) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
			dragging = false;
			return false;
		}
		return event.getActionMasked() == MotionEvent.ACTION_MOVE && startDragIfNeeded(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!canDrag()) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startDragIfNeeded(event)) {
				float width = getBottomView().getWidth();
				setOffset(Math.max(-width, Math.min(0, startOffset + event.getX() - downX)));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				setOpened(getSurfaceView().getTranslationX() < -getBottomView().getWidth() / 2f);
			} else if (opened) {
				setOpened(false);
			} else {
				performRowClick();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				setOpened(getSurfaceView().getTranslationX() < -getBottomView().getWidth() / 2f);
			}
			break;
		}
		return true;
	}

	private void performRowClick() {
		ViewParent parent = getParent();
		if (parent instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) parent;
			int position = list.getPositionForView(this);
			if (position != AdapterView.INVALID_POSITION) {
				list.performItemClick(this, position, list.getItemIdAtPosition(position));
			}
		} else {
			performClick();
		}
	}
}
