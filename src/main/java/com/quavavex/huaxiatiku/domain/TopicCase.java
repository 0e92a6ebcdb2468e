package com.quavavex.huaxiatiku.domain;

/**
 * 材料部分 {"text","url"}
 */
public class TopicCase extends TopicSubject {

}
