package com.quavavex.huaxiatiku.activity;

import com.quavavex.huaxiatiku.db.entiy.Tab_app_topic_base;

/**
 * 收藏和取消收藏的处理工作
 */
public interface FavoriteWorker
{
	/**
	 * Takes the whole topic entity and the user. The boolean is the outcome reported to the
	 * caller.
	 */
	public boolean SwitchCollectState(Tab_app_topic_base tab_app_topic, String userid);

	/**
	 * Looks up the state by topic id, not by topic entity.
	 */
	public boolean isCollect(String tid, String userid);
}
