/*
 * Extends the shared JSON response type with a data payload of ExamAvgData, which stays null when
 * absent.
 */
package com.quavavex.huaxiatiku.domain;

import com.google.gson.annotations.Expose;

/**
 * 获取模考平均分及预测分
 */
public class ExamAvgResp extends BaseHttpJsonResponse {

	/**
	 * 数据信息
	 */
	@Expose
	private ExamAvgData data = null;

	public ExamAvgData getData() {
		return data;
	}

	public void setData(ExamAvgData data) {
		this.data = data;
	}

}
