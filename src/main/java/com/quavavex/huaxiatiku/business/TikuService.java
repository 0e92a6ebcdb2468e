/*
 * Talks to the question-bank web service and keeps the local record of installed banks.
 * loadRemoteTikuSync and getRemoteTikuByCategory make blocking HTTP calls and parse JSON,
 * returning null on any failure, so they belong off the UI thread. removeLocalTiku needs
 * setLocalCategoryDao to be called first; without it the call fails and returns false. The
 * download manager is a process-wide static that initTikuDownloadManager creates once.
 */
package com.quavavex.huaxiatiku.business;

import android.content.Context;

import com.github.syvilia.android.app.downloader.DownloadManager;
import com.quavavex.huaxiatiku.AppConfig;
import com.quavavex.huaxiatiku.db.dao.ILocalCategoryDao;
import com.quavavex.huaxiatiku.domain.RemoteTikuListItem;
import com.quavavex.huaxiatiku.domain.SingleTikuListResp;
import com.quavavex.huaxiatiku.domain.TikuListItem;
import com.quavavex.huaxiatiku.domain.TikuListResp;
import com.quavavex.huaxiatiku.utils.Http;
import com.quavavex.huaxiatiku.utils.JsonHelper;
import com.quavavex.huaxiatiku.utils.WSConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/***
 * 题库服务
 *
 */
public class TikuService {
	
	private ILocalCategoryDao localCategoryDao=null;
	private Context workContext=null;
	public static String EXTRA_KEY_TIKU_CATID="extra_tiku_catid";
	/**
	 * Shared by all instances; null until initTikuDownloadManager runs.
	 */
	public static DownloadManager tikuDownloadManager=null;
	
	/***
	 * 设置工作上下文
	 * @param _workContext
	 */
	public TikuService(Context _workContext){
		this.workContext=_workContext;
	}

	/***
	 * 获取本地category访问接口服务
	 * @return
	 */
	public ILocalCategoryDao getLocalCategoryDao() {
		return localCategoryDao;
	}

	/***
	 * 设置本地category访问接口服务
	 * @param localCategoryDao
	 */
	public void setLocalCategoryDao(ILocalCategoryDao localCategoryDao) {
		this.localCategoryDao = localCategoryDao;
	}

	
	
	/***
	 * 在SD卡中删除题库信息 并且在描述数据库中更新描述信息
	 * @param cat_id_1
	 * @param cat_id_2
	 * @param tikupath
	 * @return
	 */
	public boolean removeLocalTiku(String cat_id_1,String cat_id_2,String tikupath){
		boolean removed=false;
		try{			
			// The file under the mm folder on the SD path is deleted only when the description row
			// was removed. Otherwise the thrown exception is caught and false is returned.
			// deleteQuietly ignores a missing file.
			boolean tikuDescDel= localCategoryDao.removeByCategoryId(cat_id_1, cat_id_2);
			File tikuHome=new File(AppConfig.getSD_PATH(),"/mm");
			if(tikuDescDel){
				File tikuFile=new File(tikuHome,tikupath);
				FileUtils.deleteQuietly(tikuFile);
			}
			else {
				throw new Exception("删除题库描述信息失败");
			}
			removed=true;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return removed;
	}
	
	public static void initTikuDownloadManager(Context ctx){
		try{
			// Later calls keep the first manager, whatever context they pass.
			if(tikuDownloadManager==null)
				tikuDownloadManager=new DownloadManager(ctx);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/***
	 * 远程服务器获取题库列表
	 * @return
	 */
	public List<TikuListItem> loadRemoteTikuSync(){
		List<TikuListItem> remoteTikuList=null;
		try{
			Http http=new Http();
			String resp=http.doGet(WSConstants.URL_LIST_TIKU);
			if(StringUtils.isNotBlank(resp)){
				TikuListResp respjson= JsonHelper.toObject(resp, TikuListResp.class);
				// A blank response, an empty data list or a parse error all give null, never an
				// empty list.
				if(respjson!=null&&respjson.getData().size()>0){
					remoteTikuList=new ArrayList<TikuListItem>();
					remoteTikuList.addAll(respjson.getData());
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return remoteTikuList;
	}
	

	/***
	 * URL_CHECKUPDATE_TIKU
	 * @param cat_id_1
	 * @param cat_id_2
	 * @return
	 */
	public RemoteTikuListItem getRemoteTikuByCategory(String cat_id_1,String cat_id_2){
		RemoteTikuListItem result=null;
		try {
			Http http=new Http();
			String url=WSConstants.URL_CHECKUPDATE_TIKU;

			List<NameValuePair> queryParams=new ArrayList<NameValuePair>();
			queryParams.add(new BasicNameValuePair("cat_id", cat_id_1));
			queryParams.add(new BasicNameValuePair("cat_id_2", cat_id_2));
			UrlEncodedFormEntity ue=new UrlEncodedFormEntity(queryParams);
			ByteArrayOutputStream queryout=new ByteArrayOutputStream();
			ue.writeTo(queryout);
			// The ids are form-encoded and appended as a query string, e.g. ids "12" and "5" give
			// URL_CHECKUPDATE_TIKU?cat_id=12&cat_id_2=5.
			url=StringUtils.join(url,"?",new String(queryout.toByteArray()));
			
			String resp=http.doGet(url);
			if(StringUtils.isNotBlank(resp)){
				SingleTikuListResp respjson=JsonHelper.toObject(resp, SingleTikuListResp.class);
				// Only a status of "200", compared ignoring case, yields data; any other status
				// leaves null.
				if(respjson.getStatus().equalsIgnoreCase("200")){
					result=respjson.getData();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
