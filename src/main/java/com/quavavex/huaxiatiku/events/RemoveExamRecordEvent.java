/*
 * Data-sync event that names an exam record to remove by paper id and round id, both null until
 * set.
 */
package com.quavavex.huaxiatiku.events;

public class RemoveExamRecordEvent extends DataSyncEvent {
	private String juan_id = null;
	private String round_id = null;

	public String getJuan_id() {
		return juan_id;
	}

	public void setJuan_id(String juan_id) {
		this.juan_id = juan_id;
	}

	public String getRound_id() {
		return round_id;
	}

	public void setRound_id(String round_id) {
		this.round_id = round_id;
	}
}
