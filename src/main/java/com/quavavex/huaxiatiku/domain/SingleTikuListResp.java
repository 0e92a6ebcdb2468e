/*
 * Extends the shared JSON response type with a single RemoteTikuListItem under data, null when the
 * payload omits it.
 */
package com.quavavex.huaxiatiku.domain;

import com.google.gson.annotations.Expose;

/**
 * 单个题库列表返回的反馈
 */
public class SingleTikuListResp extends BaseHttpJsonResponse {

	@Expose
	private RemoteTikuListItem data = null;

	public RemoteTikuListItem getData() {
		return data;
	}

	public void setData(RemoteTikuListItem data) {
		this.data = data;
	}

}
