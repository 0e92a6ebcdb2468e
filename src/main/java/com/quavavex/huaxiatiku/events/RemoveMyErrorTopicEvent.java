/*
 * Adds two string keys to DataSyncEvent; the setters do no checking, so a receiver gets whatever
 * the sender set.
 */
package com.quavavex.huaxiatiku.events;

/**
 * Sync event naming the error-book topic to remove by tid and source_type. Both start null.
 */
public class RemoveMyErrorTopicEvent extends DataSyncEvent {
	private String tid = null;
	private String source_type = null;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getSource_type() {
		return source_type;
	}

	public void setSource_type(String source_type) {
		this.source_type = source_type;
	}
}
