package com.quavavex.huaxiatiku.business;

/***
 * 更新后会有回调操作
 */
public interface CallBackAfterUpdate {
	/***
	 * 更新后回调
	 */
	void callAfterUpdate();
}
