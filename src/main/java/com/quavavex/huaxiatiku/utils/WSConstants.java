/*
 * Holds the endpoint addresses, status codes, path names and feedback mail settings that other
 * code reads as static fields, plus one helper that picks a storage root. Every value is set when
 * the class first loads. The non-final fields can be reassigned later, but a field built from
 * another by concatenation keeps the value it got at load. The storage root depends on
 * applicationContext, which has to be set through setApplicationContext before getSD_PATH is
 * called if the context's cache folder is wanted.
 */
package com.quavavex.huaxiatiku.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

public class WSConstants {
	/**
	 * Share and URL_SHARE further down point to different paths, member/share and update/share,
	 * and neither is derived from the other.
	 */
	public static final String Share="http://203.0.113.10/ssyx/index.php/api/member/share";
    /**
     * Stays null until setApplicationContext is called, and getSD_PATH takes its external storage
     * fallback for as long as it is null.
     */
    public static Context applicationContext = null;
    public static final String URL_Login="http://203.0.113.10/ssyx/index.php/api/member/login";
    public static final String URL_Register="http://203.0.113.10/ssyx/index.php/api/member/register";
	/**
	 * Same address as URL_LOGIN_AS_GUEST below, but the two are separate literals, so editing one
	 * leaves the other unchanged.
	 */
	public static final String URL_Login_youke="http://203.0.113.10/ssyx/index.php/api/member/loginByIMEI";
	/**
	 * Same endpoint as URL_FIND_PASSWORD, which is built from WEB_SERVICE_BASE instead of written
	 * out in full.
	 */
	public static final String URL_findUserPassWord="http://203.0.113.10/ssyx/index.php/api/member/forgetPassword";
	public static final String URL_getPhoneCode="http://203.0.113.10/ssyx/index.php/api/member/getCode";
	public static final String URL_MyTopic="http://203.0.113.10/ssyx/index.php/api/read/downloadMyQuestion";
	public static final String URL_addUserTopic="http://203.0.113.10/ssyx/index.php/api/create/addQuestion";
	public static final String URL_updateUserTopic="http://203.0.113.10/ssyx/index.php/api/update/UserTopic";
	public static final int THREAD_MES = 999;
	/**
	 * Same endpoint as URL_SUBMIT_EXERCISE_RECORD further down.
	 */
	public static final String URL_UpdateRecord = "http://203.0.113.10/ssyx/index.php/api/update/submitAnswer";
    
	//下载
	public static final String URL_DownChar = "http://203.0.113.10/ssyx/index.php/api/read/downloadCharpter";
	public static final String URL_DownJuan = "http://203.0.113.10/ssyx/index.php/api/read/downloadJuan";
	public static final String URL_DownKP = "http://203.0.113.10/ssyx/index.php/api/read/downloadKnowledgePoints";
	public static final String URL_DownSub = "http://203.0.113.10/ssyx/index.php/api/read/downloadSubject";
	public static final String URL_DownTopic = "http://203.0.113.10/ssyx/index.php/api/read/downloadQuestion";
	public static final String URL_DownUserTopic = "http://203.0.113.10/ssyx/index.php/api/read/downloadUserQuestion";
	public static final String URL_DownCategory = "http://203.0.113.10/ssyx/index.php/api/read/downloadCategory";
	
	//更新
	public static final String URL_UPDATE_CHARPTER = "http://203.0.113.10/ssyx/index.php/api/read/updateCharpterTime";
	/**
	 * Each update...Time endpoint in this group shares its data name with a download endpoint
	 * above, for example Juan with URL_DownJuan and Kp with URL_DownKP.
	 */
	public static final String URL_UPDATE_JUAN = "http://203.0.113.10/ssyx/index.php/api/read/updateJuanTime";
	public static final String URL_UPDATE_KP = "http://203.0.113.10/ssyx/index.php/api/read/updateKpTime";
	public static final String URL_UPDATE_SUBJECT = "http://203.0.113.10/ssyx/index.php/api/read/updateSubjectTime";
	public static final String URL_UPDATE_TOPIC = "http://203.0.113.10/ssyx/index.php/api/read/updateQuestionTime";
	public static final String URL_UPDATE_USERTOPIC = "http://203.0.113.10/ssyx/index.php/api/read/updateUserQuestionTime";
	
	/**
	 * The three favorite endpoints differ only in their last segment, Down, Up and Del, under
	 * updateFavorites.
	 */
	public static final String URL_DOWNLOAD_FAVORITE = "http://203.0.113.10/ssyx/index.php/api/updateFavorites/favoritesdataDown";
	public static final String URL_UPLOAD_FAVORITE = "http://203.0.113.10/ssyx/index.php/api/updateFavorites/favoritesdataUp";
	public static final String URL_REMOVE_FAVORITE = "http://203.0.113.10/ssyx/index.php/api/updateFavorites/favoritesdataDel";
	
	/**
	 * As with favorites, these three differ only by the Down, Del and Up suffix under
	 * updateError_topics.
	 */
	public static final String URL_DOWNLOAD_MYERROR = "http://203.0.113.10/ssyx/index.php/api/updateError_topics/errortopicdataDown";
	public static final String URL_REMOVE_MYERROR_TOPIC = "http://203.0.113.10/ssyx/index.php/api/updateError_topics/errortopicdataDel";
	public static final String URL_UPLOAD_MYERROR = "http://203.0.113.10/ssyx/index.php/api/updateError_topics/errortopicdataUp";
	
	/**
	 * Same path as URL_REMOVE_EXAM_DOWNLOAD below.
	 */
	public static final String URL_DOWNLOAD_EXAM_RECORD = "http://203.0.113.10/ssyx/index.php/api/updateExam_record/exam_recordDown";
	public static final String URL_UPLOAD_EXAM_RECORD = "http://203.0.113.10/ssyx/index.php/api/updateExam_record/exam_recordUp";
	public static final String URL_DOWNLOAD_EXERCISE_RECORD = "http://203.0.113.10/ssyx/index.php/api/read/downloadDoLog";
	
	public static final String URL_READ_REPORT = "http://203.0.113.10/ssyx/index.php/api/read/report";
	
	public static final String URL_UPDATE_CAT = "http://203.0.113.10/ssyx/index.php/api/update/profession";
	
	public static final String URL_REMOVE_EXAM_REPORT = "http://203.0.113.10/ssyx/index.php/api/updateExam_record/exam_recordDel";
	/**
	 * Same path as URL_UPLOAD_EXAM_RECORD above.
	 */
	public static final String URL_UPLOAD_EXAM_REPORT = "http://203.0.113.10/ssyx/index.php/api/updateExam_record/exam_recordUp";
	public static final String URL_REMOVE_EXAM_DOWNLOAD = "http://203.0.113.10/ssyx/index.php/api/updateExam_record/exam_recordDown";
	
	/**
	 * Unlike every other address here, this points at a separate site and not at the API host.
	 */
	public static final String WEB_HOST = "http://www.quizsite.example";
	
	//求助接口下载和用户提交
	//点击牙可（精华）图标
	public static final String URL_YaGX = "http://203.0.113.10/ssyx/index.php/api/update/supportUserTopic";
	//取消牙可精华题
	public static final String URL_CancelYaGX = "http://203.0.113.10/ssyx/index.php/api/update/unSupportUserTopic";
	//删除求助题
	public static final String URL_DEL_USERTOPIC = "http://203.0.113.10/ssyx/index.php/api/delete/usertopic";
	
	public static final String URL_SYSTEM_SET_YIJIAN = "http://203.0.113.10/ssyx/index.php/api/create/suggest";
	//错题更正接口
	public static final String URL_ERROR_RECOVERY = "http://203.0.113.10/ssyx/index.php/api/update/errorCorrection";
	
	//图片等文件下载路径
	public static String URL_PRIFIX_DOWNLOAD_TIKU = Http.toServer("http://203.0.113.10/ssyx/");
	
	public static final String URL_VIPInfo = "http://203.0.113.10/ssyx/index.php/api/read/payConfig";
	
	public static final String URL_SUBMIT_EXERCISE_RECORD = "http://203.0.113.10/ssyx/index.php/api/update/submitAnswer";
	public static final String URL_SUBMIT_EXE_TIME = "http://203.0.113.10/ssyx/index.php/api/update/time";
	//判断牙压是否存在
	public static final String URL_CHECK_YAGONGTI_STATUS = "http://203.0.113.10/ssyx/index.php/api/read/isYaGong";
	//判断牙真题是否存在
	public static final String URL_CHECK_YAZHENTI_STATUS = "http://203.0.113.10/ssyx/index.php/api/read/isYaZhen";
	//获取优牙榜数据接口
	public static final String URL_GET_YA_TI_BANG_LIST = "http://203.0.113.10/ssyx/index.php/api/read/yatibang";
	//获取优牙榜分类数据接口
	public static final String URL_GET_YA_TI_BANG_FEN_LEI = "http://203.0.113.10/ssyx/index.php/api/read/yatibangCat";
	
	public static final String URL_GET_GONG_XIAN_BANG_TOPIC_LIST = "http://203.0.113.10/ssyx/index.php/api/read/gongxianbang";
	
	public static final String URL_GET_GONG_XIAN_BANG_FEN_LEI = "http://203.0.113.10/ssyx/index.php/api/read/gongxianbangCat";
	
	public static final String URL_DaRenBang = "http://203.0.113.10/ssyx/index.php/api/read/daren";
	
	public static final String URL_READ_TA_GONGXIANTI = "http://203.0.113.10/ssyx/index.php/api/read/tagongxiandeti";
	public static String URL_SHARE = "http://203.0.113.10/ssyx/index.php/api/update/share";
	public static final String URL_YaZhenTi = "http://203.0.113.10/ssyx/index.php/api/update/support";
	public static final String URL_CancelYaZhenTi = "http://203.0.113.10/ssyx/index.php/api/update/unSupport";
	public static final String URL_ISVIP = "http://203.0.113.10/ssyx/index.php/api/read/isVip";
	//获取题型说明
	public static final String URL_GET_QTYPE_DESC = "http://203.0.113.10/ssyx/index.php/api/read/downloadQtypeDesc";
	
	/**
	 * Same endpoint as URL_EDIT_NICKNAME, which is built from WEB_SERVICE_BASE.
	 */
	public static final String URL_USER_SET_NICKNAME = "http://203.0.113.10/ssyx/index.php/api/update/nickname";
	//获取我的牙共享
	public static final String URL_GET_MY_YA_GX = "http://203.0.113.10/ssyx/index.php/api/read/woYaGong";
	//获取我的牙真题
	public static final String URL_GET_MY_YA_ZT = "http://203.0.113.10/ssyx/index.php/api/read/woYaZhen";
	//修改头像接口
	public static final String URL_EDIT_HEADICON = "http://203.0.113.10/ssyx/index.php/api/update/avatar";
	//下载头像接口
	public static final String URL_DOWNLOAD_HEADICON = "http://203.0.113.10/ssyx/index.php/api/update/avatar";
	//游客登录接口
	public static final String URL_LOGIN_AS_GUEST = "http://203.0.113.10/ssyx/index.php/api/member/loginByIMEI";
	public static final String URL_EXAM_AVG = "http://203.0.113.10/ssyx/index.php/api/updateMockexam/getaverage";

	/**http相关*/
	public static final int HTTP_200 = 200;
	/**
	 * These five codes run in steps of one from 20011 to 20015 and collide neither with each other
	 * nor with HTTP_200 or HTTP_ERROR.
	 */
	public static final int HTTP_200_juan = 20011;
	public static final int HTTP_200_sub = 20012;
	public static final int HTTP_200_char = 20013;
	public static final int HTTP_200_kp = 20014;
	public static final int HTTP_200_userTopic = 20015;
	public static final int HTTP_ERROR = 444;
	
	
	/**
	 * Not final, so a reassignment is seen by every later reader of this field.
	 */
	public static String QUERY_USER_TOKEN = "token";
	public static final String URL_CHECK_UPDATE = "http://203.0.113.10/ssyx/static/client/softwareupdate.xml";
	public static final String WEB_SERVICE_BASE = "http://203.0.113.10/ssyx/index.php/api/";
    /**
     * Not final, but URL_LIST_TIKU, URL_CHECKUPDATE_TIKU, URL_MOCK_PAPER_LIST and
     * URL_GET_BINNER_DATAS are concatenated from it once at class load, so reassigning it later
     * does not change them.
     */
    public static String DEMO_WEBSERVICE_BASE = "http://203.0.113.10/ssyx/index.php/api/";
    /**
     * Computed once at class load by Http.toServer, so later changes to the other base fields are
     * not reflected here.
     */
    public static String SITE_CONTEXT_BASE = Http.toServer("http://203.0.113.10/ssyx");
    public static final String WEB_SERVICE_TEST_BASE = "http://203.0.113.10/ssyx/index.php/api/";
    
    /**
     * WEB_SERVICE_BASE and DEMO_WEBSERVICE_BASE both end with a slash, so each suffix in this
     * block starts without one, and a leading slash would give a double slash in the path.
     */
    public static String URL_BUY_PAPER_NOTIFY = WEB_SERVICE_BASE + "member/pay";
    public static String URL_EDIT_PASSWORD = WEB_SERVICE_BASE + "update/password";
    public static String URL_EDIT_NICKNAME = WEB_SERVICE_BASE + "update/nickname";
    public static String URL_FIND_PASSWORD = WEB_SERVICE_BASE + "member/forgetPassword";
    public static String URL_LIST_TIKU = DEMO_WEBSERVICE_BASE + "updateQuestion/tikudata";
    public static String URL_CHECKUPDATE_TIKU = DEMO_WEBSERVICE_BASE + "updateQuestionOne/tikudataOne";
    public static String URL_MOCK_PAPER_LIST = DEMO_WEBSERVICE_BASE + "updateMockexam/mockexamdata";
    
    public static String URL_GET_BINNER_DATAS = DEMO_WEBSERVICE_BASE + "bannerget/bannerdata";
    public static String URL_DOWNLOAD_CATEGORY_DB = WEB_SERVICE_BASE + "androiddownload/data";
    
    public static String URL_APP_UPDATE_INVENTORY = WEB_SERVICE_BASE + "appupdate/inventory";

	public static final String TEMP_FILE_FOLDER = "/m/";
	/**
	 * Resolves to "/m/sity.jpg", because TEMP_FILE_FOLDER already ends with a slash.
	 */
	public static final String imageUri = TEMP_FILE_FOLDER + "sity.jpg";
	/**
	 * Unlike TEMP_FILE_FOLDER, this has no trailing slash, so anything that joins a name onto it
	 * must add the separator.
	 */
	public static final String DB_HOME = "/mm";
	public static String EXTRA_ACTION_CANEL_YATI = "extral_cancel_yati";

	/**
	 * Initialized during class loading, after the earlier initializer has set applicationContext
	 * to null, so this value always comes from the external storage branch. Call getSD_PATH again
	 * after setApplicationContext to get the context's cache folder.
	 */
	public static String SD_PATH = getSD_PATH();
	/**
	 * Picks the external cache folder of applicationContext when one is set and the external
	 * storage root otherwise, then replaces any path that contains "emulated" with one fixed path.
	 */
	public static String getSD_PATH(){
		String sd_path = null;
		if (getApplicationContext() != null) {
			sd_path = getApplicationContext().getExternalCacheDir().getAbsolutePath();
		} else {
			sd_path = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		// Logs the path before the emulated rewrite, so the logged value can differ from the one
		// returned.
		Log.i("info", "========================>本应用缓存目录:"+sd_path);
		
		// The whole path is replaced, not just the matching segment: "/storage/emulated/0" becomes
		// "/storage/sdcard0", while "/mnt/sdcard" is returned unchanged.
		if(sd_path.indexOf("emulated")>-1){
			sd_path ="/storage/sdcard0";
		}
		return sd_path;
	}
    public static Context getApplicationContext() {
		return applicationContext;
	}

	/**
	 * Only stores the context for later getSD_PATH calls and does not recompute SD_PATH.
	 */
	public static void setApplicationContext(Context applicationContext) {
		WSConstants.applicationContext = applicationContext;
	}
	
	
	public static String DB_SIXTY = "sixty.db3";
	
	public static String SMTP_SERVER_FEED_BACK = "smtp.exmail.qq.com";
    public static String SMTP_USER_FEEDBACK = "service@mail.example"; 
    /**
     * Copied from SMTP_USER_FEEDBACK at class load, so reassigning SMTP_USER_FEEDBACK afterwards
     * leaves this sender unchanged.
     */
    public static String FEED_BACK_FROM = SMTP_USER_FEEDBACK;
    public static String SMTP_PASS_FEEDBACK = "YOUR_SMTP_PASSWORD";
    /**
     * Held as a String, not an int, and 465 is the usual port for SMTP over implicit TLS.
     */
    public static String SMTP_SSL_PORT_FEEDBACK = "465";

}
