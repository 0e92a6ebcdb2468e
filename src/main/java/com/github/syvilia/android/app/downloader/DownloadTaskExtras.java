/*
 * Maps one named string value attached to a download task onto the ORMLite table
 * t_download_task_extras. Each row pairs a task id with an extra name and a value, and the task id
 * and name columns form a unique combination, so a task holds at most one row per extra name.
 */
package com.github.syvilia.android.app.downloader;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * download task extras
 * 
 */
@DatabaseTable(tableName = "t_download_task_extras")
public class DownloadTaskExtras {
	/**
	 * Assigned by the database when the row is inserted.
	 */
	@DatabaseField(generatedId = true)
	private int uid = 0;

	@DatabaseField(canBeNull = false, columnName = "task_id", uniqueCombo = true)
	private int taskid = 0;

	@DatabaseField(canBeNull = false, columnName = "extra_name", uniqueCombo = true)
	private String extra_name = null;

	@DatabaseField
	private String extra_value = null;

	public DownloadTaskExtras() {

	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getTaskid() {
		return taskid;
	}

	public void setTaskid(int taskid) {
		this.taskid = taskid;
	}

	public String getExtra_name() {
		return extra_name;
	}

	public void setExtra_name(String extra_name) {
		this.extra_name = extra_name;
	}

	public String getExtra_value() {
		return extra_value;
	}

	public void setExtra_value(String extra_value) {
		this.extra_value = extra_value;
	}
}
