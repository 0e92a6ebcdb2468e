/*
 * Keeps one process-wide list of YatiBanTopicModel entries in a static field. getCacheDatas hands
 * out that live list, setCacheDatas swaps the reference, and clear empties whatever list is
 * current, printing any exception.
 */
package com.quavavex.huaxiatiku.db.entiy;

import java.util.ArrayList;
import java.util.List;

/**
 * 此处运行多线程是不安全的。因此需要注意保证，这个唯一的类在某一时刻只能被一处进行读取，否则容易出现问题。
 * 
 *
 */
public class YatiBangCache {
	private static List<YatiBanTopicModel> cacheDatas = new ArrayList<YatiBanTopicModel>();
	public static void clear(){
		try{
			cacheDatas.clear();
		}catch(Exception exp){
			exp.printStackTrace();
		}
	}
	public static List<YatiBanTopicModel> getCacheDatas() {
		return cacheDatas;
	}
	public static void setCacheDatas(List<YatiBanTopicModel> cacheDatas) {
		YatiBangCache.cacheDatas = cacheDatas;
	}
}
