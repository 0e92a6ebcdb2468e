/*
 * Event that says where to fetch the update package and which version it is; ver is an int here,
 * while AppUpdateInfo keeps the version as text.
 */
package com.quavavex.huaxiatiku.events;

/**
 * 下载应用升级包事件：下载地址和版本号
 */
public class DownloadAppPkgEvent {
	private String url = null;
	private int ver = 0;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getVer() {
		return ver;
	}

	public void setVer(int ver) {
		this.ver = ver;
	}
}
