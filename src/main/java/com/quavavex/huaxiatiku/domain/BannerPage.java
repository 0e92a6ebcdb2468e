/*
 * One banner entry filled by Gson, holding an image path and a link to open; each stays null when
 * the JSON lacks it.
 */
package com.quavavex.huaxiatiku.domain;

import com.google.gson.annotations.Expose;

/**
 * 首页banner的一页
 */
public class BannerPage {

	/**
	 * 图片路径，接在 SITE_CONTEXT_BASE 后面
	 */
	@Expose
	private String downloadurl = null;

	/**
	 * 点击打开的链接
	 */
	@Expose
	private String bannerurl = null;

	public String getDownloadurl() {
		return downloadurl;
	}

	public String getBannerurl() {
		return bannerurl;
	}

}
