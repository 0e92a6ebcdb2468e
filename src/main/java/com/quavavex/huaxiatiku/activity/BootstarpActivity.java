/*
 * Splash screen that waits two seconds on a background thread and then fetches update info and
 * checks whether an update is needed. Back on the UI thread, it either asks the user about the
 * update and routes afterwards, or routes at once. Routing opens the main screen when the session
 * holds a non-blank uid, or the login screen otherwise; either way this activity finishes.
 */
package com.quavavex.huaxiatiku.activity;

import android.os.AsyncTask;
import android.os.Bundle;

import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.business.AppUpdateService;
import com.quavavex.huaxiatiku.business.CallBackAfterUpdate;
import com.quavavex.huaxiatiku.core.BaseActivity;
import com.quavavex.huaxiatiku.core.UserSession;
import com.quavavex.huaxiatiku.domain.AppUpdateInfo;
import com.quavavex.huaxiatiku.utils.UiUtils;

import org.apache.commons.lang3.StringUtils;

public class BootstarpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bootstrap);

		// 检查用户登录状态

		init();

	}

	private void toMain() {

		UiUtils.actionOpenActivity(this, MainActivity.class, null);
		finish();
	}

	private void toLogin() {
		UiUtils.actionOpenActivity(this, LoginActivity.class, null);
		finish();
	}

	/**
	 * Has a side effect: when a user is logged in, it opens MainActivity and finishes this
	 * activity itself, so callers only open login when it returns false. An exception while
	 * reading the session leaves the result false, which sends the user to login.
	 */
	private boolean checkHasLogin() {
		boolean isLogin = false;
		try {

			UserSession us = UserSession.newInstance(this);
			if (StringUtils.isNotBlank(us.getLoginUserInfo().getUid())) {
				// 已登录，自动跳转到首页
				UiUtils.actionOpenActivity(this, MainActivity.class, null);
				finish();
				isLogin = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return isLogin;
	}

	@SuppressWarnings("unused")
	private void checkUpdate() {
		// 检测后台是否需要升级

		AppUpdateService appupdateService = new AppUpdateService();
		appupdateService.checkUpdateBackground(getApplicationContext());
	}

	private void init() {

		AsyncTask<Void, Void, Boolean> bootstarpTask = new AsyncTask<Void, Void, Boolean>() {
			// Shared by the two phases of the task: doInBackground writes updateInfo and
			// onPostExecute reads it. AsyncTask runs onPostExecute only after doInBackground
			// returns.
			AppUpdateService updateService = new AppUpdateService();
			AppUpdateInfo updateInfo = null;

			@Override
			protected void onPostExecute(Boolean result) {

				if (result) {
					CallBackAfterUpdate callBackAfterUpdate = new CallBackAfterUpdate() {

						@Override
						public void callAfterUpdate() {
							if (!checkHasLogin()) {
								toLogin();
							}
						}
					};
					// The login routing is deferred into the callback handed to askForUpdate
					// instead of running here.
					updateService.askForUpdate(updateInfo, BootstarpActivity.this, callBackAfterUpdate);
				} else {
					if (!checkHasLogin()) {
						toLogin();
					}
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Boolean doInBackground(Void... voids) {
				boolean needupdate = false;
				try {
					// Keeps the splash screen visible for at least two seconds before any routing.
					Thread.sleep(2000);
					updateInfo = updateService.getAppUpdateInfo();
					needupdate = updateService.needUpdate(updateInfo, BootstarpActivity.this);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// Any failure while fetching or comparing leaves this false, so startup goes
				// straight to login routing with no update prompt.
				return needupdate;
			}
		};

		bootstarpTask.execute();
	}

}
