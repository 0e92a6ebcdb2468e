/*
 * Share reply read by Gson: a numeric status that is 0 if absent, and the link in data, null if
 * absent.
 */
package com.quavavex.huaxiatiku.domain;

import com.google.gson.annotations.Expose;

/**
 * 分享的回应，data 为分享链接
 */
public class ShareResp {

	@Expose
	private int status = 0;

	@Expose
	private String data = null;

	public int getStatus() {
		return status;
	}

	public String getData() {
		return data;
	}

}
