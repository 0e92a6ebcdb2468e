/*
 * Mutable data holder with a getter and setter for each field of a topic record.
 */
package com.quavavex.huaxiatiku.fragments;

public class TopicRecord {

	/**
	 * Every String field starts null, so each getter returns null until its setter runs.
	 */
	private String subject = null;
	private String loginUserId = null;
	private String tid = null;
	private String juan_id = null;
	private String chapter_id = null;
	private String useranswer = null;
	/**
	 * Kept as a plain int with no range check, so any value passed to setIs_true is stored
	 * unchanged; it reads 0 until then.
	 */
	private int is_true = 0;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getLoginUserId() {
		return loginUserId;
	}

	public void setLoginUserId(String loginUserId) {
		this.loginUserId = loginUserId;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getJuan_id() {
		return juan_id;
	}

	public void setJuan_id(String juan_id) {
		this.juan_id = juan_id;
	}

	public String getChapter_id() {
		return chapter_id;
	}

	public void setChapter_id(String chapter_id) {
		this.chapter_id = chapter_id;
	}

	public String getUseranswer() {
		return useranswer;
	}

	public void setUseranswer(String useranswer) {
		this.useranswer = useranswer;
	}

	public void setIs_true(int is_true) {
		this.is_true = is_true;
	}

	public int getIs_true() {
		return is_true;
	}
}
