/*
 * Parses a paged category response from the server and writes each listed row into the local
 * app_category table through Tab_app_category_dao. json returns a fresh object holding only
 * status, message and maxpage. It returns null when the raw text contains "error", and it writes
 * rows only when the status is "200". For ORMLite, cat_name is the id column, and the last four
 * fields carry no annotations.
 */
package com.quavavex.huaxiatiku.db.entiy;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.util.Log;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_category_dao;
import com.quavavex.huaxiatiku.db.dao.impl.TableBase;
import com.quavavex.huaxiatiku.utils.WSConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName="app_category")
public class Tab_app_category
{
	/**
	 * ORMLite treats cat_name as the key, whereas insert_DB finds the existing row to replace by
	 * cat_id.
	 */
	@DatabaseField(id=true)
	private String cat_name;
	@DatabaseField
	private String cat_id;
	@DatabaseField
	private String fid;
	@DatabaseField
	private String updatetime;
	@DatabaseField
	private String is_delete;
	@DatabaseField
	private String display_order;
	
	public String getDisplay_order() {
		return display_order;
	}
	public void setDisplay_order(String display_order) {
		this.display_order = display_order;
	}
	/**
	 * These four fields have no annotations, so they are not table columns; they hold response
	 * metadata.
	 */
	private String status;
	private String data;
	private String message;
	private int maxpage;
	
	public static Tab_app_category json(String json)
	{
		Log.e("Tab_app_category.json", json+"_");
		Tab_app_category info=new Tab_app_category();
		// Any occurrence of "error" in the raw text, even inside a value, makes json return null
		// before any parsing.
		if(json.indexOf("error")>-1){
			info=null;
		}else
		{
			try {
				JSONObject root=new JSONObject(json);
				// getString throws JSONException if status or message is missing. The catch then
				// returns info with only the fields set so far.
				info.setStatus(root.getString("status"));
				info.setMessage(root.getString("message"));
				if(info.getStatus().equals("200")){
					// data is fetched as a string and parsed again. Android's getString turns a
					// nested object into its JSON text, so this works whether data is an object or
					// an encoded string.
					JSONObject rootsub=new JSONObject(root.getString("data"));
					info.setMaxpage(rootsub.getInt("maxpage"));
					JSONArray db_array=new JSONArray(rootsub.getString("list"));	
					TableBase tb = new Tab_app_category_dao();
					// The DAO is opened on DB_SIXTY and released in finally, so the handle is
					// freed even when a row fails to parse.
					tb.init(WSConstants.DB_SIXTY);
					try {
						// A malformed row throws out of the loop. Rows before it stay written, and
						// later rows are skipped.
						for (int i = 0; i < db_array.length(); i++) {
							insert_DB(tb, db_array.get(i).toString());
						}
					} finally {
						tb.Release();
					}
				}
			} catch (JSONException e) {
				Log.e("Tab_app_category.JSONException", e.toString());
			}
		}
		return info;
	}
	/**
	 * Upserts one row by cat_id: first it deletes any existing row with that cat_id, then it
	 * inserts the new values. is_delete is read as an int; every other column is read as a string.
	 */
	public static void insert_DB(TableBase tb, String json) throws JSONException
	{
		JSONObject row = new JSONObject(json);
		ContentValues values = new ContentValues();
		values.put("cat_id", row.getString("cat_id"));
		values.put("cat_name", row.getString("cat_name"));
		values.put("fid", row.getString("fid"));
		values.put("is_delete", row.getInt("is_delete"));
		values.put("updatetime", row.getString("updatetime"));
		values.put("display_order", row.getString("display_order"));
		// sqlEscapeString wraps the id in single quotes and doubles inner quotes, so a"b'c becomes
		// 'a"b''c'. This keeps the clause a single string literal.
		tb.delete("cat_id="+DatabaseUtils.sqlEscapeString(row.getString("cat_id")));
		tb.insert(values);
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
	public String getCat_id() {
		return cat_id;
	}
	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}
	public String getCat_name() {
		return cat_name;
	}
	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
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
}
