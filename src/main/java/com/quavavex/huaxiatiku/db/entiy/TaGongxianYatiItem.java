package com.quavavex.huaxiatiku.db.entiy;

/**
 * TaGongxianYatiList 的列表项；没有代码读取它的字段
 */
public class TaGongxianYatiItem
{

}
