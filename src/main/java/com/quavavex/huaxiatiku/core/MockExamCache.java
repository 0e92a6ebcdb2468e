/*
 * Holds the current mock exam in static fields shared by the whole process: timing values, a
 * status string, the user's answers keyed by topic id, the section list of topic numbers and two
 * paper ids. onExaminationStart and onExaminationFinish both reset the answers, the sections and
 * MockJuanCache together, so answers and topics from one attempt do not carry into the next. Only
 * finish also drops mock_juanid. Neither resets the timing fields or temp_mockexam_juan_id.
 */
package com.quavavex.huaxiatiku.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MockExamCache {

    public static long exam_start_time = 0;

    public static long exam_finish_time = 0;

    private static long assignment_time = 0;

    /**
     * The three status values are plain strings, so compare them with equals.
     */
    public static String STATUS_PREPARE = "s_prepare";
    public static String STATUS_PROCESS = "s_process";
    public static String STATUS_FINISH = "s_finish";

    /**
     * 当前考试状态 ，默认：未开始考试
     */
    public static String exam_status = null;

    public static long getExam_start_time() {
        return exam_start_time;
    }

    public static void setExam_start_time(long exam_start_time) {
        MockExamCache.exam_start_time = exam_start_time;
    }

    public static long getExam_finish_time() {
        return exam_finish_time;
    }

    public static void setExam_finish_time(long exam_finish_time) {
        MockExamCache.exam_finish_time = exam_finish_time;
    }

    public static long getAssignment_time() {
        return assignment_time;
    }

    public static void setAssignment_time(long assignment_time) {
        MockExamCache.assignment_time = assignment_time;
    }

    /**
     * 考试耗时
     */
    public static long exam_use_time = 0;

    public static long getExam_use_time() {
        return exam_use_time;
    }

    public static void setExam_use_time(long exam_use_time) {
        MockExamCache.exam_use_time = exam_use_time;
    }

    /**
     * 值：考生答案
     * <p>
     * ----------- <br/>
     * topicid ——> MockExamTopicUserAnswer
     */
    public static Map<String, MockExamTopicUserAnswer> useranswer = new HashMap<String, MockExamTopicUserAnswer>();

    public static Map<String, MockExamTopicUserAnswer> getUseranswer() {
        // Returns the live map, so changes a caller makes to it change the cache.
        return useranswer;
    }

    public static void setUseranswer(Map<String, MockExamTopicUserAnswer> useranswer) {
        // Swaps in the caller's map itself. A later onExaminationStart or onExaminationFinish then
        // clears that caller's map in place.
        MockExamCache.useranswer = useranswer;
    }

    public static void saveAnswerToCache(String tid, MockExamTopicUserAnswer entiy) {
        useranswer.put(tid, entiy);
    }

    public static List<MockExamTopicUserAnswer> getAllAnswers() {
        // A fresh list, so callers may change it freely. It is empty when nothing is answered, and
        // its order follows HashMap iteration, not answer order.
        List<MockExamTopicUserAnswer> answers = new ArrayList<MockExamTopicUserAnswer>();
        try {
            if (useranswer.values() != null && useranswer.values().size() > 0) {
                answers.addAll(useranswer.values());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return answers;
    }

    public static MockExamTopicUserAnswer getAnswerByTid(String tid) {
        return useranswer.get(tid);
    }

    public static boolean isTopicAnswered(String tid) {
        // True for any key present, even one mapped to null.
        return useranswer.containsKey(tid);
    }

    public static boolean removeUserAnswerCache(String tid) {
        boolean removed = false;
        // Returns true only when the tid was present before removal.
        if (useranswer.containsKey(tid)) {
            useranswer.remove(tid);
            removed = true;
        }
        return removed;
    }

    /**
     * 模拟考试中的临时试卷id
     */
    public static String temp_mockexam_juan_id = null;

    public static String getTemp_mockexam_juan_id() {
        return temp_mockexam_juan_id;
    }

    /**
     * 模拟考试的题目序号缓存
     */
    public static List<MockExamTopicSectionCahceEntiy> selections = null;

    public static List<MockExamTopicSectionCahceEntiy> getSelections() {
        return selections;
    }

    public static void setSelections(List<MockExamTopicSectionCahceEntiy> selections) {
        MockExamCache.selections = selections;
    }

    public static void setTemp_mockexam_juan_id(String temp_mockexam_juan_id) {
        MockExamCache.temp_mockexam_juan_id = temp_mockexam_juan_id;
    }

    /**
     * 开始考试
     */
    public static void onExaminationStart(Context context) {
        try {
            // 清空题目序号缓存、试卷缓存和考生答案
            MockExamCache.setSelections(new ArrayList<MockExamTopicSectionCahceEntiy>());
            MockJuanCache.clearCache();
            useranswer.clear();
            // 保存当前状态为考试中
            setExam_status(STATUS_PROCESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getExam_status() {
        return exam_status;
    }

    public static void setExam_status(String exam_status) {
        MockExamCache.exam_status = exam_status;
    }

    public static void onExaminationFinish(Context context) {
        try {
            // 清空题目序号缓存、试卷缓存和考生答案
            MockExamCache.setSelections(new ArrayList<MockExamTopicSectionCahceEntiy>());
            MockJuanCache.clearCache();
            useranswer.clear();
            // Resets to null rather than to the initial empty string.
            setMock_juanid(null);
            // 将当前考试状态设置为 STATUS_FINISH
            setExam_status(STATUS_FINISH);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前的模拟试卷id
     */
    public static String mock_juanid = "";

    public static String getMock_juanid() {
        return mock_juanid;
    }

    public static void setMock_juanid(String mock_juanid) {
        MockExamCache.mock_juanid = mock_juanid;
    }
}
