/*
 * ORMLite entity for tab_app_myerror_topics, with one row per recorded wrong question: its source,
 * question id, user, error text, occurrence count, timestamp and upload flag.
 */
package com.quavavex.huaxiatiku.db.entiy;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quavavex.huaxiatiku.core.BusinessConstants;

/**
 * 我的错题集 实体类
 */
@DatabaseTable(tableName = "tab_app_myerror_topics")
public class Tab_app_myerror_topics {
	
	/**
	 * 创建来源
	 */
	public static String SOURCE_TYPE_OLD_EXAM = "s_type_oldexam";// 历年真题
	
	/**
	 * These two constants are the values stored in source_type to tell records that come from old
	 * exams from records that come from chapter practice.
	 */
	public static String SOURCE_TYPE_CHAPTER = "s_type_chapter";// 章节练习

	@DatabaseField
	private String source_type =null;// 创建来源

	/**
	 * rid is generatedId, so the database assigns it when the row is created; new objects keep 0
	 * until then.
	 */
	@DatabaseField(generatedId = true)	
	private int rid=0;//主键

	@DatabaseField
	private String tid = null;// 题ID
	/**
	 * desc and userid are stored under the column names error_desc and user_id, so raw SQL or
	 * ORMLite query builders must use those names.
	 */
	@DatabaseField(columnName = "error_desc")
	private String desc = null; //错误信息 
	@DatabaseField(columnName = "user_id")
	private String userid = null; // 用户ID或手机IMEI作用户编号
	
	@DatabaseField(width=12)
	private int total_occur =0; // 累计发生次数
	@DatabaseField
	private long updatetime =0; // 更新时间 时间戳
	/**
	 * The column default "0" applies to rows written without this column, while objects built in
	 * Java start from BusinessConstants.SYNC_FLAG_NO.
	 */
	@DatabaseField(defaultValue = "0")
	private int is_sync=BusinessConstants.SYNC_FLAG_NO;	//默认0 	是否上传 1：已上传   0：未上传
	
	
	public String getSource_type() {
		return source_type;
	}
	public void setSource_type(String source_type) {
		this.source_type = source_type;
	}
	public int getIs_sync() {
		return is_sync;
	}
	public void setIs_sync(int is_sync) {
		this.is_sync = is_sync;
	}

	public int getRid() {
		return rid;
	}
	public void setRid(int rid) {
		this.rid = rid;
	}
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public int getTotal_occur() {
		return total_occur;
	}
	public void setTotal_occur(int total_occur) {
		this.total_occur = total_occur;
	}
	public long getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(long updatetime) {
		this.updatetime = updatetime;
	}
	
}
