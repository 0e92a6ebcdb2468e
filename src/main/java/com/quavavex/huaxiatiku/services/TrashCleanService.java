/*
 * Does no work of its own and refuses binding by returning null from onBind.
 */
package com.quavavex.huaxiatiku.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TrashCleanService extends Service {

	public TrashCleanService() {

	}

	@Override
	public IBinder onBind(final Intent intent) {

		return null;
	}

}
