/*
 * Downloads an app update package on request and installs it only when it matches the running app.
 * onCreate registers with EventBus and creates the DownloadManager. A DownloadAppPkgEvent then
 * starts a download into a temp file. The listener turns download callbacks into notifications
 * that share one id, so each status or progress update replaces the one before it. On finish, the
 * package is installed only if the file is non-empty, its package name equals this app's and its
 * signing certificates are the same set as the installed app's.
 */
package com.quavavex.huaxiatiku.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.github.syvilia.android.app.downloader.DownloadListener;
import com.github.syvilia.android.app.downloader.DownloadManager;
import com.github.syvilia.android.app.downloader.DownloadTask;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.business.AppUpdateService;
import com.quavavex.huaxiatiku.events.DownloadAppPkgEvent;
import com.quavavex.huaxiatiku.utils.PkgInstaller;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class AppUpdateDownloadService extends Service {

	public static int DOWNLOAD_STATUS_RUNING = 0;
	public static int DOWNLOAD_STATUS_START = 5;
	public static int DOWNLOAD_STATUS_CANCEL = 1;
	public static int DOWNLOAD_STATUS_FAIL = 2;
	public static int DOWNLOAD_STATUS_SUCESS = 3;
	/**
	 * Maps each status code to notification text. A code not in this map gets null from get.
	 */
	public static Map<Integer, String> statusMsgBook = new HashMap<Integer, String>();
	/**
	 * Every status and progress notification uses this id, so the newest one always replaces the
	 * previous one.
	 */
	public static int APP_UPDATE_NOTIFY_ID = 20123;
	/**
	 * Created in onCreate and stays null until then.
	 */
	DownloadManager dm = null;
	/**
	 * The listener reads the path and size from this field, so it always refers to the most
	 * recently started task.
	 */
	DownloadTask downloadTask = null;
	static {
		statusMsgBook.put(DOWNLOAD_STATUS_RUNING, "正在下载应用(心理咨询师题库)");
		statusMsgBook.put(DOWNLOAD_STATUS_START, "开始下载应用(心理咨询师题库)");
		statusMsgBook.put(DOWNLOAD_STATUS_CANCEL, "取消下载应用(心理咨询师题库)");
		statusMsgBook.put(DOWNLOAD_STATUS_FAIL, "下载应用(心理咨询师题库)失败");
		statusMsgBook.put(DOWNLOAD_STATUS_SUCESS, "下载应用(心理咨询师题库)完成");
	}

	/**
	 * Called by EventBus once onCreate has registered the service. A null event is ignored.
	 */
	public void onEvent(DownloadAppPkgEvent event) {
		if (event != null) {
			startDownloadPkg(event.getUrl(), event.getVer());
		}
	}

	private void startDownloadPkg(String url, int ver) {
		try {
			downloadTask = new DownloadTask(getApplicationContext());
			downloadTask.setContext(getApplicationContext());
			downloadTask.setUrl(url);
			File pkgsave = AppUpdateService.createTempPkgFile();
			downloadTask.setPath(pkgsave.getAbsolutePath());
			dm.delete(downloadTask,null);
			dm.start(downloadTask, downloadPkgListener);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * rate is expected to be 0 to 100, matching the progress bar's maximum of 100. The
	 * notification is ongoing, so the user cannot swipe it away.
	 */
	public void sendDownloadProgressNotify(int rate) {
		try {
			RemoteViews rv = new RemoteViews(getPackageName(), R.layout.notify_app_update_progress);
			rv.setProgressBar(R.id.progess_appupdate_rate, 100, rate, false);
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder nb = new NotificationCompat.Builder(this).setContent(rv).setContentIntent(null)
					.setSmallIcon(R.drawable.ic_launcher).setContentTitle("通知").setTicker("升级")
					.setWhen(System.currentTimeMillis()).setPriority(NotificationCompat.PRIORITY_DEFAULT).setOngoing(true);
			Notification noty = nb.build();
			noty.contentView = rv;
			manager.notify(AppUpdateDownloadService.APP_UPDATE_NOTIFY_ID, noty);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendDownloadStatusNotify(int status) {
		try {
			RemoteViews rv = new RemoteViews(getPackageName(), R.layout.notify_app_update_status);
			rv.setTextViewText(R.id.text_app_update_status, statusMsgBook.get(status));
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder nb = new NotificationCompat.Builder(this).setContent(rv).setContentIntent(null)
					.setSmallIcon(R.drawable.ic_launcher).setContentTitle("通知").setTicker("升级")
					.setWhen(System.currentTimeMillis()).setPriority(NotificationCompat.PRIORITY_DEFAULT).setOngoing(true);
			Notification noty = nb.build();
			noty.contentView = rv;
			manager.notify(AppUpdateDownloadService.APP_UPDATE_NOTIFY_ID, noty);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	DownloadListener<Integer, DownloadTask> downloadPkgListener = new DownloadListener<Integer, DownloadTask>() {

		// Starts at the moment the listener is created, so the first progress notification comes
		// at least one second after the service object is built.
		private long lastProgressUpdateTime = System.currentTimeMillis();

		@Override
		public void onAdd(DownloadTask task) {
			sendDownloadStatusNotify(DOWNLOAD_STATUS_START);
		}

		@Override
		public void onCancelled() {
			sendDownloadStatusNotify(DOWNLOAD_STATUS_CANCEL);
		}

		@Override
		public void onError(Throwable thr) {
			sendDownloadStatusNotify(DOWNLOAD_STATUS_FAIL);
		}

		@Override
		public void onFinish() {
			try {
				sendDownloadStatusNotify(DOWNLOAD_STATUS_SUCESS);
				File apkFile = new File(downloadTask.getPath());
				// Install only when the file exists, is non-empty and passes the signature check.
				// Otherwise a success notification is shown with no install.
				if (apkFile.exists() && apkFile.length() > 0 && isSignedAsThisApp(apkFile)) {
					PkgInstaller pkgInstaller = new PkgInstaller();
					pkgInstaller.setUrl(downloadTask.getPath());
					pkgInstaller.install(getApplicationContext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onProgressUpdate(Integer... values) {
			try {
				// refresh the progress notification at most once per second
				if (System.currentTimeMillis() - lastProgressUpdateTime >= 1000) {
					lastProgressUpdateTime = System.currentTimeMillis();
					float filesize = downloadTask.getSize();
					File storeFile = new File(downloadTask.getPath());
					float receivedSize = storeFile.length();
					// Size 2,000,000 with 500,000 bytes on disk gives 25.0, which rounds to 25. A
					// size of 0 gives Infinity, or NaN when nothing is written yet, and Math.round
					// turns these into Integer.MAX_VALUE or 0.
					float ratePercent = receivedSize / filesize * 100;
					int rate = Math.round(ratePercent);
					sendDownloadProgressNotify(rate);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * Compares signing certificates as sets, so order and duplicates don't matter. Any exception,
	 * a null archive, a different package name or an empty signature list all yield false.
	 */
	private boolean isSignedAsThisApp(File apk) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || !getPackageName().equals(archive.packageName) || archive.signatures == null
					|| archive.signatures.length == 0) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			EventBus.getDefault().register(this);
			dm = new DownloadManager(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
