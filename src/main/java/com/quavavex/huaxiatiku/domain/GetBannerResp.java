/*
 * Extends the shared JSON response type with a list of BannerPage entries under data, null until
 * Gson fills it.
 */
package com.quavavex.huaxiatiku.domain;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * banner list
 */
public class GetBannerResp extends BaseHttpJsonResponse {

	/**
	 * 数据
	 */
	@Expose
	private List<BannerPage> data = null;

	public List<BannerPage> getData() {
		return data;
	}

	public void setData(List<BannerPage> data) {
		this.data = data;
	}

}
