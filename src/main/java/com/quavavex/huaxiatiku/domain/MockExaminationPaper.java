/*
 * One paper in the mock-paper list, placed beside MockPagerGroupHeader rows as a
 * MockPaperListItem. It carries the paper's id, name, price and download link, plus free, bought
 * and downloaded flags and the tail marker for the last paper of a group. It is Serializable, so
 * it can travel in an Intent or Bundle. isfree can be set, but this class has no getter for it.
 */
package com.quavavex.huaxiatiku.domain;

import java.io.Serializable;

/**
 * 模拟试卷列表中的一份试卷
 */
public class MockExaminationPaper implements MockPaperListItem, Serializable {

	/**
	 * An explicit value, so the serialized form does not depend on a computed id; it must change
	 * if the fields change incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 试卷id(juan_id)
	 */
	private String pid = null;

	private String name = null;

	/**
	 * 价格，文本形式
	 */
	private String price = null;

	private String downloadUrl = null;

	private boolean isfree = false;

	private boolean hasbuy = false;

	private boolean downloaded = false;

	/**
	 * 是否为分组中的最后一项
	 */
	private boolean tail = false;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setIsfree(boolean isfree) {
		this.isfree = isfree;
	}

	public boolean isHasbuy() {
		return hasbuy;
	}

	public void setHasbuy(boolean hasbuy) {
		this.hasbuy = hasbuy;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public boolean isTail() {
		return tail;
	}

	public void setTail(boolean tail) {
		this.tail = tail;
	}

}
