/*
 * Data-sync event that carries one error-topic row to upload. The row is held in a mutable field
 * that stays null until setUploadData is called.
 */
package com.quavavex.huaxiatiku.events;

import com.quavavex.huaxiatiku.db.entiy.Tab_app_myerror_topics;

/**
 * <PrePre>
 * 
 * Description:加入到我的錯題集同步事件
 * 
 * Tags:
 * 
 * Note:
 * <Pre>
 */
public class UploadMyErrorTopicEvent extends DataSyncEvent {

	private Tab_app_myerror_topics uploadData = null;

	public Tab_app_myerror_topics getUploadData() {
		return uploadData;
	}

	public void setUploadData(Tab_app_myerror_topics uploadData) {
		this.uploadData = uploadData;
	}

}
