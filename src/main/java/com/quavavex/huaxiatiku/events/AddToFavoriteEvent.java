/*
 * Carries one favorites row to add, plus a fire-time value, as a data-sync event. fireTime starts
 * at 0 and addData starts at null.
 */
package com.quavavex.huaxiatiku.events;

import com.quavavex.huaxiatiku.db.entiy.Tab_app_favorites;

public class AddToFavoriteEvent extends DataSyncEvent {

	private long fireTime = 0;

	private Tab_app_favorites addData = null;

	public long getFireTime() {
		return fireTime;
	}

	public void setFireTime(long fireTime) {
		this.fireTime = fireTime;
	}

	public Tab_app_favorites getAddData() {
		return addData;
	}

	public void setAddData(Tab_app_favorites addData) {
		this.addData = addData;
	}
}
