/*
 * Callback with four methods: saving a topic record or an error record, and adding or removing a
 * favorite topic.
 */
package com.quavavex.huaxiatiku.fragments;

import com.quavavex.huaxiatiku.db.entiy.Tab_app_topic_base;

public interface SaveRecordCallback {
	public void saveRecord(TopicRecord record);
	public void saveErrorRecord(TopicRecord record);
	public void addToFavorite(Tab_app_topic_base favoriteTopic);
	public void removeFromFavorite(Tab_app_topic_base favoriteTopic);
}
