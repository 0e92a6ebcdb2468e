package com.quavavex.huaxiatiku.adapter;

/**
 * Callback that receives the name and id of the mock paper a list row asks to remove.
 */
public interface OnDelPaperListener {
	public void removePaper(String paperName, String id);
}
