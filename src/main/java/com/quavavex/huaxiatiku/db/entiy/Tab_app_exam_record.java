/*
 * ORMLite entity for table tab_app_exam_record, one row for each finished paper attempt. It stores
 * score, time used, the answers given and a sync flag. The database generates rid on insert, and
 * round_id and paper_name must be non-null. generateRoundId builds the round id from device id,
 * user id, paper id and time.
 */
package com.quavavex.huaxiatiku.db.entiy;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quavavex.huaxiatiku.core.BusinessConstants;

@DatabaseTable(tableName="tab_app_exam_record")
public class Tab_app_exam_record
{
    /**
     * defaultValue sets the column default in the generated table. Java objects start at
     * SYNC_FLAG_NO through the initializer.
     */
    @DatabaseField(defaultValue="0")
    private int is_sync = BusinessConstants.SYNC_FLAG_NO;
    /**
     * 每轮次训练的唯一ID
     */
    @DatabaseField(canBeNull=false)
    private String round_id = null;
	@DatabaseField
	private String cat_id_1 = null;
	@DatabaseField
	private String cat_id_2 = null;
	@DatabaseField
	private long finishtime = 0;
	@DatabaseField
	private String juan_id = null;
	@DatabaseField(canBeNull=false)
	private String paper_name = null;
	/**
	 * Generated by the database on create, and 0 on an object that has not been inserted yet.
	 */
	@DatabaseField(generatedId=true)
	private int rid = 0;
	@DatabaseField
	private long score = 0;
	@DatabaseField
	private String userAnswer = null;
	/**
	 * The Java name userid is stored in the column named uid, so raw SQL must use uid.
	 */
	@DatabaseField(columnName="uid")
	private String userid =null;
	@DatabaseField
	private long usetime = 0;
	
	
	
	
    /**
     * Joins the four parts with underscores, e.g. ("a","7","3","100") gives "a_7_3_100". A null
     * argument appears as the text "null", and the method returns null only if format throws.
     */
    public static String generateRoundId(String imei,String uid,String juan_id,String time)
    {
        String roundID = null;
        
        try
        {
            String template = "%s_%s_%s_%s";
            roundID = String.format(template, imei,uid,juan_id,time);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return roundID;
    }
    
    
	public int getIs_sync()
    {
        return is_sync;
    }
    public void setIs_sync(int is_sync)
    {
        this.is_sync = is_sync;
    }
    public String getRound_id()
    {
        return round_id;
    }

    public void setRound_id(String round_id)
    {
        this.round_id = round_id;
    }

    public String getCat_id_1()
	{
		return cat_id_1;
	}
	public String getCat_id_2()
	{
		return cat_id_2;
	}
	public long getFinishtime()
	{
		return finishtime;
	}
	public String getJuan_id()
	{
		return juan_id;
	}
	public String getPaper_name()
	{
		return paper_name;
	}
	public int getRid()
	{
		return rid;
	}
	public long getScore()
	{
		return score;
	}
	public String getUserAnswer()
	{
		return userAnswer;
	}
	public String getUserid()
	{
		return userid;
	}
	public long getUsetime()
	{
		return usetime;
	}
	public void setCat_id_1(String cat_id_1)
	{
		this.cat_id_1 = cat_id_1;
	}
	public void setCat_id_2(String cat_id_2)
	{
		this.cat_id_2 = cat_id_2;
	}
	public void setFinishtime(long finishtime)
	{
		this.finishtime = finishtime;
	}
	public void setJuan_id(String juan_id)
	{
		this.juan_id = juan_id;
	}
	public void setPaper_name(String paper_name)
	{
		this.paper_name = paper_name;
	}
	public void setRid(int rid)
	{
		this.rid = rid;
	}
	public void setScore(long score)
	{
		this.score = score;
	}
	public void setUserAnswer(String userAnswer)
	{
		this.userAnswer = userAnswer;
	}
	public void setUserid(String userid)
	{
		this.userid = userid;
	}
	public void setUsetime(long usetime)
	{
		this.usetime = usetime;
	}
}
