/*
 * Process-wide in-memory list of leaderboard topic entries, reached only through static methods.
 * putToCache appends non-null items in call order and clear empties the list. getTopics hands out
 * the live list itself, so a caller's edits show up here.
 */
package com.quavavex.huaxiatiku.db.entiy;

import java.util.ArrayList;
import java.util.List;

public class GongXianBangCache
{
    private static List<GongXianBangTopicCacheModel> topics = new ArrayList<GongXianBangTopicCacheModel>();

    public static List<GongXianBangTopicCacheModel> getTopics()
    {
        return topics;
    }
    
    /**
     * 放入缓存
     * @param topicToStore
     */
    public static void putToCache(GongXianBangTopicCacheModel topicToStore)
    {
        if (topicToStore != null)
        {
            topics.add(topicToStore);
        }
    }
    
    public static void setTopics(List<GongXianBangTopicCacheModel> topics)
    {
        // Replaces the list reference. getTopicTotal handles a null list by returning 0, while
        // putToCache and clear need a non-null list.
        GongXianBangCache.topics = topics;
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
