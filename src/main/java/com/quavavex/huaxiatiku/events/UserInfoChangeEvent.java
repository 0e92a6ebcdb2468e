/*
 * Carries one update time value, which stays 0 unless it is set.
 */
package com.quavavex.huaxiatiku.events;

public class UserInfoChangeEvent {

	private long updatetime = 0;

	public long getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(long updatetime) {
		this.updatetime = updatetime;
	}
}
