/*
 * Describes a change in a question-bank download: the URL, two category ids, a numeric reason code
 * and a progress percentage. The REASON_* constants give the codes 0 through 5 that can be stored
 * as the reason.
 */
package com.quavavex.huaxiatiku.events;

/**
 * <PrePre>
 * 
 * Description:题库下载状态改变事件
 * 
 * Tags:
 * 
 * Note:
 * <Pre>
 */
public class TikuDownloadStatusChangeEvent {
	/**
	 * 新加入
	 */
	public static int REASON_ADD = 0x00;
	/**
	 * 下载失败
	 */
	public static int REASON_FAIL = 0x01;
	/**
	 * 下载进度发生变化
	 */
	public static int REASON_PROGRESS_CHANGE = 0x02;
	/**
	 * 下载出错
	 */
	public static int REASON_ERROR = 0x03;

	/**
	 * 开始下载
	 */
	public static int REASON_START = 0x04;

	/**
	 * 下载完成
	 */
	public static int REASON_FINISH = 0x05;

	private String downloadUrl = null;

	private String cat_id_1 = null;

	private String cat_id_2 = null;

	/**
	 * Defaults to 0, which equals REASON_ADD, so an event whose reason is never set reads as an
	 * add.
	 */
	private int reason = 0;// 下载状态改变的原因(就是触发事件的原因)

	/**
	 * Starts at 0, and the setter stores any int as given without a range check.
	 */
	private int percentage = 0;

	/**
	 * Only the URL is set here. The category ids stay null and reason and percentage stay 0 until
	 * their setters are called.
	 */
	public TikuDownloadStatusChangeEvent(String downloadUrl) {
		super();
		this.downloadUrl = downloadUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getCat_id_1() {
		return cat_id_1;
	}

	public void setCat_id_1(String cat_id_1) {
		this.cat_id_1 = cat_id_1;
	}

	public String getCat_id_2() {
		return cat_id_2;
	}

	public void setCat_id_2(String cat_id_2) {
		this.cat_id_2 = cat_id_2;
	}

	public int getReason() {
		return reason;
	}

	public void setReason(int reason) {
		this.reason = reason;
	}

	public int getPercentage() {
		return percentage;
	}

	public void setPercentage(int percentage) {
		this.percentage = percentage;
	}

}
