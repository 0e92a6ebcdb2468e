/*
 * Carries one login time value, which stays 0 unless it is set.
 */
package com.quavavex.huaxiatiku.events;

public class UserLoginEvent {

	private long loginTime = 0;

	public long getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}
}
