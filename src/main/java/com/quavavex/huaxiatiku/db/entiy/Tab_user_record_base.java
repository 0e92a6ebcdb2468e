/*
 * Carries the shared columns of a practice-record row: record id, topic id, user id, the given
 * answer, correctness, score and update time. Every value is kept as text, so callers convert
 * is_true, score and updatetime themselves. Each field is null until its setter runs, and
 * Tab_app_user_record extends this class without adding fields.
 */
package com.quavavex.huaxiatiku.db.entiy;

/**
 * 做题记录表(app_user_record, app_chapter_practice_record)的公共字段，都是文本
 */
public class Tab_user_record_base
{
    private String rid = null;

    private String tid = null;

    private String uid = null;

    private String my_answer = null;

    private String is_true = null;

    private String score = null;

    private String updatetime = null;

    public String getRid()
    {
        return rid;
    }

    public void setRid(String rid)
    {
        this.rid = rid;
    }

    public String getTid()
    {
        return tid;
    }

    public void setTid(String tid)
    {
        this.tid = tid;
    }

    public String getUid()
    {
        return uid;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }

    public String getMy_answer()
    {
        return my_answer;
    }

    public void setMy_answer(String my_answer)
    {
        this.my_answer = my_answer;
    }

    public String getIs_true()
    {
        return is_true;
    }

    public void setIs_true(String is_true)
    {
        this.is_true = is_true;
    }

    public String getScore()
    {
        return score;
    }

    public void setScore(String score)
    {
        this.score = score;
    }

    public String getUpdatetime()
    {
        return updatetime;
    }

    public void setUpdatetime(String updatetime)
    {
        this.updatetime = updatetime;
    }
}
