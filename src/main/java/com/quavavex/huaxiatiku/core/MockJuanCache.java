/*
 * Caches the topics of the paper in an active mock exam, keyed by tid in the ACache store
 * "juan_cache", with an in-memory list giving each topic its position.
 * MockExamCache.onExaminationStart and onExaminationFinish call clearCache, so the cache holds
 * only the current attempt. The store opens in HuaXiaTikuApplication.initCache.
 */
package com.quavavex.huaxiatiku.core;

import android.content.Context;

import com.quavavex.huaxiatiku.db.entiy.TopicModel;
import com.quavavex.huaxiatiku.utils.LoggerUtils;

import java.util.ArrayList;
import java.util.List;

import org.afinal.simplecache.ACache;

public class MockJuanCache {
    static ACache juanCache = null;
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
            juanCache = ACache.get(ctx, "juan_cache");
        } catch (Exception e) {
            LoggerUtils.logError("出事化试卷缓存失败", e);
        }
    }

    public static void putTopicToCache(TopicModel topic) {
        try {
            juanCache.put(String.valueOf(topic.tid), topic);
            // Listed only after the store write succeeds. Repeating a tid lists it twice.
            juantopics.add(String.valueOf(topic.tid));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static TopicModel getTopicInCache(String tid) {
        TopicModel topic = null;
        try {
            // An unlisted tid returns null without reading the store.
            if (juantopics.contains(tid) == false) {
                topic = null;
            } else {
                topic = (TopicModel) juanCache.getAsObject(tid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return topic;
    }

    public static void clearCache() {
        try {
            // The store is emptied before the list, so if the store throws, the ids remain.
            juanCache.clear();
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
