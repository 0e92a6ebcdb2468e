/*
 * Times a mock exam and publishes its state through EventBus and MockExamCache. A StartExamEvent
 * records start and stop times and replaces both timers. The stopwatch timer posts an
 * ExamTimeRemindEvent at once and then every minute, and the collect timer ends the exam at the
 * stop time. Ending the exam, whether from that task or from a posted FinishExamEvent, cancels the
 * reminders, stores the elapsed time and finish moment, and zeroes the cached start and finish
 * times.
 */
package com.quavavex.huaxiatiku.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.quavavex.huaxiatiku.core.BusinessConstants;
import com.quavavex.huaxiatiku.core.MockExamCache;
import com.quavavex.huaxiatiku.events.ExamTimeRemindEvent;
import com.quavavex.huaxiatiku.events.FinishExamEvent;
import com.quavavex.huaxiatiku.events.StartExamEvent;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class MockExamStopwatchService extends Service {

	private long startTime = 0l;
	private long stopTime = 0l;
	private long useTime = 0l;
	private Timer stopWatch = null;
	private Timer collectPaper = null;

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			EventBus.getDefault().register(this);
			stopWatch = new Timer("examtimewatch");
			collectPaper = new Timer("collectpaperwatch");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Milliseconds left until stopTime. The value is negative once the stop time has passed.
	 */
	private long getExamSurplusTime() {
		long time = 0l;
		try {
			time = stopTime - System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	public void onEvent(StartExamEvent startEvent) {
		try {
			startTime = System.currentTimeMillis();
			// With startTime 1000, the stop time is 1000 plus MOCK_EXAM_TIME_TOTAL.
			stopTime = startTime + BusinessConstants.MOCK_EXAM_TIME_TOTAL;
			MockExamCache.setExam_start_time(startTime);
			MockExamCache.setExam_finish_time(stopTime);
			// posts the remaining exam time once a minute
			TimerTask alarmTask = new TimerTask() {
				@Override
				public void run() {
					ExamTimeRemindEvent remindEvent = new ExamTimeRemindEvent();
					remindEvent.setStartTime(startTime);
					remindEvent.setFinishTime(stopTime);
					remindEvent.setSurplustime(getExamSurplusTime());
					EventBus.getDefault().post(remindEvent);
				}
			};
			// finishes the exam once the time is up
			TimerTask collectTask = new TimerTask() {
				@Override
				public void run() {
					// Runs on the collect timer's thread and calls the finish handler directly
					// rather than posting the event, so other EventBus subscribers are not told
					// when time runs out.
					stopWatch.cancel();
					onEvent(new FinishExamEvent());
				}
			};
			// A cancelled java.util.Timer cannot schedule again, so each start cancels the old
			// timer and creates a fresh one. This also stops reminders from any earlier exam.
			stopWatch.cancel();
			stopWatch = new Timer();
			stopWatch.schedule(alarmTask, 0, 1000 * 60);
			collectPaper.cancel();
			collectPaper = new Timer("collectpaperwatch");
			// If stopTime is already past, Timer runs the task immediately.
			collectPaper.schedule(collectTask, new Date(stopTime));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onEvent(FinishExamEvent finishEvent) {
		try {
			stopWatch.cancel();
			long now = System.currentTimeMillis();
			// If no StartExamEvent came first, startTime is 0 and the stored use time equals the
			// current epoch millis.
			useTime = now - startTime;
			MockExamCache.setExam_use_time(useTime);
			MockExamCache.setAssignment_time(now);
			MockExamCache.setExam_start_time(0);
			MockExamCache.setExam_finish_time(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
