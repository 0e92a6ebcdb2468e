/*
 * Holds a chapter's display label together with its topic count; topictotal is a long starting at
 * 0, and nothing links the two fields.
 */
package com.quavavex.huaxiatiku.domain;

/**
 * 每个章节
 */
public class ChaptersHeaderItem {

	/**
	 * 章节的名字
	 */
	private String chapterlabel = null;

	/**
	 * 章节对应的总数
	 */
	private long topictotal = 0;

	public String getChapterlabel() {
		return chapterlabel;
	}

	public void setChapterlabel(String chapterlabel) {
		this.chapterlabel = chapterlabel;
	}

	public long getTopictotal() {
		return topictotal;
	}

	public void setTopictotal(long topictotal) {
		this.topictotal = topictotal;
	}

}
