/*
 * Saves chapter-practice answers to the local profession database. saveRecord replaces the user's
 * earlier row for the same topic with a new one. saveErrorRecord stores a wrong-answer entry
 * through its own DAO and posts an upload event. The favourite hooks do nothing here.
 */
package com.quavavex.huaxiatiku.activity;

import android.content.ContentValues;
import android.content.Context;

import com.quavavex.huaxiatiku.core.UserSession;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_chapter_practice_record_dao;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_myerror_topic_dao;
import com.quavavex.huaxiatiku.db.dao.impl.TableBase;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_myerror_topics;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_topic_base;
import com.quavavex.huaxiatiku.events.UploadMyErrorTopicEvent;
import com.quavavex.huaxiatiku.fragments.SaveRecordCallback;
import com.quavavex.huaxiatiku.fragments.TopicRecord;

import de.greenrobot.event.EventBus;

import java.util.UUID;

public class ChapterPracticeSaveRecordCallBack extends BaseSaveRecordCallback implements SaveRecordCallback {
	private Context context = null;

	public ChapterPracticeSaveRecordCallBack(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void saveRecord(TopicRecord record) {
		// Opened in the try and released in finally through safeCloseDbConn, even when a step
		// fails.
		TableBase tb = new Tab_app_chapter_practice_record_dao();

		try {
			tb.openProfessionDb(getContext());
			ContentValues values = new ContentValues();
			values.put("rid", UUID.randomUUID().toString());
			values.put("tid", record.getTid());
			values.put("chapter_id", record.getChapter_id());

			int is_true = record.getIs_true();
			String my_answer = record.getUseranswer();

			// A positive is_true is stored as a number with the answer. Otherwise is_true is
			// stored as "0" and a null answer as an empty string; for example, -1 with a null
			// answer gives "0" and "".
			if (is_true > 0) {
				values.put("is_true", is_true);
				values.put("my_answer", my_answer);
			} else {
				if (my_answer == null)
					my_answer = "";
				values.put("my_answer", my_answer);
				values.put("is_true", "0");
			}

			values.put("uid", record.getLoginUserId());
			// Score is always written as "0".
			values.put("score", "0");
			// Deleting before inserting keeps at most one row per topic and user, across all
			// chapters, and each insert gets a fresh random rid.
			tb.delete("tid=? and uid=?", new String[] { record.getTid(), record.getLoginUserId() });
			tb.insert(values);

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			safeCloseDbConn(tb);
		}
	}

	@Override
	public void addToFavorite(Tab_app_topic_base topic) {
	}

	@Override
	public void removeFromFavorite(Tab_app_topic_base topic) {
	}

	@Override
	public void saveErrorRecord(TopicRecord record) {

		// 插入错题数据
		try {
			Tab_app_myerror_topic_dao edao = new Tab_app_myerror_topic_dao(getContext(), null);
			Tab_app_myerror_topics errordata = new Tab_app_myerror_topics();
			// Every answer other than right (1) is recorded. Each save counts one occurrence and
			// posts the same object in UploadMyErrorTopicEvent.
			if (record.getIs_true() != Tab_app_topic_base.SCORE_YES) {
				errordata.setTid(record.getTid());
				// Marks the entry as coming from chapter practice, and the loaded user id ties it
				// to the logged-in user.
				errordata.setSource_type(Tab_app_myerror_topics.SOURCE_TYPE_CHAPTER);
				errordata.setTotal_occur(1);
				errordata.setUpdatetime(System.currentTimeMillis());
				UserSession us = UserSession.newInstance(getContext());
				errordata.setUserid(us.getLoginUserId());
				errordata.setDesc(record.getSubject());
				edao.save(errordata);

				UploadMyErrorTopicEvent upErrorEvent = new UploadMyErrorTopicEvent();
				upErrorEvent.setUploadData(errordata);
				EventBus.getDefault().post(upErrorEvent);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

}
