/*
 * Plain holder of three strings for one question entry: marktime and tid start as empty strings,
 * while ranking starts as null.
 */
package com.quavavex.huaxiatiku.db.entiy;

public class YatiBanTopicModel {
	private String marktime = "";
	private String tid = "";
	private String ranking = null;
	public String getMarktime() {
		return marktime;
	}
	public void setMarktime(String marktime) {
		this.marktime = marktime;
	}
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getRanking() {
		return ranking;
	}
	public void setRanking(String ranking) {
		this.ranking = ranking;
	}
	
	
}
