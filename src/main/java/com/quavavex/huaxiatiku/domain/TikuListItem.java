package com.quavavex.huaxiatiku.domain;

/**
 * 表示题库的列表项
 */
public interface TikuListItem {

}
