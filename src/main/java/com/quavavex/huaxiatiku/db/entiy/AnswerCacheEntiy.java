/*
 * Serializable holder for one topic's answers, with one string for each question kind, saved whole
 * by AnswerCache under a topic id. Every field starts as an empty string, so a fresh instance
 * reads as "no answer" rather than null.
 */
package com.quavavex.huaxiatiku.db.entiy;

import java.io.Serializable;

/**
 * There is no explicit serialVersionUID, so changing the fields changes the default one, and
 * entries already on disk may then fail to deserialize.
 */
public class AnswerCacheEntiy implements Serializable
{
    private String danxuanAnswer = "";
    private String duoxuanAnswer = "";
    private String jiandaAnswer = "";
    private String panduanAnswer = "";
    public String getDanxuanAnswer()
    {
        return danxuanAnswer;
    }
    public void setDanxuanAnswer(String danxuanAnswer)
    {
        this.danxuanAnswer = danxuanAnswer;
    }
    public String getDuoxuanAnswer()
    {
        return duoxuanAnswer;
    }
    public void setDuoxuanAnswer(String duoxuanAnswer)
    {
        this.duoxuanAnswer = duoxuanAnswer;
    }
    public String getJiandaAnswer()
    {
        return jiandaAnswer;
    }
    public void setJiandaAnswer(String jiandaAnswer)
    {
        this.jiandaAnswer = jiandaAnswer;
    }
    public String getPanduanAnswer()
    {
        return panduanAnswer;
    }
    public void setPanduanAnswer(String panduanAnswer)
    {
        this.panduanAnswer = panduanAnswer;
    }
    
}
