// A small working replacement of the Alipay SDK's PayTask for this app, written from its callers:
// a billing stand-in that takes no money, so pay() answers "not paid" (6001) in the raw
// resultStatus={..};memo={..};result={..} form. Only a test may set another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicReference;

public class PayTask {

	private static final String NOT_PAID = "resultStatus={6001};memo={用户取消，未付款};result={}";

	private static final AtomicReference<String> nextResult = new AtomicReference<String>();

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Blocking, like the real one: the app calls it on a worker thread.
	 */
	public String pay(String orderInfo) {
		String result = nextResult.getAndSet(null);
		return result != null ? result : NOT_PAID;
	}

	/**
	 * For tests only: the next pay() call, and only that one, returns raw instead.
	 */
	public static void setNextResultForTest(String raw) {
		nextResult.set(raw);
	}
}
