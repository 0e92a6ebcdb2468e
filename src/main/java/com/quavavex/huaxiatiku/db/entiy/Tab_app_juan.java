/*
 * Parses a paged paper response from the server and writes each listed row into the local table
 * through Tab_app_juan_dao. json returns a fresh object holding only status, message and maxpage.
 * It returns null when the raw text contains "error", and it writes rows only when the status is
 * "200". getJuan_name builds a display name from year and month when the stored name is empty.
 */
package com.quavavex.huaxiatiku.db.entiy;

import android.content.ContentValues;
import android.util.Log;

import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_juan_dao;
import com.quavavex.huaxiatiku.db.dao.impl.TableBase;
import com.quavavex.huaxiatiku.utils.WSConstants;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tab_app_juan {

	private String juan_id;
	private String juan_name;
	private String year;
	private String cat_id;
	private String cat_id_2;
	private String updatetime;
	private String is_delete;
	private String display_order;
	private String month;
	private String year_month;

	public String getYear_month() {
		return year_month;
	}

	public void setYear_month(String year_month) {
		this.year_month = year_month;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	/**
	 * These response-metadata fields are separate from the row fields above, which json never
	 * fills.
	 */
	private String status;
	private String data;
	private String message;
	private int maxpage;
	public static Tab_app_juan json(String json)
	{
		Log.e("Tab_app_juan.json", json+"_");
		Tab_app_juan info=new Tab_app_juan();
		// A substring test on the raw text: "error" anywhere, even in a paper name, makes this
		// return null.
		if(json.indexOf("error")>-1){
			info=null;
		}else
		{
			try {
				JSONObject root=new JSONObject(json);
				info.setStatus(root.getString("status"));
				info.setMessage(root.getString("message"));
				// For any other status, only status and message are set, and no rows are written.
				if(info.getStatus().equals("200")){
					JSONObject rootsub=new JSONObject(root.getString("data"));
					info.setMaxpage(rootsub.getInt("maxpage"));
					JSONArray db_array=new JSONArray(rootsub.getString("list"));	
					TableBase tb = new Tab_app_juan_dao();
					// Opened on DB_SIXTY, and the finally block releases it even if a row fails to
					// parse.
					tb.init(WSConstants.DB_SIXTY);
					try {
						// A malformed row stops the loop. Earlier rows stay stored, and later rows
						// are lost.
						for (int i = 0; i < db_array.length(); i++) {
							insert_DB(tb, db_array.get(i).toString());
						}
					} finally {
						tb.Release();
					}
				}
			} catch (JSONException e) {
				Log.e("Tab_app_juan.JSONException", e.toString());
			}
		}
		return info;
	}
	/**
	 * Upserts one row keyed by juan_id. Ids, updatetime, is_delete, display_order and month must
	 * be integers or numeric strings for getInt, otherwise JSONException is thrown; year and
	 * year_month are kept as strings.
	 */
	public static void insert_DB(TableBase tb, String json) throws JSONException
	{
		JSONObject row = new JSONObject(json);
		ContentValues values = new ContentValues();
		values.put("juan_id", row.getInt("juan_id"));
		values.put("juan_name", row.getString("juan_name"));
		values.put("year", row.getString("year"));
		values.put("cat_id", row.getInt("cat_id"));
		values.put("cat_id_2", row.getInt("cat_id_2"));
		values.put("updatetime", row.getInt("updatetime"));
		values.put("is_delete", row.getInt("is_delete"));
		values.put("display_order", row.getInt("display_order"));
		values.put("month", row.getInt("month"));
		values.put("year_month", row.getString("year_month"));
		// The int id goes straight into the clause, e.g. juan_id=42, so it needs no quoting.
		tb.delete("juan_id="+row.getInt("juan_id"));
		tb.insert(values);
	}
	public String getJuan_id() {
		return juan_id;
	}
	public void setJuan_id(String juan_id) {
		this.juan_id = juan_id;
	}
	/**
	 * Returns the stored name, or builds one from year and month when the name is empty. For
	 * example, year "2019" and month "6" give "2019年6月", and a null part appears as "null".
	 */
	public String getJuan_name() {
		String result_juan_name = null;
		try
		{
		    // isEmpty is true for null and "" only, so a name of spaces is returned unchanged.
		    if(StringUtils.isEmpty(juan_name))
	        {
		        result_juan_name = getYear()+"年"+getMonth()+"月";
	        }
		    else
		    {
		        result_juan_name = juan_name;
		    }
		}
		catch (Exception e)
		{
		    e.printStackTrace();
		}
		return result_juan_name;
	}
	public void setJuan_name(String juan_name) {
		this.juan_name = juan_name;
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
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public String getCat_id_2() {
		return cat_id_2;
	}
	public void setCat_id_2(String cat_id_2) {
		this.cat_id_2 = cat_id_2;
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
	public String getDisplay_order() {
		return display_order;
	}
	public void setDisplay_order(String display_order) {
		this.display_order = display_order;
	}
}
