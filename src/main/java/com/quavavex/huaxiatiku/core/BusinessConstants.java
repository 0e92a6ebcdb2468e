/*
 * Shared values for the app: cache keys, the resend interval for SMS codes (60 seconds), the mock
 * exam length, activity request and result codes, intent extra keys and sync flags.
 */
package com.quavavex.huaxiatiku.core;

/**
 * Every field is public static and not final, so any code can reassign it at run time.
 * MOCK_EXAM_TIME_TOTAL is 5400000 ms, which is 5400 s or 90 minutes; the topic-pick request and
 * response codes share the value 10001.
 */
public class BusinessConstants {
	
	/** 支付宝企业账号（格式：手机号码/email） */
	public static String ENTERPRISE_ALIPAY_ACCOUNT="10000000000";
	
	/*
	 * 以下属性为缓存key
	 */
	/** 缓存卷 */
	public static String CACHE_STORE_JUAN="juan_cache";
	
	/** 综合题目集合 */
	public static String CACHE_STORE_MIX_TOPICS="mixtopics_cache";
	
	/** 章练习 列表缓存*/
	public static String CACHE_STORE_CHAPTER = "chapter_cache";
	
	/** 短信验证码重发间隔 */
	public static int INTERVAL_GET_CHECKCODE_SEC=60;
	
	/** 模拟考试总时长(毫秒) */
	public static long MOCK_EXAM_TIME_TOTAL=5400000;
	
	/*
	 * =====================>请求和响应编码
	 */
	/** 当前活动从题目选择界面返回的 响应码 */
	public static int RESPONSE_CODE_PICK_TOPIC=10001;
	
	/** 题目选择界面请求码 */
	public static int REQUEST_CODE_PICK_TOPIC=10001;
	
	/**
	 * 模拟考试查看解析/答案页面打开一体题面板
	 */
	public static String EXTRA_MOCKEXAM_PICK_TOPIC_POS="extra_pick_topic_pos";
	
	/**
	 * 最高级别(如：证券从业资格)名称
	 */
	public static String EXTRA_TOP_LEVEL_CATEGORY_NAME="extra_top_level_category_name";
	
	/**
	 * Intent extra key for the top-level category id, paired with the name key above.
	 */
	public static String EXTRA_TOP_LEVEL_CATEGORY_ID="extra_top_level_category_id";
	
	/**
	 * 子级别(如：证券交易、基金、期货)名称
	 */
	public static String EXTRA_SUB_CATEGORY_NAME="extra_sub_category_name";
	
	/**
	 * 章节Id
	 */
	public static String EXTRA_CHAPTER_ID="extra_chapter_id";
	
	/**
	 * 章节名称
	 */
	public static String EXTRA_CHAPTER_NAME="extra_chapter_name";
	/**
	 * 选择名称(如：章节,综合练习，模拟考试)
	 */
	public static String EXTRA_SELECTION_NAME="extra_selection_name";
	
	/**
	 * 套卷查看解析/答案一体题面板专用
	 */
	/** 一体题面板请求码 */
	public static int REQ_CODE_ZHENTI_OPENTOPIC=12002;
	/** 一体题面板响应码 */
	public static int RESP_CODE_ZHENTI_CLOSETOPIC=12003;
	/** 套卷分类信息 */
	public static String EXTRA_JUAN_CATEGORY_INFO="extra_juan_categor_info";

	
	/**
	 * 数据同步标识
	 */
	/** 未同步 */
	public static int SYNC_FLAG_NO=0;
	
	/** 已完成 */
	public static int SYNC_FLAG_FINISH=1;
	
	public static String FEEDBACK_EMAIL_CUSTOM_SERVICE="feedback@mail.example";

}
