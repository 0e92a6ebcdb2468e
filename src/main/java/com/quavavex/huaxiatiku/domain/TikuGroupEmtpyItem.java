package com.quavavex.huaxiatiku.domain;

/**
 * 题库集合的空列
 */
public class TikuGroupEmtpyItem implements TikuListItem {

}
