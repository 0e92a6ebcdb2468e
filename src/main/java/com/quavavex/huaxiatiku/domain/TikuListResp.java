/*
 * Extends the shared JSON response type with the server's question bank list as RemoteTikuListItem
 * entries, null until Gson fills data.
 */
package com.quavavex.huaxiatiku.domain;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 题库列表请求返回的数据
 */
public class TikuListResp extends BaseHttpJsonResponse {

	/**
	 * 题库列表
	 */
	@Expose
	private List<RemoteTikuListItem> data = null;

	public List<RemoteTikuListItem> getData() {
		return data;
	}

	public void setData(List<RemoteTikuListItem> data) {
		this.data = data;
	}

}
