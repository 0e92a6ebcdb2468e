/*
 * Carries the beat and avg values as strings exactly as Gson reads them from JSON; no number
 * parsing happens here.
 */
package com.quavavex.huaxiatiku.domain;

import com.google.gson.annotations.Expose;

/**
 * 考试数据
 */
public class ExamAvgData {

	/**
	 * 打败x%
	 */
	@Expose
	private String beat = null;

	/**
	 * 平均分
	 */
	@Expose
	private String avg = null;

	public String getBeat() {
		return beat;
	}

	public void setBeat(String beat) {
		this.beat = beat;
	}

	public String getAvg() {
		return avg;
	}

	public void setAvg(String avg) {
		this.avg = avg;
	}

}
