package com.quavavex.huaxiatiku.events;

/**
 * <PrePre>
 * 
 * Description:EvenusBus通讯类（用户结束做题的时候调用)
 * 
 * Tags:
 * 
 * Note:
 * <Pre>
 */
public class FinishExamEvent {

}
