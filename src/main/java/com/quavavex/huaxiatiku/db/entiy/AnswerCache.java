/*
 * Keeps two disk-backed ACache stores of answers keyed by topic id, one for past-exam answers and
 * one for user-topic answers. initCache must run first, because both fields start null. Saves and
 * reads catch every exception and only print or log it. Reads fall back to a fresh empty
 * AnswerCacheEntiy, so the getters never return null.
 */
package com.quavavex.huaxiatiku.db.entiy;

import android.content.Context;

import com.quavavex.huaxiatiku.utils.LoggerUtils;

import org.afinal.simplecache.ACache;

public class AnswerCache
{
    /**
     * Null until initCache succeeds. A save before then throws NullPointerException inside its
     * try, and that exception is only printed.
     */
    private static ACache zhentiCache = null;
    private static ACache usertopicCache = null;
    

    
    /**
     * 出事化试卷缓存
     */
    public static void initCache(Context ctx)
    {
        try
        {
            // If this call throws, the next line is skipped, so usertopicCache also stays null.
            zhentiCache =  ACache.get(ctx, "user_answerCache");
            usertopicCache =  ACache.get(ctx, "usertopic_answerCache");
        }
        catch (Exception e)
        {
            LoggerUtils.logError("出事化试卷缓存失败",e);
        }
    }
    
    /**
     * 保存真题答案缓存
     * @param tid
     * @param model
     */
    public static void saveZhenTiAnswer(String tid,AnswerCacheEntiy model)
    {
        try
        {
            // ACache.put serializes the model to disk under tid, replacing any earlier entry for
            // the same id.
            zhentiCache.put(tid, model);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * 保存用户题目答案缓存
     * @param tid
     * @param model
     */
    public static void saveUserTopicAnswer(String tid,AnswerCacheEntiy model)
    {
        try
        {
            usertopicCache.put(tid, model);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * 获取用户题目答案缓存
     * @param tid
     */
    public static AnswerCacheEntiy getUserTopicAnswer(String tid)
    {
        // Created up front so that, if the lookup throws (cache not initialised, or stored object
        // of another type), this empty entry is what gets returned.
        AnswerCacheEntiy answer = new AnswerCacheEntiy();
        try
        {
            answer = (AnswerCacheEntiy) usertopicCache.getAsObject(tid);
            // A missing key comes back as null and is replaced with an empty entry.
            if(answer==null)
            {
                answer = new AnswerCacheEntiy();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return answer;
    }
    
    /**
     * 获取真题答案缓存
     * @param tid
     */
    public static AnswerCacheEntiy getZhentiAnswer(String tid)
    {
       // Same fallback as getUserTopicAnswer: an exception leaves this empty entry as the result.
       AnswerCacheEntiy answer = new AnswerCacheEntiy();
        try
        {
            answer = (AnswerCacheEntiy) zhentiCache.getAsObject(tid);
            if(answer==null)
            {
                answer = new AnswerCacheEntiy();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return answer;
    }
}
