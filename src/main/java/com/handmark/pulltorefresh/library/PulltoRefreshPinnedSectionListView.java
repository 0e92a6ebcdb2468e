/*
 * Pull-to-refresh list whose scrolling list is a PinnedSectionListView rather than a plain
 * ListView. The constructors pass straight through to PullToRefreshListView, and only
 * createListView is overridden to build the inner list.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.hb.views.PinnedSectionListView;

public class PulltoRefreshPinnedSectionListView extends PullToRefreshListView{

	public PulltoRefreshPinnedSectionListView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	public PulltoRefreshPinnedSectionListView(Context context,
			Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	public PulltoRefreshPinnedSectionListView(Context context,
			Mode mode) {
		super(context, mode);
	}

	public PulltoRefreshPinnedSectionListView(Context context) {
		super(context);
	}
	@Override
	protected ListView createListView(Context context,
			AttributeSet attrs) {
		ListView innerListView = null;
		// If the pinned list cannot be built, the stack trace is printed and null is returned
		// instead of a list.
		try {
			innerListView = new PinnedSectionListView(context, attrs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return innerListView;
	}
}
