/*
 * ORMLite entity for table app_favorites, one favorited question per row. It holds user id, topic
 * id, source type, question text, update time and a sync flag. The generated key is the column rid
 * but is exposed in Java as dbid.
 */
package com.quavavex.huaxiatiku.db.entiy;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quavavex.huaxiatiku.core.BusinessConstants;

@DatabaseTable(tableName="app_favorites")
public class Tab_app_favorites
{
    @DatabaseField
    private String uid = null;
    @DatabaseField
    private int is_sync = BusinessConstants.SYNC_FLAG_NO;
    /**
     * Filled by the database on create and 0 before that. Raw SQL must refer to this column as
     * rid, not dbid.
     */
    @DatabaseField(generatedId=true,columnName="rid")
    private int dbid = 0;
    @DatabaseField
	private String question = null;
	@DatabaseField
	private long update_time = 0;
	@DatabaseField
	private String tid = null;
	@DatabaseField
    private String source_type = null;
	
	
    
    public String getUid()
    {
        return uid;
    }
    public void setUid(String uid)
    {
        this.uid = uid;
    }
    public int getIs_sync()
    {
        return is_sync;
    }
    public void setIs_sync(int is_sync)
    {
        this.is_sync = is_sync;
    }
    public int getDbid()
    {
        return dbid;
    }
    public void setDbid(int dbid)
    {
        this.dbid = dbid;
    }
    public String getQuestion()
    {
        return question;
    }
    public void setQuestion(String question)
    {
        this.question = question;
    }
	public long getUpdate_time()
	{
		return update_time;
	}
	public void setUpdate_time(long update_time)
	{
		this.update_time = update_time;
	}
    public String getTid()
    {
        return tid;
    }
    public void setTid(String tid)
    {
        this.tid = tid;
    }
    
    public String getSource_type()
    {
        return source_type;
    }
    public void setSource_type(String source_type)
    {
        this.source_type = source_type;
    }
}
