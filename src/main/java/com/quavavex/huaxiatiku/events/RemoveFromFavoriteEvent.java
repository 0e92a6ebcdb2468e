package com.quavavex.huaxiatiku.events;

import com.quavavex.huaxiatiku.db.entiy.Tab_app_favorites;

/**
 * Same shape as AddToFavoriteEvent. The row to remove is still held in the field named addData.
 */
public class RemoveFromFavoriteEvent extends DataSyncEvent {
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
