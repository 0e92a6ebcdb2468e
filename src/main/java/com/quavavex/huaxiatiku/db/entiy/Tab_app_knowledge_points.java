/*
 * Parses a paged server response of knowledge points and stores its rows in the local database.
 * json checks the raw text and reads status and message. Only when status is "200" does it read
 * maxpage and the list array, open one TableBase through Tab_app_knowledge_points_dao, pass each
 * element to insert_DB, and release the table. insert_DB replaces any stored row that has the same
 * pid. The returned object carries only status, message and maxpage.
 */
package com.quavavex.huaxiatiku.db.entiy;

import android.content.ContentValues;
import android.util.Log;

import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_knowledge_points_dao;
import com.quavavex.huaxiatiku.db.dao.impl.TableBase;
import com.quavavex.huaxiatiku.utils.WSConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tab_app_knowledge_points {

	
	private String pid;//知识点id 
	private String pname;//知识点名字
	private String charpter_id;//章id（父）
	private String updatetime;//更新时间
	private String subject_id;//科目
	private String cat_id;//类别 试题类型
	private String is_delete;//0：正常  1：已删除  2：草稿

	private String status;//当为200 时 表示返回的json数据正确
	private String data;//json数据 为数组 当status为200 时才有
	private String message;//当status为200 时才有，报错信息
	
	private int maxpage;//当前查询条件下的总页数
	
/**
 * json数据转成java实体
 * @param result
 * @return
 */
	public static Tab_app_knowledge_points json(String result){
		Log.e("Tab_app_knowledge_points.json", result+"_");
		Tab_app_knowledge_points info=new Tab_app_knowledge_points();
		// If the substring error appears anywhere in the response, even inside a point's name,
		// json returns null without parsing and writes nothing to the database.
		if(result.indexOf("error")>-1){
			
			info=null;
			
		}else{
			try {
				JSONObject root = new JSONObject(result);
				// getString throws JSONException when status or message is absent; the catch below
				// then returns the object with only the fields set so far.
				info.setStatus(root.getString("status"));
				info.setMessage(root.getString("message"));
				
				if(info.getStatus().equals("200"))
				{
					JSONObject data=new JSONObject(root.getString("data"));
					info.setMaxpage(data.getInt("maxpage"));
					
					JSONArray db_array=new JSONArray(data.getString("list"));
					// One table handle serves the whole page. The finally block releases it even
					// when an element throws, but rows inserted before the failure stay stored.
					TableBase tb=new Tab_app_knowledge_points_dao();
					tb.init(WSConstants.DB_SIXTY);
					try {
						for (int i = 0; i < db_array.length(); i++) {
							insert_DB(tb,db_array.get(i).toString());
						}
					} finally {
						tb.Release();
					}
				}
				

			} catch (JSONException e) {
				// A parse failure is only logged, so the caller cannot tell a partly stored page
				// from a complete one except by what the database holds.
				Log.e("Tab_app_knowledge_points.JSONException", e.toString());			
			}
		}
		return info;
	}
	
	/**
	 * 插入一条数据
	 * @param tb
	 * @param data json格式的2维表
	 * @throws JSONException
	 */
	public static void insert_DB(TableBase tb,String data) throws JSONException{
		
		JSONObject json = new JSONObject(data);

  	     ContentValues values=new ContentValues();
  	     values.put("pid", json.getInt("pid"));
  	     values.put("pname", json.getString("pname"));
  	     values.put("charpter_id", json.getInt("charpter_id"));
  	     values.put("updatetime", json.getInt("updatetime"));
  	     values.put("subject_id", json.getInt("subject_id"));
  	     values.put("cat_id", json.getInt("cat_id"));
  	     values.put("is_delete", json.getInt("is_delete"));
  	    
  	     // Delete then insert acts as a replace keyed on pid, so a list with pid 5 twice leaves
  	     // one row holding the second element's values. Because values is built first, an element
  	     // with a missing or non-numeric field throws before the delete and leaves the stored row
  	     // unchanged.
  	     tb.delete("pid="+json.getInt("pid"));//先删除该条记录,再插入
  	     tb.insert(values);//插入一条新纪录	
       
	
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public String getCharpter_id() {
		return charpter_id;
	}

	public void setCharpter_id(String charpter_id) {
		this.charpter_id = charpter_id;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getSubject_id() {
		return subject_id;
	}

	public void setSubject_id(String subject_id) {
		this.subject_id = subject_id;
	}

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getIs_delete() {
		return is_delete;
	}

	public void setIs_delete(String is_delete) {
		this.is_delete = is_delete;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getMaxpage() {
		return maxpage;
	}

	public void setMaxpage(int maxpage) {
		this.maxpage = maxpage;
	}

	
	
}
