/*
 * Parses a paged server response of mock papers and writes each paper into the local database.
 * json rejects any text containing error, reads status and message, and only for status "200"
 * reads maxpage and the list array. It then opens one TableBase through Tab_app_juan_dao, hands
 * every element to insert_DB, and releases the table. insert_DB replaces any stored paper with the
 * same juan_id.
 */
package com.quavavex.huaxiatiku.db.entiy;

import android.content.ContentValues;
import android.util.Log;

import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_juan_dao;
import com.quavavex.huaxiatiku.db.dao.impl.TableBase;
import com.quavavex.huaxiatiku.utils.WSConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tab_app_mock_juan {

	
	private String juan_id; // 试卷编号

	private String juan_name;// 试卷名称

	private String cat_id;// 类别 试题类型

	private String updatetime; // 更新时间 时间戳

	private String is_delete; // 0：正常 1：已删除 2：草稿

	private String display_order; // 显示顺序号

	private String year;// 年份

	private String cat_id_2;// 类别id 2级类别

	private String month;// 第几月份

	private String year_month;// 过滤字段

	private String status;//当为200 时 表示返回的json数据正确
	private String data;//json数据 为数组 当status为200 时才有
	private String message;//当status为200 时才有，报错信息
	
	private int maxpage;//当前查询条件下的总页数
	
	/**
	 * juan_price is neither read by json nor written by insert_DB; it changes only through its
	 * setter.
	 */
	private String juan_price = null;// 试卷售价

	public String getJuan_price() {
		return juan_price;
	}

	public void setJuan_price(String juan_price) {
		this.juan_price = juan_price;
	}

	/**
	 * json数据转成java实体
	 * @param result
	 * @return
	 */
		public static Tab_app_mock_juan json(String result){
			Log.e("Tab_app_juan.json", result+"_");
			Tab_app_mock_juan info=new Tab_app_mock_juan();
			// The substring error anywhere in the response, for example inside a paper name, makes
			// json return null before any parsing or database work.
			if(result.indexOf("error")>-1){
				
				info=null;
				
			}else{
				try {
					JSONObject root = new JSONObject(result);
					// A missing status or message throws JSONException, so the object returned
					// from the catch path may hold only some of these fields.
					info.setStatus(root.getString("status"));
					info.setMessage(root.getString("message"));
					
					if(info.getStatus().equals("200"))
					{
						// data is read as text and parsed again as an object holding maxpage and
						// list, and list is parsed again in the same way into an array.
						JSONObject data=new JSONObject(root.getString("data"));
						info.setMaxpage(data.getInt("maxpage"));
						
						JSONArray db_array=new JSONArray(data.getString("list"));
						// The table is opened with WSConstants.DB_SIXTY and shared by all elements
						// of the page; the finally block releases it even when an element throws.
						TableBase tb=new Tab_app_juan_dao();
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
					// A JSONException ends the loop early: elements before it remain stored, later
					// ones are skipped, and the partly filled info is still returned.
					Log.e("Tab_app_juan.JSONException", e.toString());			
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
	  	     values.put("juan_id", json.getInt("juan_id"));
	  	     values.put("juan_name", json.getString("juan_name"));
	  	     // year and year_month are read as strings, while month, cat_id_2 and display_order
	  	     // must convert to int, otherwise the element throws before anything is deleted.
	  	     values.put("year", json.getString("year"));
	  	     values.put("cat_id", json.getInt("cat_id"));
	  	     values.put("cat_id_2", json.getInt("cat_id_2"));
	  	     values.put("updatetime", json.getInt("updatetime"));
	  	     values.put("is_delete", json.getInt("is_delete"));
	  	     values.put("display_order", json.getInt("display_order"));
	  	     values.put("month", json.getInt("month"));
	  	     values.put("year_month", json.getString("year_month"));
	  	    
	  	     // This replaces by juan_id: with juan_id 12 twice in one list, the second insert
	  	     // follows a delete of the first, so one row with the second element's values remains.
	  	     tb.delete("juan_id="+json.getInt("juan_id"));//先删除该条记录,再插入
	  	     tb.insert(values);//插入一条新纪录	
	     
		
		}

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

	public String getJuan_id() {
		return juan_id;
	}

	public void setJuan_id(String juan_id) {
		this.juan_id = juan_id;
	}

	public String getJuan_name() {
		return juan_name;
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
