/*
 * Caches a chapter's topics so a screen can page through them by position. putTopicToCache writes
 * a topic and lists its id, and getTidFromPosition followed by getTopicInCache turns a position
 * back into that topic. initCache must run first, as HuaXiaTikuApplication.initCache does at
 * start-up.
 */
package com.quavavex.huaxiatiku.core;

import android.content.Context;

import com.quavavex.huaxiatiku.db.entiy.TopicModel;
import com.quavavex.huaxiatiku.utils.LoggerUtils;

import java.util.ArrayList;
import java.util.List;

import org.afinal.simplecache.ACache;

/**
 * Static cache of chapter topics. Each object is stored in an ACache under its tid, and topicIds
 * keeps the tids in the order they were added, so a position maps back to an id.
 */
public class ChapterCache {
    static ACache topicStore = null;
    private static List<String> topicIds = new ArrayList<String>();

    public static List<String> getTopicIds() {
        return ChapterCache.topicIds;
    }

    public static String getTidFromPosition(int pos) {
        // Indexes a copy of the list. A position below 0, or at or past getCacheSize, throws
        // ArrayIndexOutOfBoundsException, and nothing here catches it.
        return String.valueOf(topicIds.toArray()[pos]);
    }

    public static void initCache(Context ctx) {
        try {
            topicStore = ACache.get(ctx, BusinessConstants.CACHE_STORE_CHAPTER);
        } catch (Exception e) {
            LoggerUtils.logError("出事化试卷缓存失败", e);
        }
    }

    public static void putTopicToCache(TopicModel topic) {
        try {
            topicStore.put(String.valueOf(topic.tid), topic);
            // The id is listed only after the store write returns, so a failed put leaves the list
            // as it was. If the same tid is put twice, it is listed twice and getTidIndex returns
            // the first position.
            topicIds.add(String.valueOf(topic.tid));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static TopicModel getTopicInCache(String tid) {
        TopicModel topic = null;
        try {
            // The in-memory list gates the lookup. A tid not put since the process started returns
            // null without reading the store.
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
            // The store is cleared before the list, so if the store call throws, the list keeps
            // its ids.
            topicStore.clear();
            topicIds.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getTidIndex(String tid) {
        return topicIds.indexOf(tid);
    }

    public static int getCacheSize() {
        return topicIds.size();
    }
}
