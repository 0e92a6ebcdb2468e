/*
 * Wraps one SharedPreferences file for reading and writing string values, with constants naming
 * strings used with it. getInstance opens the "user_info" file and returns a new wrapper on each
 * call, but wrappers over the same file see the same stored data. Writes use commit, so they reach
 * disk before the method returns.
 */
package com.quavavex.huaxiatiku.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SharePreferenceUtil {
    
    private  SharedPreferences sp;
    

    public SharePreferenceUtil(Context context,String fileName ) {
        // MODE_PRIVATE, so only this app can read the file.
        this.sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
    
    public static SharePreferenceUtil getInstance(Context context) {
    	
		return new SharePreferenceUtil(context,"user_info");
		
	}
    public void clean() {
		// Removes every key in the file, not only those named by the constants below.
		sp.edit().clear().commit();
		
	}
    public void addStringData(String key,String value) {
    	// Only the key is logged; the value stays out of the log.
    	Log.e("xml保存成功：", "key:"+key);
        sp.edit().putString(key, value).commit();
       
        
    }

    public String getData(String key) {

        // A missing key reads as the empty string here and as "0" in getDataNum; both throw if the
        // key holds a non-string value.
        return sp.getString(key, "");
    }
    public String getDataNum(String key) {

        return sp.getString(key, "0");
    }
    
    public void removeData(String key) {
        sp.edit().remove(key).commit();

    }
    
   public static final String ROLE_NORMAL = "role_normal";
   public static final String ROLE_GUEST = "role_guest";
   public static final String ROLE_VIP = "role_vip";
   public static final String app_usetime = "app_usetime";

   public static final String user_cat_id = "cat_id";
   /**
    * 用户的标签id 2 -- 逗号分隔
    */
   public static final String user_cat_id2 = "cat_id2";

   public static final String user_cat_fullname = "cat_fullname";
   public static final String user_cat_name = "cat_name";
   public static final String user_cat_name2 = "cat_name2";
   public static final String user_tel = "user_tel";
   public static final String user_uid = "user_uid";
   public static final String user_nickname = "user_nickname";
   public static final String user_avatar = "user_avatar";
   public static final String user_avatar_name = "user_avatar_name";
   public static final String user_reg_type = "user_reg_type";
   public static final String user_sign = "user_sign";
   public static final String user_token = "user_token";
   public static final String cat_db_path = "app_cat_dbpath";
   public static final String user_role = "user_role";


}
