/*
 * Process-wide in-memory list of Tab_app_usertopic items, shared through static methods.
 * putToCache skips null and appends in call order, clear empties the list, and getTopics returns
 * the live list rather than a copy.
 */
package com.quavavex.huaxiatiku.db.entiy;

import java.util.ArrayList;
import java.util.List;

public class TaGongXianCache
{
    private static List<Tab_app_usertopic> topics = new ArrayList<Tab_app_usertopic>();

    public static List<Tab_app_usertopic> getTopics()
    {
        return topics;
    }
    
    /**
     * 放入缓存
     * @param topicToStore
     */
    public static void putToCache(Tab_app_usertopic topicToStore)
    {
        if (topicToStore != null)
        {
            topics.add(topicToStore);
        }
    }
    
    public static void setTopics(List<Tab_app_usertopic> topics)
    {
        // Swaps the list reference. A null list makes getTopicTotal return 0, but putToCache and
        // clear need a non-null list.
        TaGongXianCache.topics = topics;
    }
    
    public static void clear()
    {
        topics.clear();
    }

    public static int getTopicTotal()
    {
        int total = 0;
        
        if(topics!=null && !topics.isEmpty())
        {
            total = topics.size();
        }
        
        return total;
    }
    
    
}
