/*
 * Callback with one no-argument method, onLeave, for leaving a page.
 */
package com.quavavex.huaxiatiku.fragments;

public interface PageLeaveListener {
	public void onLeave();
}
