/*
 * Maps question-type codes to their Chinese display names. Each int constant has a matching string
 * key in QTYPE_ID_DESC_MAP; codes 4 and 5 are 问答 and 填空, not in declaration order.
 */
package com.quavavex.huaxiatiku.core;

import java.util.HashMap;
import java.util.Map;

public class QType {

	public static final int QTYPE_IMAGE = 0;
	public static final int QTYPE_DANXUAN = 1;
	public static final int QTYPE_DUOXUAN = 2;
	public static final int QTYPE_PANDUAN = 3;
	public static final int QTYPE_TIANKONG = 5;
	public static final int QTYPE_WENDA = 4;
	public static final int QTYPE_ANLIFENXI = 6;//案例分析
	
	/**
	 * Keys are the int codes written as decimal strings ("0" to "6"). The static block fills the
	 * map once, when the class loads.
	 */
	public static Map<String, String> QTYPE_ID_DESC_MAP = new HashMap<String, String>();
	static{
		QTYPE_ID_DESC_MAP.put("1", "单选题");
		QTYPE_ID_DESC_MAP.put("2", "多选题");
		QTYPE_ID_DESC_MAP.put("3", "判断题");
		QTYPE_ID_DESC_MAP.put("4", "问答题");
		QTYPE_ID_DESC_MAP.put("5", "填空题");
		QTYPE_ID_DESC_MAP.put("0", "图片题");
		QTYPE_ID_DESC_MAP.put("6", "案例分析题");
	}
	
	/**
	 * Returns null for any id that is not a key, for example "7", " 1" or null.
	 */
	public final static String getQtypeDescById(String id)
	{
		return QTYPE_ID_DESC_MAP.get(id);
	}
}
