/*
 * Record of one question in a numbered list: its number, uid, status and is_true strings, and pos,
 * the index of its data in the list view. It implements Serializable, so every field, pos
 * included, must stay serializable.
 */
package com.quavavex.huaxiatiku.domain;

import java.io.Serializable;

public class TopicNoItem implements Serializable {

	/**
	 * 第几道题
	 */
	private int topicno = 0;

	/**
	 * 题目对应的uid
	 */
	private String uid = null;

	private String status = null;

	private String is_true = null;

	public String getIs_true() {
		return is_true;
	}

	public void setIs_true(String is_true) {
		this.is_true = is_true;
	}

	/**
	 * pos is declared below its accessors but is an ordinary instance field starting at 0.
	 */
	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	/**
	 * 当前节点listview的具体数据的位置
	 */
	private int pos = 0;

	public int getTopicno() {
		return topicno;
	}

	public void setTopicno(int topicno) {
		this.topicno = topicno;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
