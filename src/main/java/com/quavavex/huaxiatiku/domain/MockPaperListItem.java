package com.quavavex.huaxiatiku.domain;

/**
 * 模拟试卷的列表项
 */
public interface MockPaperListItem {

}
