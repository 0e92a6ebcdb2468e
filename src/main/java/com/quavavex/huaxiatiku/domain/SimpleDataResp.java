/*
 * Adds a data object to the base reply; Gson fills it as a string-keyed map, which stays null when
 * the reply has no data.
 */
package com.quavavex.huaxiatiku.domain;

import com.google.gson.annotations.Expose;

import java.util.Map;

/**
 * data 为JSON对象的回应
 */
public class SimpleDataResp extends BaseHttpJsonResponse {

	@Expose
	private Map<String, Object> data = null;

	public Map<String, Object> getData() {
		return data;
	}

}
