// A small working replacement of Umeng's MobclickAgent for this app, written from its callers:
// an analytics service stand-in that records nothing, so every call does nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}
}
