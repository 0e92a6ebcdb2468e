/*
 * A light question descriptor holding id, number, type, subject, correctness, year and paper, with
 * Gson @Expose marks on its instance fields. Two string constants name where a question came from
 * and are stored through setSourceType.
 */
package com.quavavex.huaxiatiku.db.entiy;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class TopicModel implements Serializable {

	public static String SOURCE_TYPE_ZHENTI = "st_zhenti";
	public static String SOURCE_TYPE_CHAPTER_PRACTICE = "st_chatper_priactice";

	/**
	 * 试题id
	 */
	@Expose
	public int tid;
	/**
	 * 试题类型名称
	 */
	@Expose
	public String qtype_desc;
	@Expose
	public int number;
	@Expose
	public String subject_id;
	/**
	 * 试题类型
	 */
	@Expose
	public String qtype;
	@Expose
	public String is_true;
	/**
	 * 年份
	 */
	@Expose
	public String year = null;    // 年份
	/**
	 * 卷子
	 */
	@Expose
	public String juan = null;  //卷
	/**
	 * 在内存中的唯一序列号
	 */
	@Expose
	public int globalindex = -1;
	
	/**
	 * 试题来源
	 */
	@Expose
	private String sourceType = null;	
	
	public String getSourceType() 
	{
		return sourceType;
	}

	public void setSourceType(String sourceType) 
	{
		this.sourceType = sourceType;
	}

	/**
	 * 设置当前对象的字段，返回一个新的空对象
	 * @param tid
	 * @param number
	 * @param qtype_desc
	 * @param subject_id
	 * @param qtype
	 * @param is_true
	 * @return
	 */
	public TopicModel add(int tid, int number, String qtype_desc,String subject_id, String qtype, String is_true){
		TopicModel info = new TopicModel();
		this.tid = tid;			this.number = number;		this.qtype_desc = qtype_desc;		this.subject_id = subject_id;
		this.qtype = qtype;		this.is_true = is_true;
		return info;
	}
}
