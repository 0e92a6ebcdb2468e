/*
 * Data-sync event that carries one favorites row to remove and a fire-time value. fireTime starts
 * at 0 and removeData at null, and neither setter checks its argument.
 */
package com.quavavex.huaxiatiku.events;

import com.quavavex.huaxiatiku.db.entiy.Tab_app_favorites;

/**
 * Same shape as AddToFavoriteEvent, holding the row to remove.
 */
public class RemoveFromFavoriteEvent extends DataSyncEvent {
	private long fireTime = 0;

	private Tab_app_favorites removeData = null;

	public long getFireTime() {
		return fireTime;
	}

	public void setFireTime(long fireTime) {
		this.fireTime = fireTime;
	}

	public Tab_app_favorites getRemoveData() {
		return removeData;
	}

	public void setRemoveData(Tab_app_favorites removeData) {
		this.removeData = removeData;
	}
}
