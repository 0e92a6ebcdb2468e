// A small working replacement of the syvilia Log helper for this app, written from its callers:
// errors go to android.util.Log.
package com.github.syvilia.android.util;

public class Log {

	private static final String TAG = "syvilia";

	public static void e(String msg, Throwable tr) {
		android.util.Log.e(TAG, msg, tr);
	}
}
