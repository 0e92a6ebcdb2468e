/*
 * Adds only a fixed serialization version to the inherited Tab_app_topic_base question fields.
 */
package com.quavavex.huaxiatiku.db.entiy;

import java.io.Serializable;

/**
 * 实战训练
 * 
 */
public class Tab_app_topic_practice extends Tab_app_topic_base implements Serializable {
	private static final long serialVersionUID = 1L;
}
