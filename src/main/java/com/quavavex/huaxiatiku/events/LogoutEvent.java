/*
 * Carries one logout time value, which stays 0 unless it is set.
 */
package com.quavavex.huaxiatiku.events;

public class LogoutEvent {

	private long logouttime = 0;

	public long getLogouttime() {
		return logouttime;
	}

	public void setLogouttime(long logouttime) {
		this.logouttime = logouttime;
	}

}
