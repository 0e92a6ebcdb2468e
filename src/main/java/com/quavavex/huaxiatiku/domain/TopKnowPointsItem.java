/*
 * Holds one error-prone knowledge point as three strings: its name, its id and its error count.
 */
package com.quavavex.huaxiatiku.domain;

/**
 * 易错的知识点
 */
public class TopKnowPointsItem {

	/**
	 * 知识点的名字
	 */
	private String kpname = null;

	/**
	 * 错误的次数
	 */
	private String wrongtime = "";

	/**
	 * 知识点id
	 */
	private String kpid = null;

	public String getKpname() {
		return kpname;
	}

	public void setKpname(String kpname) {
		this.kpname = kpname;
	}

	/**
	 * wrongtime starts as an empty string while the other two fields start null, so an unset count
	 * reads as "" rather than null.
	 */
	public String getWrongtime() {
		return wrongtime;
	}

	public void setWrongtime(String wrongtime) {
		this.wrongtime = wrongtime;
	}

	public String getKpid() {
		return kpid;
	}

	public void setKpid(String kpid) {
		this.kpid = kpid;
	}

}
