/*
 * Parses a paged server response of subjects and writes each subject into the local database. json
 * rejects text containing error, reads status and message, and for status "200" reads maxpage,
 * opens one TableBase through Tab_app_subject_dao, and passes each list element to insert_DB
 * before releasing the table. insert_DB replaces any stored subject with the same subject_id.
 */
package com.quavavex.huaxiatiku.db.entiy;

import android.content.ContentValues;
import android.util.Log;

import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_subject_dao;
import com.quavavex.huaxiatiku.db.dao.impl.TableBase;
import com.quavavex.huaxiatiku.utils.WSConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tab_app_subject {

	 private String subject_id;//科目ID

	 private String subject_name;//科目名字

	 private String cat_id;//科目所属类别

	 private String updatetime;//时间戳

	 private String is_delete;//0 正常 1 删除 2 草稿

	 private String status;//当为200 时 表示返回的json数据正确
	 private String data;//json数据 为数组 当status为200 时才有

	 private String message;//当status为200 时才有，报错信息
	
	 private int maxpage;//当前查询条件下的总页数
	
	 /**
	  * topic_nums is not filled by json or insert_DB; it is set only through setTopic_nums.
	  */
	 private String topic_nums;//对应科目下面的topic 数量

	 public static Tab_app_subject json(String result){
			Log.e("Tab_app_subject.json", result+"_");
			Tab_app_subject info=new Tab_app_subject();
			// If the substring error appears anywhere, including inside a subject name, json
			// returns null and stores nothing.
			if(result.indexOf("error")>-1){
				
				info=null;
				
			}else{
				try {
					JSONObject root = new JSONObject(result);
					info.setStatus(root.getString("status"));
					// Missing status or message throws JSONException, and the catch then returns
					// an object with only the fields read so far.
					info.setMessage(root.getString("message"));
					
					if(info.getStatus().equals("200"))
					{
						JSONObject data=new JSONObject(root.getString("data"));
						info.setMaxpage(data.getInt("maxpage"));
						
						JSONArray db_array=new JSONArray(data.getString("list"));
						// One table handle opened with WSConstants.DB_SIXTY is shared by every
						// element; finally releases it even if an element throws partway through
						// the list.
						TableBase tb=new Tab_app_subject_dao();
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
					// After a failure, earlier elements of the list stay stored, later ones are
					// skipped, and the partly filled info is still returned.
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
	  	     // subject_id, cat_id, updatetime and is_delete go through getInt, so a missing or
	  	     // non-numeric value throws before the delete runs and the stored row stays as it was.
	  	     values.put("subject_id", json.getInt("subject_id"));
	  	     values.put("subject_name", json.getString("subject_name"));
	  	     values.put("cat_id", json.getInt("cat_id"));
	  	     values.put("updatetime", json.getInt("updatetime"));
	  	     values.put("is_delete", json.getInt("is_delete"));
	  	    
	  	     // Delete then insert replaces by subject_id: subject_id 3 listed twice ends as one
	  	     // row holding the second element's values.
	  	     tb.delete("subject_id="+json.getInt("subject_id"));//先删除该条记录,再插入
	  	     tb.insert(values);//插入一条新纪录	
	     
		}

	public String getTopic_nums() {
		return topic_nums;
	}

	public void setTopic_nums(String topic_nums) {
		this.topic_nums = topic_nums;
	}

	public String getSubject_id() {
		return subject_id;
	}

	public void setSubject_id(String subject_id) {
		this.subject_id = subject_id;
	}

	public String getSubject_name() {
		return subject_name;
	}

	public void setSubject_name(String subject_name) {
		this.subject_name = subject_name;
	}

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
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
