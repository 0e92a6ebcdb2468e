/*
 * Small working replacement of the StickyGridHeaders library for this app, written from its
 * callers: an adapter whose items are split into sections, each with a header view.
 */
package com.tonicartos.widget.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersBaseAdapter extends ListAdapter {

	/** Number of items (following the previous sections' items) under the given header. */
	int getCountForHeader(int header);

	int getNumHeaders();

	View getHeaderView(int position, View convertView, ViewGroup parent);
}
