/*
 * Text and optional image url of one question part, filled by Gson; TopicCase, TopicResolve and
 * TopicAnswer reuse it unchanged.
 */
package com.quavavex.huaxiatiku.domain;

import com.google.gson.annotations.Expose;

/**
 * 题干 {"text","url"}；url 为空时显示文字，否则显示图片。
 * 材料、解析、答案的JSON同样是 {text[,url]}，它们的类都继承本类。
 */
public class TopicSubject {

	@Expose
	private String text = null;

	@Expose
	private String url = null;

	public String getText() {
		return text;
	}

	public String getUrl() {
		return url;
	}

}
