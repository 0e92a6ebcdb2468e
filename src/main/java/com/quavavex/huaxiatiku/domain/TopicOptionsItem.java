/*
 * mark has no @Expose, so a Gson that honours the annotation neither reads nor writes it; it stays
 * null until setMark runs.
 */
package com.quavavex.huaxiatiku.domain;

import com.google.gson.annotations.Expose;

/**
 * 选择题的一个选项 {"text"}；mark（A-I）不在JSON里，由调用方设置
 */
public class TopicOptionsItem {

	@Expose
	private String text = null;

	private String mark = null;

	public String getText() {
		return text;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

}
