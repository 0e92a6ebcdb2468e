/*
 * Serializable record for one leaderboard entry: topic id, support count and ranking. All three
 * are strings and stay null until set, and GongXianBangCache collects these records.
 */
package com.quavavex.huaxiatiku.db.entiy;

import java.io.Serializable;

public class GongXianBangTopicCacheModel implements Serializable
{
    //---------------标题ID\支持数目--排名序号
    private String tid = null;
    /**
     * Kept as text, so numeric sorting or comparison needs parsing first.
     */
    private String support = null;
    private String ranking = null;
    public String getTid()
    {
        return tid;
    }
    public void setTid(String tid)
    {
        this.tid = tid;
    }
    public String getSupport()
    {
        return support;
    }
    public void setSupport(String support)
    {
        this.support = support;
    }
    public String getRanking()
    {
        return ranking;
    }
    public void setRanking(String ranking)
    {
        this.ranking = ranking;
    }
    
    
}
