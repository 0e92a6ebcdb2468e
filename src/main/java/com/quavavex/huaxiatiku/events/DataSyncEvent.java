package com.quavavex.huaxiatiku.events;

/**
 * <PrePre>
 * 
 * Description:数据同步上传事件(被同步上传事件扩展）
 * 
 * Tags:
 * 
 * Note:
 * <Pre>
 */
public class DataSyncEvent {

}
