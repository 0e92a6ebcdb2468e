// A small working replacement of xUtils 2's LogUtils for this app, written from its callers:
// info messages go to android.util.Log.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	private static final String TAG = "xUtils";

	public static void i(String msg) {
		// Always logs here. xUtils 2 skips the call when LogUtils.allowI is false.
		Log.i(TAG, msg);
	}
}
