/*
 * Group header row in the question-bank list; label can be read back, while childcount can be set
 * but this class has no getter for it.
 */
package com.quavavex.huaxiatiku.domain;

/**
 * 题库列表的分组标题
 */
public class TikuListHeaderItem implements TikuListItem {

	private String label = null;

	/**
	 * 分组中的题库数
	 */
	private int childcount = 0;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setChildcount(int childcount) {
		this.childcount = childcount;
	}

}
