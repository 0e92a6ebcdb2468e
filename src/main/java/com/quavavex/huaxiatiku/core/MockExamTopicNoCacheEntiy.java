/*
 * Pairs a topic id with its index across the whole paper, both exposed to Gson.
 */
package com.quavavex.huaxiatiku.core;

import com.google.gson.annotations.Expose;

public class MockExamTopicNoCacheEntiy {
    @Expose
    private String tid = null;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public long getGlobeIndex() {
        return globeIndex;
    }

    public void setGlobeIndex(long globeIndex) {
        this.globeIndex = globeIndex;
    }

    @Expose
    private long globeIndex = 0;
}
