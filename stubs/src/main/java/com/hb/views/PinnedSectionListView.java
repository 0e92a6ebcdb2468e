/*
 * Small working replacement of the PinnedSectionListView library for this app, written from its
 * callers: a ListView that draws the section row (a pinned view type) of the rows on screen over
 * its top edge while the list scrolls; the next section row pushes it up.
 */
package com.hb.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

public class PinnedSectionListView extends ListView {

	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private View pinnedView = null;
	private int pinnedViewType = -1;

	public PinnedSectionListView(Context context) {
		super(context);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean isPinned(ListAdapter adapter, PinnedSectionListAdapter sections, int position) {
		int type = adapter.getItemViewType(position);
		return type >= 0 && sections.isItemViewTypePinned(type);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		ListAdapter adapter = getAdapter();
		ListAdapter inner = adapter instanceof WrapperListAdapter ? ((WrapperListAdapter) adapter).getWrappedAdapter() : adapter;
		if (!(inner instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
			return;
		}
		PinnedSectionListAdapter sections = (PinnedSectionListAdapter) inner;
		int first = getFirstVisiblePosition();
		int section = -1;
		for (int p = Math.min(first, adapter.getCount() - 1); p >= 0 && section < 0; p--) {
			if (isPinned(adapter, sections, p)) {
				section = p;
			}
		}
		// Nothing to pin above the list, or the section row is itself fully in place.
		if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
			return;
		}
		int type = adapter.getItemViewType(section);
		pinnedView = adapter.getView(section, type == pinnedViewType ? pinnedView : null, this);
		pinnedViewType = type;
		if (pinnedView == null) {
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		pinnedView.layout(0, 0, width, pinnedView.getMeasuredHeight());
		int top = getPaddingTop();
		for (int i = 1; i < getChildCount(); i++) {
			if (isPinned(adapter, sections, first + i)) {
				top = Math.min(top, getChildAt(i).getTop() - pinnedView.getMeasuredHeight());
				break;
			}
		}
		int saved = canvas.save();
		canvas.translate(getPaddingLeft(), top);
		pinnedView.draw(canvas);
		canvas.restoreToCount(saved);
	}
}
