/*
 * A question bank offered by the server, filled by Gson with its name, size, MD5, two-level ids,
 * update time and link, plus an inDownloading flag kept on the device. It adds no equals or
 * hashCode, so two instances compare by identity, unlike LocalTikuListItem, which compares
 * category ids.
 */
package com.quavavex.huaxiatiku.domain;

import com.google.gson.annotations.Expose;

/**
 * 远端的题库列表
 */
public class RemoteTikuListItem implements TikuListItem {

	/**
	 * 是否题库正在下载；
	 */
	private boolean inDownloading = false;

	/**
	 * 题库的名字
	 */
	@Expose
	private String questionsName = null;

	/**
	 * 题库的大小
	 */
	@Expose
	private String questionsSize = null;

	/**
	 * 题库的MD5值
	 */
	@Expose
	private String questionsMD5 = null;

	/**
	 * 题库的一级ID
	 */
	@Expose
	private String questionsID_1 = null;

	/**
	 * 题库的二级ID
	 */
	@Expose
	private String questionsID_2 = null;

	/**
	 * 题库的更新时间
	 */
	@Expose
	private String questionsUpdatetime = null;

	/**
	 * 题库的下载地址
	 */
	@Expose
	private String questionsLink = null;

	public boolean isInDownloading() {
		return inDownloading;
	}

	public void setInDownloading(boolean inDownloading) {
		this.inDownloading = inDownloading;
	}

	public String getQuestionsName() {
		return questionsName;
	}

	public void setQuestionsName(String questionsName) {
		this.questionsName = questionsName;
	}

	public String getQuestionsSize() {
		return questionsSize;
	}

	public void setQuestionsSize(String questionsSize) {
		this.questionsSize = questionsSize;
	}

	public String getQuestionsMD5() {
		return questionsMD5;
	}

	public void setQuestionsMD5(String questionsMD5) {
		this.questionsMD5 = questionsMD5;
	}

	public String getQuestionsID_1() {
		return questionsID_1;
	}

	public void setQuestionsID_1(String questionsID_1) {
		this.questionsID_1 = questionsID_1;
	}

	public String getQuestionsID_2() {
		return questionsID_2;
	}

	public void setQuestionsID_2(String questionsID_2) {
		this.questionsID_2 = questionsID_2;
	}

	public String getQuestionsUpdatetime() {
		return questionsUpdatetime;
	}

	public void setQuestionsUpdatetime(String questionsUpdatetime) {
		this.questionsUpdatetime = questionsUpdatetime;
	}

	public String getQuestionsLink() {
		return questionsLink;
	}

	public void setQuestionsLink(String questionsLink) {
		this.questionsLink = questionsLink;
	}

}
