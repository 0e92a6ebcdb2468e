/*
 * Reply with a numeric status and a message; unlike BaseHttpJsonResponse, status is an int here
 * and is 0 when missing.
 */
package com.quavavex.huaxiatiku.domain;

import com.google.gson.annotations.Expose;

/**
 * 数字 status 的简单回应（注册）
 */
public class SimpleResp {

	@Expose
	private int status = 0;

	@Expose
	private String message = null;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

}
