/*
 * Carries the exam's start, finish and remaining times. Start and finish can only be set, so
 * receivers read only surplustime, which stays 0 until set.
 */
package com.quavavex.huaxiatiku.events;

/**
 * 模拟考试剩余时间提醒事件，时间都是毫秒
 */
public class ExamTimeRemindEvent {
	private long startTime = 0;
	private long finishTime = 0;
	private long surplustime = 0;

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setFinishTime(long finishTime) {
		this.finishTime = finishTime;
	}

	public long getSurplustime() {
		return surplustime;
	}

	public void setSurplustime(long surplustime) {
		this.surplustime = surplustime;
	}
}
