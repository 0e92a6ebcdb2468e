// A small working replacement of the syvilia downloader's DownloadManager for this app, written from
// its callers: HTTP GET of a task's url into its path on a background thread, with the listener
// called on the main thread.
//   success: onAdd, onStart, onProgressUpdate(percentage)..., onSuccess, onFinish
//   failure (network, file, or a status outside 2xx): onAdd, onStart, ..., onError
//   deleted while running: onAdd, onStart, ..., onCancelled
package com.github.syvilia.android.app.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownloadManager {

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<Job> running = new ArrayList<Job>();

	public DownloadManager(Context context) {
		this.context = context;
	}

	public void start(DownloadTask task, DownloadListener<Integer, DownloadTask> listener) {
		final Job job = new Job(task, listener);
		synchronized (running) {
			running.add(job);
		}
		post(job, new Runnable() {
			@Override
			public void run() {
				job.listener.onAdd(job.task);
			}
		});
		new Thread(job, "download " + task.getUrl()).start();
	}

	/**
	 * Stops a running download of this task (same object or same path), whose listener then hears
	 * onCancelled, and removes the file at the task's path. An unknown task only loses its file.
	 * The given listener, when not null and not the running one's, hears onCancelled as well.
	 */
	public void delete(DownloadTask task, final DownloadListener<Integer, DownloadTask> listener) {
		boolean told = false;
		synchronized (running) {
			for (Job job : running) {
				if (job.task == task || (task.getPath() != null && task.getPath().equals(job.task.getPath()))) {
					job.cancelled = true;
					told |= job.listener == listener;
				}
			}
		}
		if (task.getPath() != null) {
			new File(task.getPath()).delete();
		}
		if (listener != null && !told) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onCancelled();
				}
			});
		}
	}

	private void post(Job job, Runnable callback) {
		if (job.listener != null) {
			mainHandler.post(callback);
		}
	}

	private class Job implements Runnable {
		final DownloadTask task;
		final DownloadListener<Integer, DownloadTask> listener;
		volatile boolean cancelled = false;

		Job(DownloadTask task, DownloadListener<Integer, DownloadTask> listener) {
			this.task = task;
			this.listener = listener;
		}

		@Override
		public void run() {
			try {
				post(this, new Runnable() {
					@Override
					public void run() {
						listener.onStart();
					}
				});
				if (transfer()) {
					post(this, new Runnable() {
						@Override
						public void run() {
							listener.onSuccess(task);
							listener.onFinish();
						}
					});
				} else {
					post(this, new Runnable() {
						@Override
						public void run() {
							listener.onCancelled();
						}
					});
				}
			} catch (final Exception e) {
				post(this, new Runnable() {
					@Override
					public void run() {
						listener.onError(e);
					}
				});
			} finally {
				synchronized (running) {
					running.remove(this);
				}
			}
		}

		/**
		 * Returns false when the task was deleted before the file was complete.
		 */
		private boolean transfer() throws IOException {
			HttpURLConnection conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
			try {
				conn.setConnectTimeout(CONNECT_TIMEOUT);
				conn.setReadTimeout(READ_TIMEOUT);
				int status = conn.getResponseCode();
				if (status < 200 || status > 299) {
					throw new IOException("HTTP " + status + " for " + task.getUrl());
				}
				long contentLength = conn.getContentLength();
				if (task.getSize() <= 0 && contentLength > 0) {
					task.setSize(contentLength);
				}
				File target = new File(task.getPath());
				File parent = target.getParentFile();
				if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
					throw new IOException("cannot create " + parent);
				}
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(target);
				long received = 0;
				int lastPercent = -1;
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						if (cancelled) {
							return false;
						}
						out.write(buffer, 0, n);
						received += n;
						long size = task.getSize();
						if (size > 0) {
							int percent = (int) Math.min(100, received * 100 / size);
							if (percent > lastPercent) {
								lastPercent = percent;
								postProgress(percent);
							}
						}
					}
				} finally {
					out.close();
					in.close();
				}
				if (cancelled) {
					return false;
				}
				if (task.getSize() <= 0) {
					task.setSize(received);
				}
				if (lastPercent < 100) {
					postProgress(100);
				}
				return true;
			} finally {
				conn.disconnect();
			}
		}

		private void postProgress(final int percent) {
			post(this, new Runnable() {
				@Override
				public void run() {
					listener.onProgressUpdate(percent);
				}
			});
		}
	}
}
