// A small working replacement of the syvilia downloader's DownloadListener for this app, written
// from its callers: DownloadManager calls these on the main thread; each does nothing unless
// overridden.
package com.github.syvilia.android.app.downloader;

public class DownloadListener<Progress, Result> {

	/** The task was accepted by DownloadManager.start. */
	public void onAdd(Result result) {
	}

	/** The transfer begins. */
	public void onStart() {
	}

	/** values[0] is the percentage received so far. */
	public void onProgressUpdate(Progress... values) {
	}

	/** The whole file is at the task's path; onFinish follows. */
	public void onSuccess(Result result) {
	}

	/** A paused task; this DownloadManager never pauses, so it does not call this (failures go to onError). */
	public void onStop(Result result) {
	}

	/** The task was deleted while it ran, or by DownloadManager.delete. */
	public void onCancelled() {
	}

	/** The transfer failed; no onSuccess or onFinish follows. */
	public void onError(Throwable thr) {
	}

	/** Follows onSuccess. */
	public void onFinish() {
	}
}
