/*
 * Holds the topics of a mixed practice set. Each topic is keyed by tid, and a position in topicIds
 * maps back to it. The store opens in HuaXiaTikuApplication.initCache, and after that
 * putTopicToCache fills it and getTidFromPosition with getTopicInCache reads it back by position.
 */
package com.quavavex.huaxiatiku.core;

import android.content.Context;

import com.quavavex.huaxiatiku.db.entiy.TopicModel;
import com.quavavex.huaxiatiku.utils.LoggerUtils;

import java.util.ArrayList;
import java.util.List;

import org.afinal.simplecache.ACache;

/**
 * Same layout as JuanCache, in a store of its own, BusinessConstants.CACHE_STORE_MIX_TOPICS. Mixed
 * topics are listed in insertion order.
 */
public class MixTopicCache {
    static ACache topicStore = null;
    /**
     * Only putTopicToCache adds ids and only clearCache removes them, so the list size equals the
     * number of successful puts since the last clear.
     */
    private static List<String> topicIds = new ArrayList<String>();

    public static List<String> getTopicIds() {
        return MixTopicCache.topicIds;
    }

    public static String getTidFromPosition(int pos) {
        // The position must lie in 0 to getCacheSize() - 1, or ArrayIndexOutOfBoundsException
        // escapes to the caller.
        return String.valueOf(topicIds.toArray()[pos]);
    }

    public static void initCache(Context ctx) {
        try {
            topicStore = ACache.get(ctx, BusinessConstants.CACHE_STORE_MIX_TOPICS);
        } catch (Exception e) {
            LoggerUtils.logError("出事化试卷缓存失败", e);
        }
    }

    public static void putTopicToCache(TopicModel topic) {
        try {
            // If initCache failed, topicStore is null. The exception is caught, and the topic is
            // neither stored nor listed.
            topicStore.put(String.valueOf(topic.tid), topic);
            topicIds.add(String.valueOf(topic.tid));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static TopicModel getTopicInCache(String tid) {
        TopicModel topic = null;
        try {
            // Membership in the in-memory list decides whether the store is read at all, and an
            // unlisted tid yields null.
            if (topicIds.contains(tid) == false) {
                topic = null;
            } else {
                topic = (TopicModel) topicStore.getAsObject(tid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return topic;
    }

    public static void clearCache() {
        try {
            // Clears the store first. A throw here skips the list clear, so the ids stay listed.
            topicStore.clear();
            topicIds.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getTidIndex(String tid) {
        // Returns -1 for a tid not listed, and the first position when it is listed more than
        // once.
        return topicIds.indexOf(tid);
    }

    public static int getCacheSize() {
        return topicIds.size();
    }
}
