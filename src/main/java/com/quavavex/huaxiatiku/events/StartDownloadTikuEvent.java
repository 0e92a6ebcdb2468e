/*
 * Pairs a download task with the remote question-bank item it belongs to, and does not extend
 * DataSyncEvent.
 */
package com.quavavex.huaxiatiku.events;

import com.github.syvilia.android.app.downloader.DownloadTask;
import com.quavavex.huaxiatiku.domain.RemoteTikuListItem;

/*****
 * 
 * ***
 * <PrePre>
 * 
 * Description:开始下载题库消息类
 * 
 * Tags:
 * 
 * Note:
 * <Pre>
 */
public class StartDownloadTikuEvent {

	private DownloadTask scheduleTask = null;
	private RemoteTikuListItem remoteTikuinfo = null;

	public RemoteTikuListItem getRemoteTikuinfo() {
		return remoteTikuinfo;
	}

	public void setRemoteTikuinfo(RemoteTikuListItem remoteTikuinfo) {
		this.remoteTikuinfo = remoteTikuinfo;
	}

	/**
	 * Throws NullPointerException if either argument is null, before any field is assigned, so a
	 * new instance always has both fields set.
	 */
	public StartDownloadTikuEvent(DownloadTask _scheduleTask,
			RemoteTikuListItem _remoteTikuinfo) {
		if (_scheduleTask == null || _remoteTikuinfo == null) {
			throw new NullPointerException();
		}
		this.scheduleTask = _scheduleTask;
		this.remoteTikuinfo = _remoteTikuinfo;
	}

	public DownloadTask getScheduleTask() {
		return scheduleTask;
	}

	/**
	 * Unlike the constructor, the setters accept null, so a later call can clear either field.
	 */
	public void setScheduleTask(DownloadTask scheduleTask) {
		this.scheduleTask = scheduleTask;
	}
}
