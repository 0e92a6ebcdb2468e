/*
 * Fetches one server resource in the background. A GET on resourceUrl must return JSON whose
 * status is "200" and whose data.resourceLink, prefixed with WSConstants.SITE_CONTEXT_BASE, is
 * then downloaded into a new file in AppConfig's temp folder. Depending on the two flags, the file
 * is passed on as is, or one or all zip entries are first extracted into that same folder.
 * onDownloadComplete receives the result on the worker thread, and the task yields true only if no
 * step, including that callback, threw.
 */
package com.quavavex.huaxiatiku.core;

import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.lidroid.xutils.util.LogUtils;
import com.quavavex.huaxiatiku.AppConfig;
import com.quavavex.huaxiatiku.exceptions.PersonalDataSyncException;
import com.quavavex.huaxiatiku.utils.Http;
import com.quavavex.huaxiatiku.utils.JsonHelper;
import com.quavavex.huaxiatiku.utils.WSConstants;
import com.quavavex.huaxiatiku.utils.ZipUtils;

import java.io.File;
import java.util.UUID;

/**
 * 单资源下载任务<br/>
 * 1、从后台下载加压缩文件<br/>
 * 2、解压缩文件<br/>
 * @param <PT>
 * @param <CT>
 */
public abstract class BaseDownloadTask<PT,CT> extends AsyncTask<PT, CT, Boolean>{
	private String resourceUrl=null;
	private boolean extraDownloadFile=false;
	/**
	 * Consulted only when extraDownloadFile is true; false extracts a single entry.
	 */
	private boolean extraMultiEntiy=false;
	
	/**
	 * 下载后台服务资源
	 * @param resourceUrl 下载的资源地址
	 * @param extraDownloadFile 下载后的文件是否需要解压
	 */
	public BaseDownloadTask(String resourceUrl,boolean extraDownloadFile){
		this.resourceUrl=resourceUrl;
		this.extraDownloadFile=extraDownloadFile;
	}

	public String getResourceUrl() {
		return resourceUrl;
	}

	public void setResourceUrl(String resourceUrl) {
		this.resourceUrl = resourceUrl;
	}

	public boolean isExtraDownloadFile() {
		return extraDownloadFile;
	}

	public void setExtraDownloadFile(boolean extraDownloadFile) {
		this.extraDownloadFile = extraDownloadFile;
	}
	
	public boolean isExtraMultiEntiy() {
		return extraMultiEntiy;
	}
	
	/**
	 * 是否需要解压多个文件,默认只解压一个文件
	 * @param extraMultiEntiy
	 */
	public void setExtraMultiEntiy(boolean extraMultiEntiy) {
		this.extraMultiEntiy = extraMultiEntiy;
	}

	@Override
	protected Boolean doInBackground(PT... params) {
		boolean success;
		try{
			Http http=new Http();
			String resptext=http.doGet(getResourceUrl());
			JsonObject respjson=JsonHelper.parserJsonElement(resptext);
			// Status is read with getAsString and compared as text, so a JSON number 200 also
			// matches.
			String respstatus=respjson.get("status").getAsString();
			if("200".equalsIgnoreCase(respstatus)){
				JsonObject dataobj=respjson.get("data").getAsJsonObject();
				//获得下载地址,写入临时目录
				String downloadLink=WSConstants.SITE_CONTEXT_BASE+dataobj.get("resourceLink").getAsString();
				// A random UUID in the name gives each run its own file, so tasks running at once
				// write different files.
				String saveToName="download_cache_"+UUID.randomUUID()+".bin";
				File saveTo=new File(AppConfig.getTempDirFolder(),saveToName);
				if(!saveTo.exists()){saveTo.createNewFile();}
				http.download(downloadLink, saveTo);
				
				File generalFile;
				if(isExtraDownloadFile()){
					if(isExtraMultiEntiy()){
						generalFile=ZipUtils.extraZipFileAllEntiy(saveTo, new File(AppConfig.getTempDirFolder()));
					}else{
						generalFile=ZipUtils.extraZipFileSingEntiy(saveTo, new File(AppConfig.getTempDirFolder()));
					}
				}else{
					generalFile=saveTo;
				}
				LogUtils.i("===================>文件下载完成:");
				LogUtils.i("保存路径:"+generalFile.getAbsolutePath());
				LogUtils.i("文件大小(byte):"+generalFile.length());
				
				// Runs inside doInBackground, so implementations must not touch views directly.
				this.onDownloadComplete(generalFile);
				
				success=true;
			}else{
				// Any other status is thrown into the catch below, so the task returns false.
				throw new PersonalDataSyncException();
			}
		}catch(Exception e){
			success=false;
			e.printStackTrace();
		}
		return success;

	}

	/**
	 * 下载保存完成,将文件移到指定目录<br/>
	 * 用户自行处理分配目标文件路径等等
	 * @param downloadFile 保存到本地文件
	 */
	public abstract void onDownloadComplete(File downloadFile);
}
