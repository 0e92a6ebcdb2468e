// A small working replacement of ShareSDK's entry class for this app, written from its callers:
// sharing goes through Android's own share intent (see OnekeyShare), which needs no set-up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
