package com.quavavex.huaxiatiku.events;

/**
 * <PrePre>
 * 
 * Description:手动启动数据同步事件（被同步上传事件扩展）
 * 
 * Tags:
 * 
 * Note:
 * <Pre>
 */
public class ManualStartSyncEvent extends DataSyncEvent {

}
