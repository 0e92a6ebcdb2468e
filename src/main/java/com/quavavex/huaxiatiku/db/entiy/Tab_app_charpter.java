/*
 * Parses a paged chapter response from the server and writes each listed row into the local table
 * through Tab_app_charpter_dao. json returns a fresh object holding only status, message and
 * maxpage. It returns null when the raw text contains "error", and it writes rows only when the
 * status is "200".
 */
package com.quavavex.huaxiatiku.db.entiy;

import android.content.ContentValues;
import android.util.Log;

import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_charpter_dao;
import com.quavavex.huaxiatiku.db.dao.impl.TableBase;
import com.quavavex.huaxiatiku.utils.WSConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tab_app_charpter {

	/**
	 * json never fills the row fields below, so on the returned object they stay null.
	 */
	private String charpter_id;
	private String charpter_name;
	private String subject_id;
	private String cat_id;
	private String updatetime;
	private String is_delete;
	private String status;
	private String data;
	private String message;
	private int maxpage;
	public static Tab_app_charpter json(String json)
	{
		Log.e("Tab_app_charpter.json", json+"_");
		Tab_app_charpter info=new Tab_app_charpter();
		// Any "error" substring anywhere in the raw text gives null, even when it sits inside a
		// field value.
		if(json.indexOf("error")>-1){
			info=null;
		}else
		{
			try {
				JSONObject root=new JSONObject(json);
				info.setStatus(root.getString("status"));
				info.setMessage(root.getString("message"));
				// When the status is not "200", only status and message are set; maxpage stays 0
				// and nothing is written.
				if(info.getStatus().equals("200")){
					JSONObject rootsub=new JSONObject(root.getString("data"));
					info.setMaxpage(rootsub.getInt("maxpage"));
					JSONArray db_array=new JSONArray(rootsub.getString("list"));	
					TableBase tb = new Tab_app_charpter_dao();
					// The DAO is opened on DB_SIXTY, and the finally block releases it even when a
					// row throws.
					tb.init(WSConstants.DB_SIXTY);
					try {
						// A JSONException from one row aborts the loop. Rows already inserted
						// remain in the table, and later rows are skipped.
						for (int i = 0; i < db_array.length(); i++) {
							insert_DB(tb, db_array.get(i).toString());
						}
					} finally {
						tb.Release();
					}
				}
			} catch (JSONException e) {
				Log.e("Tab_app_chapters.JSONException", e.toString());
			}
		}

		return info;
	}
	/**
	 * Upserts one row keyed by charpter_id. Ids, is_delete and updatetime are read with getInt,
	 * which accepts numbers or numeric strings such as "15" and throws JSONException for anything
	 * else.
	 */
	public static void insert_DB(TableBase tb, String json) throws JSONException
	{
		JSONObject row = new JSONObject(json);
		ContentValues values = new ContentValues();
		values.put("charpter_id", row.getInt("charpter_id"));
		values.put("charpter_name", row.getString("charpter_name"));
		values.put("subject_id", row.getInt("subject_id"));
		values.put("cat_id", row.getInt("cat_id"));
		values.put("is_delete", row.getInt("is_delete"));
		values.put("updatetime", row.getInt("updatetime"));
		// The id is appended as an int, e.g. charpter_id=15, so the clause holds a bare number
		// with no quoting.
		tb.delete("charpter_id="+row.getInt("charpter_id"));
		tb.insert(values);
	}
	public String getCharpter_id() {
		return charpter_id;
	}
	public void setCharpter_id(String charpter_id) {
		this.charpter_id = charpter_id;
	}
	public String getCharpter_name() {
		return charpter_name;
	}
	public void setCharpter_name(String charpter_name) {
		this.charpter_name = charpter_name;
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
