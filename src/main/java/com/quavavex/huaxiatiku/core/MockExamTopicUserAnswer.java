/*
 * Holds one question's answer during a mock exam: the question id and type, the chosen letters,
 * whether the answer was right, and the question's score. Every field carries @Expose, so a Gson
 * built to honour that annotation still writes and reads all of them. Setters fill the object
 * while the exam runs, and the getters supply content, right and score when answers are checked
 * and totalled.
 */
package com.quavavex.huaxiatiku.core;

import com.google.gson.annotations.Expose;

/**
 * 模拟考试中用户对一道题的回答，随 MockExamPaperAnswerStore 存成JSON
 */
public class MockExamTopicUserAnswer {

    @Expose
    private String tid = null;

    @Expose
    private String qtype = null;

    /**
     * 用户的答案，如 "AB"
     */
    @Expose
    private String content = null;

    /**
     * Defaults to false, so an answer that was never marked counts as wrong.
     */
    @Expose
    private boolean right = false;

    /**
     * 本题的分值，答对时计入总分
     */
    @Expose
    private int score = 0;

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setQtype(String qtype) {
        this.qtype = qtype;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isRight() {
        return right;
    }

    public void setRight(boolean right) {
        this.right = right;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

}
