/*
 * Small working replacement of the ResideMenu library for this app, written from its callers: a
 * frame put between the activity's window and its content. Opening the right menu shrinks the
 * content towards the left and shows the menu view on the right; a tap on the content or a swipe
 * back closes it. Horizontal swipes open and close the menu too, except on ignored views.
 */
package com.special.ResideMenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class MyResideMenu extends FrameLayout {

	public static final int DIRECTION_LEFT = 0;
	public static final int DIRECTION_RIGHT = 1;

	public interface OnMenuListener {
		void openMenu();

		void closeMenu();
	}

	private final ImageView backgroundView;
	private final FrameLayout rightMenuHolder;
	private final List<View> ignoredViews = new ArrayList<View>();
	private final List<Integer> disabledDirections = new ArrayList<Integer>();
	private final int touchSlop;
	private View contentView = null;
	private OnMenuListener menuListener = null;
	private float scaleValue = 0.5f;
	private float scaleHeight = 0.5f;
	private boolean opened = false;
	private float downX;
	private float downY;
	private boolean ignoreGesture = false;

	public MyResideMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		backgroundView = new ImageView(context);
		backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		backgroundView.setVisibility(GONE);
		addView(backgroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rightMenuHolder = new FrameLayout(context);
		rightMenuHolder.setVisibility(GONE);
		addView(rightMenuHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Image shown behind the menu while it is open. */
	public void setBackground(int drawableRes) {
		backgroundView.setImageResource(drawableRes);
	}

	/** Moves the activity's content into this frame, which takes its place in the window. */
	public void attachToActivity(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		contentView = decor.getChildAt(0);
		decor.removeView(contentView);
		addView(contentView);
		decor.addView(this, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenuListener(OnMenuListener listener) {
		menuListener = listener;
	}

	/** Horizontal scale of the content while the menu is open. */
	public void setScaleValue(float scaleValue) {
		this.scaleValue = scaleValue;
	}

	/** Vertical scale of the content while the menu is open. */
	public void setmScaleHeight(float scaleHeight) {
		this.scaleHeight = scaleHeight;
	}

	/** Swipes that would open the menu of this direction are ignored. */
	public void setSwipeDirectionDisable(int direction) {
		disabledDirections.add(direction);
	}

	/** The view shown as the right menu; its layout params width decides how much it covers. */
	public void setRightMenu(View menu) {
		rightMenuHolder.removeAllViews();
		ViewGroup.LayoutParams source = menu.getLayoutParams();
		LayoutParams lp = source == null ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
				: new LayoutParams(source);
		lp.gravity = Gravity.RIGHT;
		rightMenuHolder.addView(menu, lp);
	}

	/** Swipes starting on this view do not move the menu. */
	public void addIgnoredView(View view) {
		ignoredViews.add(view);
	}

	public boolean isOpened() {
		return opened;
	}

	public void openMenu(int direction) {
		// Only a right menu exists.
		if (direction != DIRECTION_RIGHT || contentView == null) {
			return;
		}
		opened = true;
		backgroundView.setVisibility(VISIBLE);
		rightMenuHolder.setVisibility(VISIBLE);
		// The shrunk content keeps its left part visible: with scale 0.5, a quarter of the screen.
		contentView.setPivotX(0);
		contentView.setPivotY(getHeight() / 2f);
		contentView.setScaleX(scaleValue);
		contentView.setScaleY(scaleHeight);
		contentView.setTranslationX(-getWidth() * scaleValue / 2);
		bringChildToFront(rightMenuHolder);
		if (menuListener != null) {
			menuListener.openMenu();
		}
	}

	public void closeMenu() {
		if (!opened) {
			return;
		}
		opened = false;
		backgroundView.setVisibility(GONE);
		rightMenuHolder.setVisibility(GONE);
		contentView.setScaleX(1f);
		contentView.setScaleY(1f);
		contentView.setTranslationX(0);
		if (menuListener != null) {
			menuListener.closeMenu();
		}
	}

	private boolean isOnIgnoredView(MotionEvent event) {
		Rect rect = new Rect();
		for (View view : ignoredViews) {
			if (view.isShown() && view.getGlobalVisibleRect(rect) && rect.contains((int) event.getRawX(), (int) event.getRawY())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			ignoreGesture = isOnIgnoredView(event);
			// While open, a tap on the visible part of the content closes the menu.
			if (opened && downX < getWidth() - menuWidth()) {
				closeMenu();
				return true;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (ignoreGesture) {
				return false;
			}
			float dx = event.getX() - downX;
			if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(event.getY() - downY)) {
				return false;
			}
			if (dx < 0 && !opened && !disabledDirections.contains(DIRECTION_RIGHT)) {
				openMenu(DIRECTION_RIGHT);
				return true;
			}
			if (dx > 0 && opened) {
				closeMenu();
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes the rest of a gesture this frame took over.
		return event.getActionMasked() != MotionEvent.ACTION_DOWN || opened;
	}

	private int menuWidth() {
		return rightMenuHolder.getChildCount() > 0 ? rightMenuHolder.getChildAt(0).getWidth() : 0;
	}
}
