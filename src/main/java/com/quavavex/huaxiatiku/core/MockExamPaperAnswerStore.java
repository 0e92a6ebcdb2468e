/*
 * Groups one finished mock exam paper into a single object: the paper id, the finish time, the
 * section list and the answers map. These have the same shapes as MockExamCache.selections and
 * useranswer. Each field carries @Expose, so a Gson built to exclude unannotated fields still
 * writes and reads all four. Setters keep the caller's references and do not copy them.
 */
package com.quavavex.huaxiatiku.core;

import com.google.gson.annotations.Expose;

import java.util.List;
import java.util.Map;

public class MockExamPaperAnswerStore {

    @Expose
    public String juan_id = null;

    public String getJuan_id() {
        return juan_id;
    }

    public void setJuan_id(String juan_id) {
        this.juan_id = juan_id;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public List<MockExamTopicSectionCahceEntiy> getSelections() {
        return selections;
    }

    public void setSelections(List<MockExamTopicSectionCahceEntiy> selections) {
        this.selections = selections;
    }

    public Map<String, MockExamTopicUserAnswer> getAnswers() {
        return answers;
    }

    public void setAnswers(Map<String, MockExamTopicUserAnswer> answers) {
        this.answers = answers;
    }

    @Expose
    public long finishTime = 0;

    @Expose
    private List<MockExamTopicSectionCahceEntiy> selections = null;

    @Expose
    private Map<String, MockExamTopicUserAnswer> answers = null;
}
