/*
 * Checks a server-side XML description for a newer app version and, if the user agrees, posts a
 * DownloadAppPkgEvent on the default EventBus for a subscriber to act on. checkUpdateBackground
 * does the fetch and compare off the UI thread through getAppUpdateInfo and needUpdate, then shows
 * the confirm dialog. askForUpdate shows the same dialog for info already fetched and always calls
 * the callback afterwards. init must run before createTempPkgFile so that the temp folder exists.
 */
package com.quavavex.huaxiatiku.business;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.quavavex.huaxiatiku.AppConfig;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.domain.AppUpdateInfo;
import com.quavavex.huaxiatiku.events.DownloadAppPkgEvent;
import com.quavavex.huaxiatiku.ui.dialogs.ConfirmDialog;
import com.quavavex.huaxiatiku.ui.dialogs.ConfirmDialogClickListener;
import com.quavavex.huaxiatiku.utils.Http;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.UUID;

/***
 * App更新服务
 *  1.下载应用更新包
 *  2.检查应用版本信息
 *  
 *
 */
public class AppUpdateService {
	public static String DEFAULT_TEMP_PKG_FOLDER=AppConfig.SD_PATH+"/appupdatetemp";
	
	/***
	 * 创建一个apk文件
	 * @return
	 */
	public static File createTempPkgFile(){
		// The File is assigned before createNewFile, so if creation fails (for example because the
		// folder is missing) the exception is printed and a non-null File that does not exist on
		// disk is still returned.
		File pkgfile=null;
		try {
			pkgfile=new File(AppUpdateService.DEFAULT_TEMP_PKG_FOLDER,UUID.randomUUID().toString()+".apk");
			if(!pkgfile.exists())
				pkgfile.createNewFile();
			else {
				// Deleting and then recreating leaves an empty file even when a random name
				// collides.
				pkgfile.delete();
				pkgfile.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pkgfile;
	}

	public static void init(){
		try{
			File tempdir=new File(DEFAULT_TEMP_PKG_FOLDER);
			if(!tempdir.exists())
				tempdir.mkdirs();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/***
	 * 检查应用版本更新
	 *
	 */
	public void askForUpdate(final AppUpdateInfo updateInfo, final Context ctx,final CallBackAfterUpdate callback){
		ConfirmDialog cf=new ConfirmDialog();

		String updatemsg=String.format(ctx.getString(R.string.msg_app_has_update), updateInfo.getVersion());
		cf.show(ctx, "下载提示", updatemsg, new ConfirmDialogClickListener() {
			public void onSureButtonClick() {
				if(updateInfo!=null){
					//设置更新包下载信息
					DownloadAppPkgEvent download=new DownloadAppPkgEvent();
					download.setUrl(updateInfo.getDownload_url());
					// The version string is truncated to an int for the event, e.g. "3.7" becomes
					// 3. A non-numeric version throws here, so neither the post nor the callback
					// runs.
					download.setVer((int) Double.parseDouble(updateInfo.getVersion()));
					EventBus.getDefault().post(download);
				}
				// Runs whichever button is pressed, so the caller resumes after the dialog either
				// way.
				callback.callAfterUpdate();
			}

			public void onCanelButtonClick() {
				callback.callAfterUpdate();
			}
		});
	}

	public void checkUpdateBackground(final Context ctx){
		AsyncTask<Void, Void, Boolean> task=new AsyncTask<Void, Void, Boolean>(){
					 // Written by doInBackground on the worker thread and read by onPostExecute on
					 // the UI thread; AsyncTask orders the two.
					 AppUpdateInfo updateInfo=null;
						protected void onPostExecute(Boolean result) {
							try{
								if(result){
									ConfirmDialog cf=new ConfirmDialog();

									String updatemsg=String.format(ctx.getString(R.string.msg_app_has_update), updateInfo.getVersion());
									cf.show(ctx, "下载提示", updatemsg, new ConfirmDialogClickListener() {
											public void onSureButtonClick() {
												if(updateInfo!=null){
													DownloadAppPkgEvent download=new DownloadAppPkgEvent();
													download.setUrl(updateInfo.getDownload_url());
													download.setVer((int) Double.parseDouble(updateInfo.getVersion()));
													EventBus.getDefault().post(download);
												}
											}

											public void onCanelButtonClick() {

										}
									});

								}
							}
							catch(Exception e){
								e.printStackTrace();
							}
												}


																protected void onPreExecute() {
												super.onPreExecute();

											}

									@Override
									protected Boolean doInBackground(Void... params) {
							// Stays false if fetching or comparing throws, so no dialog is shown
							// on failure.
							boolean needupdate=false;
												try {
												updateInfo=getAppUpdateInfo();
												needupdate=needUpdate(updateInfo,ctx);
												} catch (Exception e) {
												e.printStackTrace();
							}
							return needupdate;
							}
							};
							task.execute();
		}
	
	/***
	 * 从服务器上获取最新的版本信息
	 * @return
	 */
	public  AppUpdateInfo getAppUpdateInfo(){
		AppUpdateInfo updateinfo=null;
		try {
			Http http=new Http();
			// The whole XML response is saved to a file and then parsed from it, and
			// try-with-resources closes the stream. Any failure yields null.
			File updatedetail=http.doGetLargeResponse("http://203.0.113.10/ssyx/static/client/softwareupdate.xml");
			try(InputStream input=new FileInputStream(updatedetail)){
				updateinfo = AppUpdateInfo.fromXml(input);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return updateinfo;
	}

	public void downloadPkgAndInstall(String url){
	}
	
	/***
	 * 根据指令，判断应用是否需要升级
	 * @param instruction
	 * @param ctx
	 * @return
	 */
	public boolean needUpdate(AppUpdateInfo instruction,Context ctx){
		boolean needupdate=false;
		try {
			// A null instruction or a non-numeric version throws and leaves false. The integer
			// versionCode is compared with the float remote version, so versionCode 3 against
			// "3.7" counts as an update but against "3" does not.
			float remotePkgVer=Float.parseFloat(instruction.getVersion());
			PackageManager pm=ctx.getPackageManager();
			PackageInfo pi=pm.getPackageInfo(ctx.getPackageName(), 0);
			if(pi.versionCode<remotePkgVer)
				needupdate=true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return needupdate;
	}
	
}
