/*
 * Callbacks for question bank actions: download a listed remote bank, remove a local one by its
 * ids and file path, or check a local bank for updates.
 */
package com.quavavex.huaxiatiku.adapter;

import com.quavavex.huaxiatiku.domain.RemoteTikuListItem;

public interface TikuActionCallBack {

	/**
	 * 下载远程题库
	 */
	public boolean onStartDownloadTiku(RemoteTikuListItem remoteTiku);

	/**
	 * 删除本地题库
	 */
	public boolean onRemoveLocalTiku(String catid, String catid2,
			String tikuName, String filePath);

	/**
	 * 检测题库升级
	 */
	public boolean onCheckUpdateTiku(String catid, String catid2,
			String tikuName);
}
