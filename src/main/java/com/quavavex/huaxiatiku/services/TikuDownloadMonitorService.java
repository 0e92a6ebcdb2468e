/*
 * Runs in the background, takes download requests from the default EventBus, and passes each task
 * to the shared download manager together with a listener that turns download callbacks into
 * status events. While a download runs, its pair of category ids is kept in the static queue set
 * so other code can see that it is in flight. Start adds the pair; stop, error and success remove
 * it. On success the archive is unpacked, copied under the SD path's /mm folder, recorded as a
 * local category row, and announced with an install-complete event. eventProducer is set only in
 * onCreate, so callbacks need the service to have been created first.
 */
package com.quavavex.huaxiatiku.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.github.syvilia.android.app.downloader.DownloadListener;
import com.github.syvilia.android.app.downloader.DownloadTask;
import com.quavavex.huaxiatiku.AppConfig;
import com.quavavex.huaxiatiku.business.TikuService;
import com.quavavex.huaxiatiku.db.dao.impl.LocalCategoryDaoImpl;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_local_category;
import com.quavavex.huaxiatiku.domain.RemoteTikuListItem;
import com.quavavex.huaxiatiku.events.StartDownloadTikuEvent;
import com.quavavex.huaxiatiku.events.TikuDownloadStatusChangeEvent;
import com.quavavex.huaxiatiku.events.TikuInstallCompleteEvent;
import com.quavavex.huaxiatiku.utils.ZipUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.io.FileUtils;

public class TikuDownloadMonitorService extends Service {

	/**
	 * Static, so it is shared across instances and lives as long as the process. Each entry is a
	 * two-element {catId1, catId2} array. Adding the same ids twice leaves two entries.
	 */
	public static Set<String[]> TIKU_DOWNLOAD_TASK_QUEUE=new HashSet<String[]>();

	EventBus eventProducer = null;

	// Arrays compare by identity in a HashSet, so match the flag by content
	private static void removeTaskFlag(String[] tikuflag) {
		// Removes every entry with equal content, so duplicates left by repeated starts are all
		// cleared in one call.
		Iterator<String[]> it = TIKU_DOWNLOAD_TASK_QUEUE.iterator();
		while (it.hasNext()) {
			if (Arrays.equals(it.next(), tikuflag)) {
				it.remove();
			}
		}
	}

	/**
	 * Unpacks a finished download, installs the database file and registers it locally. Any
	 * exception in these steps is reported as an error status event, not thrown.
	 */
	public void installTiku(DownloadTask tikuDownloadTask,RemoteTikuListItem remoteTiku) {
		try{
			File tempfolder=new File(AppConfig.getTempDirFolder());
			File downloadStoreFile=new File(tikuDownloadTask.getPath());
			
			// The name of the returned file becomes the name of the installed database.
			File unpackFile=ZipUtils.extraZipFileSingEntiy(downloadStoreFile, tempfolder);
			
		File dbhome=new File(AppConfig.getSD_PATH(),"/mm");
		File installDb=new File(dbhome,unpackFile.getName());
		// The file is created before the copy. A reinstall with the same name copies over the
		// earlier database.
		if(!installDb.exists()){installDb.createNewFile();}
		FileUtils.copyFile(unpackFile, installDb);

		
		Tab_app_local_category localCategory=new Tab_app_local_category();
		localCategory.setCat_id(remoteTiku.getQuestionsID_1());
		localCategory.setCat_id2(remoteTiku.getQuestionsID_2());
		// Only the file name is stored; the /mm folder is not part of the recorded path.
		localCategory.setDb_path(installDb.getName());
		localCategory.setFullname(remoteTiku.getQuestionsName());
		// A non-numeric update time throws here, after the file has already been copied, and
		// control goes to the error branch.
		localCategory.setUpdatetime(Long.parseLong(remoteTiku.getQuestionsUpdatetime()));
		localCategory.setDbhash(remoteTiku.getQuestionsMD5());
LocalCategoryDaoImpl localCategoryDao=new LocalCategoryDaoImpl(AppConfig.DB_CENTER,this);
localCategoryDao.save(localCategory);

		TikuInstallCompleteEvent tie=new TikuInstallCompleteEvent();
		// The ids are trimmed for the completion event, but the status events below send them
		// untrimmed.
		tie.setCatid1(remoteTiku.getQuestionsID_1().trim());
		tie.setCatid2(remoteTiku.getQuestionsID_2().trim());
		EventBus.getDefault().post(tie);
		}catch(Exception e){e.printStackTrace();
			// Uses the same reason code as a failed download, keyed by the task URL, so
			// subscribers see one kind of error for both.
			TikuDownloadStatusChangeEvent errorEvent=new TikuDownloadStatusChangeEvent(tikuDownloadTask.getUrl());
			errorEvent.setReason(TikuDownloadStatusChangeEvent.REASON_ERROR);
			errorEvent.setCat_id_1(remoteTiku.getQuestionsID_1());
			errorEvent.setCat_id_2(remoteTiku.getQuestionsID_2());
			eventProducer.post(errorEvent);
		}
		
		

	}

	/**
	 * Each callback posts a status event that carries the watched task's URL and both category
	 * ids, so subscribers can match it to a list row.
	 */
	public DownloadListener<Integer, DownloadTask> buildListenerForRemoteTiku(
			final RemoteTikuListItem remoteTiku,
			final DownloadTask watchTask) {

		DownloadListener<Integer, DownloadTask> dl = new DownloadListener<Integer, DownloadTask>() {
			@Override
			public void onStart() {
				super.onStart();

				TikuDownloadStatusChangeEvent changeEvent = new TikuDownloadStatusChangeEvent(
						watchTask.getUrl());
				changeEvent
						.setReason(TikuDownloadStatusChangeEvent.REASON_START);
				changeEvent.setCat_id_1(remoteTiku.getQuestionsID_1());
				changeEvent.setCat_id_2(remoteTiku.getQuestionsID_2());
		String[] tikuflag=new String[]{remoteTiku.getQuestionsID_1()
				,remoteTiku.getQuestionsID_2()};
				TIKU_DOWNLOAD_TASK_QUEUE.add(tikuflag);
				eventProducer.post(changeEvent);
			}

			@Override
			public void onStop(DownloadTask task) {
				super.onStop(task);

				TikuDownloadStatusChangeEvent changeEvent = new TikuDownloadStatusChangeEvent(
						watchTask.getUrl());
				// A stopped download is reported as a failure, and its queue flag is cleared.
				changeEvent.setReason(TikuDownloadStatusChangeEvent.REASON_FAIL);
				changeEvent.setCat_id_1(remoteTiku.getQuestionsID_1());
				changeEvent.setCat_id_2(remoteTiku.getQuestionsID_2());
		String[] tikuflag=new String[]{remoteTiku.getQuestionsID_1()
				,remoteTiku.getQuestionsID_2()};
				removeTaskFlag(tikuflag);
				eventProducer.post(changeEvent);

			}

			@Override
			public void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);

				TikuDownloadStatusChangeEvent changeEvent = new TikuDownloadStatusChangeEvent(
						watchTask.getUrl());
				changeEvent
						.setReason(TikuDownloadStatusChangeEvent.REASON_PROGRESS_CHANGE);
				// Only the first value is used as the percentage.
				changeEvent.setPercentage(values[0]);
				changeEvent.setCat_id_1(remoteTiku.getQuestionsID_1());
				changeEvent.setCat_id_2(remoteTiku.getQuestionsID_2());
				eventProducer.post(changeEvent);

			}

			@Override
			public void onSuccess(DownloadTask result) {

				// FINISH is posted before installation, so subscribers get FINISH first and then
				// either the install-complete event or an ERROR event.
				TikuDownloadStatusChangeEvent changeEvent = new TikuDownloadStatusChangeEvent(
						watchTask.getUrl());
				changeEvent.setReason(TikuDownloadStatusChangeEvent.REASON_FINISH);
				changeEvent.setCat_id_1(remoteTiku.getQuestionsID_1());
				changeEvent.setCat_id_2(remoteTiku.getQuestionsID_2());
				eventProducer.post(changeEvent);
				
				String[] tikuflag=new String[]{remoteTiku.getQuestionsID_1()
						,remoteTiku.getQuestionsID_2()};
				// The flag is cleared before the install, so the queue no longer lists this
				// download while it is being installed.
				removeTaskFlag(tikuflag);

				installTiku(watchTask,remoteTiku);
				
			}

			@Override
			public void onFinish() {
				super.onFinish();

			}

			@Override
			public void onError(Throwable thr) {
				super.onError(thr);

				TikuDownloadStatusChangeEvent changeEvent = new TikuDownloadStatusChangeEvent(
						watchTask.getUrl());
				changeEvent.setReason(TikuDownloadStatusChangeEvent.REASON_ERROR);
				changeEvent.setCat_id_1(remoteTiku.getQuestionsID_1());
				changeEvent.setCat_id_2(remoteTiku.getQuestionsID_2());
		String[] tikuflag=new String[]{remoteTiku.getQuestionsID_1()
				,remoteTiku.getQuestionsID_2()};
				removeTaskFlag(tikuflag);

				eventProducer.post(changeEvent);
			}

		};

		return dl;

	}

/**
 * greenrobot EventBus sends posted events of this parameter type to methods named onEvent on
 * registered subscribers.
 */
public void onEvent(StartDownloadTikuEvent event){

		try {
			DownloadTask dt = event.getScheduleTask();
			
			// The listener is built for the same task that is started, so every status event
			// carries that task's URL.
			TikuService.tikuDownloadManager.start(dt,
					buildListenerForRemoteTiku(event.getRemoteTikuinfo(), dt));
		} catch (Exception e) {
			e.printStackTrace();
		}

}
	public TikuDownloadMonitorService() {

	}

	@Override
	public void onCreate() {
		// Must run before any download starts, because the listeners post through this field.
		eventProducer = EventBus.getDefault();
		EventBus.getDefault().register(this);
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		// Unregistering removes the bus's reference to this service once it is destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	

	@Override
	public IBinder onBind(Intent intent) {

		// Returning null refuses binding, so the service runs only when started.
		return null;
	}

}
