/*
 * Holds app-wide settings as static fields and builds per-user storage directories. getSD_PATH
 * picks a base directory and appends the logged-in user id, or _guest when there is none. The base
 * is the context's external cache dir once a context is set, otherwise the external storage root.
 * The other folder getters place their subfolder under that path, creating any missing
 * directories. Each getter catches any exception, prints it, and returns null or a partial path
 * instead of throwing.
 */
package com.quavavex.huaxiatiku;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.quavavex.huaxiatiku.core.UserSession;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

/**
 * app变量控制
 */
public class AppConfig {
	public static final String SP_UserInfo = "user_info";

	/**
	 * Two hours in milliseconds: 1000 * 60 * 60 * 2 = 7,200,000.
	 */
	public static long BANNER_UPDATE_INTERVAL  = 1000 * 60 * 60 * 2 ;//两小时 => 毫秒

	/**
	 * app临时文件目录
	 */
	public static final String TEMP_CACHE_DIR = "temp";

	//缓存头像信息
	public static String HEADER_ICON_CACHE_DIR = "headericon";
	public static String HEADER_ICON_LOCAL_FILE_NAME = "my_header.jpg";

	public static final String DB_HOME = "/mm";

	/** DB版本号 */
	public static int DB_VERSION = 1;

	/**
	 * Read by getSD_PATH. It is declared before SD_PATH and starts null, so SD_PATH is computed
	 * during class initialization against the external storage root, and getSD_PATH calls made
	 * after setApplicationContext may return a different base.
	 */
	public static Context applicationContext = null;
	/**
	 * db父目录，以用户UID命名
	 */
	public static String SD_PATH = getSD_PATH();

	public static String TEMP_FOLDER_IMAGES = "images";

	/**
	 * 游客登陆
	 */
	public static String GUEST_USER_UID = "_guest";

	public static String FOLDER_SCREEN_SHOT = "screen_shot";

	public static String DB_SIXTY = "sixty.db3";

	public static String DB_CENTER = "first_center.db3";

	/**
	 * install 文件夹下存放db路径
	 */
	public static String INSTALL_DB_PATH = "databases";

	public static void setApplicationContext(Context context) {
		applicationContext = context;
	}

	/**
	 * 获取当前上下文
	 * 
	 * @return
	 */
	public static Context getApplicationContext() {
		return applicationContext;
	}

	/**
	 * 获取temp文件夹路径
	 * 
	 * @return
	 */
	public static String getTempDirFolder() {
		String tempdirPath = null;
		try {
			// host folder home is external cahce dir
			String appCacheHome = getSD_PATH();
			
			File app_temp_folder = new File(appCacheHome, TEMP_CACHE_DIR);
			if (!app_temp_folder.exists()) {
				app_temp_folder.mkdirs();
			}
			tempdirPath = app_temp_folder.getAbsolutePath();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempdirPath;
	}

	/**
	 * 获取头像存放文件夹
	 * @return
	 */
	public static String getHeadIconFolder() {
		String headIconFolderPath = null;
		try {
			String appCacheHome = getSD_PATH();
			File header_icon_folder = new File(appCacheHome, HEADER_ICON_CACHE_DIR);
			
			if (!header_icon_folder.exists()) {
				header_icon_folder.mkdirs();
			}
			headIconFolderPath = header_icon_folder.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return headIconFolderPath;
	}
	
	/**
	 * 获取本地头像信息
	 * @return
	 */
	public static String getLocalHeadIcon(boolean clear) {
		String headerFilePath = null;
		try {
			File headerFile = new File(getHeadIconFolder(), HEADER_ICON_LOCAL_FILE_NAME);
			if (headerFile.exists()) {
				// With clear set, an existing header file is deleted and recreated empty; without
				// it, an existing file is left untouched and only a missing one is created.
				if(clear) {
					headerFile.delete();
					headerFile.createNewFile();
				}
			} else {
				headerFile.createNewFile();
			}
			headerFilePath = headerFile.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return headerFilePath;
	}
	/**
	 * 获取临时文件夹中images目录
	 * 
	 * @return
	 */
	public static String getTempDirHeaderIconFolder() {
		String tempdirPath = null;
		try {
			// Nested under the temp folder, for example <base>/_guest/temp/images for a guest
			// user.
			File tempimgfolder = new File(getTempDirFolder(), TEMP_FOLDER_IMAGES);
			if (!tempimgfolder.exists()) {
				tempimgfolder.mkdirs();
			}
			tempdirPath = tempimgfolder.getAbsolutePath();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempdirPath;
	}

	public static String getScreenShotFolderPath() {
		String path = null;
		try {
			File screenshotHome = new File(getSD_PATH(), FOLDER_SCREEN_SHOT);
			if (!screenshotHome.exists()) {
				screenshotHome.mkdirs();
			}
			path = screenshotHome.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}

	/**
	 * 获取用户主目录
	 * 
	 * @return
	 */
	public static String getSD_PATH() {
		String sd_path = null;
		try {
			if (getApplicationContext() != null) {
				sd_path = getApplicationContext().getExternalCacheDir().getAbsolutePath();
			} else {
				sd_path = Environment.getExternalStorageDirectory().getAbsolutePath();
			}

			// The user id picks the per-user subfolder, so a change of login changes every path
			// built from this method.
			UserSession us = UserSession.newInstance(getApplicationContext());
			String uid = us.getLoginUserId();

			// 未登陆用户，以guest存储
			if (StringUtils.isEmpty(uid)) {
				uid = GUEST_USER_UID;
			}

			File userHomeFile = new File(sd_path, uid);
			if (!userHomeFile.exists()) {
				userHomeFile.mkdirs();
			}
			sd_path = userHomeFile.getAbsolutePath();
			Log.i("info", "=========================>数据库存储位置:" + sd_path);
		} catch (Exception e) {
			// On failure the method returns whatever sd_path held: null, or the base directory
			// without the user subfolder.
			Log.e("error", "===========================>获取用户主目录失败");
			e.printStackTrace();
		}
		return sd_path;
	}

}
