/*
 * Fetches a topic by its id, and the user's answer record for a topic id.
 */
package com.quavavex.huaxiatiku.fragments;

import com.quavavex.huaxiatiku.db.entiy.Tab_app_topic_base;
import com.quavavex.huaxiatiku.db.entiy.Tab_user_record_base;

public interface LoadTopicCallback {
	public Tab_app_topic_base loadTopicById(String uid);

	public Tab_user_record_base loadTopicRecord(String tid);
}
