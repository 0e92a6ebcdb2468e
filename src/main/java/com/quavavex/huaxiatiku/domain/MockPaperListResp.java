package com.quavavex.huaxiatiku.domain;

import com.google.gson.annotations.Expose;

import java.util.Map;

/**
 * 模拟真题的列表项
 */
public class MockPaperListResp extends BaseHttpJsonResponse {

	/**
	 * Keys are taken as they appear in the JSON object; the map stays null when data is absent.
	 */
	@Expose
	private Map<String, MockPaperRespItem> data = null;

	public Map<String, MockPaperRespItem> getData() {
		return data;
	}

	public void setData(Map<String, MockPaperRespItem> data) {
		this.data = data;
	}

}
