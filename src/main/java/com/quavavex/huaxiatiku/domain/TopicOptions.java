/*
 * Groups up to nine TopicOptionsItem values in fields named a through i, each marked @Expose for
 * Gson, which by default matches JSON keys to field names. Each field stays null unless the JSON
 * carries that key or a setter fills it, so callers check for null before using an option.
 */
package com.quavavex.huaxiatiku.domain;

import com.google.gson.annotations.Expose;

/**
 * options 表示选择题目的A-I的值
 */
public class TopicOptions {

	/**
	 * The getters and setters only pass values through; no order or count of the options that are
	 * set is kept.
	 */
	@Expose
	private TopicOptionsItem a = null;

	@Expose
	private TopicOptionsItem b = null;

	@Expose
	private TopicOptionsItem c = null;

	@Expose
	private TopicOptionsItem d = null;

	@Expose
	private TopicOptionsItem e = null;

	@Expose
	private TopicOptionsItem f = null;

	@Expose
	private TopicOptionsItem g = null;

	@Expose
	private TopicOptionsItem h = null;

	@Expose
	private TopicOptionsItem i = null;

	public TopicOptionsItem getA() {
		return a;
	}

	public void setA(TopicOptionsItem a) {
		this.a = a;
	}

	public TopicOptionsItem getB() {
		return b;
	}

	public void setB(TopicOptionsItem b) {
		this.b = b;
	}

	public TopicOptionsItem getC() {
		return c;
	}

	public void setC(TopicOptionsItem c) {
		this.c = c;
	}

	public TopicOptionsItem getD() {
		return d;
	}

	public void setD(TopicOptionsItem d) {
		this.d = d;
	}

	public TopicOptionsItem getE() {
		return e;
	}

	public void setE(TopicOptionsItem e) {
		this.e = e;
	}

	public TopicOptionsItem getF() {
		return f;
	}

	public void setF(TopicOptionsItem f) {
		this.f = f;
	}

	public TopicOptionsItem getG() {
		return g;
	}

	public void setG(TopicOptionsItem g) {
		this.g = g;
	}

	public TopicOptionsItem getH() {
		return h;
	}

	public void setH(TopicOptionsItem h) {
		this.h = h;
	}

	public TopicOptionsItem getI() {
		return i;
	}

	public void setI(TopicOptionsItem i) {
		this.i = i;
	}

}
