/*
 * Parses a paged response of user questions and writes each one into the user-question table
 * through Tab_app_usertopic_dao on WSConstants.DB_SIXTY, returning a holder with only the response
 * status, message and page count filled. json() reads status into status_json, and on "200" with a
 * data section it passes each list element to insert_DB(). insert_DB() builds ContentValues from
 * the row and replaces any stored row with the same tid. Unlike Tab_app_topic_mockexam, most ids
 * are stored as strings, and several columns are optional.
 */
package com.quavavex.huaxiatiku.db.entiy;

import android.content.ContentValues;
import android.util.Log;

import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_usertopic_dao;
import com.quavavex.huaxiatiku.db.dao.impl.TableBase;
import com.quavavex.huaxiatiku.utils.LoggerUtils;
import com.quavavex.huaxiatiku.utils.WSConstants;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户试题
 * 
 */
@SuppressWarnings("serial")
public class Tab_app_usertopic implements Serializable {
	private String tid;					//试题ID
	private String cat_id;				//子类ID
	private String cat_id_2;			//科目ID
	private String question;			//题目
	private String option;				//选项
	private String answer;				//答案
	private String resolve_txt;			//文字解析
	private String qtype;				//类型
	private String support;				//是否收藏
	/**
	 * status names the per-question column written by insert_DB(); json() keeps the response
	 * status in status_json, so the two stay separate.
	 */
	private String status;
	private String updatetime;			//更新时间
	private String uid;				    //用户ID
	private String is_delete;		  	//删除标识
	private String juan_id;				//所属卷ID
	private String charpter_id;			//所属章
	private String subject_id;		  	//科目ID
	private String pid;					//父级ID
	private String year;                  //年 
	private String month;			      //月份
	private String year_month;			  //年-月 
	private String material;		  	     //材料
	private String display_order;		  	 //顺序
	private String top_type;		     //试题类型
	private String qtype_desc;		     //试题类型描述
	
	private String pic_url;              //图片地址
	/**
	 * update_state and qtype_desc have accessors, but this class neither reads them from nor
	 * writes them to the table.
	 */
	private String update_state;               //更新状态
	
	private int maxpage;                //分页
	private String status_json;         //结果状态
	private String message;			    //消息内容
	private String data;

	
	/**
	 * Starts true for every new instance; nothing in this class changes it except setSynced.
	 */
	private boolean synced = true;//数据库是已同步到服务端

	public boolean isSynced() {
		return synced;
	}
	public void setSynced(boolean synced) {
		this.synced = synced;
	}
	/** json解析 迁移sql语句 存储SqlLite */
	public static Tab_app_usertopic json(String json) {
		Log.e("Tab_app_usertopic.json", json+"_");
		Tab_app_usertopic info = new Tab_app_usertopic();
		
		// Unlike Tab_app_topic_mockexam.json, there is no check for "error" in the raw text, so an
		// error reply is handled only through its status field.
		try {
			JSONObject root = new JSONObject(json);
			info.setStatus_json(root.getString("status"));	
			info.setMessage(root.getString("message"));
			
			// A status other than "200" returns info with status_json and message set and maxpage
			// 0.
			if(info.getStatus_json().equals("200")) {
				// This is a substring test on the raw text, not a key lookup; if "data" appears
				// only elsewhere, getString throws JSONException and the catch below returns info
				// as parsed so far.
				if(json.indexOf("data")>-1){
					JSONObject dataObj = new JSONObject(root.getString("data"));
					// maxpage defaults to 1 when absent, so an unpaged list reads as one page; for
					// example, {"list":[...]} without maxpage gives getMaxpage() == 1.
					if(dataObj.has("maxpage")){
						info.setMaxpage(dataObj.getInt("maxpage"));
					}
					else{
						info.setMaxpage(1);
					}
					JSONArray db_array = new JSONArray(dataObj.getString("list"));
					TableBase tb = new Tab_app_usertopic_dao();
					tb.init(WSConstants.DB_SIXTY);
					// A JSONException from any row ends the loop; rows inserted before it stay in
					// the table, and the catch below still returns info.
					for(int i=0; i<db_array.length(); i++) {
						insert_DB(tb,db_array.get(i).toString());
					}
					tb.Release();
				}else{
					Log.e("Tab_app_usertopic.提示","json格式异常，没有包含data，实际json如下："+json);
				}
			}
		} catch (JSONException e) {
			Log.e("Tab_app_usertopic.JSONException", e.toString());
		}
		return info;
	}
	
	/**
	 * Every key read without a guard is required and throws JSONException when missing. tid must
	 * also parse as an integer, since it is stored with getInt but logged and used in the delete
	 * condition as a string.
	 */
	public static void insert_DB(TableBase tb,String json) throws JSONException {
		JSONObject row = new JSONObject(json);
		
		ContentValues values = new ContentValues();
		String tidstr = row.getString("tid");
		LoggerUtils.logInfo("题目ID:"+tidstr);
		// An empty tid is only logged; the getInt below then throws JSONException on the empty
		// value, so such a row is never inserted.
		if(StringUtils.isEmpty(tidstr)){
			LoggerUtils.logInfo("未通过试题:"+tidstr);
		}
		// tid is the only column stored as an integer; the other ids and updatetime are stored as
		// the strings read from the row.
		values.put("tid", row.getInt("tid"));
		values.put("cat_id", row.getString("cat_id"));
		values.put("cat_id_2", row.getString("cat_id_2"));
		values.put("support", row.getString("support"));
		values.put("qtype", row.getString("qtype"));
		values.put("question", row.getString("question"));
		values.put("answer", row.getString("answer"));
		values.put("resolve_txt", row.getString("resolve_txt"));
		values.put("juan_id", row.getString("juan_id"));
		values.put("subject_id", row.getString("subject_id"));
		values.put("charpter_id", row.getString("charpter_id"));
		values.put("pid", row.getString("pid"));
		values.put("updatetime", row.getString("updatetime"));
		values.put("is_delete", row.getString("is_delete"));
		values.put("status", row.getString("status"));
		values.put("year", row.getString("year"));
		values.put("month", row.getString("month"));
		values.put("year_month", row.getString("year_month"));
		values.put("material", row.getString("material"));
		values.put("top_type", row.getString("top_type"));
		values.put("pic_url", row.getString("pic_url"));
		// display_order, uid and option are optional; each is checked as a substring of the whole
		// row text rather than as a key, and written only when found.
		if(json.indexOf("display_order")>-1)
			values.put("display_order", row.getString("display_order"));
		if(json.indexOf("uid")>-1)
			values.put("uid", row.getString("uid"));
		if(json.indexOf("option")>-1)
			values.put("option", row.getString("option"));
		// Deleting by tid before inserting leaves one stored row per question id when the same
		// question is downloaded again.
		tb.delete("tid="+row.getString("tid"));
		tb.insert(values);
	}
	
	public String getDisplay_order() {
		return display_order;
	}
	public void setDisplay_order(String display_order) {
		this.display_order = display_order;
	}
	public String getQtype_desc() {
		return qtype_desc;
	}
	public void setQtype_desc(String qtype_desc) {
		this.qtype_desc = qtype_desc;
	}
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public String getYear_month() {
		return year_month;
	}
	public void setYear_month(String year_month) {
		this.year_month = year_month;
	}
	public String getMaterial() {
		return material;
	}
	public void setMaterial(String material) {
		this.material = material;
	}
	public String getTop_type() {
		return top_type;
	}
	public void setTop_type(String top_type) {
		this.top_type = top_type;
	}
	public String getPic_url() {
		return pic_url;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public String getStatus_json() {
		return status_json;
	}
	public void setStatus_json(String status_json) {
		this.status_json = status_json;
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
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getCat_id() {
		return cat_id;
	}
	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}
	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public String getResolve_txt() {
		return resolve_txt;
	}
	public void setResolve_txt(String resolve_txt) {
		this.resolve_txt = resolve_txt;
	}
	public String getQtype() {
		return qtype;
	}
	public void setQtype(String qtype) {
		this.qtype = qtype;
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
	public String getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	public String getOption() {
		return option;
	}
	public void setOption(String option) {
		this.option = option;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getSupport() {
		return support;
	}
	public void setSupport(String support) {
		this.support = support;
	}
	public String getIs_delete() {
		return is_delete;
	}
	public void setIs_delete(String is_delete) {
		this.is_delete = is_delete;
	}
	public String getJuan_id() {
		return juan_id;
	}
	public void setJuan_id(String juan_id) {
		this.juan_id = juan_id;
	}
	public String getCharpter_id() {
		return charpter_id;
	}
	public void setCharpter_id(String charpter_id) {
		this.charpter_id = charpter_id;
	}
	public String getSubject_id() {
		return subject_id;
	}
	public void setSubject_id(String subject_id) {
		this.subject_id = subject_id;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getUpdate_state() {
		return update_state;
	}
	public void setUpdate_state(String update_state) {
		this.update_state = update_state;
	}
}
