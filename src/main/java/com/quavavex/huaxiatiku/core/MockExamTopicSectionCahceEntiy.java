/*
 * Describes one section of a mock paper: its name, the list of topic numbers in the order added,
 * and two counters. The counters are separate fields and are not derived from the list. After
 * addTopicNo("t1", 0) and addTopicNo("t2", 1) the list holds 2 entries but topicTotal stays 0
 * until setTopicTotal is called. clearTopics empties the list but leaves both counters as they
 * were.
 */
package com.quavavex.huaxiatiku.core;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class MockExamTopicSectionCahceEntiy {

    @Expose
    private long finishTopicTotal = 0;

    public long getFinishTopicTotal() {
        return finishTopicTotal;
    }

    public void setFinishTopicTotal(long finishTopicTotal) {
        this.finishTopicTotal = finishTopicTotal;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTopicTotal() {
        return topicTotal;
    }

    public void setTopicTotal(long topicTotal) {
        this.topicTotal = topicTotal;
    }

    @Expose
    private String name = null;

    public List<MockExamTopicNoCacheEntiy> getTopicNos() {
        return topicNos;
    }

    public void setTopicNos(List<MockExamTopicNoCacheEntiy> topicNos) {
        this.topicNos = topicNos;
    }

    @Expose
    private List<MockExamTopicNoCacheEntiy> topicNos = new ArrayList<MockExamTopicNoCacheEntiy>();

    @Expose
    private long topicTotal = 0;

    /**
     * 向本地缓存中添加数据
     *
     * @param topicid    题目Id
     * @param topicIndex 题目在试卷中的索引
     */
    public void addTopicNo(String topicid, long topicIndex) {
        try {
            // Wraps the id and index in a new entry and appends it. Adding the same id again adds
            // a second entry.
            if (this.topicNos != null) {
                MockExamTopicNoCacheEntiy topicNo = new MockExamTopicNoCacheEntiy();
                topicNo.setTid(topicid);
                topicNo.setGlobeIndex(topicIndex);
                topicNos.add(topicNo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isEmpty() {
        boolean empty = false;
        try {
            // Counts a null list as empty. If getTopicNos throws, the result stays false.
            if (this.getTopicNos() != null) {
                empty = this.getTopicNos().isEmpty();
            } else {
                empty = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return empty;
    }

    /**
     * 清空题目集合
     */
    public void clearTopics() {
        try {
            if (this.topicNos != null) {
                this.topicNos.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
