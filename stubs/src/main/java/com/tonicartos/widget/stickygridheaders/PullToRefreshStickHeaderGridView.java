/*
 * Small working replacement for this app, written from its callers: a pull-to-refresh grid whose
 * refreshable view is a StickyGridHeadersGridView (typed as GridView, as the callers use it).
 */
package com.tonicartos.widget.stickygridheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

public class PullToRefreshStickHeaderGridView extends PullToRefreshAdapterViewBase<GridView> {

	public PullToRefreshStickHeaderGridView(Context context) {
		super(context);
	}

	public PullToRefreshStickHeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshStickHeaderGridView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshStickHeaderGridView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		return new StickyGridHeadersGridView(context, attrs);
	}
}
