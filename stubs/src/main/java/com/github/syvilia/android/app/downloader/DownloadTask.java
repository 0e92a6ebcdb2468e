// A small working replacement of the syvilia downloader's DownloadTask for this app, written from
// its callers: what to fetch, where to store it, and its size.
package com.github.syvilia.android.app.downloader;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DownloadTask {

	private Context context;
	private String url;
	private String path;
	private volatile long size;
	private long startTime;
	private final List<DownloadTaskExtras> extras = new ArrayList<DownloadTaskExtras>();

	public DownloadTask(Context context) {
		this.context = context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Bytes expected. When 0 at start, DownloadManager fills it from the Content-Length.
	 */
	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * A task holds one value per extra name; adding a name again replaces its value.
	 */
	public void addExtra(String name, String value) {
		for (DownloadTaskExtras extra : extras) {
			if (extra.getExtra_name().equals(name)) {
				extra.setExtra_value(value);
				return;
			}
		}
		DownloadTaskExtras extra = new DownloadTaskExtras();
		extra.setExtra_name(name);
		extra.setExtra_value(value);
		extras.add(extra);
	}
}
