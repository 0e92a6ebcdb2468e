package com.quavavex.huaxiatiku.business;

import java.io.InputStream;

/***
 * 从远程服务器下载职业数据库
 *
 *
 */
public interface RemoteCategoryDbSource {
	/***
	 * 从远程服务器下载职业数据库
	 * @return
	 */
	public InputStream readRemoteCategoryDb();
}
