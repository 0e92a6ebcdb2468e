/*
 * Small working replacement of the PullToRefresh library for this app, written from its callers:
 * a pull-to-refresh ListView. Subclasses may supply another ListView through createListView.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	protected ListView createListView(Context context, AttributeSet attrs) {
		return new ListView(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = createListView(context, attrs);
		// A subclass may return null when its own list fails to build; a plain list is used then.
		listView = listView != null ? listView : new ListView(context, attrs);
		// The list's first row is the library's loading row, a header: callers count it in item
		// positions (position - 1, or getHeaderViewsCount()). An empty row stands for it here.
		listView.addHeaderView(new View(context), null, false);
		return listView;
	}
}
