/*
 * Has no fields, so an instance only signals that the change took place.
 */
package com.quavavex.huaxiatiku.events;

public class UserHeaderIconChange {
	// 当登录用户头像发生变化的时候才触发事件
}
