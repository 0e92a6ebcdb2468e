/*
 * Common status and message of a server JSON reply, both kept as strings and null when absent;
 * SimpleDataResp extends it with a data map.
 */
package com.quavavex.huaxiatiku.domain;

import com.google.gson.annotations.Expose;

/**
 * 服务器JSON回应的公共部分：status 和 message
 */
public class BaseHttpJsonResponse {

	/**
	 * "200" 表示成功
	 */
	@Expose
	private String status = null;

	@Expose
	private String message = null;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

}
