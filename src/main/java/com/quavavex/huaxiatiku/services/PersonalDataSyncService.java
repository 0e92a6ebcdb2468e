/*
 * Keeps a user's favorites, wrong-question list and mock-exam records in step between the local
 * databases and a remote server, as a started (never bound) Android service. Events posted on the
 * default EventBus reach onEvent, which sends each upload or delete event to a handler that posts
 * form data from an AsyncTask and treats a response status of "200" as success. A
 * ManualStartSyncEvent instead queues three downloads on a single-thread executor, and each one
 * merges rows from a downloaded database file into the local DAOs. The device id, login user id,
 * category ids and DAOs are set in onCreate and rebuilt in onStartCommand when reset() sends its
 * extra. Uploads or deletes that fail are appended to retrySyncEvents.
 */
package com.quavavex.huaxiatiku.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.quavavex.huaxiatiku.AppConfig;
import com.quavavex.huaxiatiku.core.BaseDownloadTask;
import com.quavavex.huaxiatiku.core.BusinessConstants;
import com.quavavex.huaxiatiku.core.UserSession;
import com.quavavex.huaxiatiku.db.dao.IFavoritesDao;
import com.quavavex.huaxiatiku.db.dao.impl.FavoritesDaoImpl;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_mockexam_record_dao;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_myerror_topic_dao;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_exam_record;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_favorites;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_myerror_topics;
import com.quavavex.huaxiatiku.domain.SimpleHttpResp;
import com.quavavex.huaxiatiku.events.AddToFavoriteEvent;
import com.quavavex.huaxiatiku.events.DataSyncEvent;
import com.quavavex.huaxiatiku.events.ManualStartSyncEvent;
import com.quavavex.huaxiatiku.events.RemoveExamRecordEvent;
import com.quavavex.huaxiatiku.events.RemoveFromFavoriteEvent;
import com.quavavex.huaxiatiku.events.RemoveMyErrorTopicEvent;
import com.quavavex.huaxiatiku.events.UploadExamRecordEvent;
import com.quavavex.huaxiatiku.events.UploadMyErrorTopicEvent;
import com.quavavex.huaxiatiku.utils.FileParam;
import com.quavavex.huaxiatiku.utils.Http;
import com.quavavex.huaxiatiku.utils.JsonHelper;
import com.quavavex.huaxiatiku.utils.LoggerUtils;
import com.quavavex.huaxiatiku.utils.SharePreferenceUtil;
import com.quavavex.huaxiatiku.utils.UrlBuilder;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 个人信息同步服务
 *   1: 收藏夹
 *   2: 我的错题
 *   3: 考试记录
 */
public class PersonalDataSyncService extends Service {

	/** 同步进度通知 */
	public static int NOTIFY_FLAG_SYNC = 9910001;
	
	/** 额外参数 */
	public static String EXTRA_KEY_USER_INFOCHANGE = "extra_user_info_change";
	
	
	/** 数据同步线程 */
	ExecutorService syncExecutorService = null;
	
	
	/**
	 * Loaded from the "cat_id" preference by getCurrentCategory; the request handlers read
	 * categories from UserSession instead, so this field is reached only through its getter.
	 */
	private String cat_id = null;
	
	/**
	 * Loaded from the "cat_id2" preference key; note the key has no underscore even though the
	 * field does.
	 */
	private String cat_id_2 = null;
	
	/**
	 * Telephony device id, or ANDROID_ID when that is empty; sent as the "imei" parameter on every
	 * request through getDeviceId_2.
	 */
	private String deviceId = null;
	
	/**
	 * Local-database DAO built by initDao with a null second argument; download merges open a
	 * separate instance on the downloaded file's URI.
	 */
	private IFavoritesDao favoritesDao = null;
	
	/**
	 * Refreshed from UserSession in onCreate and after reset; the handlers take the user id from
	 * UserSession directly rather than from here.
	 */
	private String loginUserid = null;
	
	private Tab_app_mockexam_record_dao mockexam_record_dao = null;
	
	private Tab_app_myerror_topic_dao myerror_topic_dao = null;
	
	/**
	 * Failed sync events, appended from each upload or delete task's onPostExecute; only a
	 * favorite upload that succeeds removes its earlier entry.
	 */
	private LinkedList<DataSyncEvent> retrySyncEvents = new LinkedList<DataSyncEvent>();
	
	/**
	 * 显示同步过程通知
	 */
	public void showSyncStateNotify(String title,String ticker,String msg){
		// Failures, including notification APIs that are not available, are printed and ignored so
		// that a sync task never stops because its status could not be shown.
		try{
			NotificationManager manager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification();
			notification.icon = android.R.drawable.ic_popup_sync;
			notification.tickerText = ticker ;
			notification.when = System.currentTimeMillis();
			notification.setLatestEventInfo(this, title, msg,
					null);
			notification.number = 1;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// Every call uses the same id, so the latest start or end message replaces whatever
			// sync notification is showing; with three downloads queued, only the last message
			// stays visible.
			manager.notify(NOTIFY_FLAG_SYNC,notification);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
		
	
	
	
	/**
	 * Starts the service, or delivers to it if it is already running, with the user-change extra;
	 * onStartCommand checks only that the key is present, not its "true" value.
	 */
	public static void reset(Context callContext){
		try{
			Intent startIntent = new Intent();
			startIntent.putExtra(EXTRA_KEY_USER_INFOCHANGE, "true");
			startIntent.setClass(callContext, PersonalDataSyncService.class);
			callContext.startService(startIntent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; callers talk to the service through EventBus events and start
		// intents.
		return null;
	}

	public String getCat_id() {
		return cat_id;
	}


	public String getCat_id_2() {
		return cat_id_2;
	}
	
	/**
	 * Reads both category ids from shared preferences; a failure is logged and leaves the previous
	 * values in place.
	 */
	public void getCurrentCategory(){
		try{
			SharePreferenceUtil sp = SharePreferenceUtil.getInstance(this);
			this.setCat_id(sp.getData("cat_id"));
			this.setCat_id_2(sp.getData("cat_id2"));
		}catch(Exception e){
			LoggerUtils.logError("获取当前职业错误", e);
		}
	}

	/**
	 * Supplies the "imei" value used by every upload, delete and download URL.
	 */
	public String getDeviceId_2() {
		return deviceId;
	}


	public IFavoritesDao getFavoritesDao() {
		return favoritesDao;
	}


	public String getLoginUserid() {
		return loginUserid;
	}
	
	

	public Tab_app_mockexam_record_dao getMockexam_record_dao() {
		return mockexam_record_dao;
	}



	public Tab_app_myerror_topic_dao getMyerror_topic_dao() {
		return myerror_topic_dao;
	}
	
	/**
	 * 上传收藏夹
	 */
	public void handleAddToFavoriteEvent(final AddToFavoriteEvent event){
		// Runs on AsyncTask's own executor, not syncExecutorService, so uploads do not wait behind
		// queued downloads; doInBackground returns true only after the server replies "200" and
		// the local row has been updated.
		AsyncTask<Void, Void, Boolean> workTask = new AsyncTask<Void, Void, Boolean>(){

			@Override
			protected Boolean doInBackground(Void... params) {
				boolean isok = false;
				try{
					Http http = new Http();
					String url = "http://203.0.113.10/ssyx/index.php/api/updateFavorites/favoritesdataUp";
					Map<String,String> postParams = new HashMap<String,String>();
					UserSession us = UserSession.newInstance(getApplicationContext());
					postParams.put("tid", event.getAddData().getTid());
					postParams.put("uid", us.getLoginUserId());
					// The question text goes through JsonHelper.decodeUnionCode before posting,
					// the same step used for error_desc in the wrong-question upload.
					postParams.put("question", JsonHelper.decodeUnionCode(event.getAddData().getQuestion()));
					postParams.put("source_type", event.getAddData().getSource_type());
					postParams.put("update_time", event.getAddData().getUpdate_time()+"");
					postParams.put("imei", getDeviceId_2());
					postParams.put("cat_id", us.getCatid1());
					postParams.put("cat_id_2", us.getCatid2());
					String jsonresp  = http.doPost(url, postParams);
					SimpleHttpResp sh = JsonHelper.toObject(jsonresp, SimpleHttpResp.class);
					// Calling equalsIgnoreCase on the literal means a null status gives false; a
					// null parsed response throws, is caught, and also gives false.
					if("200".equalsIgnoreCase(sh.getStatus())){
						// The event's own row object is marked as synced and written back, so the
						// local favorite is no longer pending.
						event.getAddData().setIs_sync(BusinessConstants.SYNC_FLAG_FINISH);
						getFavoritesDao().update(event.getAddData());
						isok = true;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				return isok;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				try{
					// onPostExecute runs on the main thread; a failure queues the event, and a
					// success drops any earlier copy, which is matched by the event's equals.
					if(!result){
						retrySyncEvents.add(event);
					}else{
						if(retrySyncEvents.contains(event)){
							retrySyncEvents.remove(event);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
		};
		workTask.execute();
	}


	 /**
	  * 删除收藏夹
	  * @param event
	  */
	public void handleRemoveFavoriteEvent(final RemoveFromFavoriteEvent event){
		// Deletes the favorite on the server by tid and source_type only; the local table is not
		// touched, and only a failure is recorded.
		AsyncTask<Void, Void, Boolean> workTask = new AsyncTask<Void, Void, Boolean>(){

			@Override
			protected Boolean doInBackground(Void... params) {
				boolean isok = false;
				try{
					Http http = new Http();
					String url = "http://203.0.113.10/ssyx/index.php/api/updateFavorites/favoritesdataDel";
					Map<String,String> postParams = new HashMap<String,String>();
					UserSession us = UserSession.newInstance(getApplicationContext());
					postParams.put("tid", event.getRemoveData().getTid());
					postParams.put("uid", us.getLoginUserId());
					postParams.put("source_type", event.getRemoveData().getSource_type());
					postParams.put("imei", getDeviceId_2());
					postParams.put("cat_id", us.getCatid1());
					postParams.put("cat_id_2", us.getCatid2());
					String jsonresp  = http.doPost(url, postParams);
					SimpleHttpResp sh = JsonHelper.toObject(jsonresp, SimpleHttpResp.class);
					if("200".equalsIgnoreCase(sh.getStatus())){
						isok = true;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				return isok;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				try{
					if(!result){
						retrySyncEvents.add(event);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
		};
		workTask.execute();
	}
	 
	 
	 /**
	  * 删除我的错题
	  * @param event
	  */
	public void handleRemoveMyErrorTopicEvent(final RemoveMyErrorTopicEvent event){
		// Server-side removal of a wrong question, keyed on the event's tid and source_type; local
		// rows are unchanged and a failed call is queued for retry.
		AsyncTask<Void, Void, Boolean> workTask = new AsyncTask<Void, Void, Boolean>(){

			@Override
			protected Boolean doInBackground(Void... params) {
				boolean isok = false;
				try{
					Http http = new Http();
					String url = "http://203.0.113.10/ssyx/index.php/api/updateError_topics/errortopicdataDel";
					Map<String,String> postParams = new HashMap<String,String>();
					UserSession us = UserSession.newInstance(getApplicationContext());
					postParams.put("tid", event.getTid());
					postParams.put("uid", us.getLoginUserId());
					postParams.put("source_type", event.getSource_type());
					postParams.put("imei", getDeviceId_2());
					postParams.put("cat_id", us.getCatid1());
					postParams.put("cat_id_2", us.getCatid2());
					String jsonresp  = http.doPost(url, postParams);
					SimpleHttpResp sh = JsonHelper.toObject(jsonresp, SimpleHttpResp.class);
					if("200".equalsIgnoreCase(sh.getStatus())){
						isok = true;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				return isok;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				try{
					if(!result){
						retrySyncEvents.add(event);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
		};
		workTask.execute();
	}
	 
	/**
	 * 删除考试记录
	 * @param event
	 */
	public void handleRemoveExamRecordEvent(final RemoveExamRecordEvent event){
		// Server-side removal of one exam record, keyed on juan_id and round_id for the session
		// user; success changes nothing locally.
		AsyncTask<Void, Void, Boolean> workTask = new AsyncTask<Void, Void, Boolean>(){

			@Override
			protected Boolean doInBackground(Void... params) {
				boolean isok = false;
				try{
					Http http = new Http();
					String url = "http://203.0.113.10/ssyx/index.php/api/updateExam_record/exam_recordDel";
					Map<String,String> postParams = new HashMap<String,String>();
					UserSession us = UserSession.newInstance(getApplicationContext());
					postParams.put("uid", us.getLoginUserId());
					postParams.put("juan_id", event.getJuan_id());
					postParams.put("round_id", event.getRound_id());
					postParams.put("imei", getDeviceId_2());
					postParams.put("cat_id", us.getCatid1());
					postParams.put("cat_id_2", us.getCatid2());
					String jsonresp  = http.doPost(url, postParams);
					SimpleHttpResp sh = JsonHelper.toObject(jsonresp, SimpleHttpResp.class);
					if("200".equalsIgnoreCase(sh.getStatus())){
						isok = true;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				return isok;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				try{
					if(!result){
						retrySyncEvents.add(event);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
		};
		workTask.execute();
	}

	
	/**
	 * 同步收藏夹
	 */
	public void handleSyncFavorite(){
		// Builds a download URL whose query holds the category ids, user and device id. The task
		// goes to the single-thread syncExecutorService, so favorites, wrong questions and exam
		// records download one after another in the order handleSync queues them.
		try{
			final UserSession us = UserSession.newInstance(this.getApplicationContext());
			UrlBuilder dwUrlBuilder = new UrlBuilder();
			dwUrlBuilder.url("http://203.0.113.10/ssyx/index.php/api/updateFavorites/favoritesdataDown");
			dwUrlBuilder.param("cat_id", us.getCatid1());
			dwUrlBuilder.param("cat_id_2", us.getCatid2());
			dwUrlBuilder.param("uid", us.getLoginUserId());
			dwUrlBuilder.param("imei", this.getDeviceId_2());
			String downloadUrl = dwUrlBuilder.build();
			final BaseDownloadTask<Void,Void> downloadFavoriteTask = new BaseDownloadTask<Void,Void>(downloadUrl,
					true){

				/* (non-Javadoc)
				 * @see android.os.AsyncTask#onPreExecute()
				 */
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// Runs on the main thread before the download, so the start notice appears
					// before any network work.
					showSyncStateNotify("同步收藏夹", "正在同步收藏夹", "同步开始");
				}

				@Override
				public void onDownloadComplete(File saveTo) {
					try{
						// Opens the downloaded file as a database through its URI string and reads
						// only the current user's favorites from it.
						IFavoritesDao downloadDbDao = new FavoritesDaoImpl(getApplicationContext(),saveTo.toURI().toString());
						List<Tab_app_favorites> favoritesFromOther = downloadDbDao.listAllForUser(us.getLoginUserId());
						if(favoritesFromOther!=null&&!favoritesFromOther.isEmpty()){
							Tab_app_favorites rowToAdd = null;
							for(Tab_app_favorites favoritesRow:favoritesFromOther){
								rowToAdd  = favoritesRow;
								rowToAdd.setIs_sync(BusinessConstants.SYNC_FLAG_FINISH);
								// Each downloaded row is marked as synced and passed to add with
								// no existence check here, unlike the wrong-question merge, which
								// looks for a match first.
								getFavoritesDao().add(rowToAdd);
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}

				/* (non-Javadoc)
				 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
				 */
				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					showSyncStateNotify("同步收藏夹", "正在同步收藏夹", "同步结束");
				}
				
			};
			// The cast to Void[] selects the varargs overload with a null parameter array.
			downloadFavoriteTask.executeOnExecutor(syncExecutorService, (Void[])null);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	//将服务器上的json文件缓存到临时目录
	public File storeExamUserAnswer(String fileName,Collection<File> downloadJsonFile){
		// Finds the first file whose name matches fileName ignoring case, then moves it into the
		// temp folder and returns its new location. It returns null when nothing matches or the
		// move fails. Example: fileName "a.json" with a downloaded "A.JSON" yields tempDir/A.JSON.
		File storeFile = null;
		try{
			File cacheDir = new File(AppConfig.getTempDirFolder());
			File sourceJson = null;
			for(File onefile:downloadJsonFile){
				if(onefile.getName().equalsIgnoreCase(fileName)){
					sourceJson = onefile;
					break;
				}
			}
			if(sourceJson!=null){
				// commons-io moveFileToDirectory throws when the target already exists, so any
				// earlier copy with the same name is deleted first; the false argument means the
				// temp folder must already exist.
				FileUtils.deleteQuietly(new File(cacheDir,sourceJson.getName()));
				FileUtils.moveFileToDirectory(sourceJson, cacheDir, false);
				storeFile = new File(cacheDir,sourceJson.getName());
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return storeFile;
	}
	
	
	/**
	 * 同步考试记录
	 */
	public void handleSyncMockExamRecord(){
		try{
			final UserSession us = UserSession.newInstance(this.getApplicationContext());
			UrlBuilder dwUrlBuilder = new UrlBuilder();
			dwUrlBuilder.url("http://203.0.113.10/ssyx/index.php/api/updateExam_record/exam_recordDown");
			dwUrlBuilder.param("cat_id", us.getCatid1());
			dwUrlBuilder.param("cat_id_2", us.getCatid2());
			dwUrlBuilder.param("uid", us.getLoginUserId());
			dwUrlBuilder.param("imei", this.getDeviceId_2());
			String downloadUrl = dwUrlBuilder.build();
			// This callback treats its argument as a folder that holds the answer .json files and
			// a .db3 database, not as a single database file.
			final BaseDownloadTask<Void,Void> downloadExamRecordTask = new BaseDownloadTask<Void,Void>(downloadUrl,
					true){
				/* (non-Javadoc)
				 * @see android.os.AsyncTask#onPreExecute()
				 */
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					showSyncStateNotify("同步考试记录", "正在同步考试记录", "同步开始");
				}

				@Override
				public void onDownloadComplete(File saveToFolder) {
					try{
						// Non-recursive listings: only files directly inside the folder are
						// considered.
						Collection<File> userAnswerForPaper = FileUtils.listFiles(saveToFolder, new String[]{"json"}, false);
						Collection<File> dbfiles = FileUtils.listFiles(saveToFolder, new String[]{"db3"}, false);
						// Uses the first .db3 file found; an empty listing throws here and is
						// caught below, so nothing is merged.
						File dbfile = dbfiles.iterator().next();
						Tab_app_mockexam_record_dao downloadDbDao = new Tab_app_mockexam_record_dao(getApplicationContext(),dbfile.toURI().toString());
						List<Tab_app_exam_record> otherPhoneDatas = downloadDbDao.findAll();
						if(otherPhoneDatas!=null&&!otherPhoneDatas.isEmpty()){
							Tab_app_exam_record downloadRow = null;
							for(Tab_app_exam_record examRecordRow:otherPhoneDatas){
								downloadRow  = examRecordRow;
								downloadRow.setIs_sync(BusinessConstants.SYNC_FLAG_FINISH);
								// The downloaded row's userAnswer holds a file name; the matching
								// .json is moved into the temp folder and the field is rewritten
								// to its absolute local path.
								File answerStore = storeExamUserAnswer(downloadRow.getUserAnswer(),userAnswerForPaper);
								// Rows whose answer file is missing are skipped entirely, so no
								// record is saved without its answers.
								if(answerStore==null){continue;}
								downloadRow.setUserAnswer(answerStore.getAbsolutePath());
								getMockexam_record_dao().saveByNotExistRoundId(downloadRow);
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}

				/* (non-Javadoc)
				 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
				 */
				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					showSyncStateNotify("同步考试记录", "正在同步考试记录", "同步结束");
				}
				
			};
			// Set before executeOnExecutor so it is in place when the task runs; only the
			// exam-record download sets it, and only its callback reads a folder.
			downloadExamRecordTask.setExtraMultiEntiy(true);
			downloadExamRecordTask.executeOnExecutor(syncExecutorService, (Void[])null);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 同步我的错题
	 */
	public void handleSyncMyError(){
		try{
			final UserSession us = UserSession.newInstance(this.getApplicationContext());
			UrlBuilder dwUrlBuilder = new UrlBuilder();
			dwUrlBuilder.url("http://203.0.113.10/ssyx/index.php/api/updateError_topics/errortopicdataDown");
			dwUrlBuilder.param("cat_id", us.getCatid1());
			dwUrlBuilder.param("cat_id_2", us.getCatid2());
			dwUrlBuilder.param("uid", us.getLoginUserId());
			dwUrlBuilder.param("imei", this.getDeviceId_2());
			String downloadUrl = dwUrlBuilder.build();
			final BaseDownloadTask<Void,Void> downloadMyErrorTopicTask = new BaseDownloadTask<Void,Void>(downloadUrl,
					true){
				/* (non-Javadoc)
				 * @see android.os.AsyncTask#onPreExecute()
				 */
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					showSyncStateNotify("同步我的错题", "正在同步我的错题", "同步开始");
				}

				@Override
				public void onDownloadComplete(File saveTo) {
					try{
						// Reads the downloaded wrong questions for the session user and inserts
						// only those with no local row matching tid, source_type and user_id.
						// Example: if local already has tid 5, source_type 1 for user u, the
						// downloaded copy is dropped and the local row is kept as it is.
						Tab_app_myerror_topic_dao downloadDbDao = new Tab_app_myerror_topic_dao(getApplicationContext(),saveTo.toURI().toString());
						List<Tab_app_myerror_topics> otherPhoneDatas = downloadDbDao.listAll(us.getLoginUserId());
						if(otherPhoneDatas!=null&&!otherPhoneDatas.isEmpty()){
							Tab_app_myerror_topics rowToAdd = null;
							for(Tab_app_myerror_topics errorTopicRow:otherPhoneDatas){
								rowToAdd  = errorTopicRow;
								rowToAdd.setIs_sync(BusinessConstants.SYNC_FLAG_FINISH);
								Map<String,Object> matchCols = new HashMap<String,Object>();
								matchCols.put("tid", rowToAdd.getTid());
								matchCols.put("source_type", rowToAdd.getSource_type());
								matchCols.put("user_id", rowToAdd.getUserid());
								if(getMyerror_topic_dao().findByMatchCols(matchCols)==null){
									getMyerror_topic_dao().save(rowToAdd);
								}
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}

				/* (non-Javadoc)
				 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
				 */
				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					showSyncStateNotify("同步我的错题", "正在同步我的错题", "同步结束");
				}
				
			};
			downloadMyErrorTopicTask.executeOnExecutor(syncExecutorService, (Void[])null);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 上传我的错题
	 */
	public void handleUploadMyErrorTopicEvent(final UploadMyErrorTopicEvent event){
		// Re-reads the current local row by tid, source_type and user id instead of posting the
		// event's copy, so the latest desc and total_occur are sent. If no row is found, the null
		// row throws, the exception is caught, and the event is queued for retry.
		AsyncTask<Void, Void, Boolean> workTask = new AsyncTask<Void, Void, Boolean>(){

			@Override
			protected Boolean doInBackground(Void... params) {
				boolean isok = false;
				try{
					Http http = new Http();
					String url = "http://203.0.113.10/ssyx/index.php/api/updateError_topics/errortopicdataUp";
					Map<String,String> postParams = new HashMap<String,String>();
					UserSession us = UserSession.newInstance(getApplicationContext());
					Map<String,Object> matchCols = new HashMap<String,Object>();
					matchCols.put("tid", event.getUploadData().getTid());
					matchCols.put("source_type", event.getUploadData().getSource_type());
					matchCols.put("user_id", event.getUploadData().getUserid());
					Tab_app_myerror_topics uploadRow = getMyerror_topic_dao().findByMatchCols(matchCols);
					postParams.put("tid", uploadRow.getTid());
					postParams.put("uid", us.getLoginUserId());
					postParams.put("error_desc", JsonHelper.decodeUnionCode(uploadRow.getDesc()));
					postParams.put("source_type", uploadRow.getSource_type());
					postParams.put("update_time", uploadRow.getUpdatetime()+"");
					postParams.put("total_occur", uploadRow.getTotal_occur()+"");
					postParams.put("imei", getDeviceId_2());
					postParams.put("cat_id", us.getCatid1());
					postParams.put("cat_id_2", us.getCatid2());
					String jsonresp  = http.doPost(url, postParams);
					SimpleHttpResp sh = JsonHelper.toObject(jsonresp, SimpleHttpResp.class);
					if("200".equalsIgnoreCase(sh.getStatus())){
						// After the server accepts, the re-read row, not the event's object, is
						// marked as synced and updated.
						uploadRow.setIs_sync(BusinessConstants.SYNC_FLAG_FINISH);
						getMyerror_topic_dao().update(uploadRow);
						isok = true;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				return isok;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				try{
					if(!result){
						retrySyncEvents.add(event);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
		};
		workTask.execute();
	}
	
	/**
	 * 上传考试记录
	 */
	public void handleUploadExamRecordEvent(final UploadExamRecordEvent event){
		// Sends a multipart upload through doPostUpload, so the map holds Objects and the answer
		// file travels as a FileParam beside the string fields. On status "200" the event's record
		// is marked as synced and updated locally.
		AsyncTask<Void, Void, Boolean> workTask = new AsyncTask<Void, Void, Boolean>(){

			@Override
			protected Boolean doInBackground(Void... params) {
				boolean isok = false;
				try{
					Http http = new Http();
					String url = "http://203.0.113.10/ssyx/index.php/api/updateExam_record/exam_recordUp";
					Map<String,Object> postParams = new HashMap<String,Object>();
					UserSession us = UserSession.newInstance(getApplicationContext());
					System.out.println("==>场次ID:"+event.getAddData().getRound_id());
					postParams.put("uid", us.getLoginUserId());
					postParams.put("juan_id", event.getAddData().getJuan_id());
					postParams.put("paper_name", event.getAddData().getPaper_name());
					// Example: user "u1", categories "3" and "7", paper 12 give "u1_3_7_12.json";
					// the part name then gets the current milliseconds and an underscore in front.
					String answerFileName = String.format("%s_%s_%s_%s.json", us.getLoginUserId(),us.getCatid1(),us.getCatid2(),event.getAddData().getJuan_id()+"");
					File userAnswerFile = new File(event.getAddData().getUserAnswer());
					FileParam answerParam = new FileParam();
					answerParam.setParamName(System.currentTimeMillis()+"_"+answerFileName);
					answerParam.setParamContent(userAnswerFile);
					postParams.put("userAnswer", answerParam);
					postParams.put("round_id", event.getAddData().getRound_id());
					postParams.put("score", event.getAddData().getScore()+"");
					postParams.put("usetime", event.getAddData().getUsetime()+"");
					postParams.put("finishtime", event.getAddData().getFinishtime()+"");
					postParams.put("imei", getDeviceId_2());
					postParams.put("cat_id", us.getCatid1());
					postParams.put("cat_id_2", us.getCatid2());
					String jsonresp  = http.doPostUpload(url, postParams);
					SimpleHttpResp sh = JsonHelper.toObject(jsonresp, SimpleHttpResp.class);
					if("200".equalsIgnoreCase(sh.getStatus())){
						event.getAddData().setIs_sync(BusinessConstants.SYNC_FLAG_FINISH);
						getMockexam_record_dao().update(event.getAddData());
						isok = true;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				return isok;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				try{
					if(!result){
						retrySyncEvents.add(event);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
		};
		workTask.execute();
	}
	
	
	/**
	 * Builds the three local DAOs with a null second argument, the same constructors the downloads
	 * call with a file URI. It is called again after reset, so the old instances are replaced.
	 */
	public void initDao() throws Exception{
		favoritesDao = new FavoritesDaoImpl(this,null);
		myerror_topic_dao = new Tab_app_myerror_topic_dao(this,null);
		mockexam_record_dao = new Tab_app_mockexam_record_dao(this,null);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		try{
			// The executor is created before registering on EventBus, because a
			// ManualStartSyncEvent delivered right after registration queues downloads on it.
			this.syncExecutorService = Executors.newSingleThreadExecutor();
			EventBus.getDefault().register(this);
			TelephonyManager phoneManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE); 
			try{
				// getDeviceId throws SecurityException without the phone-state permission;
				// catching it here lets the ANDROID_ID fallback below still run.
				deviceId = phoneManager.getDeviceId();
			}catch(SecurityException e){
				e.printStackTrace();
			}
			// Covers both a null and an empty telephony id, for example on devices without a phone
			// radio.
			if(StringUtils.isEmpty(getDeviceId_2())){
				setDeviceId(android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
			}
			UserSession us = UserSession.newInstance(this);
			setLoginUserid(us.getLoginUserId());
			this.getCurrentCategory();
			initDao();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		// Unregistering first stops new events from arriving; shutdown then lets queued downloads
		// finish but accepts no new ones.
		EventBus.getDefault().unregister(this);
		syncExecutorService.shutdown();
		super.onDestroy();
	}
	
	/**
	 * EventBus calls this on the posting thread for every DataSyncEvent; the first instanceof
	 * branch that matches decides the handler, and any other subclass is ignored.
	 */
	public void onEvent(DataSyncEvent syncevent){
		try{
			if(syncevent instanceof AddToFavoriteEvent){
				handleAddToFavoriteEvent((AddToFavoriteEvent)syncevent);
			}else if(syncevent instanceof RemoveFromFavoriteEvent){
				handleRemoveFavoriteEvent((RemoveFromFavoriteEvent)syncevent);
			}else if(syncevent instanceof UploadMyErrorTopicEvent){
				handleUploadMyErrorTopicEvent((UploadMyErrorTopicEvent)syncevent);
			}else if(syncevent instanceof RemoveMyErrorTopicEvent){
				handleRemoveMyErrorTopicEvent((RemoveMyErrorTopicEvent)syncevent);
			}else if(syncevent instanceof ManualStartSyncEvent){
				handleSync();
			}else if(syncevent instanceof UploadExamRecordEvent){
				handleUploadExamRecordEvent((UploadExamRecordEvent)syncevent);
			}else if(syncevent instanceof RemoveExamRecordEvent){
				handleRemoveExamRecordEvent((RemoveExamRecordEvent)syncevent);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Queues the three downloads in this order on the single-thread executor, so they run one
	 * after another and each task's start and end notices appear in turn.
	 */
	public void handleSync(){
		handleSyncFavorite();
		handleSyncMyError();
		handleSyncMockExamRecord();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try{
			// Only a start intent carrying the reset extra reloads the user, categories and DAOs;
			// any other start does nothing here except fall through to the default return.
			if(intent.getExtras().containsKey(EXTRA_KEY_USER_INFOCHANGE)){
				UserSession us = UserSession.newInstance(this);
				setLoginUserid(us.getLoginUserId());
				getCurrentCategory();
				initDao();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	
	/**
	 * Public way to add an event to the same retry list the task callbacks use; failures while
	 * adding are printed and ignored.
	 */
	public void saveFailSyncEvent(DataSyncEvent event){
		try{
			retrySyncEvents.add(event);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}


	public void setCat_id_2(String cat_id_2) {
		this.cat_id_2 = cat_id_2;
	}


	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}


	public void setFavoritesDao(IFavoritesDao favoritesDao) {
		this.favoritesDao = favoritesDao;
	}


	public void setLoginUserid(String loginUserid) {
		this.loginUserid = loginUserid;
	}

	public void setMockexam_record_dao(Tab_app_mockexam_record_dao mockexam_record_dao) {
		this.mockexam_record_dao = mockexam_record_dao;
	}

	public void setMyerror_topic_dao(Tab_app_myerror_topic_dao myerror_topic_dao) {
		this.myerror_topic_dao = myerror_topic_dao;
	}

}
