package com.quavavex.huaxiatiku.db.entiy;

import com.quavavex.huaxiatiku.domain.TopicSubject;

/**
 * 试题答案 {"text"}，如 "A"、"ABD"，判断题 "0"/"1"
 */
public class TopicAnswer extends TopicSubject
{

}
