/*
 * Parses a paged question-list response from the server and stores each question as a row in a
 * local SQLite table, returning a holder with only the response status, message and page count
 * set. json() checks the raw text and reads status and message. Only on status "200" does it open
 * a Tab_app_topic_old_exam_dao on WSConstants.DB_SIXTY, pass each list element to insert_DB() and
 * release the table in a finally block. insert_DB() maps one question object to ContentValues and
 * replaces any stored row with the same tid, while the per-question fields of the returned object
 * stay unset.
 */
package com.quavavex.huaxiatiku.db.entiy;

import android.content.ContentValues;
import android.util.Log;

import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_topic_old_exam_dao;
import com.quavavex.huaxiatiku.db.dao.impl.TableBase;
import com.quavavex.huaxiatiku.utils.WSConstants;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模拟试题
 * 
 */
@SuppressWarnings("serial")
public class Tab_app_topic_mockexam implements Serializable {
	private String tid;					//试题ID
	private String cat_id;				//子类ID
	private String cat_id_2;			//科目ID
	private String question;		  	//题目
	private String option;				//选项
	private String answer;				//答案
	private String resolve_txt;			//文字解析
	private String resolve_video;		//视频解析
	private String resolve_audio;		//语音解析
	private String pid;					//父级ID
	private String charpter_id;			//所属章
	private String score;				//分值
	private String qtype;				//类型
	private String number;				//序号
	private String support;				//是否收藏(用户信息收藏)
	private String juan_id;				//所属卷ID
	private String updatetime;		  	//更新时间
	private String is_delete;		  	//删除标识
	private String subject_id;		  	//科目ID
	private String material;		  	//材料
	private String is_true;				//是否做对

	/**
	 * Response-level values: maxpage, status and message are the only fields json() sets, and data
	 * is never set by the code here.
	 */
	private int maxpage;                //分页
	private String status;              //结果状态
	private String message;			    //消息内容
	private String data;
	
	
	private String qtype_desc;			//	题型 
	
	/**
	 * These are public static but not final, so any code can reassign them at run time; none of
	 * them is read in this class.
	 */
	public static int PANDUAN_YES = 0;
	public static int PANDUAN_NO  = 1;
	
	
	public String getIs_true() {
		return is_true;
	}
	public void setIs_true(String is_true) {
		this.is_true = is_true;
	}

	public static int SUBJECTIVITY_CLEAR = 0;
	public static int SUBJECTIVITY_NO_CLEAR = 1;
	
	public static int SCORE_YES = 1;
	public static int SCORE_NO = 2;
	public static int SCORE_HALF_RIGHT = 3;
	public static int SCORE_LUIDONG = 4;
	
	
	/** json解析 迁移sql语句 存储SqlLite */
	public static Tab_app_topic_mockexam json(String json) {
		Log.e("Tab_app_topic.json", json+"_");
		Tab_app_topic_mockexam info = new Tab_app_topic_mockexam();
		
		// The test matches "error" anywhere in the raw text, including inside a question's own
		// text, and then returns null with nothing stored; json must be non-null, or indexOf
		// throws NullPointerException.
		if(json.indexOf("error") > -1) {
			info = null;
		} else {
			try {
				JSONObject root = new JSONObject(json);
				info.setStatus(root.getString("status"));	
				info.setMessage(root.getString("message")); 
				
				// Any other status returns info with status and message set, maxpage left at 0 and
				// the table untouched. Example:
				// {"status":"200","message":"ok","data":{"maxpage":3,"list":[...]}} gives maxpage
				// 3 and one insert per list element.
				if(info.getStatus().equals("200")) {
					// Using getString followed by a fresh parse accepts data either as a nested
					// object or as a string that holds JSON.
					JSONObject dataObj = new JSONObject(root.getString("data"));
					info.setMaxpage(dataObj.getInt("maxpage")); 
					
					JSONArray db_array = new JSONArray(dataObj.getString("list"));
					TableBase tb = new Tab_app_topic_old_exam_dao();
					tb.init(WSConstants.DB_SIXTY);
					// A JSONException from any row ends the loop: rows inserted before it stay
					// stored, the finally block still releases the table, and the catch below
					// returns info with its status and message.
					try {
						for(int i=0; i<db_array.length(); i++) {
							insert_DB(tb,db_array.get(i).toString());
						}
					} finally {
						tb.Release();
					}
				}
			} catch (JSONException e) {
				Log.e("Tab_app_topic.JSONException", e.toString());
			}
		}
		return info;
	}
	
	/**
	 * Every key read here without a guard is required. getInt and getLong throw JSONException when
	 * a key is missing or its value cannot be read as a number, so one bad field drops that row
	 * and, through json(), every row after it. Ids go in as ints, updatetime as a long and text
	 * fields as strings.
	 */
	public static void insert_DB(TableBase tb,String json) throws JSONException {
		JSONObject row = new JSONObject(json);
		ContentValues values = new ContentValues();
		values.put("tid", row.getInt("tid"));
		values.put("cat_id", row.getInt("cat_id"));
		values.put("question", row.getString("question"));
		values.put("option", row.getString("option"));
		values.put("answer", row.getString("answer"));
		values.put("resolve_txt", row.getString("resolve_txt"));
		values.put("resolve_video", row.getString("resolve_video"));
		values.put("resolve_audio", row.getString("resolve_audio"));
		values.put("pid", row.getInt("pid"));
		values.put("charpter_id", row.getInt("charpter_id"));
		values.put("score", row.getInt("score"));
		values.put("qtype", row.getInt("qtype"));
		values.put("number", row.getInt("number"));
		values.put("support", row.getInt("support"));//---------------此处为服务器端字段
		values.put("juan_id", row.getInt("juan_id"));
		values.put("cat_id_2", row.getInt("cat_id_2"));
		values.put("updatetime", row.getLong("updatetime"));
		values.put("is_delete", row.getInt("is_delete"));
		values.put("subject_id", row.getInt("subject_id"));
		values.put("material", row.getString("material"));
		// qtype_desc is optional, and the check is a substring test on the whole row text, not a
		// key lookup.
		if(json.indexOf("qtype_desc")>-1)
			values.put("qtype_desc", row.getString("qtype_desc"));
		// Deleting by tid before inserting keeps one stored row per question id when the same
		// question arrives again, for example on a repeated download.
		tb.delete("tid="+row.getString("tid"));
		tb.insert(values);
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
	public String getResolve_video() {
		return resolve_video;
	}
	public void setResolve_video(String resolve_video) {
		this.resolve_video = resolve_video;
	}
	public String getResolve_audio() {
		return resolve_audio;
	}
	public void setResolve_audio(String resolve_audio) {
		this.resolve_audio = resolve_audio;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getCharpter_id() {
		return charpter_id;
	}
	public void setCharpter_id(String charpter_id) {
		this.charpter_id = charpter_id;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getQtype() {
		return qtype;
	}
	public void setQtype(String qtype) {
		this.qtype = qtype;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getSupport() {
		return support;
	}
	public void setSupport(String support) {
		this.support = support;
	}
	public String getCat_id_2() {
		return cat_id_2;
	}
	public void setCat_id_2(String cat_id_2) {
		this.cat_id_2 = cat_id_2;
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
	public String getJuan_id() {
		return juan_id;
	}
	public void setJuan_id(String juan_id) {
		this.juan_id = juan_id;
	}
	public String getSubject_id() {
		return subject_id;
	}
	public void setSubject_id(String subject_id) {
		this.subject_id = subject_id;
	}
	public String getMaterial() {
		return material;
	}
	public void setMaterial(String material) {
		this.material = material;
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
	public String getOption() {
		return option;
	}
	public void setOption(String option) {
		this.option = option;
	}
	public String getQtype_desc() {
		return qtype_desc;
	}
	public void setQtype_desc(String qtype_desc) {
		this.qtype_desc = qtype_desc;
	}
	
}
