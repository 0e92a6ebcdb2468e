/*
 * Holds a call's status code and body, each set separately; this class has no getter to read them
 * back.
 */
package com.quavavex.huaxiatiku.utils;

/**
 * HTTP调用结果：状态码和回应内容
 */
public class HttpCallResponse {

	private int code = 0;

	private String responseContent = null;

	public void setCode(int code) {
		this.code = code;
	}

	public void setResponseContent(String responseContent) {
		this.responseContent = responseContent;
	}

}
