/*
 * Holds one exam question's fields and turns a paged server response of old-exam questions into
 * rows of the local question table. json reads status and message, and for status "200" reads
 * maxpage and the list array. It then opens a TableBase through Tab_app_topic_old_exam_dao, passes
 * each element to insert_DB, and releases the table afterwards. insert_DB maps twenty fields, plus
 * qtype_desc when present, to ContentValues and replaces any row with the same tid.
 */
package com.quavavex.huaxiatiku.db.entiy;

import android.content.ContentValues;
import android.util.Log;

import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_topic_old_exam_dao;
import com.quavavex.huaxiatiku.db.dao.impl.TableBase;
import com.quavavex.huaxiatiku.utils.WSConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tab_app_topic_base {
	/**
	 * These are two pairs of codes using 0 and 1, followed by four SCORE codes numbered 1 to 4, so
	 * no SCORE code equals 0.
	 */
	public static int PANDUAN_YES =0;
	public static int PANDUAN_NO =1;
	public static int SUBJECTIVITY_CLEAR =0;
	public static int SUBJECTIVITY_NO_CLEAR =1;
	
	public static int SCORE_YES =1;
	public static int SCORE_NO =2;
	public static int SCORE_HALF_RIGHT =3;
	public static int SCORE_LUIDONG =4;
	
	private String tid; // 主键

	  private String cat_id; // 类别 试题类型

	  private String question; // 问题

	 private String answer; // 答案

	 private String resolve_txt; // 文字 解答

	 private String resolve_video; // 视频 解答

	 private String resolve_audio; // 语音 解答

	 private String pid; // 知识点id

	 private String charpter_id; // 章id （父）

	 private String score; // 分数

	 private String qtype; // 题目类型 或题型，或者是 题的分类

	 private String number; // 题号

	 private String support; // 赞的次数

	 private String cat_id_2; // 类别 ID2

	 private String updatetime; // 时间戳

	 private String is_delete; // 0 正常 1 删除 2 草稿

	 private String juan_id; // 试卷ID

	 private String subject_id; // 科目ID

	 /**
	  * material holds JSON as a string; insert_DB stores it as text without parsing it.
	  */
	 private String material; // 材料 字符串形式的 JSON数据

	 private String status;//当为200 时 表示返回的json数据正确
	 private String data;//json数据 为数组 当status为200 时才有

	 private String message;//当status为200 时才有，报错信息
	
	 private int maxpage;//当前查询条件下的总页数
	
	/**
	 * is_true is not set by json or insert_DB; it changes only through setIs_true.
	 */
	private String is_true;//是否正确

	/**
	 * json数据转成历年真题实体
	 * @param result
	 * @return
	 */
		public static Tab_app_topic_oldexam json(String result){
			// The object built and returned is a Tab_app_topic_oldexam, not this class, and only
			// its status, message and maxpage are set here.
			Log.e("Tab_app_topic.json", result+"_");
			Tab_app_topic_oldexam info=new Tab_app_topic_oldexam();
			// A response containing error anywhere, for example inside a question or explanation,
			// makes json return null and stores nothing.
			if(result.indexOf("error")>-1){
				
				info=null;
				
			}else{
				try {
					JSONObject root = new JSONObject(result);
					// A missing status or message throws JSONException, which the catch turns into
					// a partly filled return value.
					info.setStatus(root.getString("status"));
					info.setMessage(root.getString("message"));
					
					if(info.getStatus().equals("200"))
					{
						// data is read as text and parsed again as an object; list is parsed again
						// in the same way into an array.
						JSONObject data=new JSONObject(root.getString("data"));
						info.setMaxpage(data.getInt("maxpage"));
						
						JSONArray db_array=new JSONArray(data.getString("list"));
						// One table handle opened with WSConstants.DB_SIXTY serves the whole page,
						// and finally releases it even when insert_DB throws.
						TableBase tb=new Tab_app_topic_old_exam_dao();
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
					// After an exception, questions inserted earlier in the loop remain stored and
					// the rest of the page is skipped.
					Log.e("Tab_app_topic.JSONException", e.toString());			
				}
			}
			return info;
		}
		
		/**
		 * option is written by insert_DB as a column, and qtype_desc is written only when the
		 * element's text mentions it.
		 */
		private String option; // 选项

		private String qtype_desc; // 题型描述，只针对app端
		
		
		/**
		 * 插入一条数据
		 * @param tb
		 * @param data json格式的2维表
		 * @throws JSONException
		 */
		public static void insert_DB(TableBase tb,String data) throws JSONException{
			
			JSONObject json = new JSONObject(data);

	  	     ContentValues values=new ContentValues();
	  	  // tid is read as int and is also the delete key below, so an element without a numeric
	  	  // tid throws before anything is written.
	  	  values.put("tid", json.getInt("tid"));
	  	     values.put("cat_id", json.getInt("cat_id"));
	  	     values.put("question", json.getString("question"));
	  	     values.put("option", json.getString("option"));
	  	     values.put("answer", json.getString("answer"));
	  	     values.put("resolve_txt", json.getString("resolve_txt"));
	  	     values.put("resolve_video", json.getString("resolve_video"));
  	     values.put("resolve_audio", json.getString("resolve_audio"));
  	     values.put("pid", json.getInt("pid"));
  	     values.put("charpter_id", json.getInt("charpter_id"));
  	     values.put("score", json.getInt("score"));
  	     values.put("qtype", json.getInt("qtype"));
  	     values.put("number", json.getInt("number"));
  	     values.put("support", json.getInt("support"));
  	     values.put("juan_id", json.getInt("juan_id"));
  	     values.put("cat_id_2", json.getInt("cat_id_2"));
  	     // updatetime is read with getLong, so a value outside int range is stored whole.
  	     values.put("updatetime", json.getLong("updatetime"));
  	     values.put("is_delete", json.getInt("is_delete"));
  	     values.put("subject_id", json.getInt("subject_id"));
   	     values.put("material", json.getString("material"));
   	  // The check scans the raw element text, so the key is read whenever the substring qtype_desc
   	  // occurs anywhere in it; otherwise this insert leaves the qtype_desc column unset.
   	  if(data.indexOf("qtype_desc")>-1) 
   		    values.put("qtype_desc", json.getString("qtype_desc"));
	  	    
	  	     // This is a replace keyed on tid: tid 40 appearing twice in one list leaves a single
	  	     // row with the later element's values.
	  	     tb.delete("tid="+json.getInt("tid"));//先删除该条记录,再插入
	  	     tb.insert(values);//插入一条新纪录	
	     
		
		}

		public String getIs_true() {
			return is_true;
		}


		public void setIs_true(String is_true) {
			this.is_true = is_true;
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
