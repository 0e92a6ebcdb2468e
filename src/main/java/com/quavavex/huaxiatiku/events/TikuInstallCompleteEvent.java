/*
 * Both category ids are plain strings with no checks, so a receiver comparing them must allow for
 * a value that was never set.
 */
package com.quavavex.huaxiatiku.events;

/**
 * 题库安装完成事件，带题库的两级分类id
 */
public class TikuInstallCompleteEvent {
	private String catid1 = null;
	private String catid2 = null;

	public String getCatid1() {
		return catid1;
	}

	public void setCatid1(String catid1) {
		this.catid1 = catid1;
	}

	public String getCatid2() {
		return catid2;
	}

	public void setCatid2(String catid2) {
		this.catid2 = catid2;
	}
}
