/*
 * Saves a remotely supplied category database to a new random-named .db file on the SD path, then
 * records it in the local category table against the two category ids.
 */
package com.quavavex.huaxiatiku.business;

import android.content.Context;

import com.quavavex.huaxiatiku.AppConfig;
import com.quavavex.huaxiatiku.db.dao.ILocalCategoryDao;
import com.quavavex.huaxiatiku.db.dao.impl.LocalCategoryDaoImpl;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_local_category;
import com.quavavex.huaxiatiku.utils.LoggerUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import org.apache.commons.io.IOUtils;

/***
 * 职业类型服务
 *  1.下载职业数据库
 *  2.更新职业信息列表
 * 
 *
 */
public class CategoryService {
	/***
	 * 从远程服务器下载数据库 并且存到SD卡中
	 * @param remoteCateDb
	 */
	public void downloadCateDb(Context ctx,RemoteCategoryDbSource remoteCateDb,String catid1,String catid2){
		try{
			//读取本地category数据库
			ILocalCategoryDao localCategoryDao= new LocalCategoryDaoImpl(AppConfig.DB_CENTER, ctx);
			String dbname=UUID.randomUUID().toString()+".db";
			File categoryDbFile=new File(AppConfig.SD_PATH,dbname);
		
			if(categoryDbFile.exists()){
				categoryDbFile.delete();
			}
			categoryDbFile.createNewFile();
			
			FileOutputStream fout=new FileOutputStream(categoryDbFile, false);
			IOUtils.copy(remoteCateDb.readRemoteCategoryDb(), fout);
			fout.flush();
			IOUtils.closeQuietly(fout);

			Tab_app_local_category category=new Tab_app_local_category();
			category.setCat_id(catid1);
			category.setCat_id2(catid2);
			// Only the file name is stored, not the full path, so it is relative to
			// AppConfig.SD_PATH.
			category.setDb_path(dbname);
			category.setUid(UUID.randomUUID().toString());
			category.setUpdatetime(System.currentTimeMillis());
			// The row is saved only after the copy finishes. Any exception is logged and nothing
			// is reported back, so a failure is silent to the caller.
			localCategoryDao.save(category);
			
		}
		catch(Exception e){
			LoggerUtils.logError("下载职业数据库失败", e);
		}
	}
}
