package com.quavavex.huaxiatiku.utils;

/**
 * 描述：卷子题目缓存   <br/>
 */
public class JuanTopicCache {

    /**
     * 构造函数
     */
    public JuanTopicCache() {

    }

}
