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
    static ACache juanCache = null;
    private static List<String> juantopics = new ArrayList<String>();

    public static List<String> getJuantopics() {
        return MixTopicCache.juantopics;
    }

    /**
     * pos must be within 0..getCacheSize()-1, or an exception reaches the caller.
     */
    public static String geTidFromPostion(int pos) {
        return String.valueOf(juantopics.toArray()[pos]);
    }

    public static void initCache(Context ctx) {
        try {
            juanCache = ACache.get(ctx, BusinessConstants.CACHE_STORE_MIX_TOPICS);
        } catch (Exception e) {
            LoggerUtils.logError("出事化试卷缓存失败", e);
        }
    }

    public static void putTopicToCache(TopicModel topic) {
        try {
            // If initCache failed, juanCache is null. The exception is caught, and the topic is
            // neither stored nor listed.
            juanCache.put(String.valueOf(topic.tid), topic);
            juantopics.add(String.valueOf(topic.tid));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static TopicModel getTopicInCache(String tid) {
        TopicModel topic = null;
        try {
            // Returns null for tids never listed, for failed reads, and when the store no longer
            // has the object.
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
            juanCache.clear();
            juantopics.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 when the tid is not cached.
     */
    public static int getTidIndex(String tid) {
        return juantopics.indexOf(tid);
    }

    public static int getCacheSize() {
        return juantopics.size();
    }
}
