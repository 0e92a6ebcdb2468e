/*
 * A node of a two-level chapter tree: a top chapter collects its children through addSubChapter
 * and keeps two counters. Callers bump the counters separately with onAddSubChapter and
 * onAddFinishSubChapter. The counters are not tied to the list, so adding a child does not count
 * it, and a caller must make both calls to keep them in step. topic_total and practice_total are
 * only stored as text; there is no getter for them.
 */
package com.quavavex.huaxiatiku.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节列表的一项：顶层章节带子章节
 */
public class ChapterSummaryItem {

	private String name = null;

	private String cid = null;

	/**
	 * 上级章节的名字
	 */
	private String parentName = null;

	private boolean finished = false;

	private String topic_total = null;

	private String practice_total = null;

	/**
	 * Created empty with the object, so getSubChapters never returns null; the live list is handed
	 * out, and changes made through it change this item.
	 */
	private List<ChapterSummaryItem> subChapters = new ArrayList<ChapterSummaryItem>();

	/**
	 * 子章节数
	 */
	private int totalSubChapter = 0;

	/**
	 * 已完成的子章节数
	 */
	private int totalFinishSubChapter = 0;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public void setTopic_total(String topic_total) {
		this.topic_total = topic_total;
	}

	public void setPractice_total(String practice_total) {
		this.practice_total = practice_total;
	}

	public void addSubChapter(ChapterSummaryItem subChapter) {
		subChapters.add(subChapter);
	}

	public List<ChapterSummaryItem> getSubChapters() {
		return subChapters;
	}

	/**
	 * Throws IndexOutOfBoundsException for any pos outside 0 to size minus 1.
	 */
	public ChapterSummaryItem getSubChapterMember(int pos) {
		return subChapters.get(pos);
	}

	public void onAddSubChapter() {
		totalSubChapter++;
	}

	public void onAddFinishSubChapter() {
		totalFinishSubChapter++;
	}

	public int getTotalSubChapter() {
		return totalSubChapter;
	}

	public int getTotalFinishSubChapter() {
		return totalFinishSubChapter;
	}

}
