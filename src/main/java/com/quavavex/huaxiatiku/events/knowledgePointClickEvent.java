/*
 * Holds one knowledge-point id string, which is null until setKpid is called.
 */
package com.quavavex.huaxiatiku.events;

/*****
 * 
 * 
 * <PrePre>
 * 
 * Description:知识点点击事件
 * 
 * Tags:
 * 
 * Note:
 * <Pre>
 */
public class knowledgePointClickEvent {
	private String kpid = null;

	public String getKpid() {
		return kpid;
	}

	public void setKpid(String kpid) {
		this.kpid = kpid;
	}

}
