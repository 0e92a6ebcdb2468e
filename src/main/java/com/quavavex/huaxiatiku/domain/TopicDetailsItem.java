/*
 * One row of a topic list: ids, the stem text, a statistics line, its source and a selection flag.
 * knowledgePointTopicListFragment reads tid and source from each row to rebuild TopicModel
 * entries, so tid must hold an integer string there. selected starts false and is kept separately
 * for each row.
 */
package com.quavavex.huaxiatiku.domain;

/**
 * 试题列表（错题、收藏）的一行
 */
public class TopicDetailsItem {

	/**
	 * 数据库记录的id
	 */
	private String dbuid = null;

	private String tid = null;

	/**
	 * 题干文字
	 */
	private String subject = null;

	private String statisticsMsg = null;

	/**
	 * 来源，TopicModel.SOURCE_TYPE_*
	 */
	private String source = null;

	private boolean selected = false;

	public String getDbuid() {
		return dbuid;
	}

	public void setDbuid(String dbuid) {
		this.dbuid = dbuid;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getStatisticsMsg() {
		return statisticsMsg;
	}

	public void setStatisticsMsg(String statisticsMsg) {
		this.statisticsMsg = statisticsMsg;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
