package com.quavavex.huaxiatiku.exceptions;

/**
 * <PrePre>
 * 
 * Description:个人数据同步异常
 * 
 * Tags:
 * 
 * Note:
 * <Pre>
 */
public class PersonalDataSyncException extends RuntimeException {
	/**
	 * Unchecked, so sync code can throw it without declaring it.
	 */
	private static final long serialVersionUID = 1L;

}
