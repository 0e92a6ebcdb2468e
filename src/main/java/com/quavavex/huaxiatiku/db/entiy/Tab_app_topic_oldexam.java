package com.quavavex.huaxiatiku.db.entiy;

import java.io.Serializable;

/**
 * 历年真题
 * 
 */
@SuppressWarnings("serial")
public class Tab_app_topic_oldexam extends Tab_app_topic_base implements Serializable {
}
