/*
 * Caches the topics of one exam paper by tid in the ACache store named
 * BusinessConstants.CACHE_STORE_JUAN. An in-memory list records insertion order, and position
 * lookups and sizes come from it. HuaXiaTikuApplication.initCache opens the store, and every store
 * call before that fails inside its catch.
 */
package com.quavavex.huaxiatiku.core;

import android.content.Context;

import com.quavavex.huaxiatiku.db.entiy.TopicModel;
import com.quavavex.huaxiatiku.utils.LoggerUtils;

import java.util.ArrayList;
import java.util.List;

import org.afinal.simplecache.ACache;

public class JuanCache {
    static ACache juanMemCache = null;
    /**
     * The list lives only in memory, so after a restart it is empty and getTopicInCache returns
     * null until topics are put again.
     */
    private static List<String> juantopics = new ArrayList<String>();

    public static List<String> getJuantopics() {
        return juantopics;
    }

    public static String getTidFromPosition(int pos) {
        // Throws ArrayIndexOutOfBoundsException, uncaught, for a position outside 0 to
        // getCacheSize() - 1.
        return String.valueOf(juantopics.toArray()[pos]);
    }

    public static void initCache(Context ctx) {
        try {
            juanMemCache = ACache.get(ctx, BusinessConstants.CACHE_STORE_JUAN);
        } catch (Exception e) {
            LoggerUtils.logError("出事化试卷缓存失败", e);
        }
    }

    public static void putTopicToCache(TopicModel topic) {
        try {
            juanMemCache.put(String.valueOf(topic.tid), topic);
            // The tid is appended even when it is already listed, so duplicates raise
            // getCacheSize.
            juantopics.add(String.valueOf(topic.tid));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static TopicModel getTopicInCache(String tid) {
        TopicModel topic = null;
        try {
            // A tid that was never listed returns null without touching the store.
            if (juantopics.contains(tid) == false) {
                topic = null;
            } else {
                topic = (TopicModel) juanMemCache.getAsObject(tid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return topic;
    }

    public static void clearCache() {
        try {
            // If the store is null and this throws, the id list is left untouched.
            juanMemCache.clear();
            juantopics.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getTidIndex(String tid) {
        return juantopics.indexOf(tid);
    }

    public static int getCacheSize() {
        return juantopics.size();
    }
}
