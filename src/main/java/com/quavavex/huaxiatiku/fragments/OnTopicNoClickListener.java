/*
 * Callback that passes a clicked topic-number item to its listener.
 */
package com.quavavex.huaxiatiku.fragments;

import com.quavavex.huaxiatiku.domain.TopicNoItem;

public interface OnTopicNoClickListener {
	public void clickTopicNo(TopicNoItem topicno);
}
