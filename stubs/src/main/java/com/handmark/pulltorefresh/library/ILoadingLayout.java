/*
 * Small working replacement of the PullToRefresh library for this app, written from its callers:
 * the text shown in the pull header.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	/** Sets a second line shown under the header text while pulling or refreshing. */
	void setLastUpdatedLabel(CharSequence label);
}
