/*
 * Group title row in the mock-paper list, mixed with MockExaminationPaper rows through
 * MockPaperListItem; titleTextColor stays 0 until set, and 0 is not a valid resource id.
 */
package com.quavavex.huaxiatiku.domain;

/**
 * 模拟试卷列表的分组标题
 */
public class MockPagerGroupHeader implements MockPaperListItem {

	private String title = null;

	/**
	 * 标题文字的颜色资源id
	 */
	private int titleTextColor = 0;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTitleTextColor() {
		return titleTextColor;
	}

	public void setTitleTextColor(int titleTextColor) {
		this.titleTextColor = titleTextColor;
	}

}
