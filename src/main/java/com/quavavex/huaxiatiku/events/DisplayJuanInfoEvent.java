/*
 * Holds an exam paper's date, name and id as three mutable strings, each null until its setter is
 * called. It does not extend DataSyncEvent.
 */
package com.quavavex.huaxiatiku.events;

/****
 * 
 * 
 * <PrePre>
 * 
 * Description: 查看试卷信息事件
 * 
 * Tags:
 * 
 * Note:
 * <Pre>
 */
public class DisplayJuanInfoEvent {
	private String juanDate = null;// 试卷日期
	private String juanName = null;
	private String juanid = null;

	public String getJuanDate() {
		return juanDate;
	}

	public void setJuanDate(String juanDate) {
		this.juanDate = juanDate;
	}

	public String getJuanName() {
		return juanName;
	}

	public void setJuanName(String juanName) {
		this.juanName = juanName;
	}

	public String getJuanid() {
		return juanid;
	}

	public void setJuanid(String juanid) {
		this.juanid = juanid;
	}
}
