package com.quavavex.huaxiatiku.domain;

/**
 * 解析部分 {"text"}
 */
public class TopicResolve extends TopicSubject {

}
