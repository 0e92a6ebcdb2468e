/*
 * Installs one mock exam paper by copying its rows from a source database file into the profession
 * database. The paper table and the topic table are both read completely from the source first.
 * Then, in the target, the rows for juan_id are deleted and only those source rows whose juan_id
 * matches are inserted.
 */
package com.quavavex.huaxiatiku.business;

import android.content.ContentValues;
import android.content.Context;

import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_mockjuan_dao;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_topic_mock_exam_dao;

import java.io.File;
import java.util.List;

/***
 * 模拟试卷服务
 *
 *
 */
public class MockExamPaperService {
	private Context context=null;
	public MockExamPaperService(Context context){
		this.context=context;
	}
	/***
	 * 安装指定的模拟试卷
	 * @param source
	 * @param juan_id
	 * @return
	 */
	public boolean installPaper(File source,String juan_id){
		boolean isInstall=false;
		try{
			 Tab_app_mockjuan_dao sjuandao=new Tab_app_mockjuan_dao();
			 sjuandao.openDbFromFile(source.getAbsolutePath());
			 List<ContentValues> sourceJuans=sjuandao.queryAllRows(null);
			 
			 
			 Tab_app_topic_mock_exam_dao stopicDao=new Tab_app_topic_mock_exam_dao();
			 stopicDao.openDbFromFile(source.getAbsolutePath());
			 List<ContentValues> sourceTopics=stopicDao.queryAllRows(null);

			 Tab_app_mockjuan_dao tjuandao=new Tab_app_mockjuan_dao();
			 tjuandao.openProfessionDb(this.getContext());
			 // Deleting first makes reinstalling the same paper replace its rows rather than
			 // duplicate them; e.g. juan_id "7" removes every target row with juan_id=7 before
			 // inserting.
			 tjuandao.delete("juan_id="+juan_id);
			 for(ContentValues juanrow:sourceJuans){
				 if(juan_id.equals(juanrow.getAsString("juan_id")))
					 tjuandao.insert(juanrow);
			 }
			 
			 Tab_app_topic_mock_exam_dao ttopicDao=new Tab_app_topic_mock_exam_dao();
			 ttopicDao.openProfessionDb(this.getContext());
			 ttopicDao.delete("juan_id="+juan_id);
			 for(ContentValues topicrow:sourceTopics){
				 if(juan_id.equals(topicrow.getAsString("juan_id")))
					 ttopicDao.insert(topicrow);
			 }
			 sjuandao.Release();
			 stopicDao.Release();
			 tjuandao.Release();
			 ttopicDao.Release();
			 // True only when every step above finished without an exception.
			 isInstall=true;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return isInstall;
	}
	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}
}
