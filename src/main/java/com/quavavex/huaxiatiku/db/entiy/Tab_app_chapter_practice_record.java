package com.quavavex.huaxiatiku.db.entiy;

/**
 * 章节练习记录表
 */
public class Tab_app_chapter_practice_record extends Tab_user_record_base
{
    /**
     * Adds the chapter id to the base record fields. It is null until set.
     */
    private String chapter_id = null;

    public String getChapter_id()
    {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id)
    {
        this.chapter_id = chapter_id;
    }
}
