/*
 * Extends the shared JSON response type with one SingleMockPaperRespItem under data, left null
 * when the field is absent.
 */
package com.quavavex.huaxiatiku.domain;

import com.google.gson.annotations.Expose;

/**
 * 模拟数据的详情
 */
public class GetMockJuanInfoResp extends BaseHttpJsonResponse {

	@Expose
	private SingleMockPaperRespItem data = null;

	public SingleMockPaperRespItem getData() {
		return data;
	}

	public void setData(SingleMockPaperRespItem data) {
		this.data = data;
	}

}
